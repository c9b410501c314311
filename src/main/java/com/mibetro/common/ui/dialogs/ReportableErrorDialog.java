/*
 * An ErrorDialog variant that adds one button after the inherited ones. Pressing that button sends
 * logs through SendLogHelper, passing the target from getForcedNavOrGoOneBackTarget so the helper
 * can also navigate. Each constructor passes its arguments straight to the matching ErrorDialog
 * constructor.
 */
package com.mibetro.common.ui.dialogs;

import androidx.annotation.NonNull;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.CompoundNavigationTarget;
import com.mibetro.common.ui.lifecycle.SendLogHelper;

import java.util.List;

public class ReportableErrorDialog extends ErrorDialog {

    public ReportableErrorDialog(LS message) {
        super(message);
    }

    public ReportableErrorDialog(LS message, CompoundNavigationTarget compoundNavigationTarget) {
        super(message, compoundNavigationTarget);
    }

    public ReportableErrorDialog(LS title, LS message) {
        super(title, message);
    }

    public ReportableErrorDialog(LS title, LS message, CompoundNavigationTarget compoundNavigationTarget) {
        super(title, message, compoundNavigationTarget);
    }

    public ReportableErrorDialog(LS title, LS message, CompoundNavigationTarget compoundNavigationTarget, boolean isGoOneScreenBack) {
        super(title, message, compoundNavigationTarget, isGoOneScreenBack);
    }

    /**
     * Adds nothing after the superclass read, because this class keeps no fields of its own.
     */
    private ReportableErrorDialog(ParcelReader reader) {
        super(reader);
    }

    @Override
    public void createDialogButtons(List<DialogButton<? super MibetroUiContext>> buttons) {
        // The inherited buttons are added first, so the report button always comes last.
        super.createDialogButtons(buttons);
        // The label comes from a numeric resource id.
        buttons.add(new DialogButton<MibetroUiContext>(2131820794, new DialogButton.OnDialogButtonClickListener<MibetroUiContext>() {
            @Override
            public void onClick(@NonNull MibetroUiContext uiContext) {
                SendLogHelper.sendLogAndNavigate(uiContext, getForcedNavOrGoOneBackTarget(uiContext));
            }
        }));
    }

}

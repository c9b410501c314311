/*
 * An alert dialog for errors with a single OK button that navigates somewhere once the message has
 * been read. The create factories choose between this class and ReportableErrorDialog, supply a
 * header and text, and set a flag for errors raised in the background. The forced navigation
 * target and that flag are appended to the parcel after the parent's fields. On OK,
 * getForcedNavOrGoOneBackTarget chooses the destination from the explicit target, the activity's
 * place in the stack, and whether its data has loaded.
 */
package com.mibetro.common.ui.dialogs;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MibetroUiWithDataSource;
import com.mibetro.common.ui.delegatedactions.CompoundNavigationTarget;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.alert.ServerErrorAlert;
import com.mibetro.corrigonet.alert.SimpleAlert;

import java.util.List;

public class ErrorDialog extends PersistentAlertDialog<MibetroUiContext> {
	private final CompoundNavigationTarget _forcedNavTarget;
	private final boolean _backgroundError;

	public static ErrorDialog create(MibetroContext mibetroContext, boolean isReportable,
			LS header, LS errorText) {
		// The reportable variant is used only when the caller asks for it and the context allows
		// sending logs; if either check fails, the result is a plain ErrorDialog.
		return (isReportable && mibetroContext.isSendLogAllowed())
				? new ReportableErrorDialog(header, errorText)
				: new ErrorDialog(header, errorText);
	}

	public static ErrorDialog create(MibetroContext mibetroContext, boolean isReportable,
			LS header, LS errorText, CompoundNavigationTarget forcedNavTarget) {
		return create(mibetroContext, isReportable, header, errorText, forcedNavTarget, false);
	}

	public static ErrorDialog create(MibetroContext mibetroContext, boolean isReportable,
			LS header, LS errorText, CompoundNavigationTarget forcedNavTarget,
			boolean backgroundError) {
		return (isReportable && mibetroContext.isSendLogAllowed())
				? new ReportableErrorDialog(header, errorText, forcedNavTarget, backgroundError)
				: new ErrorDialog(header, errorText, forcedNavTarget, backgroundError);
	}
	
	/**
	 * Server alerts are always marked as background errors, and their reportability comes from the
	 * alert.
	 */
	public static ErrorDialog create(MibetroContext mibetroContext, ServerErrorAlert alert) {
		return create(mibetroContext, alert.isReportable(), alert.getAlertTitle(), LS.fromString(alert.getText()),
				alert.getForcedNavigationTarget(), true);
	}

	/**
	 * Simple alerts are always requested as reportable, so the choice depends only on whether
	 * sending logs is allowed.
	 */
	public static ErrorDialog create(MibetroContext mibetroContext, SimpleAlert alert,
			CompoundNavigationTarget navigationTarget) {
		return create(mibetroContext, true, alert.getAlertTitle(), LS.fromString(alert.getText()),
				navigationTarget, true);
	}

	public ErrorDialog(LS errorText) {
		this(null, errorText, null, false);
	}

	public ErrorDialog(LS errorText, CompoundNavigationTarget forcedNavTarget) {
		this(null, errorText, forcedNavTarget, false);
	}

	public ErrorDialog(LS header, LS errorText) {
		this(header, errorText, null, false);
	}

	public ErrorDialog(LS header, LS errorText, CompoundNavigationTarget forcedNavTarget) {
		this(header, errorText, forcedNavTarget, false);
	}

	public ErrorDialog(LS header, LS errorText, CompoundNavigationTarget forcedNavTarget,
			boolean backgroundError) {
		super(header, errorText);
		_forcedNavTarget = forcedNavTarget;
		_backgroundError = backgroundError;
	}

	/**
	 * Reads the target and then the flag, in the order writeToParcel appends them after the
	 * parent's data.
	 */
	public ErrorDialog(ParcelReader in) {
		super(in);
		_forcedNavTarget = (CompoundNavigationTarget)in.readMibetroParcelable();
		_backgroundError = in.readBool();
	}

	@Override
	public void writeToParcel(ParcelWriter out) {
		super.writeToParcel(out);
		out.writeMibetroParcelable(_forcedNavTarget);
		out.writeBool(_backgroundError);
	}

	public CompoundNavigationTarget getForcedNavigationTarget() {
		return _forcedNavTarget;
	}

	public boolean isBackgroundError() {
		return _backgroundError;
	}

	@Override
	public void createDialogButtons(List<DialogButton<? super MibetroUiContext>> buttons) {
		buttons.add(new DialogButton<MibetroUiContext>(DialogButton.OK_LABEL,
				new DialogButton.OnDialogButtonClickListener<MibetroUiContext>() {
			public void onClick(MibetroUiContext uiContext) {
				// Computed at click time, so it reflects the UI context in which the button is
				// pressed.
				CompoundNavigationTarget forcedNavTarget = getForcedNavOrGoOneBackTarget(uiContext);
				if (forcedNavTarget != null) {
					uiContext.applyCompoundNavigation(forcedNavTarget.createNavigation(null));
				}
			}
		}));
	}

	/**
	 * An explicit target wins. Otherwise a root stack activity rebuilds its UI. A UI with a data
	 * source goes one back when its data is not loaded and rebuilds when it is loaded. Any other
	 * UI context rebuilds. For example, a non-root screen whose data source has not loaded returns
	 * to the previous screen.
	 */
	public final CompoundNavigationTarget getForcedNavOrGoOneBackTarget(MibetroUiContext uiContext) {
		final CompoundNavigationTarget technicalProblemNavTarget;
		if (_forcedNavTarget != null) {
			technicalProblemNavTarget = _forcedNavTarget;
		} else if (uiContext.isRootStackActivity()) {
			technicalProblemNavTarget = CompoundNavigationTarget.createRebuildUiTarget();
		} else {
			if (uiContext instanceof MibetroUiWithDataSource) {
				final MibetroUiWithDataSource uiWithDataSource = (MibetroUiWithDataSource)uiContext;
				if (uiWithDataSource.getDataSource().isLoaded()) {
					technicalProblemNavTarget = CompoundNavigationTarget.createRebuildUiTarget();
				} else {
					technicalProblemNavTarget = CompoundNavigationTarget.createGoOneBackTarget();
				}
			} else {
				technicalProblemNavTarget = CompoundNavigationTarget.createRebuildUiTarget();
			}
		}
		return technicalProblemNavTarget;
	}
}

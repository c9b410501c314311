/*
 * Lists the notes of one work order and, unless the screen is opened read-only, offers an add
 * action that starts WOAddNoteActivity for the same work order. The nested DataSource returns the
 * work order's sorted displayable notes as they are. Each row shows a note's text and signature,
 * and tapping a row does nothing. The read-only flag comes from the intent and decides only
 * whether the add action is built.
 */
package com.mibetro.corrigonet.ui.wo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.CompositeTitle;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataHolder;
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataSource;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.wo.WONote;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;

import java.util.List;

public class WONotesActivity extends BaseListActivity<WONote, WONotesActivity.DataSource, NonParcelableListWithWODataHolder<WONote>> {

    /**
     * Set once from the intent in init; when true, the add-note action is left out of the menu.
     */
    private boolean _isReadOnly;

    @Override
    public void init(Intent intent) {
        super.init(intent);

        _isReadOnly = IntentHelper.getReadOnly(intent);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    /**
     * Without a data holder the title is just the notes heading. With one, the second line is the
     * work order number, or for a historical view a history subtitle built from that number.
     */
    @Override
    public TitleProvider<NonParcelableListWithWODataHolder<WONote>> getTitleProvider() {
        return new TitleProvider<NonParcelableListWithWODataHolder<WONote>>() {
            @Override
            public CompositeTitle getScreenTitle(MibetroContext context) {
                return new CompositeTitle(LS.fromResId(R.string.screenTitle_notes));
            }

            @Override
            public CompositeTitle getScreenTitle(MibetroContext context, NonParcelableListWithWODataHolder<WONote> dataHolder) {
                WorkOrder wo = dataHolder.getWorkOrder();
                LS firstTitleLine = LS.fromResId(R.string.screenTitle_notes);
                return dataHolder.isHistoricalView()
                        ? new CompositeTitle(firstTitleLine, LS.fromResId(R.string.subtitle_history, wo.getNumber()))
                        : new CompositeTitle(firstTitleLine, LS.fromString(wo.getNumber()));
            }
        };
    }


    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup root, int position) {
        return inflater.inflate(R.layout.wo_notes_item, root, false);
    }

    @Override
    public void fillItemView(View view, final WONote wonote, int position) {
        TextView text = (TextView) view.findViewById(R.id.wo_note_text);
        TextView signature = (TextView) view.findViewById(R.id.wo_note_signature);

        text.setText(wonote.getText());
        // The signature goes through getString before display, unlike the note text, which is set
        // directly.
        signature.setText(getString(wonote.getSignature()));
    }

    @Override
    public void onClick(WONote object, int position) {
        // Just ignoring it
    }

    private boolean isReadOnly() {
        return _isReadOnly;
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menu) {
        super.onCreateOptionsMenu(menu);
        // The add action is built only when the screen is not read-only; the refresh item is added
        // in every case.
        if (!isReadOnly()) {
            menu.addToActionBar(R.string.button_addNote, R.drawable.ic_menu_add, new ActivityAction<BaseActivity>() {
                @Override
                public void onAction(BaseActivity activity) {
                    // The new screen receives only this work order's id.
                    Intent intent = new Intent(activity, WOAddNoteActivity.class);
                    IntentHelper.putWoId(intent, getDataHolder().getWoId());
                    activity.startActivity(intent);
                }
            });
        }
        menu.addRefreshMenuItem();
    }

    public static class DataSource extends NonParcelableListWithWODataSource<WONote> {

        @SuppressWarnings({"UnusedDeclaration"})
        public DataSource(ParcelReader in) {
            super(in);
        }

        public DataSource(Intent intent) {
            super(intent);
        }

        @Override
        public List<WONote> loadDataListImpl(boolean isManuallyRefresh, final DataSourceLoadingContext loadingContext, final WODataHolder woDataHolder)
                throws Exception {

            // Which notes count as displayable, and their order, are left to
            // WorkOrder.getAllSortedDisplayableNotes; the list is returned as given.
            WorkOrder workOrder = woDataHolder.getWorkOrder();
            return workOrder.getAllSortedDisplayableNotes();
        }
    }
}

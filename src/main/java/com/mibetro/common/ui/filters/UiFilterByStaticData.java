/*
 * Keeps one static-data item, as an id and a name, in the data holder. The nested Editor keeps the
 * filter model from construction. It opens FilterByStaticDataEditorActivity with the model under
 * "filterModel" and the screen title under "name". The current selection is not sent to the
 * screen. On return, the Parcelable under "staticData" becomes the holder's selection. These extra
 * keys must match the ones that activity reads and writes.
 */
package com.mibetro.common.ui.filters;

import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.datasources.filters.data.IdAndNameDataHolder;
import com.mibetro.common.ui.datasources.filters.filters.StaticDataFilterModel;
import com.mibetro.common.utils.IdAndName;
import com.mibetro.corrigonet.staticdata.StaticData;

public class UiFilterByStaticData<T extends StaticData>
        extends SimpleUiFilterWithEditor<IdAndNameDataHolder, UiFilterEditor<? extends UiFilterByStaticData<T>>> {
    public UiFilterByStaticData( SimpleDataFilter<IdAndNameDataHolder> dataFilter,
                                 StaticDataFilterModel<T> filterModel) {
        super(dataFilter, new Editor<>(filterModel));
    }

    @Override
    public LS getNonEmptyValue(IdAndNameDataHolder dataHolder) {
        return dataHolder.getCurrentSelection().getDisplayableName();
    }

    /**
     * This is private but still callable from the nested Editor, which belongs to this class.
     * There is no null branch, so whatever the result extra yields is passed to the holder.
     */
    private void setCurrentSelection(IdAndName item) {
        getDataHolder().setCurrentSelection(item);
    }

    public static class Editor<T extends StaticData> implements UiFilterEditor<UiFilterByStaticData<T>> {
        private final StaticDataFilterModel<T> _filterModel;

        public Editor( StaticDataFilterModel<T> filterModel) {
            _filterModel = filterModel;
        }

        @Override
        public Intent createEditIntent(UiFilterByStaticData<T> filter, MibetroUiContext uiContext, boolean isResumed) {
            Intent intent = uiContext.createIntent(FilterByStaticDataEditorActivity.class);
            IntentHelper.putExtra(intent, "filterModel", _filterModel);
            intent.putExtra("name", filter.getEditorScrTitle());
            return intent;
        }

        @Override
        public void handleEditResult(UiFilterByStaticData<T> filter, Intent data) {
            // The target type of getParcelableExtra is taken from the setter's IdAndName
            // parameter.
            filter.setCurrentSelection(IntentHelper.getParcelableExtra(data, "staticData"));
        }
    }
}

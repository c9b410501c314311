/*
 * Supplies a RecyclerView with one cell per attached document, choosing a picture cell or a
 * document cell for each item, and tracks a multi-selection keyed by each document's server id.
 * setDocuments and removeAll change the backing list and redraw. onCreateViewHolder builds the
 * field for the view type that getItemViewType chose, and onBindViewHolder hands the document and
 * its selection flag to the holder's fillUi. Selection sits in a SparseBooleanArray that outlives
 * rebinding because item ids are stable. saveState copies the selected ids into a SavedState, and
 * restoreState re-marks only ids of documents already in the list, so documents must be set before
 * restoring.
 */
package com.mibetro.corrigonet.ui.asset;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.AssetDetailsDocumentField;
import com.mibetro.common.ui.controls.AssetDetailsPictureField;
import com.mibetro.common.ui.controls.BaseAssetDetailsAttachmentField;
import com.mibetro.common.ui.controls.HideProgressListener;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.ui.GlideApp;
import com.mibetro.corrigonet.ui.wo.documents.Document;

import mibetro.enterprise.database.orm.table.state.ActorType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AssetAttachmentsAdapter extends RecyclerView.Adapter<AssetAttachmentsAdapter.BaseAttachmentViewHolder<? extends BaseAssetDetailsAttachmentField>> {

    /**
     * getItemViewType returns these ids and onCreateViewHolder decodes them, so IMAGE is 1 and
     * DOCUMENT is 2.
     */
    public enum ViewType {
        IMAGE(1),
        DOCUMENT(2);

        private final int _id;

        private ViewType(final int id) {
            _id = id;
        }

        /**
         * Linear scan over both constants; any other int, for example 3, throws
         * IllegalStateException instead of returning null.
         */
        public static ViewType fromInt(final int i) {
            for (final ViewType viewType : values()) {
                if (viewType.getId() == i)
                    return viewType;
            }
            throw new IllegalStateException("Unknown view type: " + i);
        }

        public int getId() {
            return _id;
        }
    }

    /**
     * Carries the selected server ids across a parcel round trip; the list given to the
     * constructor is stored as is, not copied.
     */
    public static class SavedState implements MibetroParcelable {

        private final List<Integer> _selectedIds;

        public SavedState(final List<Integer> selectedIds) {
            _selectedIds = selectedIds;
        }

        public SavedState(final ParcelReader in) {
            _selectedIds = in.readIntegerList();
        }

        @Override
        public void writeToParcel(final ParcelWriter writer) {
            writer.writeIntegerList(_selectedIds);
        }

        public List<Integer> getSelectedIds() {
            return _selectedIds;
        }
    }

    /**
     * fillUi is final, so every subclass fills its own views first and the base then applies the
     * selected state to the field.
     */
    public abstract static class BaseAttachmentViewHolder<ViewT extends BaseAssetDetailsAttachmentField> extends RecyclerView.ViewHolder {

        private final ViewT _field;

        public BaseAttachmentViewHolder(final ViewT field) {
            super(field);
            _field = field;
        }

        public ViewT getField() {
            return _field;
        }

        public final void fillUi(final BaseActivity activity, final Document document, final boolean isSelected) {
            fillUiImpl(activity, document, isSelected, _field);
            // Runs after fillUiImpl, so the field's selected state always matches isSelected
            // whatever the subclass changed.
            _field.setSelected(isSelected);
        }

        public Context getContext() {
            return _field.getContext();
        }

        public abstract void fillUiImpl(final BaseActivity activity, final Document document, final boolean isSelected, final ViewT field);
    }

    public static class PictureViewHolder extends BaseAttachmentViewHolder<AssetDetailsPictureField> {

        /**
         * Passed to Glide's single-size override, so images are decoded at the column width in
         * both dimensions rather than at full resolution.
         */
        private final int _columnWidthPx;

        public PictureViewHolder(final AssetDetailsPictureField field, final int columnWidthPx) {
            super(field);
            _columnWidthPx = columnWidthPx;
        }

        @Override
        public void fillUiImpl(final BaseActivity activity, final Document document, final boolean isSelected, final AssetDetailsPictureField field) {
            // Label is a string resource formatted with the document's update date and its author.
            getField().setLabel(LS.fromResId(2131820660, DateTools.formatDate(document.getDateUpdated()), document.getAuthor()));
            // The value and progress views are made visible again on every bind because a recycled
            // holder may have had them hidden by the empty-URL branch below.
            getField().getTintView().setVisibility(isSelected ? View.VISIBLE : View.GONE);
            getField().getValueView().setVisibility(View.VISIBLE);
            getField().getProgressView().setVisibility(View.VISIBLE);

            // An empty URL hides both the image and the spinner instead of starting a load that
            // could not succeed.
            final String imageUrl = document.getDocumentUrl().getDocTempUrlOrThrow(activity.getMibetroContext().getClient());
            if (StringTools.isEmpty(imageUrl)) {
                getField().getValueView().setVisibility(View.GONE);
                getField().getProgressView().setVisibility(View.GONE);
            } else {
                // The load is keyed by a DocumentGlideUrl built from the URL, server id and ASSET
                // actor type; disk caching is turned off when the session enables secure document
                // download and left to AUTOMATIC otherwise, and HideProgressListener is given the
                // spinner to hide.
                GlideApp
                        .with(activity)
                        .load(new DocumentGlideUrl(imageUrl, document.getServerId(), ActorType.ASSET))
                        .override(_columnWidthPx)
                        .diskCacheStrategy(activity.getMibetroContext().getSession().isDocSecureDownloadEnabled() ? DiskCacheStrategy.NONE : DiskCacheStrategy.AUTOMATIC)
                        .centerCrop()
                        .listener(new HideProgressListener(getField().getProgressView()))
                        .into(getField().getValueView());
            }
        }
    }

    /**
     * Document cells show the label, the displayable name and the selection tint; no image is
     * loaded.
     */
    public static class DocumentViewHolder extends BaseAttachmentViewHolder<AssetDetailsDocumentField> {

        public DocumentViewHolder(final AssetDetailsDocumentField field) {
            super(field);
        }

        @Override
        public void fillUiImpl(final BaseActivity activity, final Document document, final boolean isSelected, final AssetDetailsDocumentField field) {
            getField().setLabel(LS.fromResId(2131820653, DateTools.formatDate(document.getDateUpdated()), document.getAuthor()));
            getField().setValue(document.getDisplayableName());
            getField().getTintView().setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Only used to pick the square document layout when the grid has more than one column.
     */
    private final int _columnsCount;
    private final int _columnWidthPx;
    private final BaseActivity _activity;
    private final List<Document> _documents = new ArrayList<>();
    /**
     * Keys are server ids and every stored value is true, because a deselect deletes its key
     * rather than storing false.
     */
    private final SparseBooleanArray _selectedItemsIds = new SparseBooleanArray();

    public  AssetAttachmentsAdapter(final BaseActivity activity, final int columnsCount, final int columnWidthPx) {
        this._activity = activity;
        this._columnsCount = columnsCount;
        this._columnWidthPx = columnWidthPx;

        // Combined with getItemId returning the server id, this lets RecyclerView keep cells tied
        // to the same document across notifyDataSetChanged.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(final int position) {
        return _documents.get(position).getServerId();
    }

    @Override
    public int getItemCount() {
        return _documents.size();
    }

    @Override
    public int getItemViewType(final int position) {
        return (_documents.get(position).isImage() ? ViewType.IMAGE : ViewType.DOCUMENT).getId();
    }

    @Override
    public BaseAttachmentViewHolder<? extends BaseAssetDetailsAttachmentField> onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final BaseAttachmentViewHolder<? extends BaseAssetDetailsAttachmentField> result;
        if (ViewType.IMAGE == ViewType.fromInt(viewType)) {
            result = new PictureViewHolder(new AssetDetailsPictureField(parent.getContext()), _columnWidthPx);
        } else if (ViewType.DOCUMENT == ViewType.fromInt(viewType)) {
            final AssetDetailsDocumentField field = new AssetDetailsDocumentField(parent.getContext());
            // Square layout only in a multi-column grid; with one column the field keeps its
            // default layout.
            field.setUseSquareLayout(_columnsCount > 1);
            result = new DocumentViewHolder(field);
        } else {
            throw new IllegalStateException("Unknown view type: " + viewType);
        }
        return result;
    }

    @Override
    public void onBindViewHolder(final BaseAttachmentViewHolder<? extends BaseAssetDetailsAttachmentField> holder, final int position) {
        final Document document = _documents.get(position);
        // SparseBooleanArray.get returns false for an absent key, so documents never selected bind
        // as unselected.
        holder.fillUi(_activity, document, _selectedItemsIds.get(document.getServerId()));
    }

    /**
     * Example: id 42 absent, so get gives false and isSelected becomes true, and the key is put; a
     * second call reads true, flips to false and deletes the key. notifyDataSetChanged then
     * redraws every row so the tints update.
     */
    public void toggleSelection(final int position) {
        final BaseOnlineListDataObject localData = _documents.get(position);
        final boolean isSelected = !_selectedItemsIds.get(localData.getServerId());
        if (isSelected) {
            _selectedItemsIds.put(localData.getServerId(), isSelected);
        } else {
            _selectedItemsIds.delete(localData.getServerId());
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        _selectedItemsIds.clear();
        notifyDataSetChanged();
    }

    /**
     * Equals the number of selected ids only because deselection deletes entries and restoreState
     * stores only true.
     */
    public int getSelectedCount() {
        return _selectedItemsIds.size();
    }

    /**
     * Walks the keys in the array's ascending key order, keeping only those whose value is true.
     */
    public ArrayList<Integer> getSelectedIds() {
        final ArrayList<Integer> result = new ArrayList<>();

        for (int i = 0; i < _selectedItemsIds.size(); i++) {
            final int key = _selectedItemsIds.keyAt(i);

            if (_selectedItemsIds.get(key)) {
                result.add(key);
            }
        }

        return result;
    }

    /**
     * The selection is not cleared here, so ids of documents that drop out of the list stay
     * selected and are still counted.
     */
    public void setDocuments(final Collection<Document> docs) {
        _documents.clear();
        _documents.addAll(docs);
        notifyDataSetChanged();
    }

    /**
     * Matching uses Document equality; selection entries of removed documents are kept.
     */
    public void removeAll(final List<Document> docs) {
        _documents.removeAll(docs);
        notifyDataSetChanged();
    }

    public SavedState saveState() {
        return new SavedState(getSelectedIds());
    }

    /**
     * Adds selections without clearing existing ones, skipping saved ids whose document is not in
     * the current list; it does not call notifyDataSetChanged itself.
     */
    public void restoreState(final SavedState state) {
        for (final Document document: _documents) {
            if (state.getSelectedIds().contains(document.getServerId())) {
                _selectedItemsIds.put(document.getServerId(), true);
            }
        }
    }
}

/*
 * RecyclerView list adapter for categories, keyed by category id with stable ids. It keeps each
 * category's collapsed flag in a map by id. The flag is seeded from the category's default on
 * first bind and updated when the view holder reports a toggle. The map survives rebinds and can
 * be saved and restored through a parcelable SavedState.
 */
package com.mibetro.common.ui.controls;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.ui.wo.estimate.Category;
import com.mibetro.enterprise.R;

public class CategoriesAdapter extends ListAdapter<Category<?>, CategoryViewHolder> {
    private final boolean _hideTitleWhenAlone;
    private final SparseBooleanArray _collapsed = new SparseBooleanArray();

    public CategoriesAdapter(boolean hideTitleWhenAlone) {
        super(new DiffUtil.ItemCallback<Category<?>>() {
            @Override
            public boolean areItemsTheSame(@NonNull Category<?> oldItem, @NonNull Category<?> newItem) {
                // Items match by id.
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull Category<?> oldItem, @NonNull Category<?> newItem) {
                // Contents never match, so every submitted list rebinds each kept item.
                return false;
            }
        });
        // Stable ids come from getItemId.
        setHasStableIds(true);
        _hideTitleWhenAlone = hideTitleWhenAlone;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_category_item, parent, false);
        return new CategoryViewHolder(v, _hideTitleWhenAlone);
    }

    @Override
    public void onBindViewHolder(final @NonNull CategoryViewHolder categoryViewHolder, int position) {
        final Category<?> category = getItem(position);
        // The key is the category id narrowed to int, matching the int keys of the collapsed map.
        final int id = (int) getItemId(position);
        // Seeds the default only for ids not yet seen, so a user's toggle survives rebinds and
        // list updates.
        if (_collapsed.indexOfKey(id) < 0) {
            _collapsed.put(id, category.isCollapsedByDefault());
        }
        categoryViewHolder.setItem(
                category,
                position == getItemCount() - 1,
                _collapsed.get(id),
                new OnCollapsedChangeListener() {
                    @Override
                    public void onCollapsedChange(boolean collapsed) {
                        // Reads the holder's current id and position at click time, so the right
                        // category updates even if the holder was rebound since.
                        _collapsed.put((int) categoryViewHolder.getItemId(), collapsed);
                        // Rebinding reads the new flag back from the map.
                        notifyItemChanged(categoryViewHolder.getAdapterPosition());
                    }
                });
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    public void resetCollapsed() {
        // After a clear, the next bind of each category reseeds its default.
        _collapsed.clear();
    }

    public SavedState saveState() {
        // Wraps the adapter's own array.
        return new SavedState(_collapsed);
    }

    public void restoreState(SavedState savedState) {
        _collapsed.clear();
        // Copies each saved entry into the adapter's array.
        for (int i = 0; i < savedState.getCollapsed().size(); i++) {
            _collapsed.put(savedState.getCollapsed().keyAt(i), savedState.getCollapsed().valueAt(i));
        }
    }

    public static class SavedState implements MibetroParcelable {
        private final SparseBooleanArray _collapsed;

        public SavedState(SparseBooleanArray collapsed) {
            _collapsed = collapsed;
        }

        public SavedState(ParcelReader reader) {
            _collapsed = reader.readSparseBooleanArray();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            writer.writeSparseBooleanArray(_collapsed);
        }

        public SparseBooleanArray getCollapsed() {
            return _collapsed;
        }
    }
}

/*
 * Joins several SectionAdapters into one adapter by placing their rows end to end.
 * getInternalPosition maps a combined inner position to a section index and a row index, and the
 * click, view type, enabled and view queries all go through it to the section that owns the row.
 * View types are shifted per section so two sections never share a type number. setList hooks an
 * observer onto each section so that its changes refresh the whole group.
 */
package com.mibetro.common.ui.activities.lists;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SectionGroup extends BaseSectionAdapter<SectionAdapter> {

    protected final String TAG = getClass().getSimpleName();

    public SectionGroup(Context context) {
        super(context);
    }

    private InternalPosition getInternalPosition(int position) {
        // Subtracts each section's count in turn; with counts 3 and 4, position 5 is not below 3,
        // becomes 2, and maps to section 1, row 2.
        for (int i = 0; i < _list.size(); i++) {
            SectionAdapter adapter = _list.get(i);
            int adapterCount = adapter.getCount();
            if (position < adapterCount) {
                return new InternalPosition(i, position);
            }
            position -= adapterCount;
        }
        // Reached when the position is at or past the total count; the message shows what is left
        // after subtracting every section.
        throw new IllegalStateException("Unknown position " + position);
    }

    @Override
    public void onInnerClick(int position, SectionAdapter adapter) {
        // The adapter argument is not used; the section is found from the position.
        InternalPosition internalPosition = getInternalPosition(position);
        SectionAdapter internalAdapter = _list.get(internalPosition.sectionIndex);
        internalAdapter.onClick(internalPosition.rowIndex);
    }

    @Override
    public int getInnerCount() {
        int count = 0;
        for (SectionAdapter adapter : _list) {
            count += adapter.getCount();
        }
        return count;
    }

    @Override
    public int getViewTypeCount() {
        // Child types are shifted by the type counts of earlier sections, so each section has its
        // own type range. The sum keeps the count above every type any child returns.
        int viewTypeCount = 0;
        for (SectionAdapter adapter : _list) {
            viewTypeCount += adapter.getViewTypeCount();
        }
        return viewTypeCount + 1;
    }

    @Override
    public int getInnerItemViewType(int position) {
        InternalPosition internalPosition = getInternalPosition(position);
        SectionAdapter internalAdapter = _list.get(internalPosition.sectionIndex);
        int itemViewType = internalAdapter.getItemViewType(internalPosition.rowIndex);
        // IGNORE_ITEM_VIEW_TYPE is returned unshifted so the list still treats that row as not
        // recyclable.
        if (itemViewType == IGNORE_ITEM_VIEW_TYPE) {
            return itemViewType;
        }
        int typeOffset = 0;
        // Sums the type counts of earlier sections; with sections of 2 and 3 types, type 1 in the
        // second section becomes 2 + 1 = 3.
        for (int i = 0; i < internalPosition.sectionIndex; i++) {
            typeOffset += _list.get(i).getViewTypeCount();
        }
        return typeOffset + itemViewType;
    }

    @Override
    public boolean isInnerEnabled(int position) {
        InternalPosition internalPosition = getInternalPosition(position);
        SectionAdapter internalAdapter = _list.get(internalPosition.sectionIndex);
        return internalAdapter.isEnabled(internalPosition.rowIndex);
    }

    @Override
    public View getInnerView(int position, SectionAdapter adapter, View convertView, ViewGroup parent) {
        InternalPosition internalPosition = getInternalPosition(position);
        SectionAdapter internalAdapter = _list.get(internalPosition.sectionIndex);
        return internalAdapter.getView(internalPosition.rowIndex, convertView, parent);
    }

    public void setList(List<? extends SectionAdapter> list) {
        _list = new ArrayList<>(list);

        for (SectionAdapter adapter : list) {
            // Each section gets a new observer that forwards both change and invalidation to this
            // group.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    SectionGroup.this.notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    SectionGroup.this.notifyDataSetInvalidated();
                }
            });
        }
        notifyDataSetChanged();
    }

    @Override
    public SectionAdapter getExactInnerItem(int position) {
        // Returns null for every position; rows are reached through getInternalPosition instead.
        return null;
    }

    public static class InternalPosition {

        public static final int HEADER_INDEX = -1;

        public final int sectionIndex;
        public final int rowIndex;

        public InternalPosition(int sectionIndex, int rowIndex) {
            this.sectionIndex = sectionIndex;
            this.rowIndex = rowIndex;
        }

        @Override
        public String toString() {
            return "InternalPosition{" +
                    "sectionIndex=" + sectionIndex +
                    ", rowIndex=" + rowIndex +
                    '}';
        }
    }
}

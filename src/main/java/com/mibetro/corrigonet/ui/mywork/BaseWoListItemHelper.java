/*
 * Builds and fills the views of one work-order list item. createItemView inflates a tile or list
 * shell, and addFieldViews packs the current view mode's fields into rows. Each row holds either
 * one full-width field or up to two half-width fields, and addFieldRowView renders it with spacing
 * taken from the vertical and horizontal interval dimensions. fillItemView later walks the same
 * field list, has a per-field helper bind data into the inflated views and, in tile mode, picks a
 * card background from the due-date highlight. The _addedFieldRowWithDivider flag is shared
 * between createItemView and addFieldRowView so that each item gets at most one divider.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.corrigonet.ui.wo.sla.BaseSlaDateColorHelper;
import com.mibetro.corrigonet.wo.AssignmentType;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;

public abstract class BaseWoListItemHelper<WoListItemDataT extends BaseWoListItemData> {
    /**
     * A row with at most two field slots. A full-row field is stored in both slots, and that is
     * how addFieldRowView tells it apart: the same reference on the left and on the right means
     * one field spanning the row.
     */
    public static class FieldRow {
        private final WoListViewMode _viewMode;
        private WoListField _leftField;
        private WoListField _rightField;

        public FieldRow(WoListViewMode viewMode) {
            _viewMode = viewMode;
        }

        public WoListField getLeftField() {
            return _leftField;
        }

        public WoListField getRightField() {
            return _rightField;
        }

        /**
         * True if either slot holds a field that counts as tile body in this row's view mode; a
         * full-row field is simply checked twice.
         */
        public boolean containsTileBodyField() {
            return _leftField != null && _leftField.isTileBodyField(_viewMode)
                    || _rightField != null && _rightField.isTileBodyField(_viewMode);
        }

        /**
         * Places the field by its layout type for this view mode and returns false, changing
         * nothing, when its slot is taken. Full-row and left-part fields need an empty row, so a
         * left-part field never follows a right-part one. A right-part field needs only the right
         * slot free. An any-part field goes left in an empty row, goes right when only the left is
         * filled, and is refused once the right is filled. Example: any-part A, then any-part B,
         * gives A | B, and a third field is refused.
         */
        public boolean tryAddField(WoListField field) {
            WoListFieldLayoutType fieldLayoutType = field.getLayoutType(_viewMode);
            switch (fieldLayoutType) {
                case FULL_ROW:
                    if (_leftField == null && _rightField == null) {
                        _leftField = field;
                        _rightField = field;
                        return true;
                    }
                    return false;
                case HALF_ROW_LEFT_PART:
                    if (_leftField == null && _rightField == null) {
                        _leftField = field;
                        return true;
                    }
                    return false;
                case HALF_ROW_RIGHT_PART:
                    if (_rightField == null) {
                        _rightField = field;
                        return true;
                    }
                    return false;
                case HALF_ROW_ANY_PART:
                    if (_rightField == null) {
                        if (_leftField == null) {
                            _leftField = field;
                        } else {
                            _rightField = field;
                        }
                        return true;
                    }
                    return false;
                default:
                    throw new AssertionError();
            }
        }

        /**
         * Merges the other row's fields into this one only if no slot is filled in both rows. On
         * success the other row is left empty; on failure neither row changes. An empty row
         * absorbs anything, which is how addFieldViews promotes its lookahead row without emitting
         * a view.
         */
        public boolean tryAbsorbAllFields(FieldRow fieldRow) {
            if ((_leftField != null && fieldRow._leftField != null) || (_rightField != null && fieldRow._rightField != null)) {
                return false;
            }
            if (fieldRow._leftField != null) {
                _leftField = fieldRow._leftField;
                fieldRow._leftField = null;
            }
            if (fieldRow._rightField != null) {
                _rightField = fieldRow._rightField;
                fieldRow._rightField = null;
            }
            return true;
        }

        /**
         * Overwrites both of the target's slots, nulls included, and empties this row;
         * addFieldViews calls it only right after the target row has been rendered.
         */
        public void moveAllFieldsTo(FieldRow fieldRow) {
            fieldRow._leftField = _leftField;
            fieldRow._rightField = _rightField;
            _leftField = null;
            _rightField = null;
        }

    }

    /**
     * Set once a divider has been placed in the item being built. It is reset at the start of
     * createItemView, so it only has meaning during one call of that method.
     */
    private boolean _addedFieldRowWithDivider;

    /**
     * Styles the status caption using the check-in start date and assignment type supplied with
     * it; the formatting itself is left to the status.
     */
    public static CharSequence getStyledStatus(BaseContext context, StatusStylingData statusStylingData) {
        return statusStylingData.getStatus().getStyledCaption(
                context, statusStylingData.getLocalCheckInStartDateUtc(), statusStylingData.getAssignmentType()
        );
    }

    /**
     * Supplies the three values getStyledStatus needs, so callers can pass any data object instead
     * of a whole work order.
     */
    public interface StatusStylingData {
        WorkOrder.Status getStatus();

        long getLocalCheckInStartDateUtc();

        AssignmentType getAssignmentType();

    }

    /**
     * Returns an unattached item view whose field rows are built but still empty; fillItemView
     * must be called afterwards to bind data.
     */
    public View createItemView(BaseContext context, LayoutInflaterWrapper inflaterWrapper, ViewGroup woListView,
                               WoListType woListType, WoListUiStateType woListUiStateType) {
        View itemView = inflateItemView(inflaterWrapper, woListView, woListUiStateType);
        LinearLayout fieldContainer = (LinearLayout) itemView.findViewById(R.id.wo_list_item_field_container);
        // The container gets a negative padding of half the vertical interval at top and bottom,
        // while each field gets a positive margin of the same half. Rows therefore end up one full
        // interval apart and the outer edges cancel. With a 9 px interval the half is 4, so the
        // first field sits 4 - 4 = 0 px from the top and adjacent fields are 4 + 4 = 8 px apart.
        int fieldRowNegativeIntervalHalf = -getFieldVerticalHalfInterval(context, woListUiStateType);
        fieldContainer.setPadding(0, fieldRowNegativeIntervalHalf, 0, fieldRowNegativeIntervalHalf);
        // Reset before the rows are built so that every item gets its own divider.
        _addedFieldRowWithDivider = false;
        addFieldViews(context, fieldContainer, inflaterWrapper, woListUiStateType);
        return itemView;
    }

    /**
     * Passing the list as parent with attachToRoot false gives the shell the list's layout
     * parameters without adding it; the caller adds it.
     */
    public View inflateItemView(LayoutInflaterWrapper inflaterWrapper, ViewGroup woListView, WoListUiStateType WoListUiStateType) {
        switch (WoListUiStateType.getViewMode()) {
            case TILE:
                return inflaterWrapper.inflate(R.layout.wo_list_item_tile, woListView, false);
            case LIST:
                return inflaterWrapper.inflate(R.layout.wo_list_item_list, woListView, false);
            default:
                throw new AssertionError();
        }
    }

    /**
     * Greedy packing with one row of lookahead. Each field first tries nextFieldRow. If that
     * fails, nextFieldRow is merged into currFieldRow when their slots do not overlap; otherwise
     * currFieldRow is rendered and nextFieldRow takes its place. Trace with any-part A, full-row
     * B, any-part C: A goes into next. B fails there, so A is absorbed into the empty current and
     * B fills next. C fails, and current A cannot absorb B, so row A is emitted, B becomes current
     * and C fills next. The final calls emit B, then C.
     */
    private void addFieldViews(
            BaseContext context, LinearLayout fieldContainer, LayoutInflaterWrapper inflaterWrapper,
            WoListUiStateType WoListUiStateType
    ) {
        WoListViewMode viewMode = WoListUiStateType.getViewMode();

        FieldRow currFieldRow = new FieldRow(viewMode);
        FieldRow nextFieldRow = new FieldRow(viewMode);

        for (WoListField field : WoListUiStateType.getCurrentViewModeFields()) {
            if (nextFieldRow.tryAddField(field)) {
                continue;
            }
            if (!currFieldRow.tryAbsorbAllFields(nextFieldRow)) {
                addFieldRowView(context, currFieldRow, fieldContainer, inflaterWrapper, WoListUiStateType);
                nextFieldRow.moveAllFieldsTo(currFieldRow);
            }
            // After the merge or the move, nextFieldRow is empty, so any layout type fits;
            // reaching the throw would mean tryAddField refused an empty row.
            if (!nextFieldRow.tryAddField(field)) {
                throw new AssertionError();
            }
        }

        // Both leftover rows are emitted in order. An empty row produces nothing, which also
        // covers an empty field list.
        addFieldRowView(context, currFieldRow, fieldContainer, inflaterWrapper, WoListUiStateType);
        addFieldRowView(context, nextFieldRow, fieldContainer, inflaterWrapper, WoListUiStateType);
    }

    /**
     * A full-row field goes straight into a horizontal row view. Otherwise two equal half
     * containers are added even when one side is empty, so a lone field keeps its half-width
     * position.
     */
    private void addFieldRowView(
            BaseContext context, FieldRow fieldRow, LinearLayout fieldContainer,
            LayoutInflaterWrapper inflaterWrapper, WoListUiStateType WoListUiStateType
    ) {
        WoListField leftField = fieldRow.getLeftField();
        WoListField rightField = fieldRow.getRightField();
        if (leftField == null && rightField == null) {
            return;
        }
        ViewGroup fieldRowView = createFieldRowView(context);
        // Both slots hold the same reference only for a full-row field; the case where both are
        // null has already returned above.
        if (leftField == rightField) {
            fieldRowView.addView(
                    createDecoratedFieldView(
                            context, leftField, WoListFieldLayoutType.FULL_ROW, inflaterWrapper, fieldContainer, WoListUiStateType
                    )
            );
        } else {
            ViewGroup leftPart = createHalfRowFieldContainer(context, WoListFieldLayoutType.HALF_ROW_LEFT_PART);
            ViewGroup rightPart = createHalfRowFieldContainer(context, WoListFieldLayoutType.HALF_ROW_RIGHT_PART);
            fieldRowView.addView(leftPart);
            fieldRowView.addView(rightPart);

            if (leftField != null) {
                leftPart.addView(
                        createDecoratedFieldView(
                                context, leftField, WoListFieldLayoutType.HALF_ROW_LEFT_PART, inflaterWrapper, fieldContainer, WoListUiStateType
                        )
                );
            }
            if (rightField != null) {
                rightPart.addView(
                        createDecoratedFieldView(
                                context,
                                rightField,
                                WoListFieldLayoutType.HALF_ROW_RIGHT_PART,
                                inflaterWrapper,
                                fieldContainer,
                                WoListUiStateType
                        )
                );
            }
        }
        // The first qualifying row is wrapped in a vertical container with the divider on top;
        // once the flag is set, later tile-body rows are added plainly.
        if (!_addedFieldRowWithDivider && fieldRow.containsTileBodyField()) {
            /* we should add divider before first tileBodyField (tileBodyField can be located in any field row) */
            fieldContainer.addView(wrapFieldRowWithDivider(context, fieldRowView, WoListUiStateType));
            _addedFieldRowWithDivider = true;
        } else {
            fieldContainer.addView(fieldRowView);
        }
    }

    /**
     * A full-width horizontal row whose children align to its top start, so half fields of
     * different heights line up at the top.
     */
    private LinearLayout createFieldRowView(BaseContext context) {
        LinearLayout fieldRowView = new LinearLayout(context.getAndroidContext());

        fieldRowView.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
        );

        fieldRowView.setOrientation(LinearLayout.HORIZONTAL);
        fieldRowView.setGravity(Gravity.TOP | Gravity.START);

        return fieldRowView;
    }

    /**
     * Vertical container that holds the divider above the wrapped row.
     */
    private LinearLayout createRowWithDividerContainer(BaseContext context) {
        LinearLayout container = new LinearLayout(context.getAndroidContext());

        container.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
        );

        container.setOrientation(LinearLayout.VERTICAL);
        return container;
    }

    /**
     * The divider gets the same half-interval margins that a field gets, so the gap above and
     * below it matches the gap between field rows.
     */
    private View createDividerView(BaseContext context, WoListUiStateType WoListUiStateType) {
        View divider = new View(context.getAndroidContext());

        android.graphics.drawable.Drawable dividerDrawable =
                ContextCompat.getDrawable(context.getAndroidContext(), R.drawable.pin_line_divider);
        divider.setBackground(dividerDrawable);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        int fieldVerticalHalfInterval = getFieldVerticalHalfInterval(context, WoListUiStateType);
        layoutParams.setMargins(
                layoutParams.leftMargin,
                layoutParams.topMargin + fieldVerticalHalfInterval,
                layoutParams.rightMargin,
                layoutParams.bottomMargin + fieldVerticalHalfInterval
        );

        divider.setLayoutParams(layoutParams);
        return divider;
    }

    private View wrapFieldRowWithDivider(BaseContext context, View fieldRowView, WoListUiStateType WoListUiStateType) {
        ViewGroup container = createRowWithDividerContainer(context);

        container.addView(createDividerView(context, WoListUiStateType));
        container.addView(fieldRowView);

        return container;
    }

    /**
     * Both halves get the same width and weight 0.5, so the row splits evenly. Each half is padded
     * by half the horizontal interval on its inner side only, which leaves one full interval
     * between the two fields and none at the outer edges. Any other layout type is rejected.
     */
    private LinearLayout createHalfRowFieldContainer(BaseContext context, WoListFieldLayoutType fieldLayoutType) {
        LinearLayout halfRowFieldContainer = new LinearLayout(context.getAndroidContext());

        int fieldHalfHorizontalInterval = getFieldHorizontalHalfInterval(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0.5f
        );
        halfRowFieldContainer.setLayoutParams(layoutParams);

        switch (fieldLayoutType) {
            case HALF_ROW_LEFT_PART:
                halfRowFieldContainer.setPadding(0, 0, fieldHalfHorizontalInterval, 0);
                break;
            case HALF_ROW_RIGHT_PART:
                halfRowFieldContainer.setPadding(fieldHalfHorizontalInterval, 0, 0, 0);
                break;
            default:
                throw new AssertionError();
        }

        halfRowFieldContainer.setOrientation(LinearLayout.HORIZONTAL);
        halfRowFieldContainer.setGravity(Gravity.TOP | Gravity.START);

        return halfRowFieldContainer;
    }

    /**
     * Adds half the vertical interval to the field's top and bottom margins. The cast assumes
     * createFieldView returns a view with LinearLayout parameters, which inflating against the
     * LinearLayout field container provides.
     */
    private View createDecoratedFieldView(
            BaseContext context, WoListField field, WoListFieldLayoutType fieldLayoutType,
            LayoutInflaterWrapper inflaterWrapper, ViewGroup fieldContainer, WoListUiStateType WoListUiStateType
    ) {
        View fieldView = createFieldView(context, field, fieldLayoutType, inflaterWrapper, fieldContainer, WoListUiStateType);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fieldView.getLayoutParams();
        int fieldVerticalHalfInterval = getFieldVerticalHalfInterval(context, WoListUiStateType);
        layoutParams.setMargins(
                layoutParams.leftMargin,
                layoutParams.topMargin + fieldVerticalHalfInterval,
                layoutParams.rightMargin,
                layoutParams.bottomMargin + fieldVerticalHalfInterval
        );

        return fieldView;
    }

    /**
     * The pixel dimension is halved and then truncated by the int cast, e.g. 9.0 becomes 4.
     */
    private int getFieldHorizontalHalfInterval(BaseContext context) {
        return (int) (context.getAndroidContext().getResources().getDimension(R.dimen.wo_list_fields_interval_horizontal) / 2);
    }

    private int getFieldVerticalHalfInterval(BaseContext context, WoListUiStateType WoListUiStateType) {
        int fieldVerticalIntervalDimenId = getFieldRowIntervalDimenResId(WoListUiStateType);
        return (int) (context.getAndroidContext().getResources().getDimension(fieldVerticalIntervalDimenId) / 2);
    }

    /**
     * Tile and list modes use separate vertical spacing dimensions.
     */
    private int getFieldRowIntervalDimenResId(WoListUiStateType WoListUiStateType) {
        switch (WoListUiStateType.getViewMode()) {
            case TILE:
                return R.dimen.wo_list_fields_interval_vertical_tile;
            case LIST:
                return R.dimen.wo_list_fields_interval_vertical_list;
            default:
                throw new AssertionError();
        }
    }

    /**
     * A helper chosen for the field builds the view; subclasses can override this to build a field
     * differently.
     */
    public View createFieldView(
            BaseContext context, WoListField field, WoListFieldLayoutType fieldLayoutType,
            LayoutInflaterWrapper inflaterWrapper, ViewGroup fieldContainer, WoListUiStateType WoListUiStateType
    ) {
        return BaseWoListFieldHelper.create(context, field).createFieldView(
                context, fieldLayoutType, inflaterWrapper, fieldContainer, WoListUiStateType
        );
    }

    public void fillItemView(BaseContext context, ViewGroup woListItemView, WoListItemDataT data, WoListUiStateType WoListUiStateType) {
        fillItemView(context, woListItemView, data, WoListUiStateType, false);
    }

    /**
     * Each field's helper finds its own views inside the whole item view, so the item must have
     * been built by createItemView from the same view-mode field list.
     */
    public void fillItemView(BaseContext context, ViewGroup woListItemView, WoListItemDataT data, WoListUiStateType WoListUiStateType,
                             boolean showAsPinned) {
        for (WoListField field : WoListUiStateType.getCurrentViewModeFields()) {
            fillFieldView(context, field, woListItemView, data, WoListUiStateType, showAsPinned);
        }

        // Only tiles get a colored card background; list items keep the background from their
        // layout.
        if (WoListUiStateType.getViewMode() == WoListViewMode.TILE) {
            woListItemView.setBackgroundResource(getTileItemBackgroundResId(context, data, showAsPinned));
        }
    }

    public void fillFieldView(BaseContext context, WoListField field, ViewGroup fieldContainer,
                              WoListItemDataT data, WoListUiStateType WoListUiStateType, boolean showAsPinned) {

        // A new helper is created for the field and binds the item data into views it finds under
        // the given container.
        BaseWoListFieldHelper.create(context, field).fillFieldView(context, fieldContainer, data, WoListUiStateType);
    }

    /**
     * Maps the highlight to a card drawable, taking the selected variant when shown as pinned;
     * e.g. EXPIRING_SOON with showAsPinned gives the selected yellow card.
     */
    private int getTileItemBackgroundResId(BaseContext context, WoListItemDataT data, boolean showAsPinned) {
        BaseSlaDateColorHelper.DateHighlight dueDateHighlight = getDueDateHighlight(context, data);

        switch (dueDateHighlight) {
            case EXPIRED:
                return showAsPinned ? R.drawable.bg_card_red_selected : R.drawable.bg_card_red;
            case EXPIRING_SOON:
                return showAsPinned ? R.drawable.bg_card_yellow_selected : R.drawable.bg_card_yellow;
            case NONE:
                return showAsPinned ? R.drawable.bg_card_selected : R.drawable.bg_card;
            default:
                throw new AssertionError();
        }
    }

    /**
     * The base version returns NONE, which gives the plain card; subclasses override it to color
     * tiles by due date.
     */
    public BaseSlaDateColorHelper.DateHighlight getDueDateHighlight(BaseContext context, WoListItemDataT data) {
        return BaseSlaDateColorHelper.DateHighlight.NONE;
    }

}

/*
 * Inflates reusable form controls and field layouts, one static method per layout resource, and
 * casts each inflated root to the type the caller expects. Every method except getNativeCheckBox
 * gets LayoutInflaterWrapper from the parent and passes the parent with false to inflate.
 * getNativeCheckBox gets the wrapper from the parent's context and also applies the checked
 * attribute. EditText.createView takes its inner field from getNativeEditText. A cast throws
 * ClassCastException if the layout's root view has another type, so a layout and its method must
 * change together.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.NotificationListView;
import com.mibetro.common.ui.controls.layout.HorizontalCheckboxContainerLayout;
import com.mibetro.common.ui.controls.layout.HorizontalCheckboxLabelIconLayout;
import com.mibetro.common.ui.controls.layout.HorizontalCheckboxLabelValueIconLayout;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueImageButtonLayout;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueLayout;
import com.mibetro.common.ui.controls.layout.LabelCheckboxLayout;
import com.mibetro.common.ui.controls.layout.LabelDragHandleLayout;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.controls.layout.VerticalCheckboxLabelValueIconLayout;
import com.mibetro.common.ui.controls.layout.VerticalLabelValueHelperTextIconLayoutText;
import com.mibetro.common.ui.controls.layout.VerticalLabelValueIconLayout;
import com.mibetro.common.ui.controls.layout.VerticalLabelValueImageButtonLayout;
import com.mibetro.common.ui.controls.layout.VerticalLabelValueLayout;
import com.mibetro.common.ui.controls.layout.VerticalLabeledLayout;
import com.mibetro.enterprise.R;
import com.google.android.material.checkbox.MaterialCheckBox;

/**
 * Used to create different form fields (small view groups that are shown in each form)
 */
public class FieldFactory {
    public static DefaultEditFieldLayout getDefaultEditField(ViewGroup parent) {
        // The root of component_default_edit_field_layout must be a DefaultEditFieldLayout, just
        // as each layout below must match the type its method casts to.
        return (DefaultEditFieldLayout) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_default_edit_field_layout, parent, false);
    }

    public static DefaultSwitchFieldLayout getDefaultSwitchField(ViewGroup parent) {
        return (DefaultSwitchFieldLayout) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_default_switch_field_layout, parent, false);
    }

    public static AssetDetailsField getAssetDetailsField(ViewGroup parent) {
        return (AssetDetailsField) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_asset_details_field, parent, false);
    }

    public static HeaderView getHeaderField(ViewGroup parent) {
        return (HeaderView) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_header_view, parent, false);
    }

    public static CheckBox getCheckBox(ViewGroup parent) {
        // CheckBox is not imported, so it names this package's own CheckBox class, not
        // android.widget.CheckBox. getNativeCheckBox returns a MaterialCheckBox instead.
        return (CheckBox) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_checkbox, parent, false);
    }

    public static Switch getSwitch(ViewGroup parent) {
        // Switch likewise names this package's own class. getNativeSwitch returns androidx
        // SwitchCompat instead.
        return (Switch) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_switch, parent, false);
    }

    public static SegmentedControlView getSegmentedControlView(ViewGroup parent) {
        return (SegmentedControlView) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_segmented_control, parent, false);
    }

    // native fields (instead of custom ones)
    public static android.widget.EditText getNativeEditText(ViewGroup parent) {
        // Written out in full because, within this package, EditText names the wrapper class that
        // calls this method. The same layout is inflated by getNativeTextInputEditText.
        return (android.widget.EditText) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_native_edit_text, parent, false);
    }

    public static com.google.android.material.textfield.TextInputEditText getNativeTextInputEditText(ViewGroup parent) {
        // Inflates the same layout as getNativeEditText, so this cast only succeeds if that
        // layout's root is a TextInputEditText. Being a subclass of android.widget.EditText, such
        // a root also satisfies getNativeEditText's cast.
        return (com.google.android.material.textfield.TextInputEditText) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_native_edit_text, parent, false);
    }

    public static MaterialCheckBox getNativeCheckBox(AttributeSet attrs, ViewGroup parent) {
        Context context = parent.getContext();
        // The inflater is looked up by the parent's context here rather than by the parent,
        // although the parent is still passed to inflate.
        final MaterialCheckBox nativeCheckBox = (MaterialCheckBox) LayoutInflaterWrapper.getInstance(context)
                .inflate(R.layout.component_native_check_box, parent, false);

        if (attrs != null) {
            // Uses this app's CheckBox styleable, of which only index 0 (checked) is applied.
            // Without attrs, or without that attribute, the checked state stays as the layout
            // inflated it.
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckBox);

            for (int i = 0, count = typedArray.getIndexCount(); i < count; i++) {
                int index = typedArray.getIndex(i);
                switch (index) {
                    case 0: // checked
                        nativeCheckBox.setChecked(typedArray.getBoolean(index, false));
                        break;
                }
            }

            // Returned to the shared pool; the typed array must not be read after this.
            typedArray.recycle();
        }

        return nativeCheckBox;
    }

    public static android.widget.RadioGroup getNativeRadioGroup(ViewGroup parent) {
        return (android.widget.RadioGroup) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_native_radio_group, parent, false);
    }

    public static SwitchCompat getNativeSwitch(ViewGroup parent) {
        return (SwitchCompat) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_native_switch_compat, parent, false);
    }

    public static TextView getInfoTextView(ViewGroup parent) {
        // The info, warning and error views all return a plain TextView, so any difference in look
        // between them comes only from their layout resources.
        return (TextView) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_info, parent, false);
    }

    public static TextView getWarningTextView(ViewGroup parent) {
        return (TextView) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_warning, parent, false);
    }

    public static TextView getErrorTextView(ViewGroup parent) {
        return (TextView) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_error, parent, false);
    }

    public static TextView getNativeTextView(ViewGroup parent) {
        // Plain platform TextView and Button, the same native counterparts used elsewhere in this
        // class.
        return (TextView) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_native_textview, parent, false);
    }

    public static Button getNativeButton(ViewGroup parent) {
        return (Button) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_native_button, parent, false);
    }

    public static LinearListView getLinearListView(ViewGroup parent) {
        // LinearListView is this package's own type, so its layout's root must be that class.
        return (LinearListView) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_linear_list_view, parent, false);
    }

    public static HorizontalLabelValueIconLayout getHorizontalLabelValueArrowLayout(ViewGroup parent) {
        // The arrow layout's root must be a HorizontalLabelValueIconLayout, and the vertical arrow
        // method below likewise casts to the vertical icon type.
        return (HorizontalLabelValueIconLayout) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_horizontal_label_value_arrow_layout, parent, false);
    }

    public static VerticalLabeledLayout getVerticalLabeledLayout(ViewGroup parent) {
        return (VerticalLabeledLayout) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_vertical_labeled_layout, parent, false);
    }

    public static VerticalLabelValueIconLayout getVerticalLabelValueArrowLayout(ViewGroup parent) {
        return (VerticalLabelValueIconLayout) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_vertical_label_value_arrow_layout, parent, false);
    }

    public static HorizontalCheckboxLabelValueIconLayout getHorizontalCheckboxLabelValueArrowLayout(ViewGroup parent) {
        // The checkbox arrow variants cast to the checkbox icon layout types, horizontal here and
        // vertical in the next method.
        return (HorizontalCheckboxLabelValueIconLayout) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_horizontal_checkbox_label_value_arrow_layout, parent, false);
    }

    public static VerticalCheckboxLabelValueIconLayout getVerticalCheckboxLabelValueArrowLayout(ViewGroup parent) {
        return (VerticalCheckboxLabelValueIconLayout) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_vertical_checkbox_label_value_arrow_layout, parent, false);
    }

    public static HorizontalLabelValueImageButtonLayout getHorizontalLabelValueButtonLayout(ViewGroup parent) {
        // The button layouts' roots must be the ImageButton layout types, horizontal here and
        // vertical in the next method.
        return (HorizontalLabelValueImageButtonLayout) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_horizontal_label_value_button_layout, parent, false);
    }

    public static VerticalLabelValueImageButtonLayout getVerticalLabelValueButtonLayout(ViewGroup parent) {
        return (VerticalLabelValueImageButtonLayout) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_vertical_label_value_button_layout, parent, false);
    }

    public static LabelIconLayout getLabelArrowLayout(ViewGroup parent) {
        // Returns the same LabelIconLayout type as getLabelIconLayout but inflates a different
        // layout, so callers get one API for both.
        return (LabelIconLayout) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_label_arrow_layout, parent, false);
    }

    public static LabelIconLayout getLabelIconLayout(ViewGroup parent) {
        return (LabelIconLayout) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_label_icon_layout, parent, false);
    }

    public static LabelDragHandleLayout getLabelDragHandleLayout(ViewGroup parent) {
        return (LabelDragHandleLayout) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_label_drag_handle_layout, parent, false);
    }

    public static HorizontalLabelValueLayout getHorizontalLabelValueLayout(ViewGroup parent) {
        return (HorizontalLabelValueLayout) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_horizontal_label_value_layout, parent, false);
    }

    public static VerticalLabelValueLayout getVerticalLabelValueLayout(ViewGroup parent) {
        return (VerticalLabelValueLayout) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_vertical_label_value_layout, parent, false);
    }

    public static HorizontalCheckboxLabelIconLayout getHorizontalCheckboxLabelArrowLayout(ViewGroup parent) {
        // The checkbox label arrow layout is cast to HorizontalCheckboxLabelIconLayout, so its
        // root must be that class.
        return (HorizontalCheckboxLabelIconLayout) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_horizontal_checkbox_label_arrow_layout, parent, false);
    }

    public static PreferencesItemLayout getPreferencesItemLayout(ViewGroup parent) {
        // PreferencesItemLayout is this package's own type, unlike the layout classes imported
        // from the layout subpackage.
        return (PreferencesItemLayout) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_preferences_item_layout, parent, false);
    }

    public static HorizontalCheckboxContainerLayout getHorizontalCheckboxContainerLayout(ViewGroup parent) {
        return (HorizontalCheckboxContainerLayout) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_horizontal_checkbox_container_layout, parent, false);
    }

    public static LabelCheckboxLayout getLabelCheckboxLayout(ViewGroup parent) {
        return (LabelCheckboxLayout) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_label_checkbox_layout, parent, false);
    }

    public static VerticalLabelValueHelperTextIconLayoutText getVerticalLabelValueHelperTextLayout(final ViewGroup parent) {
        // The helper text layout's root must be a VerticalLabelValueHelperTextIconLayoutText, as
        // named.
        return (VerticalLabelValueHelperTextIconLayoutText) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_vertical_label_value_helper_text_layout, parent, false);
    }

    public static NotificationListView getNotificationListView(final ViewGroup parent) {
        // NotificationListView comes from the common.ui package rather than the controls packages,
        // and its layout root must be that class.
        return (NotificationListView) LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.component_inner_notification_list_view, parent, false);
    }
}

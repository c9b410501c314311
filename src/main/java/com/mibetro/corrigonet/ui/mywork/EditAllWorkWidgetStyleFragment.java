/*
 * Edits the style of the all-work dashboard widget. Besides the view style and color scheme
 * handled by the base fragment, it shows four numeric highlight thresholds: two percentages
 * limited to 0..100 and two non-negative counts. Settings become a UIDataHolder through
 * DataHolder.createDataHolder. onFillUI copies those values into the inputs, and
 * fillDataHolderImpl reads the inputs back, passing 75 or 1 as the fallback to getIntValue.
 * UIDataHolder parcels its four ints after the base fields in a fixed order, and save hands the
 * actual persisting to the hosting activity.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.SectionHeaderView;
import com.mibetro.common.ui.controls.TextInputEditText;
import com.mibetro.common.ui.controls.TextInputLayout;
import com.mibetro.common.ui.core.MibetroUiWithDataHolder;
import com.mibetro.common.ui.inputfilters.IntegerFilter;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.mywork.widgets.BaseWoCountWidgetSettings;
import com.mibetro.corrigonet.ui.mywork.widgets.allwork.AllWorkCategory;
import com.mibetro.corrigonet.ui.mywork.widgets.allwork.AllWorkSettings;
import com.mibetro.enterprise.R;

public class EditAllWorkWidgetStyleFragment extends BaseEditWoCountWidgetStyleFragment<
        AllWorkCategory,
        EditAllWorkWidgetStyleFragment.UIDataHolder,
        EditAllWorkWidgetStyleFragment.DataSource,
        EditAllWorkWidgetStyleFragment.DataHolder> {

    /**
     * Range given to IntegerFilter for the overdue and emergency percent inputs.
     */
    private static final int MIN_PERCENT_AMOUNT = 0;
    private static final int MAX_PERCENT_AMOUNT = 100;
    /**
     * Range for the flagged and on-hold count inputs; the upper bound is the largest int, so only
     * the lower bound of 0 narrows what can be typed.
     */
    private static final int MAX_COUNT_AMOUNT = Integer.MAX_VALUE;
    private static final int MIN_COUNT_AMOUNT = 0;

    /**
     * Looked up in createUI and null until then, so onFillUI and fillDataHolderImpl rely on
     * createUI having run first.
     */
    private SectionHeaderView _highlightAtHeader;
    private TextInputLayout _overdueLayout;
    private TextInputLayout _flaggedLayout;
    private TextInputLayout _emergencyLayout;
    private TextInputLayout _onHoldLayout;

    /**
     * Android recreates fragments through a public no-argument constructor, so setup has to arrive
     * through createFragment and the fragment arguments, not constructor parameters.
     */
    public EditAllWorkWidgetStyleFragment() {
    }

    /**
     * setFragmentArgs attaches the settings and holder before the fragment is handed out.
     */
    public static EditAllWorkWidgetStyleFragment createFragment(BaseWoCountWidgetSettings<AllWorkCategory> settings,
                                                           BaseUIDataHolder holder) {
        EditAllWorkWidgetStyleFragment res = new EditAllWorkWidgetStyleFragment();
        setFragmentArgs(res, settings, holder);
        return res;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_edit_all_work_widget_style;
    }

    @Override
    public View createUI(LayoutInflaterWrapper v, ViewGroup container) {
        // The base view is built first so the lookups below search the inflated layout; each cast
        // assumes the layout declares that id with that view type.
        View view = super.createUI(v, container);
        _highlightAtHeader = (SectionHeaderView) view.findViewById(R.id.all_work_widget_header_highlight_at);
        _overdueLayout = (TextInputLayout) view.findViewById(R.id.all_work_widget_input_layout_overdue);
        _emergencyLayout = (TextInputLayout) view.findViewById(R.id.all_work_widget_input_layout_emergency);
        _flaggedLayout = (TextInputLayout) view.findViewById(R.id.all_work_widget_input_layout_flagged);
        _onHoldLayout = (TextInputLayout) view.findViewById(R.id.all_work_widget_input_layout_on_hold);
        return view;
    }

    @Override
    public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);
        // The header text comes from a numeric resource id rather than a named R.string constant.
        _highlightAtHeader.setText(LS.fromResId(2131820998));

        _overdueLayout.setHint(getStringFromResId(R.string.lblWidgetHighlightOverdue));
        // Each input is filled with the holder value formatted through LS, limited by an
        // IntegerFilter, given a number keyboard, and refilled with its default when left empty.
        _overdueLayout.setText(getString(LS.formatInteger(uiDataHolder.getOverduePercent()))); // LS-OK
        _overdueLayout.setFilters(new InputFilter[]{
                new IntegerFilter(MIN_PERCENT_AMOUNT, MAX_PERCENT_AMOUNT)
        });
        _overdueLayout.setInputType(InputType.TYPE_CLASS_NUMBER);
        // 75 matches the fallback fillDataHolderImpl passes for this field, so an emptied field
        // shows the value that is later read back.
        _overdueLayout.setOnFocusChangeListener(new ResetToDefaultValueListener(75));

        _emergencyLayout.setHint(getStringFromResId(R.string.lblWidgetHighlightEmergency));
        _emergencyLayout.setText(getString(LS.formatInteger(uiDataHolder.getEmergencyPercent()))); // LS-OK
        _emergencyLayout.setFilters(new InputFilter[]{
                new IntegerFilter(MIN_PERCENT_AMOUNT, MAX_PERCENT_AMOUNT)
        });
        _emergencyLayout.setInputType(InputType.TYPE_CLASS_NUMBER);
        _emergencyLayout.setOnFocusChangeListener(new ResetToDefaultValueListener(75));

        _flaggedLayout.setHint(getStringFromResId(R.string.lblWidgetHighlightFlagged));
        // Counts use the 0..Integer.MAX_VALUE range and a default of 1 instead of the percent
        // range and 75.
        _flaggedLayout.setText(getString(LS.formatInteger(uiDataHolder.getFlaggedCount()))); // LS-OK
        _flaggedLayout.setFilters(new InputFilter[]{
                new IntegerFilter(MIN_COUNT_AMOUNT, MAX_COUNT_AMOUNT)
        });
        _flaggedLayout.setInputType(InputType.TYPE_CLASS_NUMBER);
        _flaggedLayout.setOnFocusChangeListener(new ResetToDefaultValueListener(1));

        _onHoldLayout.setHint(getStringFromResId(R.string.lblWidgetHighlightOnHold));
        _onHoldLayout.setText(getString(LS.formatInteger(uiDataHolder.getOnHoldCount()))); // LS-OK
        _onHoldLayout.setFilters(new InputFilter[]{
                new IntegerFilter(MIN_COUNT_AMOUNT, MAX_COUNT_AMOUNT)
        });
        _onHoldLayout.setInputType(InputType.TYPE_CLASS_NUMBER);
        _onHoldLayout.setOnFocusChangeListener(new ResetToDefaultValueListener(1));
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder uiDataHolder) {
        // The fallback passed to getIntValue matches the default the focus listener restores. Once
        // the listener has put 75 back into an emptied overdue field, getIntValue reads 75 from
        // the text.
        uiDataHolder.setOverduePercent(_overdueLayout.getIntValue(75));
        uiDataHolder.setEmergencyPercent(_emergencyLayout.getIntValue(75));
        uiDataHolder.setFlaggedCount(_flaggedLayout.getIntValue(1));
        uiDataHolder.setOnHoldCount(_onHoldLayout.getIntValue(1));
    }

    /**
     * Saving is delegated to the hosting activity. If the activity is not a
     * MibetroUiWithDataHolder, nothing is saved.
     */
    @Override
    public void save(BaseUIDataHolder uiDataHolder) {
        if (getMibetroActivity() instanceof MibetroUiWithDataHolder) {
            ((MibetroUiWithDataHolder) getMibetroActivity()).onSave();
        }
    }

    @Override
    public boolean shouldShowSaveMenuItem(DataHolder transitDataHolder) {
        // The save action is offered whatever the data holder contains.
        return true;
    }

    @Override
    public DataSource createDataSource(Bundle args) {
        // Wraps the fragment's argument bundle in this fragment's DataSource type, which gives the
        // base class the all-work DataHolder.
        return new DataSource(args);
    }

    /**
     * Puts a fixed default back into a text field that loses focus while empty, so a threshold
     * cannot be left blank; text that is not empty is left as typed.
     */
    public static class ResetToDefaultValueListener implements View.OnFocusChangeListener {
        private final int _defaultValue;

        public ResetToDefaultValueListener(int defaultValue) {
            _defaultValue = defaultValue;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The cast throws ClassCastException if this listener is attached to any other view
            // type.
            TextInputEditText editText = (TextInputEditText)v;
            // Only losing focus with empty text triggers the reset. For example, clearing the
            // flagged field and tapping elsewhere writes a formatted 1 back, while gaining focus
            // changes nothing.
            if (!hasFocus && StringTools.isEmpty(editText.getStringValue())) {
                // Formatting goes through LS with the view's context, the same way onFillUI
                // formats the initial values.
                editText.setText(LS.formatInteger(_defaultValue).toString(v.getContext()));
            }
        }
    }

    /**
     * Gives the base machinery empty DataHolder instances. The ParcelReader constructor restores a
     * parcelled source, and the Bundle constructor starts from fragment arguments.
     */
    public static class DataSource extends BaseDataSource<AllWorkCategory, DataHolder> {

        public DataSource(ParcelReader reader) {
            super(reader);
        }

        public DataSource(Bundle args) {
            super(args);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }

    public static class DataHolder extends BaseDataHolder<AllWorkCategory, UIDataHolder> {

        public DataHolder() {
        }

        public DataHolder(ParcelReader reader) {
            super(reader);
        }

        public DataHolder(DataHolder other) {
            super(other);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext ctx, BaseWoCountWidgetSettings<AllWorkCategory> settings) {
            // The cast requires AllWorkSettings; any other BaseWoCountWidgetSettings subtype
            // throws ClassCastException here.
            AllWorkSettings allWorkSettings = (AllWorkSettings) settings;
            return new UIDataHolder(allWorkSettings);
        }
    }

    /**
     * Editable copy of the four highlight thresholds, on top of the view style and color scheme
     * kept by the base holder.
     */
    public static class UIDataHolder extends BaseUIDataHolder {
        private int _overduePercent;
        private int _emergencyPercent;
        private int _flaggedCount;
        private int _onHoldCount;

        public UIDataHolder(AllWorkSettings allWorkSettings) {
            super(allWorkSettings.getViewStyle(), allWorkSettings.getColorScheme());
            _flaggedCount = allWorkSettings.getFlaggedCount();
            _onHoldCount = allWorkSettings.getOnHoldCount();
            _overduePercent = allWorkSettings.getOverduePercent();
            _emergencyPercent = allWorkSettings.getEmergencyPercent();
        }

        /**
         * Reads the ints in the order writeToParcel writes them, after the base fields: flagged,
         * on hold, overdue, emergency. Changing only one of the two orders assigns values to the
         * wrong fields.
         */
        public UIDataHolder(ParcelReader reader) {
            super(reader);
            _flaggedCount = reader.readInt();
            _onHoldCount = reader.readInt();
            _overduePercent = reader.readInt();
            _emergencyPercent = reader.readInt();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeInt(_flaggedCount);
            writer.writeInt(_onHoldCount);
            writer.writeInt(_overduePercent);
            writer.writeInt(_emergencyPercent);
        }

        public int getEmergencyPercent() {
            return _emergencyPercent;
        }

        public void setEmergencyPercent(int emergencyPercent) {
            _emergencyPercent = emergencyPercent;
        }

        public int getFlaggedCount() {
            return _flaggedCount;
        }

        public void setFlaggedCount(int flaggedCount) {
            _flaggedCount = flaggedCount;
        }

        public int getOnHoldCount() {
            return _onHoldCount;
        }

        public void setOnHoldCount(int onHoldCount) {
            _onHoldCount = onHoldCount;
        }

        public int getOverduePercent() {
            return _overduePercent;
        }

        public void setOverduePercent(int overduePercent) {
            _overduePercent = overduePercent;
        }
    }
}

/*
 * Lets the user pick a duration in minutes with three NumberPickers (days, hours, minutes)
 * inflated from a layout. init splits the initial duration into the day, hour and minute fields.
 * initUIControls then wraps each picker in a helper that sets its range, labels and value. Each
 * picker change writes its field, recomputes every range so the total stays within what is left of
 * _maxDuration, and reports the new total to the listener. The minute picker counts in step
 * indices, so MinutePickerHelper converts between indices and minutes both ways. The helpers stay
 * null until init or initUIControls runs, so the get*View methods other than getDayContainerView
 * need one of these to have been called first.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.wo.costs.WoCostsTools;
import com.mibetro.enterprise.R;

public class DurationPicker extends FrameLayout {

    private int _initialDuration;
    private int _maxDuration;

    /**
     * These three fields are the source of truth for getDuration(). The pickers only mirror them.
     */
    private int _currentDay = 0;
    private int _currentHour = 0;
    private int _currentMinute = 0;

    /**
     * When false, the day container is hidden, getMaxDays() returns 0, and the hours field holds
     * the whole number of hours.
     */
    private boolean _isUseDays;

    private OnDurationChangedListener _changeListener;

    private NumberPicker _dayPicker;
    private NumberPicker _hourPicker;
    private NumberPicker _minutePicker;
    private LinearLayout _dayContainer;
    private NumberPickerHelper _dayPickerHelper;
    private NumberPickerHelper _hourPickerHelper;
    private MinutePickerHelper _minutePickerHelper;

    public DurationPicker(Context context) {
        super(context);
        buildView();
    }

    public DurationPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildView();
    }

    public DurationPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buildView();
    }

    private void buildView() {
        LayoutInflaterWrapper.getInstance(this).inflate(R.layout.duration_picker_4x, this, true);

        _dayContainer = (LinearLayout) findViewById(R.id.day_container);
        _dayPicker = (NumberPicker) findViewById(R.id.day);
        _hourPicker = (NumberPicker) findViewById(R.id.hour);
        _minutePicker = (NumberPicker) findViewById(R.id.minute);
    }

    public void initUIControls(int roundStep, boolean alwaysRoundUp) {
        final MibetroContext context = (MibetroContext) getContext().getApplicationContext();

        _dayPickerHelper = new NumberPickerHelper(_dayPicker);
        _hourPickerHelper = new NumberPickerHelper(_hourPicker);
        _minutePickerHelper = new MinutePickerHelper(_minutePicker, roundStep, alwaysRoundUp);

        // Ranges are applied before the values below, because NumberPicker adjusts a value to its
        // current min and max. They depend on the fields that calculateCurrentValues filled in.
        _dayPickerHelper.setRange(context, 0, getMaxDays());
        _hourPickerHelper.setRange(context, 0, getMaxHours());
        _minutePickerHelper.setRange(context, 0, getMaxMinutes());

        _dayPickerHelper.disableNumberPickerWrapping(context);
        // With days in use, the hour wheel is left able to wrap over 0..23. Without days, it stops
        // at its ends like the day wheel.
        if (!isUseDays())
            _hourPickerHelper.disableNumberPickerWrapping(context);

        _dayPickerHelper.setFormatter(context);
        _hourPickerHelper.setFormatter(context);
        // The minute labels are built from the same maximum, so there is one label per step index.
        _minutePickerHelper.setDisplayedValues(context, 0, getMaxMinutes());

        _dayPickerHelper.setValue(getCurrentDay());
        _hourPickerHelper.setValue(getCurrentHour());
        _minutePickerHelper.setValue(getCurrentMinute());


        _dayPickerHelper.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setCurrentDay(newVal);
            }
        });
        _hourPickerHelper.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setCurrentHour(newVal);
            }
        });
        _minutePickerHelper.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setCurrentMinute(newVal);
            }
        });
    }

    public View getDayContainerView() {
        return _dayContainer;
    }

    public View getDayView() {
        return _dayPickerHelper.getNumberPicker();
    }

    public View getHourView() {
        return _hourPickerHelper.getNumberPicker();
    }

    public View getMinuteView() {
        return _minutePickerHelper.getNumberPicker();
    }

    public final void init(int initialDuration, int maxDuration, boolean useDays,
                     OnDurationChangedListener listener, int roundStep, boolean alwaysRoundUp) {

        // With days enabled, max must exceed 24 * 60 minutes. For example, max 1440 throws here,
        // and max 1441 is accepted.
        if (useDays && maxDuration <= 24 * 60)
            throw new IllegalArgumentException("Day field won't let to enter any value except 0 as long as max duration value of " + maxDuration + " minutes is less than one day");
        _initialDuration = initialDuration;
        _maxDuration = maxDuration;
        _isUseDays = useDays;
        _changeListener = listener;

        // Current values must be computed before initUIControls, because the range getters read
        // them.
        calculateCurrentValues();

        initUIControls(roundStep, alwaysRoundUp);
        updateUI();
    }

    /**
     * For example, 1530 minutes with days gives 25.5 hours. That becomes 1.0625 days and 1.5
     * hours, so the result is day 1, hour 1, minute 30. Without days, the result is hour 25,
     * minute 30. Step rounding is left to MinutePickerHelper.setValue.
     */
    private void calculateCurrentValues() {
        double tmp = _initialDuration;
        double durationHours = tmp / 60;
        double durationDays = 0;
        int minutes = (int) (tmp % 60);
        if (_isUseDays) {
            durationDays = durationHours / 24;
            durationHours = durationHours % 24;
        }

        _currentDay = (int) durationDays;
        _currentHour = (int) durationHours;
        _currentMinute = minutes;
    }

    public void updateUI() {
        getDayContainerView().setVisibility(_isUseDays ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns whether DurationPicker has separate UI to choose days, or hours is max.
     * @return true ONLY in case of DurationPicker that contains day/hour/minute pickers.
     */
    public boolean isUseDays() {
        return _isUseDays;
    }

    /**
     *
     * @return the maximum number of days that can be selected, 0 when days are not used.
     */
    public int getMaxDays() {
        // This is the headroom left under _maxDuration, with this field's own minutes added back.
        // For example, max 3000 at 1 d 1 h 30 min gives 1470 + 1440 = 2910, which is 2 days.
        int newMaxMinutes = _maxDuration - getDuration();
        newMaxMinutes += _currentDay * 24 * 60;
        int newMaxDays = (newMaxMinutes / 60 / 24);
        return !_isUseDays ? 0 : newMaxDays;
    }

    /**
     *
     * @return the maximum number of hours that can be selected; always less than 24 when {@link #isUseDays()} == true.
     */
    public int getMaxHours() {
        // For the same example, 1470 + 60 = 1530 gives 25 hours. That is capped to 23 when days
        // are used, because 24 hours would be one day.
        int newMaxMinutes = _maxDuration - getDuration();
        newMaxMinutes += _currentHour * 60;
        int newMaxHours = (newMaxMinutes / 60);
        return newMaxHours >= 24 && _isUseDays ? (24 - 1) : newMaxHours;
    }

    public int getMaxMinutes() {
        // For the same example, 1470 + 30 = 1500, which is capped to 59. Below 60 of headroom, the
        // remaining minutes are the limit.
        int newMaxMinutes = _maxDuration - getDuration();
        newMaxMinutes += _currentMinute;
        if (newMaxMinutes >= 60)
            newMaxMinutes = 60 - 1;
        return newMaxMinutes;
    }

    public int getCurrentDay() {
        return _currentDay;
    }

    /**
     * Notifies with the new total and recomputes the pickers' ranges.
     */
    public void setCurrentDay(int currentDay) {
        // Recomputing the ranges after each field change limits every picker to what is left of
        // _maxDuration. The listener is called last, with the updated total.
        _currentDay = currentDay;
        updateRanges();
        updateUI();
        callOnChangeListener();
    }

    private void updateRanges() {
        // The ranges are skipped until initUIControls has created the helpers.
        if (_dayPickerHelper == null)
            return;
        final MibetroContext context = (MibetroContext) getContext().getApplicationContext();
        _dayPickerHelper.setRange(context, 0, getMaxDays());
        _hourPickerHelper.setRange(context, 0, getMaxHours());
        // Displayed values are cleared first, so the old label array is not applied to a possibly
        // wider range. The labels are then rebuilt for the new range.
        _minutePicker.setDisplayedValues(null);
        _minutePickerHelper.setRange(context, 0, getMaxMinutes());
        _minutePickerHelper.setDisplayedValues(context, 0, getMaxMinutes());
        // NumberPicker resets wrapping when its min or max changes, so wrapping is switched off
        // again here with the same rule as in initUIControls.
        _dayPicker.setWrapSelectorWheel(false);
        if (!isUseDays())
            _hourPicker.setWrapSelectorWheel(false);
    }

    public int getCurrentHour() {
        return _currentHour;
    }

    public void setCurrentHour(int currentHour) {
        _currentHour = currentHour;
        updateRanges();
        updateUI();
        callOnChangeListener();
    }

    public int getCurrentMinute() {
        return _currentMinute;
    }

    public void setCurrentMinute(int currentMinute) {
        _currentMinute = currentMinute;
        updateRanges();
        updateUI();
        callOnChangeListener();
    }

    private void callOnChangeListener() {
        if (_changeListener == null)
            return;
        _changeListener.onChange(getDuration());
    }

    /**
     *
     * @return an integer representation of the {@link #getCurrentDay()}, {@link #getCurrentHour()} , {@link #getCurrentMinute()}
     * in form: duration (minutes) = {@link #getCurrentDay()} * 24 * 60 + {@link #getCurrentHour()} * 60 + {@link #getCurrentMinute()}
     */
    public int getDuration() {
        // For example, 1 day, 1 hour and 30 minutes gives 1440 + 60 + 30 = 1530.
        return 0 + _currentDay * 24 * 60 + _currentHour * 60 + _currentMinute;
    }

    public interface OnDurationChangedListener {
        void onChange(int duration);
    }

    public static class NumberPickerHelper {

        protected final NumberPicker _numberPicker;

        public NumberPickerHelper(NumberPicker numberPicker) {
            _numberPicker = numberPicker;
        }

        public void setValue(int value) {
            _numberPicker.setValue(value);
        }

        public View getNumberPicker() {
            return _numberPicker;
        }

        public void setRange(MibetroContext context, int start, int end) {
            // Plain pickers use step 1, so the picker values equal the numbers shown, and the
            // context is not used here.
            setRangeImpl(start, end, 1);
        }

        public void setRangeImpl(int start, int end, int step) {
            // Bounds are stored as step indices. For example, end 59 with step 15 gives max index
            // 3.
            _numberPicker.setMinValue(start / step);
            _numberPicker.setMaxValue(end / step);
        }

        public void setOnValueChangedListener(NumberPicker.OnValueChangeListener listener) {
            _numberPicker.setOnValueChangedListener(listener);
        }

        public void disableNumberPickerWrapping(MibetroContext context) {
            _numberPicker.setWrapSelectorWheel(false);

            //Set and then clear an empty formatter after disabling wrapping
            _numberPicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return "";
                }
            });
            // This leaves the picker with no formatter. initUIControls installs the real one right
            // after.
            _numberPicker.setFormatter(null);
        }

        public void setFormatter(final MibetroContext context) {
            _numberPicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return context.getString(LS.formatInteger(value));
                }
            });
        }
    }

    public static class MinutePickerHelper extends NumberPickerHelper {

        private final int _step;
        private final boolean _alwaysRoundUp;

        public MinutePickerHelper(NumberPicker minutePicker, int step, boolean alwaysRoundUp) {
            super(minutePicker);
            _alwaysRoundUp = alwaysRoundUp;
            _step = step;
        }

        /**
         *
         * @param value in minutes
         */
        @Override
        public void setValue(int value) {
            // The minutes are rounded to the step by WoCostsTools, then turned into an index. For
            // example, step 15 and a rounded value of 30 give index 2. A step of 0 makes the
            // division throw ArithmeticException.
            int roundValue = WoCostsTools.roundDurationMinutes(value, _step, _alwaysRoundUp);
            //number picker works with step index
            int stepIndex = roundValue / _step;
            super.setValue(stepIndex);
        }

        /**
         *
         * @param start minutes
         * @param end minutes
         */
        @Override
        public void setRange(MibetroContext context, int start, int end) {
            // This is the same index conversion that setValue uses, so the range and the value
            // agree.
            setRangeImpl(start, end, _step);
        }

        public void setDisplayedValues(MibetroContext context, int start, int end) {
            int startIndex = start / _step;
            int endIndex = end / _step;
            int numOfValues = endIndex - startIndex + 1;
            String[] displayedValues = new String[numOfValues];
            for (int i = 0; i < displayedValues.length; i++) {
                // Labels count from zero as _step * i. They match the indices because both callers
                // pass start 0. For example, step 15 and end 59 give labels for 0, 15, 30 and 45.
                displayedValues[i] = context.getString(LS.formatInteger(_step * i));
            }
            _numberPicker.setDisplayedValues(displayedValues);
        }

        public static class OnValueChangeListenerWrapper implements NumberPicker.OnValueChangeListener {

            private final NumberPicker.OnValueChangeListener _delegate;
            private final int _step;

            public OnValueChangeListenerWrapper(NumberPicker.OnValueChangeListener delegate, int step) {
                _delegate = delegate;
                _step = step;
            }

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Indices are turned back into minutes before reaching the delegate. For example,
                // index 2 with step 15 reaches setCurrentMinute as 30.
                _delegate.onValueChange(picker, oldVal * _step, newVal * _step);
            }
        }

        @Override
        public void setOnValueChangedListener(NumberPicker.OnValueChangeListener listener) {
            // Wrapping the listener here means that any listener set through this helper receives
            // minutes, not step indices.
            super.setOnValueChangedListener(new OnValueChangeListenerWrapper(listener, _step));
        }

    }
}

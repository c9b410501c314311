/*
 * A labelled integer slider: it wraps a platform seek bar whose progress runs from 0 to max minus
 * min, maps that progress to a value in the range min to max, and shows min, max and current value
 * in three text views. A pluggable Configuration sets up the three labels and refreshes them.
 * Every progress change, whether from the user or from setProgress, passes through
 * onProgressChanged, which updates the current value, refreshes the labels and calls the
 * ChangeListener. While the user drags the thumb, setValue is ignored. Min, max and value survive
 * a state save and restore through SavedState.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.common.Tools;
import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.enterprise.R;

import timber.log.Timber;

public class SeekBar extends LinearLayout implements android.widget.SeekBar.OnSeekBarChangeListener {
    private final String TAG = this.getClass().getSimpleName();
    private android.widget.SeekBar _seekbar;
    private TextView _txtLeft;
    private TextView _txtRight;
    private TextView _txtCurrent;

    private ChangeListener _changeListener;
    private TrackingListener _trackingListener;

    private int _minValue = 0;
    private int _maxValue = 100;
    private int _currentValue = 0;

    /**
     * Fixed pixel widths for the max and min labels, taken from XML attributes; zero, which is the
     * default and the only value the one-argument constructor leaves, keeps the width the layout
     * gives.
     */
    private int _txtRightWidth;
    private int _txtLeftWidth;

    /**
     * Starts as DEFAULT_CONFIGURATION, and setConfiguration rejects null, so this field is never
     * null.
     */
    private Configuration _configuration = DEFAULT_CONFIGURATION;
    /**
     * Becomes true once buildView has found the child views; before that, setConfiguration only
     * stores the new configuration.
     */
    private boolean _isViewBuilt = false;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, that is while the user drags the
     * thumb; setValue checks it.
     */
    private boolean _isTrackingActive = false;

    /**
     * Leaves the labels as inflated and writes min, max and current as formatted integers. The
     * application context must be a MibetroContext, or the cast throws.
     */
    public static final Configuration DEFAULT_CONFIGURATION = new Configuration() {
        @Override
        public void configureControls(Context context, TextView minControl, TextView maxControl, TextView currentValueControl) {

        }

        @Override
        public void updateControlsValues(com.mibetro.common.ui.controls.SeekBar control, TextView minControl, TextView maxControl, TextView currentValueControl) {
            BaseContext context = (MibetroContext) control.getContext().getApplicationContext();
            minControl.setText(context.getString(LS.formatInteger(control.getMinValue())));
            maxControl.setText(context.getString(LS.formatInteger(control.getMaxValue())));
            currentValueControl.setText(context.getString(LS.formatInteger(control.getCurrentValue())));
        }
    };

    /**
     * Strategy for the three labels: configureControls runs when the view is built or the
     * configuration is replaced, and updateControlsValues runs on every updateView.
     */
    public interface Configuration {
        public void configureControls(Context context, TextView minControl, TextView maxControl, TextView currentValueControl);
        public void updateControlsValues(com.mibetro.common.ui.controls.SeekBar control, TextView minControl, TextView maxControl, TextView currentValueControl);
    }

    public interface TrackingListener {
        public void onStartTrackingTouch(SeekBar seekBar);
        public void onStopTrackingTouch(SeekBar seekBar);
    }

    public interface ChangeListener {
        /**
         * progress is the raw bar offset from the minimum, not the value; use getCurrentValue for
         * the value.
         */
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }


    public SeekBar(Context context) {
        super(context);
        buildView(context);
    }

    public SeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray a = getContext().obtainStyledAttributes(attributeSet, R.styleable.SeekBar);
        int N = a.getIndexCount();
        for(int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            // styleable index 0: left label width, index 1: right label width
            switch (attr) {
                case 0:
                    _txtLeftWidth = a.getDimensionPixelSize(attr,0);
                    break;
                case 1:
                    _txtRightWidth = a.getDimensionPixelSize(attr,0);
                    break;
            }
        }
        a.recycle();
        // Runs after the attributes are read, so buildView can apply the label widths.
        buildView(context);

    }

    public void buildView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflaterWrapper.getInstance(this).inflate(R.layout.seek_bar, this);

        // 15 dp converted to pixels serves both as thumb offset and as left and right padding of
        // the bar, so the two always stay equal.
        int offset= Tools.dp2px(getContext(),15);
        _seekbar=(android.widget.SeekBar) findViewById(R.id.seek_bar);
        _seekbar.setThumbOffset(offset);
        _seekbar.setPadding(offset, _seekbar.getPaddingTop(),offset, _seekbar.getPaddingBottom());
        _txtLeft=(TextView)findViewById(R.id.seek_bar_min);
        // A width of zero means no attribute was given, and the inflated width is kept.
        if (_txtLeftWidth>0) _txtLeft.setWidth(_txtLeftWidth);
        _txtRight=(TextView)findViewById(R.id.seek_bar_max);
        if (_txtRightWidth>0) _txtRight.setWidth(_txtRightWidth);
        _txtCurrent=(TextView)findViewById(R.id.seek_bar_current);

        ViewIDHelper.resetViewIds(this);
        
        // Registers this view as the bar's listener, so every progress change reaches
        // onProgressChanged.
        _seekbar.setOnSeekBarChangeListener(this);

        // From here on the labels exist, so setConfiguration applies a new configuration at once.
        _isViewBuilt = true;
        _configuration.configureControls(context, _txtLeft, _txtRight, _txtCurrent);
        updateView();
    }


    /**
     * The configuration rewrites the three labels from the current min, max and value; layout is
     * then requested because new text can change the label widths.
     */
    public void updateView(){
        _configuration.updateControlsValues(this, _txtLeft, _txtRight, _txtCurrent);
        requestLayout();
    }


    public Configuration getConfiguration() {
        return _configuration;
    }

    /**
     * Null throws. Before buildView the configuration is only stored, and buildView applies it;
     * after buildView it configures and refreshes the labels immediately.
     */
    public void setConfiguration(Configuration configuration) {
        if (configuration == null) throw new IllegalArgumentException("configuration is null");
        this._configuration = configuration;
        if (_isViewBuilt) {
            _configuration.configureControls(getContext(), _txtLeft, _txtRight, _txtCurrent);
            updateView();
        }
    }

    public int getMinValue() {
        return _minValue;
    }

    public int getMaxValue() {
        return _maxValue;
    }

    public int getCurrentValue() {
        return _currentValue;
    }

    /**
     * The current value is clamped into the new bounds, then mapped to the bar: bar max is max
     * minus min, and progress is value minus min. Example: range 10 to 50 with current value 5
     * gives value 10, bar max 40 and progress 0; with current value 60 it gives value 50 and
     * progress 40. The method uses the bar, so buildView must have run.
     */
    public void setRange(int minimum, int maximum) {
        this._minValue = minimum;
        this._maxValue = maximum;
        if (_currentValue < _minValue)
            _currentValue = _minValue;
        if (_currentValue > _maxValue)
            _currentValue = _maxValue;
        int value = _currentValue;
        _seekbar.setMax(_maxValue-_minValue);
        _seekbar.setProgress(value - _minValue);
        _seekbar.requestLayout();
        updateView();
    }

    public int getValue(){
        return _currentValue;
    }

    /**
     * Ignored while the user drags, so that programmatic updates do not fight the finger. The
     * value is not clamped here: the bar gets value minus min, and if that changes its progress,
     * onProgressChanged recomputes the value from the bar's resulting progress and refreshes the
     * labels; if the progress stays the same, no refresh happens.
     */
    public void setValue(int sValue) {
        if (_isTrackingActive) {
            Timber.i("Ignoring value " + sValue + " because tracking is active.");
        } else {
            this._currentValue = sValue;
            _seekbar.setProgress(this._currentValue - this._minValue);
        }
    }

    @Override
    public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
        // Maps the bar offset back to a value: with min 10 and progress 5 the value is 15, while
        // the listener below still receives 5.
        _currentValue=progress+this._minValue;
        updateView();
        if (_changeListener != null) {
            _changeListener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
        _isTrackingActive = true;
        if (_trackingListener != null) {
            _trackingListener.onStartTrackingTouch(this);
        }
    }

    @Override
    public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
        _isTrackingActive = false;
        if (_trackingListener != null) {
            _trackingListener.onStopTrackingTouch(this);
        }
    }

    /**
     * begin -stop callback
     * @param listener
     */
    public void setTrackingListener(TrackingListener listener) {
        this._trackingListener = listener;
    }

    /**
     * callback on change
     * @param listener
     */
    public void setChangeListener(ChangeListener listener) {
        this._changeListener = listener;
    }

    public static class SavedState extends BaseSavedState {
        int _value;
        int _minVal;
        int _maxValue;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the three ints in the same order that writeToParcel writes them, so the two
         * methods must change together.
         */
        private SavedState(Parcel in) {
            super(in);
            _value = in.readInt();
            _minVal = in.readInt();
            _maxValue = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(_value);
            out.writeInt(_minVal);
            out.writeInt(_maxValue);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Force our ancestor class to save its state
        Parcelable superState = super.onSaveInstanceState();
        // Stores current value, min and max next to the parent's state.
        SavedState ss = new SavedState(superState);
        ss._value = _currentValue;
        ss._minVal = _minValue;
        ss._maxValue = _maxValue;

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the state that onSaveInstanceState produced; any other Parcelable makes the cast
        // throw.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // The range is restored first, so that setValue subtracts the restored min; the value
        // itself is skipped if tracking is active.
        setRange(ss._minVal, ss._maxValue);
        setValue(ss._value);
    }



}

/*
 * Shows an on/off value as the value part of an edit field, using a Switch built inside the
 * wrapper view. The checked state and its listeners are passed through to the switch. The checked
 * flag is carried across view state saving by a custom SavedState parcel, which sits on top of the
 * parent's saved state.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

public class DefaultSwitchFieldLayout extends BaseDefaultEditFieldLayout<Switch> {
    public DefaultSwitchFieldLayout(Context context) {
        super(context);
    }

    public DefaultSwitchFieldLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultSwitchFieldLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Switch createValueView(Context context) {
        return FieldFactory.getSwitch(getValueWrapperView());
    }

    @Override
    public void buildView(Context context) {
        super.buildView(context);
        setLabelAndWrappedValueWeights();
    }

    @Override
    public void setValueGravity(int gravity) {
        getValueView().setGravity(gravity);
    }

    public boolean isChecked() {
        return getValueView().isChecked();
    }
    public void setChecked(boolean checked) {
        getValueView().setChecked(checked);
        // Jumping the drawables makes the switch show the new state at once rather than animating
        // to it. This matters here because onRestoreInstanceState also goes through this method.
        getValueView().jumpDrawablesToCurrentState();
    }

    public void addOnChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        getValueView().addOnCheckedChangeListener(listener);
    }

    public void removeOnChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        getValueView().removeOnCheckedChangeListener(listener);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Only the checked flag is added, stored next to the parent's state.
        ss._boolValue = getValueView().isChecked();
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state was produced by onSaveInstanceState above. Any other
        // Parcelable type throws ClassCastException.
        SavedState ss = (SavedState) state;

        // The parent state is restored first, and then the flag is applied through setChecked so
        // the switch skips the toggle animation.
        super.onRestoreInstanceState(ss.getSuperState());
        setChecked(ss._boolValue);
    }

    /**
     * The parcel holds the base state followed by one int, 1 for checked and 0 otherwise. The
     * Parcel constructor must read fields in the same order that writeToParcel writes them.
     */
    public static class SavedState extends View.BaseSavedState {
        boolean _boolValue;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            _boolValue = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(_boolValue ? 1 : 0);
        }

        /**
         * Android uses CREATOR to rebuild a SavedState from a Parcel through the private
         * constructor.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}

/*
 * An edit-field layout whose value view is a single-line EditText. Reading the value, numeric
 * conversion, input type, filters, listeners and hint all forward to that EditText. Its maxSymbols
 * and inputType XML attributes are applied after the base class has parsed its own. The text is
 * saved and restored through its own SavedState so it survives view recreation.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.mibetro.common.ui.inputfilters.DecimalInputFilter;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.enterprise.R;

import java.math.BigDecimal;

public class DefaultEditFieldLayout extends BaseDefaultEditFieldLayout<EditText> {

  public DefaultEditFieldLayout(Context context) {
      super(context);
  }

  public DefaultEditFieldLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
  }

  public DefaultEditFieldLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
  }

  @Override
  public void parseXmlAttributes(final Context context, final AttributeSet attrs) {
      // The base attributes are parsed first, so the value view exists before these setters reach
      // it.
      super.parseXmlAttributes(context,attrs);
      TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DefaultEditFieldLayout);
      final int attrsCount = typedArray.getIndexCount();
      for (int i = 0; i < attrsCount; i++) {
          final int attr = typedArray.getIndex(i);
          if (attr == R.styleable.DefaultEditFieldLayout_maxSymbols) {
              // 1024 is used only when the attribute is present but cannot be read as an integer.
              final int maxSymbols = typedArray.getInteger(attr, 1024);
              // This replaces every filter on the value view; a later setFilters or
              // setDecimalInputFilter call in turn replaces this length limit.
              setFilters(new InputFilter[]{new NewLineAwareLengthInputFilter(maxSymbols)});
          }
          else if (attr == R.styleable.DefaultEditFieldLayout_android_inputType) {
              final int inputType = typedArray.getInt(attr, 0);
              // The raw inputType flags replace the value view's type, including any multi-line
              // flags from makeMultiline.
              setInputType(inputType);
          }
      }
      typedArray.recycle();
  }

  @Override
  public EditText createValueView(final Context context)
  {
    final EditText editText = new EditText(context);
    // MATCH_PARENT in both directions makes the EditText fill the space the base layout gives it.
    editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    editText.setSingleLine(true);
    return editText;
  }

  public String getValue() {
      return getValueView().getStringValue();
  }

  public void setValue(final String value) {
      getValueView().setText(StringTools.isEmpty(value) ? "" : value);
  }

  public BigDecimal getBigDecimalValue() {
      return getValueView().getBigDecimalValue();
  }

  public int getIntValue() { return getValueView().getIntValue(); }
  
  @Override
  public void setValueGravity(final int gravity) {
      getValueView().setGravity(gravity);
  }

  @Override
  public void setEnabled(final boolean enabled) {
      super.setEnabled(enabled);
      // Both the layout and its EditText are toggled, so the field stops accepting input along
      // with the layout's own state.
      getValueView().setEnabled(enabled);
  }

  public void setInputType(final int inputType) {
      getValueView().setInputType(inputType);
  }

  public void setDecimalInputFilter(final DecimalInputFilter decimalInputFilter, final InputFilter... additionalInputFilters) {
      getValueView().setDecimalInputFilter(decimalInputFilter, additionalInputFilters);
  }

  public void setKeyListener(final KeyListener keyListener) {
      getValueView().setKeyListener(keyListener);
  }

  public void setFilters(final InputFilter[] filters) {
      getValueView().setFilters(filters);
  }

  public void setSelectAllOnFocus(final boolean selectAll) {
      getValueView().setSelectAllOnFocus(selectAll);
  }

  public void removeTextChangedListener(final TextWatcher watcher) {
      getValueView().removeTextChangedListener(watcher);
  }

  public void addTextChangedListener(final TextWatcher watcher) {
      getValueView().addTextChangedListener(watcher);
  }

  public void setHint(final String hint) {
      getValueView().setHint(hint);
  }

  public void makeMultiline(){
      // This input type drops any earlier type, numeric types included; setInputType called later
      // likewise drops these multi-line flags.
      getValueView().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
              InputType.TYPE_TEXT_FLAG_MULTI_LINE);
      getValueView().setSingleLine(false);
      // Up to five lines are shown, with text anchored at the top left.
      getValueView().setMaxLines(5);
      getValueView().setGravity(Gravity.TOP|Gravity.LEFT);
  }

  @Override
  public Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    final DefaultEditFieldLayout.SavedState ss = new DefaultEditFieldLayout.SavedState(superState);
    // Only the string text is saved, not the selection or filters.
    ss._stringValue = getValueView().getStringValue();
    return ss;
  }

  @Override
  public void onRestoreInstanceState(Parcelable state) {
    // The cast requires a state produced by onSaveInstanceState above; any other Parcelable throws
    // ClassCastException.
    final DefaultEditFieldLayout.SavedState ss = (DefaultEditFieldLayout.SavedState)state;
    super.onRestoreInstanceState(ss.getSuperState());
    // The text is restored after the base state, so the saved string is what remains in the field.
    setValue(ss._stringValue);
  }

  public static class SavedState extends View.BaseSavedState {
    /**
     * Parcelable requires this CREATOR to rebuild the state from a Parcel.
     */
    public static final Parcelable.Creator<DefaultEditFieldLayout.SavedState> CREATOR = new Parcelable.Creator<DefaultEditFieldLayout.SavedState>() {
      @Override
      public DefaultEditFieldLayout.SavedState createFromParcel(Parcel in) {
        return new DefaultEditFieldLayout.SavedState(in);
      }

      @Override
      public DefaultEditFieldLayout.SavedState[] newArray(int size) {
        return new DefaultEditFieldLayout.SavedState[size];
      }
    };

    String _stringValue;

    public SavedState(Parcelable superState) {
      super(superState);
    }

    private SavedState(Parcel in) {
      super(in);
      // The fields are read in the same order writeToParcel writes them, base state first and the
      // string second; changing one order without the other corrupts restored state.
      _stringValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      out.writeString(_stringValue);
    }
  }
}

/*
 * Text view for section headers that applies one fixed text appearance when it is built and also
 * accepts LS text, converted with the construction context.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.mibetro.common.localization.LS;
import com.mibetro.enterprise.R;

public class SectionHeaderView extends AppCompatTextView {
    private Context _context;

    public SectionHeaderView(Context context) {
        this(context, null);
    }

    public SectionHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        _context = context;
        // Applied after the superclass has read the XML attributes, so any value this style
        // defines replaces the one set in the layout XML.
        TextViewCompat.setTextAppearance(this, R.style.TextAppearance_Footnote_SecondaryLabel_AllCaps);
    }

    public void setText(LS text) {
        setText(text.toString(_context));
    }
}

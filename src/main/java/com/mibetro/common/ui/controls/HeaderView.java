/*
 * Vertical LinearLayout that inflates an inner layout holding one TextView and shows a header
 * string in it. The first text comes from the HeaderView styled attributes in XML. The setText
 * overloads replace it later with a string resource, plain text or an LS value, which is converted
 * with the context kept from construction.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.enterprise.R;

public class HeaderView extends LinearLayout {
    private final TextView _text;
    private final Context _context;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
        CharSequence text = null;

        // Only index 0 of the HeaderView styleable is read, and text stays null when that
        // attribute is absent.
        TypedArray a = getContext()
                .obtainStyledAttributes(attrs, R.styleable.HeaderView);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    text = a.getText(attr);
                    break;
            }
        }
        // The TypedArray is recycled once read, as the framework requires.
        a.recycle();
        setOrientation(VERTICAL);

        LayoutInflaterWrapper.getInstance(this).inflate(R.layout.header_view_inner, this);
        _text = findViewById(R.id.header_text);
        _text.setText(text);
    }

    public void setText(int resId) {
        _text.setText(resId);
    }

    public void setText(CharSequence  text) {
        _text.setText(text);
    }

    public void setText(LS text) {
        _text.setText(text.toString(_context));
    }
}

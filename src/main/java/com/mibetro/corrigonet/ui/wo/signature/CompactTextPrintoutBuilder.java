/*
 * Builds printout rows in two columns. Each row is a LabelValuePrintContainer holding a label
 * TextView with a value TextView placed to its right. Both use medium black text. Rows with only a
 * label hide the value column. Spacers are empty TextViews that are 6, 10 or 20 pixels high.
 */
package com.mibetro.corrigonet.ui.wo.signature;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.utils.tools.StringTools;

/**
 * Builds printout text using two columns to display key + value
 */
public class CompactTextPrintoutBuilder extends AbstractPrintoutBuilder
{
	public CompactTextPrintoutBuilder(final ViewGroup container)
	{
		super(container);
	}

	@Override
	public View getLeftAlignedView(LS text)
	{
		final LabelValuePrintContainer labelView = new LabelValuePrintContainer(getContext());
		labelView.setRegularLabelOnly(text.toString(getContext()));
		return labelView;
	}

	@Override
	public View getLeftAlignedBoldView(LS text)
	{
		final LabelValuePrintContainer labelView = new LabelValuePrintContainer(getContext());
		labelView.setBoldLabelOnly(text);
		return labelView;
	}

	@Override
	public View getKeyValueView(final LS key, final String value)
	{
		// Defaults addColon to true, so key/value rows drawn without the flag get a bold label.
		return getKeyValueView(key, value, true);
	}
	
	@Override
	public View getKeyValueView(final LS key, final String value, final boolean addColon)
	{
		// A value rejected by StringTools.isEmpty produces null, which the base drawView skips.
		// For example, a key with the value "" draws no row at all.
		if (!StringTools.isEmpty(value))
		{
			final LabelValuePrintContainer labelView = new LabelValuePrintContainer(getContext());
			labelView.setLabelAndValue(key, value);
			// The flag only decides whether the label is bold. setLabelAndValue appends the colon
			// in every case.
			if (addColon) {
				labelView.makeLabelBold();
			}
			return labelView;
		}
		return null;
	}

	@Override
	public View getSpacerView()
	{
		return getSpacer(10);
	}

	@Override
	public View getSmallSpacerView()
	{
		return getSpacer(6);
	}

	@Override
	public View getBigSpacerView()
	{
		return getSpacer(20);
	}
	
	public static class LabelValuePrintContainer extends RelativeLayout
	{
		/**
		 * A fixed id lets the value view's RIGHT_OF rule find the label among this layout's own
		 * children.
		 */
		private static final int LABEL_ID = 42;
		
		private final TextView _labelView;
		private final TextView _valueView;

		public LabelValuePrintContainer(Context context)
		{
			super(context);
			setPadding(5, 0, 5, 0);
			
			_labelView = new TextView(context);
			_labelView.setId(LABEL_ID);
			_labelView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
			_labelView.setTextColor(Color.BLACK);
			final LayoutParams labelLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			addView(_labelView, labelLayoutParams);

			_valueView = new TextView(context);
			_valueView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
			_valueView.setTextColor(Color.BLACK);
			_valueView.setPadding(5, 0, 0, 0);
			final LayoutParams valueLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			valueLayoutParams.addRule(RelativeLayout.RIGHT_OF, LABEL_ID);
			addView(_valueView, valueLayoutParams);
		}
		
		private void makeLabelBold()
		{
			_labelView.setTypeface(Typeface.DEFAULT_BOLD);
		}
		
		private void setLabelOnly(String label, boolean bold)
		{
			_labelView.setText(label);
			// GONE rather than INVISIBLE, so the hidden value column takes up no space.
			_valueView.setVisibility(GONE);
			if (bold)
				makeLabelBold();
		}

		private void setLabelOnly(LS label, boolean bold)
		{
			setLabelOnly(label.toString(getContext()), bold);
		}

		public void setRegularLabelOnly(String label)
		{
			setLabelOnly(label, false);
		}
		
		public void setRegularLabelOnly(LS label)
		{
			setLabelOnly(label, false);
		}

		public void setBoldLabelOnly(LS label)
		{
			setLabelOnly(label, true);
		}
		
		public void setLabelAndValue(LS label, String value)
		{
			// The label always gets a trailing colon, for example "Name:" followed by the value.
			_labelView.setText(label.toString(getContext()) + ":");
			_valueView.setText(value);
		}
	}
}

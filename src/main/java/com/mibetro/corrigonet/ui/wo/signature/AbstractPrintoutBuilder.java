/*
 * Lays out a printout by appending views to one container. Each draw method asks an abstract
 * factory method for a view and passes it to drawView, which adds it to the container. The order
 * of draw calls is therefore the top-to-bottom order of the printout. Subclasses decide what each
 * view looks like. clear empties the container and getView returns that same container.
 */
package com.mibetro.corrigonet.ui.wo.signature;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.localization.LS;

public abstract class AbstractPrintoutBuilder implements PrintoutBuilder
{
	private ViewGroup _container;

	public AbstractPrintoutBuilder(ViewGroup container)
	{
		_container = container;
	}

	public abstract View getKeyValueView(LS key, String value, boolean addColon);

	public abstract View getLeftAlignedBoldView(LS text);

	public abstract View getLeftAlignedView(LS text);

	public abstract View getSpacerView();

	public abstract View getKeyValueView(LS key, String value);

	public abstract View getBigSpacerView();

	public abstract View getSmallSpacerView();

	public Context getContext()
	{
		return _container.getContext();
	}

	/**
	 * A null view is skipped, so a factory method can return null to leave out a row without the
	 * caller having to check.
	 */
	private void drawView(final View view)
	{
		if (view == null)
			return;
		_container.addView(view);
	}

	@Override
	public void clear()
	{
		_container.removeAllViews();
	}

	@Override
	public void drawLeftAlignedText(LS text)
	{
		drawView(getLeftAlignedView(text));
	}

	@Override
	public void drawLeftAlignedBoldText(LS text)
	{
		drawView(getLeftAlignedBoldView(text));
	}

	/**
	 * A section header is three views in this order: a spacer, the bold text, then a small spacer.
	 */
	@Override
	public void drawSectionHeaderText(LS text)
	{
		drawView(getSpacerView());
		drawView(getLeftAlignedBoldView(text));
		drawView(getSmallSpacerView());
	}

	@Override
	public void drawKeyValueText(LS key, String value)
	{
		drawView(getKeyValueView(key, value));
	}

	@Override
	public void drawKeyValueText(LS key, String value, boolean addColon)
	{
		drawView(getKeyValueView(key, value, addColon));
	}
	
	@Override
	public void drawSpacer()
	{
		drawView(getSpacerView());
	}

	@Override
	public void drawSmallSpacer()
	{
		drawView(getSmallSpacerView());
	}

	@Override
	public void drawBigSpacer()
	{
		drawView(getBigSpacerView());
	}

	/**
	 * Creates an empty TextView with a fixed height, which subclasses use for their spacer views.
	 */
	public View getSpacer(int height)
	{
		final TextView spaceView = new TextView(getContext());
		spaceView.setText("");
		spaceView.setHeight(height);
		return spaceView;
	}

	@Override
	public final View getView()
	{
		return _container;
	}
}

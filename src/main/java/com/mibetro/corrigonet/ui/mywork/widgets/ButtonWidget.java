/*
 * Base for widgets shown as one icon button with a label. fillView sets the label from
 * getDisplayableNameImpl and the icon from getIconDrawableImpl, and a tap calls the subclass's
 * onClick. There is no data source, since createDataSourceImpl returns null and getDataSource
 * keeps that result. There is no settings screen either: shouldShowEditSettingsScreenForNewWidget
 * returns false and both show methods do nothing.
 */
package com.mibetro.corrigonet.ui.mywork.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.enterprise.R;

public abstract class ButtonWidget extends AbstractWidget<WoCountsWidgetDataSource<?>, WidgetSettings> {
    public ButtonWidget(WidgetData widgetData) {
        super(widgetData);
    }

    public ButtonWidget(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public final String getDisplayableName(BaseContext baseContext) {
        return getDisplayableNameImpl(baseContext);
    }

    @Override
    public boolean isSingleInstanceOnly() {
        return getWidgetType().isSingleInstanceOnly();
    }

    /**
     * Label and icon are read again on every fill, so state-dependent text and icons match the
     * current state whenever the view is refilled.
     */
    @Override
    public void fillView(MibetroUiContext mibetroUiContext, View widgetView) {
        ImageButton iconControl = widgetView.findViewById(R.id.dashboard_widget_icon);
        TextView labelControl = widgetView.findViewById(R.id.dashboard_widget_label);
        Context wrappedContext = mibetroUiContext.getWrappedContext();

        labelControl.setText(getDisplayableName(mibetroUiContext.getMibetroContext()));
        iconControl.setImageDrawable(getIconDrawableImpl(mibetroUiContext.getMibetroContext(), wrappedContext));

        iconControl.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                ButtonWidget.this.onClick(mibetroUiContext);
            }
        });
    }

    @Override
    public WoCountsWidgetDataSource<?> createDataSourceImpl() {
        return null;
    }

    public abstract Drawable getIconDrawableImpl(MibetroContext mibetroContext, Context wrappedContext);

    public abstract String getDisplayableNameImpl(BaseContext baseContext);

    @Override
    public boolean shouldShowEditSettingsScreenForNewWidget() {
        return false;
    }

    @Override
    public void showEditSettingsScreenForExistingWidget(MibetroUiContext mibetroUiContext) {
    }

    @Override
    public void showEditSettingsScreenForNewWidget(MibetroUiContext mibetroUiContext) {
    }

    public abstract void onClick(MibetroUiContext mibetroUiContext);
}

/*
 * Renders count widgets. fillView sets the title from the settings' name and wires an edit button,
 * then rebuilds the content area from the data source's records. The content is an out-of-coverage
 * message, a set of tiles or a list, chosen by isOutOfCoverage and the settings' view style. The
 * subclass decides whether each record is important, and that switches label, value and background
 * between the color scheme's attention and default resources. Taps on tiles or rows go through
 * onClick, which drops zero-count records before calling the subclass's onClickImpl.
 */
package com.mibetro.corrigonet.ui.mywork.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.list.BaseListDataSource;
import com.mibetro.common.ui.datasources.list.ListDataHolder;
import com.mibetro.common.ui.helpers.TextAppearanceHelper;
import com.mibetro.common.utils.tools.UITools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.mywork.widgets.mywork.ColorScheme;
import com.mibetro.corrigonet.ui.mywork.widgets.mywork.ViewStyle;
import com.mibetro.enterprise.R;

import java.util.List;

public abstract class BaseWoCountWidget<
        CategoryT extends WoCategory,
        DataItemT extends BaseWoCategoryItem<?, ?>,
        DataSourceT extends BaseListDataSource<DataItemT, ?>,
        SettingsT extends BaseWoCountWidgetSettings<?>>
        extends AbstractWidget<DataSourceT, SettingsT> {
    public BaseWoCountWidget(WidgetData widgetData) {
        super(widgetData);
    }

    public BaseWoCountWidget(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public final String getDisplayableName(BaseContext baseContext) {
        return getSettings().getDisplayableName(baseContext);
    }

    /**
     * Stores the name in the settings, where getDisplayableName reads it, so a name set by
     * setUniqueDisplayableName travels with the settings through parcels and JSON.
     */
    @Override
    public final void setDisplayableName(String displayableName) {
        super.setDisplayableName(displayableName);
        getSettings().setDisplayableName(displayableName);
    }

    /**
     * The single-instance rule comes from the widget type, and this override is final, so
     * subclasses cannot change it.
     */
    @Override
    public final boolean isSingleInstanceOnly() {
        return getWidgetType().isSingleInstanceOnly();
    }

    @Override
    public final void fillView(MibetroUiContext mibetroUiContext, View widgetView) {
        fillTitleView(mibetroUiContext, widgetView);
        fillContentView(mibetroUiContext, widgetView);
    }

    /**
     * The edit button is made visible and wired on every fill; a tap opens the subclass's edit
     * screen for this existing widget.
     */
    public void fillTitleView(MibetroUiContext mibetroUiContext, View widgetView) {
        TextView widgetLabel = widgetView.findViewById(R.id.dashboard_widget_label);
        widgetLabel.setText(getDisplayableName(mibetroUiContext.getMibetroContext()));

        ImageButton widgetEditButton = widgetView.findViewById(R.id.dashboard_widget_edit_btn);
        widgetEditButton.setVisibility(View.VISIBLE);
        widgetEditButton.setBackground(UITools.fetchSelectableItemBackgroundBorderless(mibetroUiContext.getWrappedContext()));
        widgetEditButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                showEditSettingsScreenForExistingWidget(mibetroUiContext);
            }
        });
    }

    private void fillContentView(MibetroUiContext mibetroUiContext, View widgetView) {
        ViewGroup widgetContent = widgetView.findViewById(R.id.dashboard_widget_content);
        // Clears earlier children so that repeated fills do not stack old tiles or rows.
        widgetContent.removeAllViews();

        ViewStyle viewStyle = getSettings().getViewStyle();
        // Coverage is checked before the view style, so an out-of-coverage widget shows only the
        // message whatever its style. A style that is neither TILE nor LIST, including null,
        // throws.
        if (isOutOfCoverage()) {
            fillOutOfCoverage(mibetroUiContext, widgetContent);
        } else if (ViewStyle.TILE == viewStyle) {
            fillTiles(mibetroUiContext, widgetContent);
        } else if (ViewStyle.LIST == viewStyle) {
            fillList(mibetroUiContext, widgetContent);
        } else {
            throw new IllegalStateException("Unknown view style: " + viewStyle);
        }
    }

    private void fillOutOfCoverage(MibetroUiContext mibetroUiContext, ViewGroup widgetContent) {
        // Passing the parent with attach set to false gives the layout its parent's layout params,
        // while addView below adds it exactly once.
        View outOfCoverageLayout = LayoutInflaterWrapper.getInstance(widgetContent).inflate(
                R.layout.component_dashboard_widget_info_out_of_coverage, widgetContent, false);

        TextView textControl = outOfCoverageLayout.findViewById(R.id.dashboard_widget_info_out_of_coverage_label);
        textControl.setText(mibetroUiContext.getStringFromResId(R.string.location_diagnostics__out_of_coverage));

        widgetContent.addView(outOfCoverageLayout);
    }

    private void fillTiles(MibetroUiContext mibetroUiContext, ViewGroup widgetContent) {
        ViewGroup tilesContainer = (ViewGroup) LayoutInflaterWrapper.getInstance(widgetContent).inflate(
                R.layout.component_dashboard_widget_info_tiles, widgetContent, false);
        widgetContent.addView(tilesContainer);

        Context wrappedContext = tilesContainer.getContext();
        ColorScheme colorScheme = getSettings().getColorScheme();

        // One tile per record, in the data holder's order. This may be where getDataSource first
        // creates the data source.
        for (DataItemT dataItem : getDataSource().getDataHolder().getRecords()) {
            View tileView = LayoutInflaterWrapper.getInstance(tilesContainer).inflate(R.layout.component_dashboard_widget_tile, tilesContainer, false);
            // Computed once per tile and reused for the label, value and background styling.
            boolean important = isImportant(mibetroUiContext.getMibetroContext(), dataItem);

            TextView labelControl = tileView.findViewById(R.id.dashboard_widget_tile_label);
            labelControl.setText(mibetroUiContext.getString(dataItem.getCaption()));
            TextAppearanceHelper.setTextAppearance(labelControl, important
                    ? colorScheme.getAttentionLabelTextAppearanceResId()
                    : colorScheme.getDefaultLabelTextAppearanceResId());
            // The color is set after the text appearance, so it is the last color applied to the
            // label.
            labelControl.setTextColor(ContextCompat.getColor(wrappedContext,
                    important
                            ? colorScheme.getAttentionLabelColorResId()
                            : colorScheme.getLabelColorResId()));

            TextView valueControl = tileView.findViewById(R.id.dashboard_widget_tile_value);
            valueControl.setText(mibetroUiContext.getString(LS.formatInteger(dataItem.getCount())));
            TextAppearanceHelper.setTextAppearance(valueControl, important
                    ? colorScheme.getAttentionValueTextAppearanceResId()
                    : colorScheme.getDefaultValueTextAppearanceResId());
            valueControl.setTextColor(ContextCompat.getColor(wrappedContext,
                    important
                            ? colorScheme.getTileAttentionTextColorResId()
                            : colorScheme.getTileTextColorResId()));

            // A new background per tile lets attention tiles and normal tiles differ; it is passed
            // through UITools.createRippleDrawable before being set.
            tileView.setBackground(UITools.createRippleDrawable(wrappedContext, getTileDrawable(wrappedContext, important)));

            // Tiles get a listener even when the count is 0; onClick drops those taps.
            tileView.setOnClickListener(new SafeClickListener() {
                @Override
                public void handle() {
                    BaseWoCountWidget.this.onClick(mibetroUiContext, dataItem);
                }
            });
            tilesContainer.addView(tileView);
        }
    }

    private Drawable getTileDrawable(Context wrappedContext, boolean important) {
        ColorScheme colorScheme = getSettings().getColorScheme();

        // Builds a new GradientDrawable on each call, filled with the attention or the normal tile
        // background color and rounded by the widget_tile_corner_radius dimension in pixels.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(ContextCompat.getColor(wrappedContext,
                important
                        ? colorScheme.getTileAttentionBackgroundColorResId()
                        : colorScheme.getTileBackgroundColorResId()));

        gd.setCornerRadius(wrappedContext.getResources().getDimensionPixelSize(R.dimen.widget_tile_corner_radius));
        return gd;
    }

    private void fillList(MibetroUiContext mibetroUiContext, ViewGroup widgetContent) {
        ViewGroup listContainer = (ViewGroup) LayoutInflaterWrapper.getInstance(widgetContent).inflate(
                R.layout.component_dashboard_widget_info_list, widgetContent, false);
        widgetContent.addView(listContainer);

        for (DataItemT dataItem : getDataSource().getDataHolder().getRecords()) {
            HorizontalLabelValueIconLayout infoItemView = FieldFactory.getHorizontalLabelValueArrowLayout(listContainer);

            // Flagged categories get the flagged info icon after the label; otherwise 0 is passed
            // in place of a drawable resource.
            infoItemView.setLabelEndDrawable(dataItem.getCategoryData().getCategory().isFlagged()
                    ? R.drawable.svg_ic_info_flagged
                    : 0);
            infoItemView.setLabel(dataItem.getCaption());
            infoItemView.setValue(LS.formatInteger(dataItem.getCount()));
            // Only important records change appearance; the others keep the row's default text
            // appearance.
            if (isImportant(mibetroUiContext.getMibetroContext(), dataItem)) {
                infoItemView.setLabelAndValueTextAppearance(R.style.TextAppearance_AttentionRed);
            }
            infoItemView.setLabelAndSmallValueWeights();
            // Zero-count rows get a null listener. onClick still checks the count, because tiles
            // do not filter their listeners.
            infoItemView.setOnClickListenerAndArrow(dataItem.getCount() == 0 ? null : new SafeClickListener() {
                @Override
                public void handle() {
                    BaseWoCountWidget.this.onClick(mibetroUiContext, dataItem);
                }
            });

            listContainer.addView(infoItemView);
        }
    }

    /**
     * Shared tap path for tiles and list rows. A zero count returns early, so onClickImpl only
     * ever sees records with a nonzero count.
     */
    private void onClick(MibetroUiContext mibetroUiContext, DataItemT dataItem) {
        if (dataItem.getCount() == 0) {
            return;
        }

        onClickImpl(mibetroUiContext, dataItem);
    }

    /**
     * Returns false by default; a subclass that returns true shows the out-of-coverage message
     * instead of any records.
     */
    public boolean isOutOfCoverage() {
        return false;
    }

    public abstract boolean isImportant(MibetroContext mibetroContext, DataItemT dataItem);

    public abstract List<CategoryT> getAllAvailableCategories(BaseContext baseContext);

    public abstract void onClickImpl(MibetroUiContext mibetroUiContext, DataItemT dataItem);
}

/*
 * Drives a screen where the user picks a view style for a work-order count widget and, only when
 * the style is TILE, a color scheme. setFragmentArgs packs the widget settings and a UI data
 * holder into the fragment arguments. BaseDataSource reads the settings back and loads a
 * BaseDataHolder that lists every ViewStyle and ColorScheme. The BaseDataHolder then yields the UI
 * data holder from the intent, or a subclass-built default. onFillUI turns those lists into toggle
 * buttons and checks the current choices. Each listener writes the new choice into a copy of the
 * UI holder and passes it to setDataHolder, since save does nothing.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.mibetro.common.Tools;
import com.mibetro.common.serialization.BundleHelper;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.SectionHeaderView;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.AbstractDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.common.ui.fragments.FragmentWithDataHolder;
import com.mibetro.common.utils.tools.ImageTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.mywork.widgets.BaseWoCountWidgetSettings;
import com.mibetro.corrigonet.ui.mywork.widgets.WoCategory;
import com.mibetro.corrigonet.ui.mywork.widgets.mywork.ColorScheme;
import com.mibetro.corrigonet.ui.mywork.widgets.mywork.ViewStyle;
import com.mibetro.enterprise.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Arrays;
import java.util.List;

/**
 * Base class for the "Edit Widget Style" fragment
 */
public abstract class BaseEditWoCountWidgetStyleFragment<CategoryT extends WoCategory,
        UIDataHolderT extends BaseEditWoCountWidgetStyleFragment.BaseUIDataHolder,
        DataSourceT extends BaseEditWoCountWidgetStyleFragment.BaseDataSource<CategoryT, DataHolderT>,
        DataHolderT extends BaseEditWoCountWidgetStyleFragment.BaseDataHolder<CategoryT, UIDataHolderT>>
        extends FragmentWithDataHolder<UIDataHolderT, DataHolderT, DataSourceT> {

    /**
     * Argument keys shared by setFragmentArgs, BaseDataSource(Bundle) and
     * BaseDataHolder.createDataHolder(context, intent), so all three must use the same constant.
     */
    private static final String INTENT_WIDGET_SETTINGS = "widgetSettings";
    private static final String INTENT_UI_DATA_HOLDER = "uiDataHolder";

    private SectionHeaderView _styleHeaderView;
    private MaterialButtonToggleGroup _styleGroupView;
    /**
     * Kept in a field so the same instance can be removed and re-added around each programmatic
     * check in fillViewStylesSection.
     */
    private ViewStyleChangeListener _viewStyleChangeListener = new ViewStyleChangeListener();

    private SectionHeaderView _schemeHeaderView;
    private MaterialButtonToggleGroup _schemeGroupView;
    private ColorSchemeChangeListener _colorSchemeChangeListener = new ColorSchemeChangeListener();

    /**
     * Stores both objects under the shared keys in a new Bundle and replaces the fragment's
     * arguments; BaseDataSource(Bundle) later reads the settings back from the widgetSettings key.
     */
    public static <CategoryT extends WoCategory> void setFragmentArgs(BaseEditWoCountWidgetStyleFragment<CategoryT, ?, ?, ?> fragment,
                                                                      BaseWoCountWidgetSettings<CategoryT> widgetSettings,
                                                                      BaseEditWoCountWidgetStyleFragment.BaseUIDataHolder uiDataHolder) {

        Bundle args = new Bundle();
        BundleHelper.putMibetroParcelable(args, INTENT_WIDGET_SETTINGS, widgetSettings);
        BundleHelper.putMibetroParcelable(args, INTENT_UI_DATA_HOLDER, uiDataHolder);
        fragment.setArguments(args);
    }


    @Override
    public TitleProvider<? super DataHolderT> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.title_edit_widget_style);
    }

    //region Fill UI

    @Override
    public View createUI(LayoutInflaterWrapper inflater, ViewGroup container) {
        // The subclass layout must contain the two headers and two toggle groups looked up below,
        // because the fill methods call them without null checks.
        View rootView = inflater.inflate(getLayoutResId(), container, false);

        _styleHeaderView = rootView.findViewById(R.id.my_work_widget_header_style);
        _schemeHeaderView = rootView.findViewById(R.id.my_work_widget_header_scheme);

        _styleGroupView = rootView.findViewById(R.id.my_work_widget_toggle_style);
        _schemeGroupView = rootView.findViewById(R.id.my_work_widget_toggle_scheme);

        return rootView;
    }

    @Override
    public void onFillUI(DataHolderT dataHolder, UIDataHolderT uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);

        // Both sections are rebuilt from scratch on every fill, so calling this repeatedly does
        // not duplicate buttons.
        fillViewStylesSection(dataHolder, uiDataHolder);
        fillColorSchemesSection(dataHolder, uiDataHolder);
    }
    //endregion

    //region View Style
    private void fillViewStylesSection(DataHolderT dataHolder, UIDataHolderT uiDataHolder) {
        _styleHeaderView.setText(getStringFromResId(R.string.my_work_widget_header_style));

        // Clears buttons from any earlier fill before adding one per style.
        _styleGroupView.removeAllViews();

        for (ViewStyle viewStyle : dataHolder.getViewStyles()) {
            MaterialButton button = (MaterialButton) LayoutInflaterWrapper.getInstance(_styleGroupView)
                    .inflate(R.layout.component_toggle_button, _styleGroupView, false);

            // The button id is the ViewStyle id, so the listener can map checkedId back with
            // ViewStyle.fromInt and check() can select by style.
            button.setId(viewStyle.getId());
            button.setText(getStringFromResId(viewStyle.getTitleResId()));
            button.setIcon(buildViewStyleIconDrawable(viewStyle));

            _styleGroupView.addView(button);
        }

        // Detaching the listener keeps this programmatic check from being handled as a user
        // choice, which would write a new UI data holder and rebuild the scheme section during the
        // fill itself.
        _styleGroupView.removeOnButtonCheckedListener(_viewStyleChangeListener);
        _styleGroupView.check(uiDataHolder.getViewStyle().getId());
        _styleGroupView.addOnButtonCheckedListener(_viewStyleChangeListener);
    }

    public class ViewStyleChangeListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {

        private ViewStyleChangeListener() {
        }

        @Override
        public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
            // The group also reports buttons being unchecked; only a check with a real id changes
            // the style.
            if (isChecked && checkedId != View.NO_ID) {

                // Edits the holder returned by getUiDataHolderClone rather than the current one,
                // then hands the edited holder to setDataHolder.
                UIDataHolderT uiDataHolder = getUiDataHolderClone();
                ViewStyle viewStyle = ViewStyle.fromInt(checkedId);

                uiDataHolder.setViewStyle(viewStyle);

                setDataHolder(uiDataHolder);
                // Rebuilt at once because the scheme section depends on the style: choosing TILE
                // shows it, any other style hides and empties it.
                fillColorSchemesSection(getDataHolder(), getUiDataHolder());
            }
        }
    }

    private Drawable buildViewStyleIconDrawable(ViewStyle viewStyle) {
        // checked state uses a tinted copy of the icon
        Context context = getWrappedContext();
        Drawable normalIcon = ContextCompat.getDrawable(context, viewStyle.getIconResId());
        Drawable checkedIcon = ImageTools.getTintedDrawable(context, viewStyle.getIconResId(), R.color.activeBlue);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so the checked entry must
        // come before the empty catch-all set or it would never be shown.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedIcon);
        stateListDrawable.addState(new int[0], normalIcon); // default

        return stateListDrawable;
    }

    //endregion

    //region Color Scheme
    private void fillColorSchemesSection(DataHolderT dataHolder, UIDataHolderT uiDataHolder) {

        // Only the TILE style offers color schemes; for every other style the header and group are
        // hidden.
        boolean enabled = ViewStyle.TILE == uiDataHolder.getViewStyle();

        _schemeHeaderView.setText(getStringFromResId(R.string.my_work_widget_header_scheme));
        _schemeHeaderView.setVisibility(enabled ? View.VISIBLE : View.GONE);

        _schemeGroupView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        // Buttons are removed even when the section is hidden, so a leftover scheme selection from
        // a previous TILE fill does not stay in the group.
        _schemeGroupView.removeAllViews();

        _schemeGroupView.clearChecked();

        // Leaves the group empty and hidden; the listener stays attached from any earlier fill but
        // has no buttons to report.
        if (!enabled) {
            return;
        }

        for (ColorScheme colorScheme : dataHolder.getColorSchemes()) {
            MaterialButton button = (MaterialButton) LayoutInflaterWrapper.getInstance(_schemeGroupView)
                    .inflate(R.layout.component_toggle_button_icon_default, _schemeGroupView, false);

            // As with styles, the button id is the ColorScheme id so ColorScheme.fromInt can map
            // the checked id back.
            button.setId(colorScheme.getId());
            button.setIcon(buildColorSchemeIconStatefulDrawable(colorScheme));

            _schemeGroupView.addView(button);
        }

        _schemeGroupView.removeOnButtonCheckedListener(_colorSchemeChangeListener);
        // The UI holder must carry a non-null color scheme whenever the style is TILE, since its
        // id is read here.
        _schemeGroupView.check(uiDataHolder.getColorScheme().getId());
        _schemeGroupView.addOnButtonCheckedListener(_colorSchemeChangeListener);
    }

    /**
     * Builds the button icon for a color scheme; the checked state additionally shows the select icon
     */
    private Drawable buildColorSchemeIconStatefulDrawable(ColorScheme colorScheme) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        // Checked entry goes first for the same first-match reason as the style icon; both entries
        // are separate drawables built by the method below.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, buildColorSchemeIconDrawable(colorScheme, true));
        stateListDrawable.addState(new int[0], buildColorSchemeIconDrawable(colorScheme, false));

        return stateListDrawable;
    }

    /**
     * Our custom drawable, drawn in code
     *
     * @param colorScheme Color Scheme
     * @param showStateIcon True adds select state icon
     *
     * @return LayerDrawable drawn in code
     */
    private Drawable buildColorSchemeIconDrawable(ColorScheme colorScheme, boolean showStateIcon) {
        Context context = getWrappedContext();
        // Each half is twice as wide as it is tall; for example if dp2px gives 36 px, each half is
        // 72 by 36 px.
        int halfSize = Tools.dp2px(context, 18); // 18 is half of 36
        // A radius equal to the half height on a shape twice that wide makes each half a
        // semicircle, so the two halves together draw one circle split into two colors.
        float cornerRadius = halfSize;

        // top half
        ShapeDrawable attentionRoundedShape = new ShapeDrawable();
        // RoundRectShape takes x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the two top corners are rounded here.
        attentionRoundedShape.setShape(new RoundRectShape(new float[]{
                cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0 }, null, null));

        attentionRoundedShape.getPaint().setColor(ContextCompat.getColor(context, colorScheme.getIconAttentionBackgroundColorResId()));
        attentionRoundedShape.setIntrinsicWidth(halfSize * 2);
        attentionRoundedShape.setIntrinsicHeight(halfSize);

        // bottom half
        ShapeDrawable backgroundRoundedShape = new ShapeDrawable();
        // Mirror of the top half: only the bottom-right and bottom-left corners are rounded.
        backgroundRoundedShape.setShape(new RoundRectShape(new float[]{
                0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius }, null, null));

        backgroundRoundedShape.getPaint().setColor(ContextCompat.getColor(context, colorScheme.getIconBackgroundColorResId()));
        backgroundRoundedShape.setIntrinsicWidth(halfSize * 2);
        backgroundRoundedShape.setIntrinsicHeight(halfSize);

        LayerDrawable layerDrawable;
        // Loaded in both cases but only added as a layer when showStateIcon is true.
        Drawable selectIcon = ContextCompat.getDrawable(getWrappedContext(), R.drawable.svg_selectcolor);

        if(showStateIcon) {
            // The select icon is layer 2 and gets no inset, so it spans the whole bounds on top of
            // both halves.
            layerDrawable = new LayerDrawable(new Drawable[]{attentionRoundedShape, backgroundRoundedShape, selectIcon});
        } else {
            layerDrawable = new LayerDrawable(new Drawable[]{attentionRoundedShape, backgroundRoundedShape});
        }

        // insets keep the shapes off the button edges and stack the two halves vertically
        int offsetSize = Tools.dp2px(context, 4);

        // With halfSize 36 px and offset 8 px, layer 0 gets insets 8, 8, 8, 44 and layer 1 gets 8,
        // 44, 8, 8; on the resulting 88 px square each layer is 72 by 36 px, one above the other.
        layerDrawable.setLayerInset(0, offsetSize, offsetSize, offsetSize, halfSize + offsetSize);
        layerDrawable.setLayerInset(1, offsetSize, halfSize + offsetSize, offsetSize, offsetSize);

        return layerDrawable;
    }

    public class ColorSchemeChangeListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {

        private ColorSchemeChangeListener() {
        }

        @Override
        public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {

            // Same filter as the style listener: unchecks and NO_ID are ignored.
            if (isChecked && checkedId != View.NO_ID) {

                UIDataHolderT uiDataHolder = getUiDataHolderClone();
                ColorScheme colorScheme = ColorScheme.fromInt(checkedId);

                uiDataHolder.setColorScheme(colorScheme);

                // No section is rebuilt here, because a scheme change does not affect which
                // sections are visible.
                setDataHolder(uiDataHolder);
            }
        }
    }
    //endregion Color Scheme

    @Override
    public boolean shouldShowSaveMenuItem(DataHolderT dataHolder) {
        // The save menu item is hidden and save below does nothing; the chosen style and scheme
        // are kept in the UI data holder the listeners pass to setDataHolder.
        return false;
    }

    @Override
    public void save(BaseEditWoCountWidgetStyleFragment.BaseUIDataHolder dataHolder) {
    }

    //region Data

    public static abstract class BaseDataSource<CategoryT extends WoCategory, DataHolderT extends BaseDataHolder<CategoryT, ?>> extends AbstractDataSource<DataHolderT> {
        /**
         * Read once at construction, from the arguments or from a parcel, and written back in
         * writeToParcel.
         */
        private final BaseWoCountWidgetSettings<CategoryT> _settings;

        public BaseDataSource(Bundle args) {
            super(PersistIsLoadedState.PersistState);

            _settings = BundleHelper.getMibetroParcelable(args, INTENT_WIDGET_SETTINGS);
        }

        public BaseDataSource(ParcelReader parcelReader) {
            super(parcelReader);

            // Must be read after the superclass fields and in the same place writeToParcel writes
            // it.
            _settings = parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);

            parcelWriter.writeMibetroParcelable(_settings);
        }

        @Override
        public DataHolderT loadDataImpl(DataHolderT oldDataHolder, boolean forceReload, DataSourceLoadingContext loadingContext) throws Exception {
            // forceReload and loadingContext are not used; the style and scheme options are always
            // every enum value.
            DataHolderT dataHolder = createDataHolder(oldDataHolder);

            // The settings are copied into the holder so createDataHolder(context, intent) can
            // build a default UI holder when the intent carries none.
            dataHolder.setSettings(_settings);
            dataHolder.setViewStyles(Arrays.asList(ViewStyle.values()));
            dataHolder.setColorSchemes(Arrays.asList(ColorScheme.values()));

            return dataHolder;
        }
    }

    public static abstract class BaseDataHolder<CategoryT extends WoCategory,
            UIDataHolderT extends BaseUIDataHolder>
            extends AbstractDataHolder implements IEditDataHolder<UIDataHolderT> {

        private BaseWoCountWidgetSettings<CategoryT> _widgetSettings;

        private List<ViewStyle> _viewStyles;
        private List<ColorScheme> _colorSchemes;

        public BaseDataHolder() {
            super();
        }

        /**
         * Copies references only, so the copy shares the same settings object and option lists
         * with the original.
         */
        public BaseDataHolder(BaseEditWoCountWidgetStyleFragment.BaseDataHolder<CategoryT, UIDataHolderT> other) {
            super(other);

            _widgetSettings = other._widgetSettings;
            _viewStyles = other._viewStyles;
            _colorSchemes = other._colorSchemes;
        }

        public BaseDataHolder(ParcelReader parcelReader) {
            super(parcelReader);

            // Read order must match writeToParcel: settings, then view styles, then color schemes.
            _widgetSettings = parcelReader.readMibetroParcelable();
            _viewStyles = parcelReader.readSerializableList();
            _colorSchemes = parcelReader.readSerializableList();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);

            parcelWriter.writeMibetroParcelable(_widgetSettings);
            parcelWriter.writeSerializableList(_viewStyles);
            parcelWriter.writeSerializableList(_colorSchemes);
        }

        @Override
        public final UIDataHolderT createDataHolder(MibetroContext context, Intent intent) {
            // A UI holder passed in the intent wins; otherwise the subclass builds a default from
            // the stored settings. Being final, subclasses cannot skip this lookup.
            UIDataHolderT uiDataHolder = IntentHelper.getParcelableExtra(intent, INTENT_UI_DATA_HOLDER);

            if(uiDataHolder == null) {
                return createDataHolder(context, _widgetSettings);
            }

            return uiDataHolder;
        }

        /**
         * Subclasses choose the initial style and scheme for the given settings.
         */
        public abstract UIDataHolderT createDataHolder(MibetroContext context, BaseWoCountWidgetSettings<CategoryT> widgetSettings);

        public void setSettings(BaseWoCountWidgetSettings<CategoryT> widgetSettings) {
            _widgetSettings = widgetSettings;
        }

        public List<ViewStyle> getViewStyles() {
            return _viewStyles;
        }

        public void setViewStyles(List<ViewStyle> viewStyles) {
            _viewStyles = viewStyles;
        }

        public List<ColorScheme> getColorSchemes() {
            return _colorSchemes;
        }

        public void setColorSchemes(List<ColorScheme> colorSchemes) {
            _colorSchemes = colorSchemes;
        }
    }

    /**
     * Holds the user's current choices; the superclass is fully qualified because its simple name
     * clashes with the nested BaseDataHolder.
     */
    public static abstract class BaseUIDataHolder extends com.mibetro.common.ui.core.BaseDataHolder {

        private ViewStyle _viewStyle;
        private ColorScheme _colorScheme;

        /**
         * The view style must not be null, since fillViewStylesSection and fillColorSchemesSection
         * both read it; the color scheme is read only when the style is TILE.
         */
        public BaseUIDataHolder(ViewStyle viewStyle, ColorScheme colorScheme) {
            super();
            _viewStyle = viewStyle;
            _colorScheme = colorScheme;
        }

        public BaseUIDataHolder(ParcelReader parcelReader) {
            super(parcelReader);

            // Read order and casts mirror writeToParcel: view style first, then color scheme.
            _viewStyle = (ViewStyle) parcelReader.readSerializable();
            _colorScheme = (ColorScheme) parcelReader.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);

            parcelWriter.writeSerializable(_viewStyle);
            parcelWriter.writeSerializable(_colorScheme);
        }

        public ViewStyle getViewStyle() {
            return _viewStyle;
        }

        public void setViewStyle(ViewStyle viewStyle) {
            _viewStyle = viewStyle;
        }

        public ColorScheme getColorScheme() {
            return _colorScheme;
        }

        public void setColorScheme(ColorScheme colorScheme) {
            _colorScheme = colorScheme;
        }
    }
    //endregion

    public abstract int getLayoutResId();
}

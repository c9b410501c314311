/*
 * Defines the six color choices for the My Work widget. Each one carries a numeric id and a string
 * UI-state id for lookup, plus Android color resource ids for the icon background, tile background
 * and tile text, each in a normal and an attention variant, and two high-contrast flags. Callers
 * restore a scheme from either key with fromInt or fromUiStateId and then read resource ids from
 * the getters. The label color and text-appearance getters are not stored: they are derived from
 * the flags, so a high-contrast tile gets white, bold labels.
 */
package com.mibetro.corrigonet.ui.mywork.widgets.mywork;

import com.mibetro.common.jcservice.UiStateIdentifiable;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.enterprise.R;

public enum ColorScheme implements UiStateIdentifiable {

    /**
     * Each constant passes its arguments in constructor order: id, UI-state id, icon normal and
     * attention, tile background normal and attention, tile text normal and attention, then the
     * default and attention high-contrast flags. The ids 1 to 6 and the UI-state ids are all
     * distinct, so each lookup has at most one match.
     */
    SCHEME_1(1, "BoldAttentionRedLightActiveBlue",
            R.color.widget_mywork_scheme1_icon_normal, R.color.widget_mywork_scheme1_icon_attention,
            R.color.widget_mywork_scheme1_tile_bg_normal, R.color.widget_mywork_scheme1_tile_bg_attention,
            R.color.widget_mywork_scheme1_tile_text_normal, R.color.widget_mywork_scheme1_tile_text_attention,
            false, true),
    SCHEME_2(2, "LightAttentionRedLightMibetroSecBlue",
            R.color.widget_mywork_scheme2_icon_normal, R.color.widget_mywork_scheme2_icon_attention,
            R.color.widget_mywork_scheme2_tile_bg_normal, R.color.widget_mywork_scheme2_tile_bg_attention,
            R.color.widget_mywork_scheme2_tile_text_normal, R.color.widget_mywork_scheme2_tile_text_attention,
            false, false),
    SCHEME_3(3, "LightPinkRedLightMibetroBlue",
            R.color.widget_mywork_scheme3_icon_normal, R.color.widget_mywork_scheme3_icon_attention,
            R.color.widget_mywork_scheme3_tile_bg_normal, R.color.widget_mywork_scheme3_tile_bg_attention,
            R.color.widget_mywork_scheme3_tile_text_normal, R.color.widget_mywork_scheme3_tile_text_attention,
            false, false),
    SCHEME_4(4, "BoldAttentionRedBoldActiveBlue",
            R.color.widget_mywork_scheme4_icon_normal, R.color.widget_mywork_scheme4_icon_attention,
            R.color.widget_mywork_scheme4_tile_bg_normal, R.color.widget_mywork_scheme4_tile_bg_attention,
            R.color.widget_mywork_scheme4_tile_text_normal, R.color.widget_mywork_scheme4_tile_text_attention,
            true, true),
    SCHEME_5(5, "BoldAttentionRedBoldConfirmGreen",
            R.color.widget_mywork_scheme5_icon_normal, R.color.widget_mywork_scheme5_icon_attention,
            R.color.widget_mywork_scheme5_tile_bg_normal, R.color.widget_mywork_scheme5_tile_bg_attention,
            R.color.widget_mywork_scheme5_tile_text_normal, R.color.widget_mywork_scheme5_tile_text_attention,
            true, true),
    SCHEME_6(6, "BoldAttentionRedLightConfirmGreen",
            R.color.widget_mywork_scheme6_icon_normal, R.color.widget_mywork_scheme6_icon_attention,
            R.color.widget_mywork_scheme6_tile_bg_normal, R.color.widget_mywork_scheme6_tile_bg_attention,
            R.color.widget_mywork_scheme6_tile_text_normal, R.color.widget_mywork_scheme6_tile_text_attention,
            false, true);

    /**
     * The fields are declared in a different order from the constructor parameters, and the
     * constructor assigns them by name. Because all of these are ints, reordering the parameters
     * without reordering the enum arguments would swap background and text colors with no compile
     * error.
     */
    private final int _id;
    private final String _uiStateId;
    private final int _iconBackgroundColorResId;
    private final int _iconAttentionBackgroundColorResId;
    private final int _tileBackgroundColorResId;
    private final int _tileTextColorResId;
    private final int _tileAttentionBackgroundColorResId;
    private final int _tileAttentionTextColorResId;
    /**
     * When true, normal tiles get white labels with bold label and value text. When false, they
     * get the label color resource with regular label text and medium value text.
     */
    private final boolean _tileDefaultBackgroundColorHighContrast;
    private final boolean _tileAttentionBackgroundColorHighContrast;

    private ColorScheme(int id, String uiStateId,
                        int iconBackgroundColorResId, int iconAttentionBackgroundColorResId,
                        int tileBackgroundColorResId, int tileAttentionBackgroundColorResId,
                        int tileTextColorResId, int tileAttentionTextColorResId,
                        boolean tileDefaultBackgroundColorHighContrast,
                        boolean tileAttentionBackgroundColorHighContrast) {
        this._id = id;
        this._uiStateId = uiStateId;
        this._iconBackgroundColorResId = iconBackgroundColorResId;
        this._iconAttentionBackgroundColorResId = iconAttentionBackgroundColorResId;
        this._tileBackgroundColorResId = tileBackgroundColorResId;
        this._tileTextColorResId = tileTextColorResId;
        this._tileAttentionBackgroundColorResId = tileAttentionBackgroundColorResId;
        this._tileAttentionTextColorResId = tileAttentionTextColorResId;
        this._tileDefaultBackgroundColorHighContrast = tileDefaultBackgroundColorHighContrast;
        this._tileAttentionBackgroundColorHighContrast = tileAttentionBackgroundColorHighContrast;
    }

    /**
     * Scans values() with equals, so the match is case-sensitive and a null argument throws
     * NullPointerException before any comparison. An unknown string raises UiStateParseException.
     * Example: "BoldAttentionRedBoldConfirmGreen" returns SCHEME_5.
     */
    public static ColorScheme fromUiStateId(String uiStateId) throws UiStateParseException {
        for (ColorScheme scheme : ColorScheme.values()) {
            if (uiStateId.equals(scheme._uiStateId))
                return scheme;
        }
        throw new UiStateParseException("Unknown color scheme: " + uiStateId);
    }

    /**
     * Uses the same scan keyed by the numeric id. An unknown id such as 0 or 7 throws the
     * unchecked IllegalArgumentException rather than a parse exception.
     */
    public static ColorScheme fromInt(int id) {
        for (ColorScheme scheme : ColorScheme.values()) {
            if (scheme.getId() == id)
                return scheme;
        }
        throw new IllegalArgumentException("Unknown color scheme ID: " + id);
    }

    public int getId() {
        return _id;
    }

    @Override
    public String getUiStateId() {
        return _uiStateId;
    }

    public int getTileBackgroundColorResId() {
        return _tileBackgroundColorResId;
    }

    public int getTileTextColorResId() {
        return _tileTextColorResId;
    }

    /**
     * Example: SCHEME_1 has the default flag false and the attention flag true. Its normal tiles
     * therefore get R.color.label, while getAttentionLabelColorResId gives R.color.white.
     */
    public int getLabelColorResId() {
        return _tileDefaultBackgroundColorHighContrast ? R.color.white : R.color.label;
    }

    public int getAttentionLabelColorResId() {
        return _tileAttentionBackgroundColorHighContrast ? R.color.white : R.color.label;
    }

    public int getDefaultLabelTextAppearanceResId() {
        return _tileDefaultBackgroundColorHighContrast ? R.style.TextAppearance_Subhead_Bold : R.style.TextAppearance_Subhead;
    }

    public int getAttentionLabelTextAppearanceResId() {
        return _tileAttentionBackgroundColorHighContrast ? R.style.TextAppearance_Subhead_Bold : R.style.TextAppearance_Subhead;
    }

    /**
     * Value text follows the same flags as the labels. SCHEME_4 and SCHEME_5 get Title1_Bold in
     * both states, while SCHEME_2 and SCHEME_3 get Title1_Medium in both.
     */
    public int getDefaultValueTextAppearanceResId() {
        return _tileDefaultBackgroundColorHighContrast ? R.style.TextAppearance_Title1_Bold : R.style.TextAppearance_Title1_Medium;
    }

    public int getAttentionValueTextAppearanceResId() {
        return _tileAttentionBackgroundColorHighContrast ? R.style.TextAppearance_Title1_Bold : R.style.TextAppearance_Title1_Medium;
    }

    public int getTileAttentionBackgroundColorResId() {
        return _tileAttentionBackgroundColorResId;
    }

    public int getTileAttentionTextColorResId() {
        return _tileAttentionTextColorResId;
    }

    public int getIconAttentionBackgroundColorResId() {
        return _iconAttentionBackgroundColorResId;
    }

    public int getIconBackgroundColorResId() {
        return _iconBackgroundColorResId;
    }
}

/*
 * Holds the My Work widget's view style, color scheme and selected categories through the shared
 * count-widget settings base, which can be built empty, from explicit values, or from a parcel.
 */
package com.mibetro.corrigonet.ui.mywork.widgets.mywork;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.corrigonet.ui.mywork.widgets.BaseWoCountWidgetSettings;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;

import java.util.List;

public class MyWorkSettings extends BaseWoCountWidgetSettings<SummaryCategory> {

    public MyWorkSettings() {
        super();
    }

    public MyWorkSettings(ViewStyle viewStyle, ColorScheme colorScheme,
                          List<SummaryCategory> categories) {
        super(viewStyle, colorScheme, categories);
    }

    public MyWorkSettings(ParcelReader reader) {
        super(reader);
    }

    @Override
    public LS getDefaultDisplayableName() {
        return LS.fromResId(2131820610);
    }

    /**
     * Turns a stored category key back into a SummaryCategory. An unknown key surfaces as
     * UiStateParseException from SummaryCategory.fromUiStateId.
     */
    @Override
    public SummaryCategory getCategoryByUiStateId(String categoryUiStateId) throws UiStateParseException {
        return SummaryCategory.fromUiStateId(categoryUiStateId);
    }
}

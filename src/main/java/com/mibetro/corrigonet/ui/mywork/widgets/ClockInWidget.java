/*
 * Button widget for clocking in and out. Its label, icon and tap action all follow the time card
 * manager's clocked-in state, while the edit screen uses a fixed clock-in name.
 */
package com.mibetro.corrigonet.ui.mywork.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.utils.tools.ImageTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.timecard.TimeCardUIHelper;
import com.mibetro.enterprise.R;

public class ClockInWidget extends ButtonWidget {
    public ClockInWidget(WidgetData widgetData) {
        super(widgetData);
    }

    private ClockInWidget(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public String getDisplayableNameImpl(BaseContext baseContext) {
        // When clocked in, the label is the clock-out text; otherwise it is the clock-in text.
        return baseContext.getStringFromResId(baseContext.getTimeCardManager().isClockedIn()
                ? R.string.clock_in_out__widget_button_clock_out
                : R.string.clock_in_out__widget_button_clock_in);
    }

    @Override
    public String getDisplayableNameForEditScreen(BaseContext baseContext) {
        return baseContext.getStringFromResId(R.string.clock_in);
    }

    @Override
    public Drawable getIconDrawableImpl(MibetroContext mibetroContext, Context wrappedContext) {
        // Three cases: clocked in and not currently productive gives the clock-out icon tinted
        // attentionRed; clocked in and productive gives the plain clock-out icon; not clocked in
        // gives the clock-in icon.
        if (mibetroContext.getTimeCardManager().isClockedIn()) {
            if (!mibetroContext.getTimeCardManager().isCurrentlyProductive()) {
                return ImageTools.getTintedDrawable(wrappedContext,
                        ContextCompat.getDrawable(wrappedContext, R.drawable.svg_ic_widget_clockout),
                        R.color.attentionRed);
            } else {
                return ContextCompat.getDrawable(wrappedContext, R.drawable.svg_ic_widget_clockout);
            }
        } else {
            return ContextCompat.getDrawable(wrappedContext, R.drawable.svg_ic_widget_clockin);
        }
    }

    @Override
    public void onClick(MibetroUiContext mibetroUiContext) {
        // The second argument is true exactly when the time card manager reports that no one is
        // clocked in.
        TimeCardUIHelper.showClockInOutMenu(mibetroUiContext, !mibetroUiContext.getMibetroContext().getTimeCardManager().isClockedIn());
    }
}

/*
 * Provides a field style handler that shows a value as styled URL text through StringTools.
 */
package com.mibetro.corrigonet.ui;

import android.content.Context;

import com.mibetro.common.utils.tools.StringTools;

public class KnownUIFieldStyleHandlers {

  public static UIFieldStyleHandler getUrlHandler() {
    // Each call returns a new handler.
    return new UIFieldStyleHandler() {
      @Override
      public CharSequence applyValueStyle(Context context, CharSequence value) {
        return StringTools.getUrlStyledText(context, value);
      }
    };
  }
}

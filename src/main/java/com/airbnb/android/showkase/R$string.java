/*
 * Holds generated string resource id constants, one per label, used to look up localized text
 * through Android resources.
 */
package com.airbnb.android.showkase;

public final class R$string {
  public static final int colors_category = 2131822514;
  
  public static final int components_category = 2131822534;
  
  public static final int search_label = 2131822753;
  
  public static final int showkase_browser_hide_documentation = 2131822756;
  
  public static final int showkase_browser_show_documentation = 2131822757;
  
  public static final int showkase_title = 2131822758;
  
  public static final int typography_category = 2131822763;
}

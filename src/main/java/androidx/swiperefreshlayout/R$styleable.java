/*
 * Holds generated styleable tables: each int array lists attribute resource ids, and each int
 * constant is an index into one of those arrays.
 */
package androidx.swiperefreshlayout;

public final class R$styleable {
  public static final int[] ColorStateListItem = new int[] { 16843173, 16843551, 16844359, 2130968623, 2130969106 };
  
  public static final int[] FontFamily = new int[] { 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017 };
  
  public static final int[] FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969009, 2130969018, 2130969019, 2130969020, 2130969661 };
  
  public static final int[] GradientColor;
  
  public static final int[] GradientColorItem = new int[] { 16843173, 16844052 };
  
  public static final int[] SwipeRefreshLayout = new int[] { 2130969521 };
  
  /**
   * Index into the one-element SwipeRefreshLayout array, so 0 selects its only attribute.
   */
  public static final int SwipeRefreshLayout_swipeRefreshLayoutProgressSpinnerBackgroundColor = 0;
  
  static {
    // Only GradientColor is assigned here in the static initializer, which runs once when the
    // class is initialized.
    GradientColor = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
  }
}

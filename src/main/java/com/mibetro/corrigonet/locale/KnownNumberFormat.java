package com.mibetro.corrigonet.locale;

/**
 * The percentage formats expect fractions, so 0.25 is shown as 25%.
 */
public enum KnownNumberFormat {
    Money,
    Rate,
    DecimalQuantity,
    DecimalQuantityPercentage,
    DecimalQuantityPercentageInteger, //percent value without decimal part
    DecimalCustomField,
}

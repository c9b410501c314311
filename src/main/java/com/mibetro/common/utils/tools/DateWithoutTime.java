package com.mibetro.common.utils.tools;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a long that holds a date without time (see DateTools.getCurrentDateWithoutTime and
 * DateTools.assertValueIsDateWithoutTime), not a point in time.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface DateWithoutTime {
}

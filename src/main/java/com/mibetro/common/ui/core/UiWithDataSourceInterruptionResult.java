/*
 * Enum with exactly two values, Continue and Stop.
 */
package com.mibetro.common.ui.core;

public enum UiWithDataSourceInterruptionResult {
    Continue,
    Stop
}

/*
 * Lets dialog callbacks check isStopping and ignore events fired while the dialog is torn down.
 */
package com.mibetro.common.ui.dialogs;

/**
 * A dialog that tells whether it is being stopped, so that callbacks fired during its teardown
 * (e.g. a dismiss on rotation) can be told apart from the user's choice.
 */
public interface StoppableDialog {
    boolean isStopping();
}

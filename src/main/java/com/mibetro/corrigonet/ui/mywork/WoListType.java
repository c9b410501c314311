/*
 * The two work-order lists, each with its own field availability and stored state.
 */
package com.mibetro.corrigonet.ui.mywork;

import java.io.Serializable;

public enum WoListType implements Serializable {
    MY_WORK, ALL_WORK
}

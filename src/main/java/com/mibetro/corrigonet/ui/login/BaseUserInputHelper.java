/*
 * Base for user-input helpers that carry no state: nothing is written to a parcel, and the reader
 * constructor correspondingly reads nothing.
 */
package com.mibetro.corrigonet.ui.login;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

abstract class BaseUserInputHelper implements UserInputHelper {

    public BaseUserInputHelper() {}

    public BaseUserInputHelper(ParcelReader src) {
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
    }

}

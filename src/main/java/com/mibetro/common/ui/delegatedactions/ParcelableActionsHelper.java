/*
 * Converts between the two parcelable action types in either direction. wrap with a
 * ParcelableDelegatedUIAction returns a ParcelableActivityAction whose onAction calls showUI. wrap
 * with a ParcelableActivityAction returns a ParcelableDelegatedUIAction whose showUI calls
 * onAction. The overload is chosen by the argument's static type. Each wrapper parcels its base
 * class data first and the wrapped action second, and its reader constructor reads them back in
 * that order.
 */
package com.mibetro.common.ui.delegatedactions;

import androidx.annotation.NonNull;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.core.SimpleActivityAction;

public class ParcelableActionsHelper {
    public static <ActivityT extends MibetroUiContext> ParcelableActivityAction<ActivityT> wrap(ParcelableDelegatedUIAction<ActivityT> action) {
        return new DelegatedUIActionWrapperActivityAction<ActivityT>(action);
    }

    public static class DelegatedUIActionWrapperActivityAction<ActivityT extends MibetroUiContext> extends SimpleActivityAction<ActivityT> {
        private final ParcelableDelegatedUIAction<ActivityT> _action;

        private DelegatedUIActionWrapperActivityAction(ParcelableDelegatedUIAction<ActivityT> action) {
            _action = action;
        }

        private DelegatedUIActionWrapperActivityAction(@NonNull ParcelReader src) {
            super(src);
            // The cast is unchecked because of erasure, so a wrong action type fails only when
            // onAction calls it.
            _action = (ParcelableDelegatedUIAction<ActivityT>) src.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter dest) {
            super.writeToParcel(dest);
            dest.writeMibetroParcelable(_action);
        }

        @Override
        public void onAction(ActivityT activity) {
            // The wrapped action must be non-null, since it is called without a check.
            _action.showUI(activity);
        }
    }

    public static <ActivityT extends MibetroUiContext> ParcelableDelegatedUIAction<ActivityT> wrap(ParcelableActivityAction<ActivityT> action) {
        return new ActivityActionWrapperDelegateUIAction<ActivityT>(action);
    }

    public static class ActivityActionWrapperDelegateUIAction<ActivityT extends MibetroUiContext> extends SimpleDelegatedUIAction<ActivityT> {
        private final ParcelableActivityAction<ActivityT> _action;

        private ActivityActionWrapperDelegateUIAction(ParcelableActivityAction<ActivityT> action) {
            _action = action;
        }

        private ActivityActionWrapperDelegateUIAction(@NonNull ParcelReader src) {
            super(src);
            // The same unchecked cast applies: a wrong type surfaces only when showUI runs.
            _action = (ParcelableActivityAction<ActivityT>) src.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter dest) {
            super.writeToParcel(dest);
            dest.writeMibetroParcelable(_action);
        }

        @Override
        public void showUI(ActivityT activity) {
            _action.onAction(activity);
        }
    }

}

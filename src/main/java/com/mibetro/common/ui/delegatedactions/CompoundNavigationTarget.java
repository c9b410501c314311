/*
 * Describes where a compound navigation should stop and builds the matching CompoundNavigation for
 * it. A caller picks a target through one of the static factories, then calls createNavigation
 * with an optional forward action. The target returns a composite that pairs its stop rule with
 * that action. Targets and composites are both MibetroParcelable, so each writes its fields in
 * writeToParcel and reads them back in the same order in its ParcelReader constructor. When a
 * composite's forward step runs, doForwardNavigationImpl shows the forward action if one is
 * present and reports whether anything was shown.
 */
package com.mibetro.common.ui.delegatedactions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.fragments.BaseFragment;
import com.mibetro.common.ui.fragments.FragmentWithDataSource;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.ui.wo.details.LegacyWoDetailsActivity;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsFragment;
import com.mibetro.corrigonet.wo.WorkOrder;

// base class for target of compound navigation
public abstract class CompoundNavigationTarget implements MibetroParcelable {
    public CompoundNavigationTarget() {
    }

    /**
     * Reads nothing, matching writeToParcel below, which writes nothing. Subclasses still call
     * super(src) first so their reads stay in the same order as their writes, which call
     * super.writeToParcel first.
     */
    public CompoundNavigationTarget(@NonNull ParcelReader src) {
    }

    // create simple target of navigation
    public static CompoundNavigationTarget createSimpleTarget(
            Class<? extends MibetroActivity> activityClass) {
        return new SimpleCompoundNavigationTarget(activityClass);
    }

    // create work order details or root target
    public static CompoundNavigationTarget createWoDetailsOrRootTarget(StorageId woStorageId) {
        // The id is later compared with the work order of a details screen; any other screen
        // matches only if it is the root of the stack.
        return new WoDetailsOrRootCompoundNavigationTarget(woStorageId);

    }

    // create navigation target go one back
    public static CompoundNavigationTarget createGoOneBackTarget() {
        return new GoOneBackCompoundNavigationTarget();
    }

    // create navigation target rebuild ui
    public static CompoundNavigationTarget createRebuildUiTarget() {
        return new RebuildUiCompoundNavigationTarget();
    }

    public static CompoundNavigationTarget createRootTarget() {
        return new RootCompoundNavigationTarget();
    }

    /**
     * Builds the composite for this target. forwardNavigation may be null, in which case the
     * composite's forward step shows nothing, though RebuildUiComposite still rebuilds and reports
     * done.
     */
    public abstract CompoundNavigation createNavigation(@Nullable ParcelableDelegatedUIAction<MibetroUiContext> forwardNavigation);

    /**
     * The base has no fields; subclasses that hold state call this first and then append their
     * own.
     */
    @Override
    public void writeToParcel(ParcelWriter dest) {
    }

    /**
     * Stateless target whose composite takes its stop rule from BaseRootTargetNavigation and adds
     * only the forward action.
     */
    public static class RootCompoundNavigationTarget extends CompoundNavigationTarget {
        public RootCompoundNavigationTarget() {
        }

        private RootCompoundNavigationTarget(@NonNull ParcelReader src) {
            super(src);
        }

        @Override
        public CompoundNavigation createNavigation(@Nullable ParcelableDelegatedUIAction<MibetroUiContext> forwardNavigation) {
            return new RootTargetComposite(forwardNavigation);
        }
    }

    /**
     * Stateless target whose composite takes its stop rule from BaseGoOneBackNavigation and adds
     * only the forward action.
     */
    public static class GoOneBackCompoundNavigationTarget extends CompoundNavigationTarget {
        public GoOneBackCompoundNavigationTarget() {
        }

        private GoOneBackCompoundNavigationTarget(@NonNull ParcelReader src) {
            super(src);
        }

        @Override
        public CompoundNavigation createNavigation(@Nullable ParcelableDelegatedUIAction<MibetroUiContext> forwardNavigation) {
            return new GoOneBackComposite(forwardNavigation);
        }
    }

    /**
     * Stateless target whose composite refreshes the current UI instead of closing screens.
     */
    public static class RebuildUiCompoundNavigationTarget extends CompoundNavigationTarget {
        public RebuildUiCompoundNavigationTarget() {
        }

        private RebuildUiCompoundNavigationTarget(@NonNull ParcelReader src) {
            super(src);
        }

        @Override
        public CompoundNavigation createNavigation(@Nullable ParcelableDelegatedUIAction<MibetroUiContext> forwardNavigation) {
            return new RebuildUiComposite(forwardNavigation);
        }
    }

    /**
     * Holds the work order id and hands it to WoDetailsOrRootComposite, which uses it to decide
     * where navigation stops.
     */
    public static class WoDetailsOrRootCompoundNavigationTarget extends CompoundNavigationTarget {
        private final StorageId _woStorageId;

        public WoDetailsOrRootCompoundNavigationTarget(@NonNull StorageId woStorageId) {
            _woStorageId = woStorageId;
        }

        private WoDetailsOrRootCompoundNavigationTarget(@NonNull ParcelReader src) {
            super(src);
            // The id is the first own field read because writeToParcel writes it right after the
            // empty base data.
            _woStorageId = src.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter dest) {
            super.writeToParcel(dest);
            dest.writeSerializable(_woStorageId);
        }

        @Override
        public CompoundNavigation createNavigation(@Nullable ParcelableDelegatedUIAction<MibetroUiContext> forwardNavigation) {
            return new WoDetailsOrRootComposite(_woStorageId, forwardNavigation);
        }
    }

    /**
     * Keeps the activity class to stop at. It is written with writeSerializedClassObject and read
     * back with readSerializedClassObject at the same position.
     */
    public static class SimpleCompoundNavigationTarget extends CompoundNavigationTarget {
        private final Class<? extends MibetroActivity> _targetActivityClass;

        public SimpleCompoundNavigationTarget(Class<? extends MibetroActivity> targetActivityClass) {
            _targetActivityClass = targetActivityClass;
        }

        private SimpleCompoundNavigationTarget(@NonNull ParcelReader src) {
            super(src);
            _targetActivityClass = src.readSerializedClassObject();
        }

        @Override
        public void writeToParcel(ParcelWriter dest) {
            super.writeToParcel(dest);
            dest.writeSerializedClassObject(_targetActivityClass);
        }

        @Override
        public CompoundNavigation createNavigation(@Nullable ParcelableDelegatedUIAction<MibetroUiContext> forwardNavigation) {
            return new SimpleTargetComposite(_targetActivityClass, forwardNavigation);
        }
    }

    /**
     * isTargetUiContext is not overridden here, so the stop rule is inherited from
     * BaseSimpleTargetNavigation, built from the activity class. This subclass only adds the
     * forward action, parceled after the base fields.
     */
    public static class SimpleTargetComposite extends BaseSimpleTargetNavigation {
        private final ParcelableDelegatedUIAction<MibetroUiContext> _forwardNavigation;

        public SimpleTargetComposite(Class<? extends MibetroActivity> targetActivityClass, ParcelableDelegatedUIAction<MibetroUiContext> forwardNavigation) {
            super(targetActivityClass);
            _forwardNavigation = forwardNavigation;
        }

        public SimpleTargetComposite(@NonNull ParcelReader src) {
            super(src);
            _forwardNavigation = src.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter dest) {
            super.writeToParcel(dest);
            dest.writeMibetroParcelable(_forwardNavigation);
        }

        @Override
        public NavigationKind doForwardNavigation(MibetroUiContext uiContext) {
            return doForwardNavigationImpl(uiContext, _forwardNavigation);
        }
    }

    /**
     * Implements CompoundNavigation directly, so this class parcels both fields itself, id first,
     * and the reader constructor must keep that order.
     */
    public static class WoDetailsOrRootComposite implements CompoundNavigation {
        private final StorageId _woStorageId;
        private final ParcelableDelegatedUIAction<MibetroUiContext> _forwardNavigation;

        public WoDetailsOrRootComposite(@NonNull StorageId woStorageId, @Nullable ParcelableDelegatedUIAction<MibetroUiContext> forwardNavigation) {
            _woStorageId = woStorageId;
            _forwardNavigation = forwardNavigation;
        }

        public WoDetailsOrRootComposite(@NonNull ParcelReader src) {
            _woStorageId = src.readSerializable();
            _forwardNavigation = src.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter dest) {
            dest.writeSerializable(_woStorageId);
            dest.writeMibetroParcelable(_forwardNavigation);
        }

        @Override
        public NavigationKind doForwardNavigation(MibetroUiContext uiContext) {
            return doForwardNavigationImpl(uiContext, _forwardNavigation);
        }

        @Override
        public boolean isTargetUiContext(MibetroUiContext uiContext) {
            boolean result;
            // Only the two work order details screens are matched by id. A details screen showing
            // another work order, or no work order, is not a target even if it is the stack root,
            // because the root check sits only in the else branch.
            if ((uiContext instanceof WoDetailsFragment) || (uiContext instanceof LegacyWoDetailsActivity)) {
                // The cast assumes both details types implement WorkOrderUiContext; otherwise it
                // throws ClassCastException.
                final WorkOrder workOrder = ((WorkOrderUiContext) uiContext).getWorkOrder();
                // A null work order gives false without calling isIdOfConcurrentEntity.
                result = workOrder != null && _woStorageId.isIdOfConcurrentEntity(workOrder);
            } else {
                result = uiContext.isRootStackActivity();
            }
            return result;
        }
    }

    /**
     * Inherits its stop rule from BaseGoOneBackNavigation and adds the forward action, which is
     * written after the base fields and read back after super(src).
     */
    public static class GoOneBackComposite extends BaseGoOneBackNavigation {
        private final ParcelableDelegatedUIAction<MibetroUiContext> _forwardNavigation;

        public GoOneBackComposite(@Nullable ParcelableDelegatedUIAction<MibetroUiContext> forwardNavigation) {
            _forwardNavigation = forwardNavigation;
        }

        public GoOneBackComposite(@NonNull ParcelReader src) {
            super(src);
            _forwardNavigation = src.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter dest) {
            super.writeToParcel(dest);
            dest.writeMibetroParcelable(_forwardNavigation);
        }

        @Override
        public NavigationKind doForwardNavigation(MibetroUiContext uiContext) {
            return doForwardNavigationImpl(uiContext, _forwardNavigation);
        }
    }

    /**
     * Inherits its stop rule from BaseRootTargetNavigation and adds the forward action, which is
     * written after the base fields and read back after super(src).
     */
    public static class RootTargetComposite extends BaseRootTargetNavigation {
        private final ParcelableDelegatedUIAction<MibetroUiContext> _forwardNavigation;

        public RootTargetComposite(@Nullable ParcelableDelegatedUIAction<MibetroUiContext> forwardNavigation) {
            _forwardNavigation = forwardNavigation;
        }

        public RootTargetComposite(@NonNull ParcelReader src) {
            super(src);
            _forwardNavigation = src.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter dest) {
            super.writeToParcel(dest);
            dest.writeMibetroParcelable(_forwardNavigation);
        }

        @Override
        public NavigationKind doForwardNavigation(MibetroUiContext uiContext) {
            return doForwardNavigationImpl(uiContext, _forwardNavigation);
        }
    }


    /**
     * isTargetUiContext returns true for every context, so whichever context is checked is the
     * target. The forward step rebuilds that screen's UI and then runs the optional action.
     */
    public static class RebuildUiComposite implements CompoundNavigation {
        private final ParcelableDelegatedUIAction<MibetroUiContext> _forwardNavigation;

        public RebuildUiComposite(@Nullable ParcelableDelegatedUIAction<MibetroUiContext> forwardNavigation) {
            _forwardNavigation = forwardNavigation;
        }

        public RebuildUiComposite(@NonNull ParcelReader src) {
            // The cast is unchecked because of type erasure, so a parcel holding another action
            // type fails only when showUI is called.
            _forwardNavigation = (ParcelableDelegatedUIAction<MibetroUiContext>) src.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter dest) {
            dest.writeMibetroParcelable(_forwardNavigation);
        }


        @Override
        public NavigationKind doForwardNavigation(MibetroUiContext uiContext) {
            final BaseActivity hostActivity = uiContext.getMibetroActivity();
            // Rebuilding happens before the forward action, so the action runs against the
            // refreshed activity and fragments.
            rebuildAllUi(hostActivity);
            if (_forwardNavigation != null) {
                _forwardNavigation.showUI(uiContext);
            }
            // Unlike doForwardNavigationImpl, this reports ForwardNavigationDone even when no
            // forward action is set; the rebuild alone counts as done.
            return NavigationKind.ForwardNavigationDone;
        }

        private void rebuildAllUi(BaseActivity hostActivity) {
            hostActivity.rebuildUI();
            // Only fragments listed by the activity's own support fragment manager are visited, so
            // child fragments nested inside them are not reached. Fragments that are not
            // BaseFragment are skipped.
            for (Fragment f : hostActivity.getSupportFragmentManager().getFragments()) {
                if (f instanceof BaseFragment) {
                    BaseFragment bf = (BaseFragment) f;
                    if (canRebuildUi(bf)) {
                        bf.rebuildUI();
                    }
                }
            }
        }

        // fragments backed by a data source are rebuilt only once their data is loaded
        private boolean canRebuildUi(BaseFragment bf) {
            // Starts as true, so a BaseFragment without a data source is always rebuilt.
            boolean res = true;
            if (bf instanceof FragmentWithDataSource) {
                final FragmentWithDataSource fragmentWithDataSource = (FragmentWithDataSource) bf;
                res = fragmentWithDataSource.getDataSource().isLoaded();
            }
            return res;
        }

        @Override
        public boolean isTargetUiContext(MibetroUiContext uiContext) {
            return true;
        }
    }

    /**
     * Shared forward step for the composites. With a null action it shows nothing and returns
     * NoNavigation; otherwise it calls showUI on the given context and returns
     * ForwardNavigationDone.
     */
    public static CompoundNavigation.NavigationKind doForwardNavigationImpl(MibetroUiContext uiContext, @Nullable ParcelableDelegatedUIAction<MibetroUiContext> forwardNavigation) {
        CompoundNavigation.NavigationKind res = CompoundNavigation.NavigationKind.NoNavigation;
        if (forwardNavigation != null) {
            forwardNavigation.showUI(uiContext);
            res = CompoundNavigation.NavigationKind.ForwardNavigationDone;
        }
        return res;
    }

}

/*
 * Sets up the application's tree of dependency-injection components, each an abstract nested class
 * that a concrete subclass must complete. Control flows downward through builder accessors:
 * SingletonC hands out builders for ActivityRetainedC and ServiceC, ActivityRetainedC for
 * ActivityC, ActivityC for FragmentC, ViewC and ViewModelC, and FragmentC for ViewWithFragmentC.
 * Each component also implements injector and entry-point interfaces, so classes at that level are
 * injected through it and other code can pull objects from it. The seven builder modules tie each
 * nested Builder to its library builder type, so code that only knows the library types still
 * reaches this tree.
 */
package com.mibetro.corrigonet;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.mibetro.common.queue.HiltWrapper_MessageManager_MessageManagerEntryPoint;
import com.mibetro.common.services.jobs.HiltWrapper_PollJob_PollJobEntryPoint;
import com.mibetro.common.ui.activities.AttachmentActivity_GeneratedInjector;
import com.mibetro.common.ui.activities.ProposalListActivity_GeneratedInjector;
import com.mibetro.common.ui.asynctask.HiltWrapper_MibetroAsyncTask_MibetroAsyncTaskEntryPoint;
import com.mibetro.common.ui.core.BaseActivity_GeneratedInjector;
import com.mibetro.common.ui.core.HiltWrapper_MibetroActivityHelper_MibetroActivityHelperEntryPoint;
import com.mibetro.common.ui.core.viewmodel.HiltWrapper_BaseViewModelEntryPoint;
import com.mibetro.common.ui.helpers.HiltWrapper_StartExternalActivityHelper_StartExternalActivityHelperEntryPoint;
import com.mibetro.corrigonet.action.HiltWrapper_ActionService_ActionServiceEntryPoint;
import com.mibetro.corrigonet.ui.allwork.HiltWrapper_MyWorkListDataSource_MyWorkListDataSourceEntryPoint;
import com.mibetro.corrigonet.ui.asset.AssetDetailsWithChartsActivity_GeneratedInjector;
import com.mibetro.corrigonet.ui.asset.HiltWrapper_AssetDetailsWithChartsActivity_DataSource_DataSourceEntryPoint;
import com.mibetro.corrigonet.ui.mywork.EditDashboardWidgetsActivity_GeneratedInjector;
import com.mibetro.corrigonet.ui.mywork.EditDashboardWidgetsFragment_GeneratedInjector;
import com.mibetro.corrigonet.ui.mywork.HiltWrapper_WoListFieldHelper_Companion_WoListFieldHelperEntryPoint;
import com.mibetro.corrigonet.ui.mywork.navigation.fragments.HiltWrapper_DashboardFragment_DashboardDataSource_DashboardDataSourceEntryPoint;
import com.mibetro.corrigonet.ui.mywork.navigation.fragments.HiltWrapper_OptionsFragment_DataSource_DataSourceEntryPoint;
import com.mibetro.corrigonet.ui.mywork.widgets.history.HistoryWidgetDataSource;
import com.mibetro.corrigonet.ui.wo.HiltWrapper_WODataSource_WODataSourceEntryPoint;
import com.mibetro.corrigonet.ui.wo.HiltWrapper_WoCustomFieldUpdateHandler_WoCustomFieldUpdateHandlerEntryPoint;
import com.mibetro.corrigonet.ui.wo.assignment.HiltWrapper_AssignmentChecksHelper_AssignmentChecksHelperEntryPoint;
import com.mibetro.corrigonet.ui.wo.assignment.WOAssignProvidersActivity_GeneratedInjector;
import com.mibetro.corrigonet.ui.wo.assignment.WOAssignTechsActivity_GeneratedInjector;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity_GeneratedInjector;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsFragment_GeneratedInjector;
import com.mibetro.corrigonet.ui.wo.details.field.execution.HiltWrapper_SignedOffByField_SignedOffByFieldEntryPoint;
import com.mibetro.corrigonet.ui.wo.details.header.WoFieldHeaderAttachments;
import com.mibetro.corrigonet.ui.wo.documents.HiltWrapper_BaseDocumentUploadHandler_BaseDocumentUploadHandlerEntryPoint;
import com.mibetro.corrigonet.ui.wo.operations.DownloadWoOperation;
import com.mibetro.corrigonet.ui.wo.operations.ReleaseWoOperation;
import com.mibetro.corrigonet.ui.wo.procedure.correctivework.HiltWrapper_OfflineCorrectiveWorkTasksDataSource_OfflineCorrectiveWorkTasksDataSourceEntryPoint;
import com.mibetro.corrigonet.ui.wo.procedure.step.HiltWrapper_WoProcedureStepWoListActivity_DataSource_DataSourceEntryPoint;
import com.mibetro.corrigonet.ui.wo.procedure.step.WoProcedureStepFragment;
import com.mibetro.corrigonet.ui.wo.procedure.step.WoProcedureStepFragment_GeneratedInjector;
import com.mibetro.corrigonet.ui.wo.procedure.workorder.HiltWrapper_CreateOfflineWoMessage_CreateOfflineWoMessageEntryPoint;
import com.mibetro.corrigonet.ui.wo.procedure.workorder.HiltWrapper_OfflineTaskStep_FetchAssetTasksUseCaseEntryPoint;
import com.mibetro.corrigonet.ui.wo.procedure.workorder.HiltWrapper_OfflineTasksListActivity_DataSource_FetchAssetTasksUseCaseEntryPoint;
import com.mibetro.corrigonet.ui.wo.procedure.workorder.OfflineCreateWoActivity_GeneratedInjector;
import com.mibetro.corrigonet.ui.wo.signature.HiltWrapper_AddSignatureAsyncTask_AddSignatureAsyncTaskEntryPoint;
import com.mibetro.corrigonet.ui.wo.woactions.WOActionsFragment_GeneratedInjector;
import com.mibetro.corrigonet.ui.wo.woactions.field.DownloadWoAction;
import com.mibetro.corrigonet.ui.wo.woactions.field.ReleaseWoAction;
import com.mibetro.corrigonet.wo.HiltWrapper_CachedDataHelper_CachedDataHelperEntryPoint;
import com.mibetro.corrigonet.wo.HiltWrapper_WorkOrderManager_DiEntryPoint;
import com.mibetro.network.message.HiltWrapper_AssetDetailsOfflineMessage_AssetDetailsOfflineMessageEntryPoint;
import com.mibetro.network.message.HiltWrapper_AssetModelDetailsOfflineMessage_AssetModelDetailsOfflineMessageEntryPoint;
import com.mibetro.network.message.HiltWrapper_BaseAttachmentUploadMessage_BaseAttachmentUploadMessageEntryPoint;
import com.mibetro.network.message.HiltWrapper_CorrectiveWorkTasksOfflineMessage_CorrectiveWorkTasksOfflineMessageEntryPoint;
import com.mibetro.network.message.HiltWrapper_WoSignatureUploadMessage_WoSignatureUploadMessageEntryPoint;

import mibetro.enterprise.library.navigation.routing.NavigationContracts;
import mibetro.enterprise.library.navigation.routing.RememberNavigationEntryPoint;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Serves only as a namespace: being final with a private constructor, it cannot be subclassed or
 * instantiated from outside, and its nested types are static so they need no enclosing instance.
 */
public final class MibetroApplication_HiltComponents {
  private MibetroApplication_HiltComponents() {
  }

  /**
   * ActivityRetainedC.Builder extends ActivityRetainedComponentBuilder, so this bind is a plain
   * upcast and a request for the library type can be met by this tree's own builder without
   * conversion.
   */
  public interface ActivityRetainedCBuilderModule {
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Same pairing one level down, for the ActivityComponentBuilder type that
   * ActivityRetainedC.activityComponentBuilder() returns.
   */
  public interface ActivityCBuilderModule {
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Lets FragmentC.Builder serve as the FragmentComponentBuilder returned by
   * ActivityC.fragmentComponentBuilder().
   */
  public interface FragmentCBuilderModule {
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Covers the builder returned by ActivityC.viewComponentBuilder(), for views not tied to a
   * fragment.
   */
  public interface ViewCBuilderModule {
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Kept apart from ViewCBuilderModule so views tied to a fragment get their own component through
   * FragmentC.viewWithFragmentComponentBuilder().
   */
  public interface ViewWithFragmentCBuilderModule {
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Covers the builder type returned by ActivityC.getViewModelComponentBuilder().
   */
  public interface ViewModelCBuilderModule {
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Covers the builder that SingletonC.serviceComponentBuilder() returns directly, so services
   * skip the retained and activity levels.
   */
  public interface ServiceCBuilderModule {
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Root of the tree: through MibetroApplication_GeneratedInjector it receives the application for
   * injection, and every other listed interface is an entry point whose accessors other code calls
   * on this component to get singleton-level objects.
   */
  public abstract static class SingletonC implements MibetroApplication_GeneratedInjector,
      HiltWrapper_MessageManager_MessageManagerEntryPoint,
      HiltWrapper_PollJob_PollJobEntryPoint,
      HiltWrapper_MibetroAsyncTask_MibetroAsyncTaskEntryPoint,
      HiltWrapper_MibetroActivityHelper_MibetroActivityHelperEntryPoint,
      HiltWrapper_BaseViewModelEntryPoint,
      HiltWrapper_StartExternalActivityHelper_StartExternalActivityHelperEntryPoint,
      HiltWrapper_ActionService_ActionServiceEntryPoint,
      HiltWrapper_MyWorkListDataSource_MyWorkListDataSourceEntryPoint,
      HiltWrapper_AssetDetailsWithChartsActivity_DataSource_DataSourceEntryPoint,
      HiltWrapper_WoListFieldHelper_Companion_WoListFieldHelperEntryPoint,
      HiltWrapper_DashboardFragment_DashboardDataSource_DashboardDataSourceEntryPoint,
      HiltWrapper_OptionsFragment_DataSource_DataSourceEntryPoint,
      HistoryWidgetDataSource.HistoryWidgetDataSourceEntryPoint,
      HiltWrapper_WODataSource_WODataSourceEntryPoint,
      HiltWrapper_WoCustomFieldUpdateHandler_WoCustomFieldUpdateHandlerEntryPoint,
      HiltWrapper_AssignmentChecksHelper_AssignmentChecksHelperEntryPoint,
      HiltWrapper_SignedOffByField_SignedOffByFieldEntryPoint,
      WoFieldHeaderAttachments.WoFieldHeaderAttachmentsEntryPoint,
      HiltWrapper_BaseDocumentUploadHandler_BaseDocumentUploadHandlerEntryPoint,
      DownloadWoOperation.DownloadWoOperationEntryPoint,
      ReleaseWoOperation.ReleaseWoOperationEntryPoint,
      HiltWrapper_OfflineCorrectiveWorkTasksDataSource_OfflineCorrectiveWorkTasksDataSourceEntryPoint,
      HiltWrapper_WoProcedureStepWoListActivity_DataSource_DataSourceEntryPoint,
      WoProcedureStepFragment.DataSource.DataSourceEntryPoint,
      HiltWrapper_CreateOfflineWoMessage_CreateOfflineWoMessageEntryPoint,
      HiltWrapper_OfflineTaskStep_FetchAssetTasksUseCaseEntryPoint,
      HiltWrapper_OfflineTasksListActivity_DataSource_FetchAssetTasksUseCaseEntryPoint,
      HiltWrapper_AddSignatureAsyncTask_AddSignatureAsyncTaskEntryPoint,
      DownloadWoAction.ExecuteDownloadTask.ExecuteDownloadTaskEntryPoint,
      ReleaseWoAction.ReleaseWoTask.ReleaseWoTaskTaskEntryPoint,
      HiltWrapper_CachedDataHelper_CachedDataHelperEntryPoint,
      HiltWrapper_WorkOrderManager_DiEntryPoint,
      HiltWrapper_AssetDetailsOfflineMessage_AssetDetailsOfflineMessageEntryPoint,
      HiltWrapper_AssetModelDetailsOfflineMessage_AssetModelDetailsOfflineMessageEntryPoint,
      HiltWrapper_BaseAttachmentUploadMessage_BaseAttachmentUploadMessageEntryPoint,
      HiltWrapper_CorrectiveWorkTasksOfflineMessage_CorrectiveWorkTasksOfflineMessageEntryPoint,
      HiltWrapper_WoSignatureUploadMessage_WoSignatureUploadMessageEntryPoint,
      RememberNavigationEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      GeneratedComponent {
    // A set rather than one flag, so any number of contributions, including none, can be
    // collected; FragmentGetContextFix decides how an empty or multi-valued set is read.
    @Override
    public abstract Set<Boolean> getDisableFragmentGetContextFix();

    // Exposes NavigationContracts at the singleton level, reachable without an activity or
    // fragment component.
    @Override
    public abstract NavigationContracts provideNavigationContracts();

    // The builder returned here yields ActivityRetainedC, whose activityComponentBuilder() is the
    // only route in this tree to ActivityC, so this call must come before any activity component
    // exists.
    @Override
    public abstract ActivityRetainedComponentBuilder retainedComponentBuilder();

    // No @Override, so it is declared here rather than by an entry point.
    public abstract ServiceComponentBuilder serviceComponentBuilder();
  }

  /**
   * Per-activity component for the listed activity injectors; it extends ActivityComponent, which
   * is why Builder.build() can return that library type.
   */
  public abstract static class ActivityC implements AttachmentActivity_GeneratedInjector,
      ProposalListActivity_GeneratedInjector,
      BaseActivity_GeneratedInjector,
      AssetDetailsWithChartsActivity_GeneratedInjector,
      EditDashboardWidgetsActivity_GeneratedInjector,
      WOAssignProvidersActivity_GeneratedInjector,
      WOAssignTechsActivity_GeneratedInjector,
      WoDetailsActivity_GeneratedInjector,
      OfflineCreateWoActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    /**
     * Every FragmentC is built from the hosting activity's ActivityC, which must therefore exist
     * first.
     */
    @Override
    public abstract FragmentComponentBuilder fragmentComponentBuilder();

    /**
     * FragmentC declares the same accessor for fragments through
     * DefaultViewModelFactories.FragmentEntryPoint.
     */
    @Override
    public abstract DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();

    @Override
    public abstract ViewModelComponentBuilder getViewModelComponentBuilder();

    /**
     * Class-keyed like ViewModelC.getHiltViewModelMap() but holding Boolean values instead of
     * Providers, so it can be read without creating any ViewModel.
     */
    @Override
    public abstract Map<Class<?>, Boolean> getViewModelKeys();

    public abstract ViewComponentBuilder viewComponentBuilder();

    /**
     * activity(...) returns the library builder type, not this Builder, so
     * builder.activity(a).build() continues through the library interface and yields a plain
     * ActivityComponent.
     */
    public interface Builder extends ActivityComponentBuilder {
      @Override
      ActivityComponentBuilder activity(Activity activity);

      @Override
      ActivityComponent build();
    }
  }

  /**
   * Per-fragment component for the four listed fragment injectors; only
   * ActivityC.fragmentComponentBuilder() returns its builder type.
   */
  public abstract static class FragmentC implements EditDashboardWidgetsFragment_GeneratedInjector,
      WoDetailsFragment_GeneratedInjector,
      WoProcedureStepFragment_GeneratedInjector,
      WOActionsFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      GeneratedComponent {
    @Override
    public abstract DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();

    /**
     * Because this accessor hangs off FragmentC, a fragment-tied view can only get a component
     * after its fragment's component exists.
     */
    public abstract ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder();

    /**
     * fragment(...) is the only method here that takes a Fragment, so the fragment instance
     * reaches the component solely through it.
     */
    public interface Builder extends FragmentComponentBuilder {
      @Override
      FragmentComponent build();

      @Override
      FragmentComponentBuilder fragment(Fragment fragment);
    }
  }

  /**
   * Adds no injectors or accessors beyond ViewWithFragmentComponent and GeneratedComponent; it
   * only marks the scope.
   */
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * view(...) is the only method that takes a View, so the view reaches this component solely
     * through it before build().
     */
    public interface Builder extends ViewWithFragmentComponentBuilder {
      ViewWithFragmentComponent build();

      ViewWithFragmentComponentBuilder view(View view);
    }
  }

  /**
   * Like ViewWithFragmentC, it only marks a scope and declares no members of its own.
   */
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    public interface Builder extends ViewComponentBuilder {
      ViewComponent build();

      ViewComponentBuilder view(View view);
    }
  }

  /**
   * HiltViewModelFactory reads ViewModel providers from this component through the
   * ViewModelFactoriesEntryPoint it implements.
   */
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    /**
     * Holding Providers rather than instances defers creating a ViewModel until get() is called; a
     * class absent from the map has no provider here.
     */
    @Override
    public abstract Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap();

    /**
     * Takes two inputs, a SavedStateHandle and a ViewModelLifecycle; both setters return the
     * library builder type, so they chain in either order before build().
     */
    public interface Builder extends ViewModelComponentBuilder {
      @Override
      ViewModelComponent build();

      @Override
      ViewModelComponentBuilder savedStateHandle(SavedStateHandle savedStateHandle);

      @Override
      ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle);
    }
  }

  /**
   * Built from SingletonC.serviceComponentBuilder(); it declares no injectors or accessors of its
   * own.
   */
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    public interface Builder extends ServiceComponentBuilder {
      ServiceComponent build();

      ServiceComponentBuilder service(Service service);
    }
  }

  /**
   * Sits between SingletonC and ActivityC; in Hilt this level outlives an activity's configuration
   * changes, so what it holds survives while ActivityC is rebuilt.
   */
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    /**
     * Each ActivityC in this tree is created from the builder returned here.
     */
    @Override
    public abstract ActivityComponentBuilder activityComponentBuilder();

    @Override
    public abstract ActivityRetainedLifecycle getActivityRetainedLifecycle();

    /**
     * Declares only build(), with no method taking an Activity or other input, so a retained
     * component is created without any seed instance.
     */
    public interface Builder extends ActivityRetainedComponentBuilder {
      @Override
      ActivityRetainedComponent build();
    }
  }
}

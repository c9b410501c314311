/*
 * Assembles the PollMessageFactory from a Context, an ErrorReporter, an AlertHandler and six
 * update handlers. get() resolves each provider and passes the nine values to
 * LegacyModule.INSTANCE.providesPollMessageFactory. Each of the seven handler types is also
 * produced by a PollHandlerModule factory in this package. The constructor, create() and the
 * static method all take their arguments in the same order, and get() keeps that order when it
 * resolves them.
 */
package com.mibetro.di;

import android.content.Context;

import com.mibetro.corrigonet.poll.AlertHandler;
import com.mibetro.corrigonet.poll.PollMessageFactory;
import com.mibetro.corrigonet.staticdata.StaticDataUpdateHandler;
import com.mibetro.corrigonet.wo.AssetModelUpdateHandler;
import com.mibetro.corrigonet.wo.CommunitySettingsUpdateHandler;
import com.mibetro.corrigonet.wo.WoDetailsUpdateHandler;
import com.mibetro.corrigonet.wo.WoListUpdateHandler;
import com.mibetro.corrigonet.wo.workplans.WorkPlanUpdateHandler;

import mibetro.enterprise.shared.error.data.ErrorReporter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LegacyModule_ProvidesPollMessageFactoryFactory implements Provider<PollMessageFactory> {
  /**
   * The nine Provider fields are only stored at construction; none is asked for a value until
   * get() runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ErrorReporter> errorReporterProvider;

  private final Provider<AlertHandler> alertHandlerProvider;

  private final Provider<WoListUpdateHandler> woListUpdateHandlerProvider;

  private final Provider<WoDetailsUpdateHandler> woDetailsUpdateHandlerProvider;

  private final Provider<StaticDataUpdateHandler> staticDataUpdateHandlerProvider;

  private final Provider<CommunitySettingsUpdateHandler> communitySettingsUpdateHandlerProvider;

  private final Provider<WorkPlanUpdateHandler> workPlanUpdateHandlerProvider;

  private final Provider<AssetModelUpdateHandler> assetModelUpdateHandlerProvider;

  /**
   * Stores the providers without resolving them, so building this factory does not construct any
   * handler.
   */
  public LegacyModule_ProvidesPollMessageFactoryFactory(Provider<Context> contextProvider,
      Provider<ErrorReporter> errorReporterProvider,
      Provider<AlertHandler> alertHandlerProvider,
      Provider<WoListUpdateHandler> woListUpdateHandlerProvider,
      Provider<WoDetailsUpdateHandler> woDetailsUpdateHandlerProvider,
      Provider<StaticDataUpdateHandler> staticDataUpdateHandlerProvider,
      Provider<CommunitySettingsUpdateHandler> communitySettingsUpdateHandlerProvider,
      Provider<WorkPlanUpdateHandler> workPlanUpdateHandlerProvider,
      Provider<AssetModelUpdateHandler> assetModelUpdateHandlerProvider) {
    this.contextProvider = contextProvider;
    this.errorReporterProvider = errorReporterProvider;
    this.alertHandlerProvider = alertHandlerProvider;
    this.woListUpdateHandlerProvider = woListUpdateHandlerProvider;
    this.woDetailsUpdateHandlerProvider = woDetailsUpdateHandlerProvider;
    this.staticDataUpdateHandlerProvider = staticDataUpdateHandlerProvider;
    this.communitySettingsUpdateHandlerProvider = communitySettingsUpdateHandlerProvider;
    this.workPlanUpdateHandlerProvider = workPlanUpdateHandlerProvider;
    this.assetModelUpdateHandlerProvider = assetModelUpdateHandlerProvider;
  }

  @Override
  public PollMessageFactory get() {
    // Java evaluates these arguments left to right, so the Context is resolved first and the asset
    // model handler last. If one provider throws, the providers after it are not asked and the
    // module is not called. Nothing is cached, so every call resolves all nine dependencies again.
    return providesPollMessageFactory(contextProvider.get(), errorReporterProvider.get(), alertHandlerProvider.get(), woListUpdateHandlerProvider.get(), woDetailsUpdateHandlerProvider.get(), staticDataUpdateHandlerProvider.get(), communitySettingsUpdateHandlerProvider.get(), workPlanUpdateHandlerProvider.get(), assetModelUpdateHandlerProvider.get());
  }

  /**
   * Equivalent to the constructor. The parameter types are all distinct, so passing providers in
   * the wrong order fails to compile rather than wiring the wrong handler.
   */
  public static LegacyModule_ProvidesPollMessageFactoryFactory create(
      Provider<Context> contextProvider, Provider<ErrorReporter> errorReporterProvider,
      Provider<AlertHandler> alertHandlerProvider,
      Provider<WoListUpdateHandler> woListUpdateHandlerProvider,
      Provider<WoDetailsUpdateHandler> woDetailsUpdateHandlerProvider,
      Provider<StaticDataUpdateHandler> staticDataUpdateHandlerProvider,
      Provider<CommunitySettingsUpdateHandler> communitySettingsUpdateHandlerProvider,
      Provider<WorkPlanUpdateHandler> workPlanUpdateHandlerProvider,
      Provider<AssetModelUpdateHandler> assetModelUpdateHandlerProvider) {
    return new LegacyModule_ProvidesPollMessageFactoryFactory(contextProvider, errorReporterProvider, alertHandlerProvider, woListUpdateHandlerProvider, woDetailsUpdateHandlerProvider, staticDataUpdateHandlerProvider, communitySettingsUpdateHandlerProvider, workPlanUpdateHandlerProvider, assetModelUpdateHandlerProvider);
  }

  /**
   * Lets a caller that already holds all nine dependencies build the PollMessageFactory without
   * providers, still with the null check.
   */
  public static PollMessageFactory providesPollMessageFactory(Context context,
      ErrorReporter errorReporter, AlertHandler alertHandler,
      WoListUpdateHandler woListUpdateHandler, WoDetailsUpdateHandler woDetailsUpdateHandler,
      StaticDataUpdateHandler staticDataUpdateHandler,
      CommunitySettingsUpdateHandler communitySettingsUpdateHandler,
      WorkPlanUpdateHandler workPlanUpdateHandler,
      AssetModelUpdateHandler assetModelUpdateHandler) {
    // The module result passes through checkNotNullFromProvides, so a null PollMessageFactory
    // surfaces here as a NullPointerException.
    return Preconditions.checkNotNullFromProvides(LegacyModule.INSTANCE.providesPollMessageFactory(context, errorReporter, alertHandler, woListUpdateHandler, woDetailsUpdateHandler, staticDataUpdateHandler, communitySettingsUpdateHandler, workPlanUpdateHandler, assetModelUpdateHandler));
  }
}

/*
 * Glide's entry module for the app: Glide constructs it with a Context and calls it while building
 * its singleton. Options come only from the app module. Components are registered first by the
 * OkHttp library module and then by the app module, and GeneratedRequestManagerFactory makes the
 * request managers.
 */
package com.bumptech.glide;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule;
import com.mibetro.corrigonet.ui.MibetroGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor generates for the application's AppGlideModule: Glide loads
 * this class by name, applies MibetroGlideModule and the OkHttp library module, and builds its
 * request managers through GeneratedRequestManagerFactory.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  /**
   * A single app module instance serves every callback, so options, registrations and the manifest
   * flag all come from the same object.
   */
  private final MibetroGlideModule appGlideModule;

  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new MibetroGlideModule();
    // isLoggable guards the discovery messages, so they appear only when debug logging is on for
    // the Glide tag.
    if (Log.isLoggable("Glide", Log.DEBUG)) {
      Log.d("Glide", "Discovered AppGlideModule from annotation: com.mibetro.corrigonet.ui.MibetroGlideModule");
      Log.d("Glide", "Discovered LibraryGlideModule from annotation: com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule");
    }
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    // The app module registers after the library module, so its registrations are applied last.
    new OkHttpLibraryGlideModule().registerComponents(context, glide, registry);
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  @NonNull
  public Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  @Override
  @NonNull
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    return new GeneratedRequestManagerFactory();
  }
}

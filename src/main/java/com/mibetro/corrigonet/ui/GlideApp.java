/*
 * A static facade over Glide that returns this app's GlideRequests instead of the plain
 * RequestManager, so callers get the app's typed options.
 */
package com.mibetro.corrigonet.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * The entry point for interacting with Glide for the application's AppGlideModule
 * (MibetroGlideModule): every request manager it hands out is a {@link GlideRequests}.
 */
public final class GlideApp {
  /**
   * No instances; everything is reached through the static methods.
   */
  private GlideApp() {
  }

  /**
   * @see Glide#get(Context)
   */
  @NonNull
  public static Glide get(@NonNull Context context) {
    return Glide.get(context);
  }

  /**
   * @see Glide#with(Context)
   */
  @NonNull
  public static GlideRequests with(@NonNull Context context) {
    // The cast holds only while Glide builds its request managers as GlideRequests; otherwise a
    // ClassCastException is thrown here.
    return (GlideRequests) Glide.with(context);
  }

  /**
   * @see Glide#with(FragmentActivity)
   */
  @NonNull
  public static GlideRequests with(@NonNull FragmentActivity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  /**
   * @see Glide#with(View)
   */
  @NonNull
  public static GlideRequests with(@NonNull View view) {
    return (GlideRequests) Glide.with(view);
  }
}

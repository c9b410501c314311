/*
 * Supplies GlideRequest builders from a RequestManager so that requests started through it chain
 * with GlideRequest's typed methods. Every builder here is created in as(). The other overrides
 * cast the base's results to GlideRequest, which holds because the base builds its requests
 * through as(). setRequestOptions makes sure the stored options are GlideOptions. Lifecycle
 * tracking and request bookkeeping stay in the base RequestManager.
 */
package com.mibetro.corrigonet.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.net.URL;

@SuppressWarnings("unused")
public class GlideRequests extends RequestManager {
  public GlideRequests(@NotNull Glide glide, @NotNull Lifecycle lifecycle,
                @NotNull RequestManagerTreeNode treeNode, @NotNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  @NotNull
  public <ResourceType> GlideRequest<ResourceType> as(@NotNull Class<ResourceType> resourceClass) {
    // Every typed builder starts here with this manager as its owner; if this returned a plain
    // RequestBuilder, the casts below would fail.
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  @Override
  @NotNull
  public synchronized GlideRequests applyDefaultRequestOptions(@NotNull RequestOptions toApply) {
    // Merges toApply into the current defaults and stays synchronized like the base method.
    GlideRequests ret = (GlideRequests) super.applyDefaultRequestOptions(toApply);
    return ret;
  }

  @Override
  @NotNull
  public synchronized GlideRequests setDefaultRequestOptions(@NotNull RequestOptions toSet) {
    // Replaces the defaults outright instead of merging them; the cast holds because the base
    // returns this manager.
    GlideRequests ret = (GlideRequests) super.setDefaultRequestOptions(toSet);
    return ret;
  }

  @Override
  @NotNull
  public GlideRequests addDefaultRequestListener(@NotNull RequestListener<Object> listener) {
    // The listener is added for each request this manager starts, next to any listener set on the
    // request itself.
    GlideRequests ret = (GlideRequests) super.addDefaultRequestListener(listener);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<Bitmap> asBitmap() {
    // asBitmap, asGif and asDrawable differ only in the resource type the builder delivers.
    GlideRequest<Bitmap> ret = (GlideRequest<Bitmap>) super.asBitmap();
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<GifDrawable> asGif() {
    GlideRequest<GifDrawable> ret = (GlideRequest<GifDrawable>) super.asGif();
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<Drawable> asDrawable() {
    GlideRequest<Drawable> ret = (GlideRequest<Drawable>) super.asDrawable();
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
    // The base runs each load overload here as asDrawable().load(model), so the result is always a
    // Drawable request.
    GlideRequest<Drawable> ret = (GlideRequest<Drawable>) super.load(bitmap);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
    GlideRequest<Drawable> ret = (GlideRequest<Drawable>) super.load(drawable);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable String path) {
    GlideRequest<Drawable> ret = (GlideRequest<Drawable>) super.load(path);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable Uri uri) {
    GlideRequest<Drawable> ret = (GlideRequest<Drawable>) super.load(uri);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable File file) {
    GlideRequest<Drawable> ret = (GlideRequest<Drawable>) super.load(file);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<Drawable> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
    GlideRequest<Drawable> ret = (GlideRequest<Drawable>) super.load(resourceId);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  @Deprecated
  public GlideRequest<Drawable> load(@Nullable URL url) {
    GlideRequest<Drawable> ret = (GlideRequest<Drawable>) super.load(url);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable byte[] model) {
    GlideRequest<Drawable> ret = (GlideRequest<Drawable>) super.load(model);
    return ret;
  }

  @Override
  @NotNull
  public GlideRequest<Drawable> load(@Nullable Object o) {
    GlideRequest<Drawable> ret = (GlideRequest<Drawable>) super.load(o);
    return ret;
  }

  @Override
  public void setRequestOptions(@NotNull RequestOptions toSet) {
    // A GlideOptions is stored as given; any other RequestOptions has its settings copied onto a
    // new GlideOptions, so the stored options are always that type.
    if (toSet instanceof GlideOptions) {
      super.setRequestOptions(toSet);
    } else {
      super.setRequestOptions(new GlideOptions().apply(toSet));
    }
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<File> downloadOnly() {
    // Gives a File request for the download-only path, with the model set later through load.
    GlideRequest<File> ret = (GlideRequest<File>) super.downloadOnly();
    return ret;
  }

  @Override
  @NotNull
  public GlideRequest<File> download(@Nullable Object model) {
    // Same as downloadOnly().load(model).
    GlideRequest<File> ret = (GlideRequest<File>) super.download(model);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<File> asFile() {
    GlideRequest<File> ret = (GlideRequest<File>) super.asFile();
    return ret;
  }
}

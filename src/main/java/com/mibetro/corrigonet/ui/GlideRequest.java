/*
 * Wraps the chained option methods of Glide's RequestBuilder so that they return GlideRequest
 * instead of the base type, and callers keep chaining without casts. Apart from
 * getDownloadOnlyRequest, every override calls the base method and casts its result. The cast
 * holds only because the object the base returns has GlideRequest as its runtime class, which is
 * true when the base returns this builder or a clone of it. Instances come from GlideRequests.as,
 * or from the copying constructor when the transcode type changes. No state is added here; all
 * options live in the base builder.
 */
package com.mibetro.corrigonet.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * A {@link RequestBuilder} whose builder methods return {@code GlideRequest}.
 *
 * @param <TranscodeType> The type of resource that will be delivered for this
 *                        call.
 */

@SuppressWarnings("unused")
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {
  /**
   * Builds a request for a different transcode class from another builder's settings;
   * getDownloadOnlyRequest uses it to switch to File.
   */
  public GlideRequest(@NotNull Class<TranscodeType> transcodeClass, @NotNull RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  /**
   * Builds a fresh request tied to a Glide instance and the RequestManager that tracks it;
   * GlideRequests.as calls this for each new typed builder.
   */
  public GlideRequest(@NotNull Glide glide, @NotNull RequestManager requestManager,
               @NotNull Class<TranscodeType> transcodeClass, @NotNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<File> getDownloadOnlyRequest() {
    // Copies this builder's model and settings into a new File request and applies the base
    // class's download-only option set to that copy, so this builder's own options are not
    // touched.
    @SuppressWarnings("unchecked")
    GlideRequest<File> ret = (GlideRequest<File>) new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
    // The multiplier scales the target size and must lie between 0 and 1, e.g. 0.5 on a 200x200
    // target decodes at 100x100.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
    // The flag only picks which executor pool fetches the source data; it is passed through
    // unchanged.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
    // With true, a resource that is not already cached makes the load fail instead of being
    // fetched.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> diskCacheStrategy(@NotNull DiskCacheStrategy diskCacheStrategy) {
    // Chooses what this request reads from and writes to the disk cache.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> priority(@NotNull Priority priority) {
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.priority(priority);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
    // The Drawable form may be null; the int form takes a drawable resource id, which the
    // DrawableRes annotation checks.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.placeholder(drawable);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
    // Fallback is shown when the model passed to load is null, while error covers loads that fail.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.fallback(drawable);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.fallback(resourceId);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.error(drawable);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.error(resourceId);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
    // Theme used when drawable resources for this request are resolved.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.theme(theme);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
    // With true, the memory cache is bypassed for this request while the disk cache still follows
    // diskCacheStrategy.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.skipMemoryCache(skip);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> override(int width, int height) {
    // Fixes the target size in pixels instead of measuring the view, e.g. override(100, 50)
    // decodes for a 100x50 target.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.override(width, height);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> override(int size) {
    // Same as override(size, size), e.g. 64 gives a 64x64 target.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.override(size);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> signature(@NotNull Key key) {
    // The key becomes part of the cache key, so changing it makes results cached under the old key
    // miss.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.signature(key);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public <Y> GlideRequest<TranscodeType> set(@NotNull Option<Y> option, @NotNull Y value) {
    // Y ties the value's type to the option, so a mismatched value fails to compile.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.set(option, value);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> decode(@NotNull Class<?> decodeClass) {
    // Names the class the resource is decoded to before transcoding.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.decode(decodeClass);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> encodeFormat(@NotNull Bitmap.CompressFormat format) {
    // Format used when bitmaps are encoded; encodeQuality sets the quality that goes with it.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.encodeFormat(format);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> encodeQuality(int quality) {
    // Quality is on the 0 to 100 scale of Bitmap compression.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.encodeQuality(quality);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> frame(long frameTimeMicros) {
    // Time in microseconds of the video frame to take, e.g. 2000000 for the frame at two seconds.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> format(@NotNull DecodeFormat format) {
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.format(format);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> disallowHardwareConfig() {
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> downsample(@NotNull DownsampleStrategy strategy) {
    // Decides how the source is scaled down to the target size while it is decoded.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.downsample(strategy);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> timeout(int timeoutMs) {
    // Timeout in milliseconds for fetching the data, e.g. 5000 for five seconds.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.timeout(timeoutMs);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> optionalCenterCrop() {
    // The optional forms skip resource types the transformation cannot handle, while centerCrop
    // and the other plain forms below apply it as required.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> centerCrop() {
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.centerCrop();
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> optionalFitCenter() {
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.optionalFitCenter();
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> fitCenter() {
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.fitCenter();
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> optionalCenterInside() {
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.optionalCenterInside();
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> centerInside() {
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.centerInside();
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> optionalCircleCrop() {
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.optionalCircleCrop();
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> circleCrop() {
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.circleCrop();
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> transform(@NotNull Transformation<Bitmap> transformation) {
    // A single bitmap transformation replaces any set before it.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.transform(transformation);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> transform(@NotNull Transformation<Bitmap>... transformations) {
    // Several transformations run in the given order, e.g. centerCrop first and then a rounding
    // transform on its output.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.transform(transformations);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  @Deprecated
  public GlideRequest<TranscodeType> transforms(@NotNull Transformation<Bitmap>... transformations) {
    // Deprecated like the base method it calls; new code uses transform with the same arguments.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.transforms(transformations);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> optionalTransform(@NotNull Transformation<Bitmap> transformation) {
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public <Y> GlideRequest<TranscodeType> optionalTransform(@NotNull Class<Y> transcodeClass, @NotNull Transformation<Y> transformation) {
    // The class argument limits the transformation to resources of that class, and the optional
    // form skips other resource types.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.optionalTransform(transcodeClass, transformation);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public <Y> GlideRequest<TranscodeType> transform(@NotNull Class<Y> transcodeClass, @NotNull Transformation<Y> transformation) {
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.transform(transcodeClass, transformation);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> dontTransform() {
    // Clears the transformations set so far, including those that came with applied options.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.dontTransform();
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> dontAnimate() {
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.dontAnimate();
    return ret;
  }

  @Override
  @NotNull
  public GlideRequest<TranscodeType> lock() {
    // Unlike the option methods it has no CheckResult, so its result may be dropped. After
    // locking, the base class raises an exception if an option is changed on this builder.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.lock();
    return ret;
  }

  @Override
  @NotNull
  public GlideRequest<TranscodeType> autoClone() {
    // Like lock, but later option calls work on a clone instead of raising, so the locked instance
    // keeps its options.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.autoClone();
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> apply(@NotNull BaseRequestOptions<?> requestOptions) {
    // Merges another option set into this one; getDownloadOnlyRequest relies on this override
    // returning GlideRequest.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.apply(requestOptions);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> transition(@NotNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.transition(transitionOptions);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
    // listener replaces any listeners set before, while addListener below adds one to them.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.listener(requestListener);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.addListener(requestListener);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> errorBuilder) {
    // Starts a second request when this one fails; the Object form below takes a model for that
    // request.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.error(errorBuilder);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> error(@Nullable Object o) {
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.error(o);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> builder) {
    // A thumbnail request runs alongside the main one, and its result is shown until the main
    // result arrives.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.thumbnail(builder);
    return ret;
  }

  @Override
  @NotNull
  @SafeVarargs
  @CheckResult
  public final GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... builders) {
    // SafeVarargs is allowed here only because the method is final.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.thumbnail(builders);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> thumbnail(@Nullable List<RequestBuilder<TranscodeType>> builders) {
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.thumbnail(builders);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  @Deprecated
  public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
    // Deprecated size-based thumbnail, e.g. 0.25 loads a thumbnail at a quarter of the target
    // size.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    return ret;
  }

  @Override
  @NotNull
  public GlideRequest<TranscodeType> load(@Nullable Object o) {
    // Like lock, this load form has no CheckResult.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.load(o);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
    // Each load overload only records the model; its type picks which base overload runs.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.load(bitmap);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.load(drawable);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable String path) {
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.load(path);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.load(uri);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable File file) {
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.load(file);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
    // The Integer may be a raw or a drawable resource id.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.load(resourceId);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  @Deprecated
  public GlideRequest<TranscodeType> load(@Nullable URL url) {
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.load(url);
    return ret;
  }

  @Override
  @NotNull
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
    // The byte array holds encoded image data passed directly as the model.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.load(model);
    return ret;
  }

  @Override
  @NotNull
  public GlideRequest<TranscodeType> clone() {
    // Object cloning keeps the runtime class, so the cast holds and the copy chains like the
    // original.
    GlideRequest<TranscodeType> ret = (GlideRequest<TranscodeType>) super.clone();
    return ret;
  }
}

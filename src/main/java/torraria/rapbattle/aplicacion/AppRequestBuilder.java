/*
 * Narrows the return type of Glide's chained request methods: each override calls the parent and
 * casts its result to AppRequestBuilder, so a chain started from AppRequestManager keeps this type
 * to the end. The casts hold because the parent returns this builder or a copy made through clone,
 * which is overridden here and keeps the runtime class.
 */
package torraria.rapbattle.aplicacion;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * {@link RequestBuilder} whose chained calls return this type.
 *
 * @param <TranscodeType> The type of resource that will be delivered.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

  /**
   * Package-private, so outside this package builders come from AppRequestManager.as rather than
   * being constructed.
   */
  AppRequestBuilder(
      @NonNull Glide glide,
      RequestManager requestManager,
      Class<TranscodeType> transcodeClass,
      Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  public AppRequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> listener) {
    // Returns the parent's result, cast to this type.
    return (AppRequestBuilder<TranscodeType>) super.addListener(listener);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
    return (AppRequestBuilder<TranscodeType>) super.apply(options);
  }

  /**
   * super.clone ends in Object.clone, which keeps the runtime class, so the copy is an
   * AppRequestBuilder and the other casts can rely on it.
   */
  @NonNull
  @CheckResult
  @Override
  public AppRequestBuilder<TranscodeType> clone() {
    return (AppRequestBuilder<TranscodeType>) super.clone();
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestBuilder<TranscodeType> decode(@NonNull Class<?> clazz) {
    return (AppRequestBuilder<TranscodeType>) super.decode(clazz);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
    // The strategy decides how the source is scaled down toward the target size while decoding.
    return (AppRequestBuilder<TranscodeType>) super.downsample(strategy);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestBuilder<TranscodeType> error(@DrawableRes int i) {
    // Shown in place of the image when the load fails.
    return (AppRequestBuilder<TranscodeType>) super.error(i);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestBuilder<TranscodeType> fallback(@DrawableRes int i) {
    // Shown instead of the error drawable when the model passed to load is null.
    return (AppRequestBuilder<TranscodeType>) super.fallback(i);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestBuilder<TranscodeType> fitCenter() {
    return (AppRequestBuilder<TranscodeType>) super.fitCenter();
  }

  @NonNull
  @Override
  public AppRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
    // The load overloads cast the parent's result so a chain that began on this builder keeps its type.
    return (AppRequestBuilder<TranscodeType>) super.load(uri);
  }

  @NonNull
  @Override
  public AppRequestBuilder<TranscodeType> load(@Nullable File file) {
    return (AppRequestBuilder<TranscodeType>) super.load(file);
  }

  @NonNull
  @Override
  public AppRequestBuilder<TranscodeType> load(@Nullable Object model) {
    return (AppRequestBuilder<TranscodeType>) super.load(model);
  }

  @NonNull
  @Override
  public AppRequestBuilder<TranscodeType> load(@Nullable String string) {
    return (AppRequestBuilder<TranscodeType>) super.load(string);
  }

  @NonNull
  @Override
  public AppRequestBuilder<TranscodeType> load(@Nullable byte[] model) {
    // Like the other load overloads, this one casts the parent's result, which relies on it
    // returning this builder.
    return (AppRequestBuilder<TranscodeType>) super.load(model);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestBuilder<TranscodeType> optionalCenterCrop() {
    // The optional variants are skipped for resource types they cannot transform instead of
    // failing the load.
    return (AppRequestBuilder<TranscodeType>) super.optionalCenterCrop();
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestBuilder<TranscodeType> optionalCenterInside() {
    return (AppRequestBuilder<TranscodeType>) super.optionalCenterInside();
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestBuilder<TranscodeType> optionalCircleCrop() {
    return (AppRequestBuilder<TranscodeType>) super.optionalCircleCrop();
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestBuilder<TranscodeType> override(int i) {
    // One value sets both dimensions: override(200) requests 200 by 200 pixels.
    return (AppRequestBuilder<TranscodeType>) super.override(i);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestBuilder<TranscodeType> override(int i, int i1) {
    return (AppRequestBuilder<TranscodeType>) super.override(i, i1);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestBuilder<TranscodeType> placeholder(@DrawableRes int i) {
    return (AppRequestBuilder<TranscodeType>) super.placeholder(i);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
    return (AppRequestBuilder<TranscodeType>) super.priority(priority);
  }

  @NonNull
  @Override
  @CheckResult
  public <Y> AppRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y y) {
    return (AppRequestBuilder<TranscodeType>) super.set(option, y);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestBuilder<TranscodeType> signature(@NonNull Key key) {
    // The key becomes part of the cache key, so changing it forces a fresh load for the same
    // model.
    return (AppRequestBuilder<TranscodeType>) super.signature(key);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float v) {
    // Scales the target size before loading, limited to 0 to 1 by the annotation: 0.5 on a 400 by
    // 200 target loads 200 by 100.
    return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(v);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean b) {
    // True keeps this request out of the memory cache; the disk cache follows diskCacheStrategy
    // separately.
    return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(b);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transform) {
    // Accepts only Bitmap transformations; a later transform replaces an earlier one for the same
    // resource type.
    return (AppRequestBuilder<TranscodeType>) super.transform(transform);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean b) {
    return (AppRequestBuilder<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(b);
  }
}

/*
 * Gives the chain methods of Glide's RequestOptions a return type of AppRequestOptions: each
 * override calls the parent and casts. The casts hold because the parent returns this object or a
 * clone made through the overridden clone. AppRequestManager converts any other options into this
 * type, so default and per-request options share it.
 */
package torraria.rapbattle.aplicacion;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link RequestOptions} whose chained calls return this type.
 */
@SuppressWarnings("unused")
public final class AppRequestOptions extends RequestOptions implements Cloneable {

  @NonNull
  @Override
  @CheckResult
  public AppRequestOptions apply(@NonNull BaseRequestOptions<?> o) {
    // Copies the options set in o onto this object; where both set the same option, o's value
    // wins.
    return (AppRequestOptions) super.apply(o);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestOptions centerCrop() {
    // Unlike optionalCenterCrop, this form is not skipped for resource types it cannot transform.
    return (AppRequestOptions) super.centerCrop();
  }

  @NonNull
  @CheckResult
  @Override
  public AppRequestOptions clone() {
    // The copy comes from Object.clone, so it keeps this final class and the casts in the other
    // methods hold.
    return (AppRequestOptions) super.clone();
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestOptions decode(@NonNull Class<?> clazz) {
    return (AppRequestOptions) super.decode(clazz);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    return (AppRequestOptions) super.diskCacheStrategy(strategy);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
    return (AppRequestOptions) super.downsample(strategy);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestOptions error(@DrawableRes int i) {
    return (AppRequestOptions) super.error(i);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestOptions fallback(@DrawableRes int i) {
    return (AppRequestOptions) super.fallback(i);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestOptions fitCenter() {
    return (AppRequestOptions) super.fitCenter();
  }

  /**
   * The parent refuses changes to locked options, so later edits must start from a clone.
   */
  @NonNull
  @Override
  public AppRequestOptions lock() {
    // lock returns this directly instead of casting the parent's result.
    super.lock();
    return this;
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestOptions optionalCenterCrop() {
    return (AppRequestOptions) super.optionalCenterCrop();
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestOptions optionalCenterInside() {
    return (AppRequestOptions) super.optionalCenterInside();
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestOptions optionalCircleCrop() {
    return (AppRequestOptions) super.optionalCircleCrop();
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestOptions override(int i) {
    // One value sets both dimensions: override(100) requests 100 by 100 pixels.
    return (AppRequestOptions) super.override(i);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestOptions override(int i, int i1) {
    return (AppRequestOptions) super.override(i, i1);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestOptions placeholder(@DrawableRes int i) {
    return (AppRequestOptions) super.placeholder(i);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestOptions priority(@NonNull Priority priority) {
    return (AppRequestOptions) super.priority(priority);
  }

  @NonNull
  @Override
  @CheckResult
  public <Y> AppRequestOptions set(@NonNull Option<Y> option,
      @NonNull Y y) {
    return (AppRequestOptions) super.set(option, y);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestOptions signature(@NonNull Key key) {
    // Changing the key changes the cache key, so the same model is loaded again instead of served
    // from cache.
    return (AppRequestOptions) super.signature(key);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float v) {
    // Multiplies the target size before loading, within 0 to 1: 0.25 on an 800 by 400 target loads
    // 200 by 100.
    return (AppRequestOptions) super.sizeMultiplier(v);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestOptions skipMemoryCache(boolean b) {
    // True keeps loads with these options out of the memory cache; diskCacheStrategy controls the
    // disk cache on its own.
    return (AppRequestOptions) super.skipMemoryCache(b);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestOptions transform(@NonNull Transformation<Bitmap> transform) {
    // Only Bitmap transformations fit this overload; setting another replaces the earlier one for
    // the same resource type.
    return (AppRequestOptions) super.transform(transform);
  }

  @NonNull
  @Override
  @CheckResult
  public AppRequestOptions useUnlimitedSourceGeneratorsPool(boolean b) {
    return (AppRequestOptions) super.useUnlimitedSourceGeneratorsPool(b);
  }
}

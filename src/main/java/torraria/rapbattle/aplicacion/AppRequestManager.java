/*
 * Makes every Glide request start from an AppRequestBuilder. as is the one place builders are
 * constructed. The parent's asBitmap, asDrawable and load overloads all go through as, which is
 * why their results can be cast here. setRequestOptions keeps the stored default options as
 * AppRequestOptions.
 */
package torraria.rapbattle.aplicacion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * {@link RequestManager} whose requests are {@link AppRequestBuilder}s.
 */
@SuppressWarnings("unused")
public class AppRequestManager extends RequestManager {

  public AppRequestManager(
      @NonNull Glide glide,
      Lifecycle lifecycle,
      RequestManagerTreeNode requestManagerTreeNode,
      Context context) {
    super(glide, lifecycle, requestManagerTreeNode, context);
  }

  @Override
  protected void setRequestOptions(@NonNull RequestOptions toSet) {
    if (toSet instanceof AppRequestOptions) {
      // Already the right type, so stored as passed in.
      super.setRequestOptions(toSet);
    } else {
      // Wrap foreign options so the stored options are always AppRequestOptions.
      super.setRequestOptions(new AppRequestOptions().apply(toSet));
    }
  }

  @NonNull
  @CheckResult
  @Override
  public <ResourceType> AppRequestBuilder<ResourceType> as(
      @NonNull Class<ResourceType> resourceClass) {
    // Passes this manager so the builder's requests follow this manager's lifecycle and default
    // options.
    return new AppRequestBuilder<>(glide, this, resourceClass, context);
  }

  @NonNull
  @CheckResult
  @Override
  public AppRequestBuilder<Bitmap> asBitmap() {
    // The parent builds this with as(Bitmap.class), so the runtime type is AppRequestBuilder.
    return (AppRequestBuilder<Bitmap>) super.asBitmap();
  }

  @NonNull
  @CheckResult
  @Override
  public AppRequestBuilder<Drawable> asDrawable() {
    return (AppRequestBuilder<Drawable>) super.asDrawable();
  }

  @NonNull
  @CheckResult
  @Override
  public AppRequestBuilder<Drawable> load( @Nullable String string) {
    // Each load overload starts from asDrawable, so the result is an AppRequestBuilder of
    // Drawable.
    return (AppRequestBuilder<Drawable>) super.load(string);
  }

  @NonNull
  @CheckResult
  @Override
  public AppRequestBuilder<Drawable> load(@Nullable Uri uri) {
    return (AppRequestBuilder<Drawable>) super.load(uri);
  }

  @NonNull
  @CheckResult
  @Override
  public AppRequestBuilder<Drawable> load(@Nullable File file) {
    return (AppRequestBuilder<Drawable>) super.load(file);
  }

  @NonNull
  @CheckResult
  @SuppressWarnings("unchecked")
  @Override
  public AppRequestBuilder<Drawable> load(@Nullable byte[] model) {
    return (AppRequestBuilder<Drawable>) super.load(model);
  }

  @NonNull
  @CheckResult
  @Override
  public synchronized AppRequestManager applyDefaultRequestOptions(@NonNull RequestOptions options) {
    // Returns this rather than the parent's value so the chain keeps the AppRequestManager type.
    super.applyDefaultRequestOptions(options);
    return this;
  }
}

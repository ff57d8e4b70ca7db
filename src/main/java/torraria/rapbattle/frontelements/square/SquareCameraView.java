package torraria.rapbattle.frontelements.square;

import android.content.Context;
import android.util.AttributeSet;

import com.otaliastudios.cameraview.CameraView;

public class SquareCameraView extends CameraView{
  public SquareCameraView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Only the width spec is passed, so the height always follows the width.
   */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    //Measure the view so that width and height are the same
    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
  }
}

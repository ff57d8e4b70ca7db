package torraria.rapbattle.frontelements.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context, AttributeSet attr) {
      super(context, attr);
    }

    /**
     * Both dimensions take whichever spec has the smaller size, so the layout is measured as a
     * square; an unspecified height (as in a scroll view) leaves the width's spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      //Use the smaller measure spec for both the width and the height of the view
      widthMeasureSpec = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED
          && MeasureSpec.getSize(widthMeasureSpec) > MeasureSpec.getSize(heightMeasureSpec)
          ? heightMeasureSpec : widthMeasureSpec;
      super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
  }

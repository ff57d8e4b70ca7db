package torraria.rapbattle.frontelements.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context, AttributeSet attr) {
      super(context, attr);
    }

    /**
     * Both dimensions take whichever spec has the smaller int value, so the layout is measured as
     * a square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      //Use the smaller measure spec for both the width and the height of the view
      widthMeasureSpec =
          widthMeasureSpec > heightMeasureSpec ? heightMeasureSpec : widthMeasureSpec;
      super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
  }

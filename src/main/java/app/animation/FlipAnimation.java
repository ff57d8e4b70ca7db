/*
 * Animates an ImageView flipping about its own center: each frame interpolates the X, Y and Z
 * angles from their start to end values and turns them into the transformation matrix through a
 * Camera. Within each pass, the view shows frontResource until the halfway point and backResource
 * after it. At the end of a pass the two resources swap, so the next pass starts on the face just
 * shown. Across all passes the view is scaled up and then back down. initialize must run before
 * any frame, because it creates the Camera and the pivot. Scaling uses the pass total stored by
 * setRepeatCount.
 */
package app.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

public class FlipAnimation extends Animation {
	private ImageView imageView;
	
	private int pivotX = 0;
	private int pivotY = 0;
	
	private int frontResource;
	private int backResource;
	
	/**
	 * flipCount counts finished passes and goes up once each time a frame lands exactly on time
	 * 1.0. repeatCount holds the total number of passes (repeats plus one) and stays 0 unless
	 * setRepeatCount is called.
	 */
	private int flipCount = 0;
	private float repeatCount;
	
	private final float fromRotationX;
	private final float toRotationX;
	
	private final float fromRotationY;
	private final float toRotationY;
	
	private final float fromRotationZ;
	private final float toRotationZ;
	
	private Camera camera;
	
	
	public FlipAnimation(ImageView imageView, int frontResource, int backResource, float fromRotationX, float toRotationX, float fromRotationY, float toRotationY, float fromRotationZ, float toRotationZ) {
		this.fromRotationX = fromRotationX;
		this.toRotationX = toRotationX;
		this.fromRotationY = fromRotationY;
		this.toRotationY = toRotationY;
		this.fromRotationZ = fromRotationZ;
		this.toRotationZ = toRotationZ;
		this.imageView = imageView;
		this.frontResource = frontResource;
		this.backResource = backResource;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromRotationX = this.fromRotationX;
		float rotationXValue = fromRotationX + (this.toRotationX - fromRotationX) * interpolatedTime;
		
		final float fromRotationY = this.fromRotationY;
		final float rotationYValue = fromRotationY + (this.toRotationY - fromRotationY) * interpolatedTime;
		
		final float fromRotationZ = this.fromRotationZ;
		final float rotationZValue = fromRotationZ + (this.toRotationZ - fromRotationZ) * interpolatedTime;		
		
		Matrix matrix = t.getMatrix();
		
		// Grow during the first half of all repeats, shrink back during the second half
		if((flipCount+interpolatedTime) / (repeatCount / 2) <= 1.0f) {
			imageView.setScaleX(1.0f + (float) (flipCount+interpolatedTime) / (float) (repeatCount / 2));
			imageView.setScaleY(1.0f + (float) (flipCount+interpolatedTime) / (float) (repeatCount / 2));
		}else if(flipCount < repeatCount) { 
			imageView.setScaleX(3.0f - ((float) (flipCount+interpolatedTime) / (float) (repeatCount / 2)));
			imageView.setScaleY(3.0f - ((float) (flipCount+interpolatedTime) / (float) (repeatCount / 2)));
		}
		
		System.err.println(interpolatedTime);
		
		// In the second half of a pass, 180 is taken off the X angle, so an angle such as 120
		// becomes -60 and the camera keeps a front-facing view of the image now being shown.
		if(interpolatedTime >= 0.5f) {
			// Only an exact 1.0 swaps the pair. The new front image is not set here; it is applied
			// when the next pass reaches time 0.0.
			if(interpolatedTime == 1.0f) {
				int aux = frontResource;
				frontResource = backResource;
				backResource = aux;
				flipCount++;
			} else {
				imageView.setImageResource(backResource);	
			}
			rotationXValue -= 180.0f;
		} else if(interpolatedTime == 0.0f) {
			imageView.setImageResource(frontResource);
		}
		
		
		// save and restore keep each frame's rotations from piling up on the shared Camera. The X
		// angle is negated before it is applied.
		camera.save();
		camera.rotateX(-rotationXValue);
		camera.rotateY(rotationYValue);
		camera.rotateZ(rotationZValue);
		camera.getMatrix(matrix);
		
		camera.restore();
		
		// Moving the origin to the pivot before the rotation and back after it makes the view turn
		// about its center, set in initialize to half the width and height, rather than its
		// top-left corner.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}
	
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		pivotX = width / 2;
		pivotY = height / 2;
		camera = new Camera();
	}
	
	@Override
	public void setRepeatCount(int repeatCount) {
		super.setRepeatCount(repeatCount);
		// Stored as repeats plus one. For example, setRepeatCount(3) gives 4 passes for the
		// scaling math.
		this.repeatCount = repeatCount + 1;
	}
	
}

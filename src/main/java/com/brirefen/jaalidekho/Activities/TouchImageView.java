/*
 * Zooms the image with a pinch. Every touch event goes to a ScaleGestureDetector, whose onScale
 * callback folds each step into one Matrix around the fingers' focus point and applies it as the
 * image matrix. The zoom level stays between 1 and maxZoom, so the image can grow but never shrink
 * below its first scale.
 */
package com.brirefen.jaalidekho.Activities;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose image is zoomed by pinching, between its own size and the factor given to
 * setMaxZoom.
 */
public class TouchImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float maxZoom = 3f;
    private float zoom = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type, setImageMatrix would have no effect on how the image is
        // drawn.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the requested level. For example, at zoom 2.5 with maxZoom 3, a gesture
                // factor of 1.5 asks for 3.75, which becomes 3.
                float next = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor()));
                // The matrix is scaled by the ratio of new to old level, so that clamped step from
                // 2.5 to 3 posts a factor of 1.2.
                float factor = next / zoom;
                zoom = next;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                if (zoom == 1f) {
                    // Back at level 1, the matrix is cleared, which drops any shift that scaling
                    // around focus points built up.
                    matrix.reset();
                }
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Claims every touch so the detector keeps receiving the rest of the gesture.
        return true;
    }
}

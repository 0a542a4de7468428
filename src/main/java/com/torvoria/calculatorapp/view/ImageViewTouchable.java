/*
 * An image view that fits its drawable into the view and lets the user drag and pinch-zoom it
 * through a single Matrix. onMeasure picks the fitting scale, centers the image, records its
 * fitted size and sets minZoom, with currentZoom reset to 1. Touches go to the
 * ScaleGestureDetector first and are then handled as a drag or a tap. After each drag or scale,
 * fixTranslation pulls the image back into range. Gestures only work while centerCrop is false,
 * and setScaleType sets it, so initialize's own MATRIX call leaves gestures on.
 */
package com.torvoria.calculatorapp.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewTouchable extends AppCompatImageView {
    /**
     * Size of the drawable at the fitted scale from onMeasure; times currentZoom it gives the size
     * on screen.
     */
    protected float imageWidth;
    protected float imageHeight;
    int viewWidth;
    int viewHeight;
    Matrix baseMatrix;
    /**
     * Buffer for the nine Matrix values, reused by fixTranslation.
     */
    float[] matrixValues;
    // 0 = idle, 1 = dragging, 2 = zooming
    int touchMode = 0;
    PointF lastPoint = new PointF();
    PointF downPoint = new PointF();
    ScaleGestureDetector scaleDetector;
    Context context;
    /**
     * Replaced on each refit by half the fitting zoom; maxZoom is relative to the same fitted
     * size.
     */
    float minZoom = (float) 0;
    float maxZoom = (float) 3;
    float currentZoom = (float) 1;
    boolean centerCrop = true;
    boolean allowScale = false;
    float animationFactor = (float) 0;
    /**
     * Size at the last refit; onMeasure skips the refit while the size matches.
     */
    int lastHeight;
    int lastWidth;

    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = 2;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            float prevZoom = currentZoom;
            // Clamped, and scaleFactor is cut to match so the matrix agrees: at zoom 2.8 with
            // factor 1.2, zoom becomes 3 and the factor 3/2.8 ≈ 1.071.
            currentZoom *= scaleFactor;
            if (currentZoom > maxZoom) {
                currentZoom = maxZoom;
                scaleFactor = maxZoom / prevZoom;
            } else if (currentZoom < minZoom) {
                currentZoom = minZoom;
                scaleFactor = minZoom / prevZoom;
            }
            // Scales around the view center while either dimension still fits in the view,
            // otherwise around the fingers' focus point.
            if (imageWidth * currentZoom <= viewWidth || imageHeight
                    * currentZoom <= viewHeight)
                baseMatrix.postScale(scaleFactor, scaleFactor, viewWidth / 2,
                        viewHeight / 2);
            else
                baseMatrix.postScale(scaleFactor, scaleFactor,
                        detector.getFocusX(), detector.getFocusY());
            fixTranslation();
            return true;
        }
    }

    public ImageViewTouchable(Context context, AttributeSet attrs){
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context context) {
        super.setClickable(true);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        baseMatrix = new Matrix();
        matrixValues = new float[9];
        ImageViewTouchable.this.setImageMatrix(baseMatrix);
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (centerCrop) {
                    return false;
                }
                // Fed every event first, so a pinch sets touchMode to 2 and the move branch stops
                // dragging.
                scaleDetector.onTouchEvent(event);
                PointF curr = new PointF(event.getX(), event.getY());

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastPoint.set(curr);
                        downPoint.set(lastPoint);
                        touchMode = 1;
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            float deltaX = curr.x - lastPoint.x;
                            float deltaY = curr.y - lastPoint.y;
                            float scaleWidth = imageWidth * currentZoom;
                            float scaleHeight = imageHeight * currentZoom;
                            // computeDrag takes (delta, view size, content size) and returns 0 on
                            // an axis where the content fits, so the image moves only along axes
                            // it overflows.
                            float dx = computeDrag(deltaX, viewWidth, scaleWidth);
                            float dy = computeDrag(deltaY, viewHeight,
                                    scaleHeight);

                            baseMatrix.postTranslate(dx, dy);
                            fixTranslation();
                            lastPoint.set(curr.x, curr.y);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        touchMode = 0;
                        int xDiff = (int) Math.abs(curr.x - downPoint.x);
                        int yDiff = (int) Math.abs(curr.y - downPoint.y);
                        // Counts as a tap when the finger ended within 3 px of where it went down
                        // on both axes.
                        if (xDiff < 3 && yDiff < 3)
                            performClick();
                        break;
                }
                // Applies the matrix after every handled event, then redraws.
                ImageViewTouchable.this.setImageMatrix(baseMatrix);
                invalidate();
                return true;
            }
        });
    }

    /**
     * Snaps the current translation back into range on each axis after any scale or move.
     */
    void fixTranslation() {
        baseMatrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];
        float fixTransX = computeBoundsOffset(transX, viewWidth, imageWidth * currentZoom);
        float fixTransY = computeBoundsOffset(transY, viewHeight, imageHeight * currentZoom);
        if (fixTransX != 0 || fixTransY != 0)
            baseMatrix.postTranslate(fixTransX, fixTransY);
    }

    float computeDrag(float scaleAmount, float delta, float dim) {
        if (dim <= delta)
            return 0;
        return scaleAmount;
    }

    /**
     * Allowed range is [0, view − content] when the content fits, else [view − content, 0]. With
     * view 1000 and content 1500, the range is [−500, 0], so translation 100 returns −100 and −600
     * returns 100. With content 800, translation −50 returns 50.
     */
    float computeBoundsOffset(float delta, float viewDim,
                              float contentDim) {
        float minY;
        float maxY;

        if (contentDim <= viewDim) {
            minY = 0;
            maxY = (viewDim - contentDim);
        } else {
            minY = (viewDim - contentDim);
            maxY = 0;
        }

        if (delta < minY)
            return -delta + minY;
        if (delta > maxY)
            return -delta + maxY;
        return 0;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // A size of zero, or an unchanged size, keeps the current zoom and pan; setScaleType and
        // setImageDrawable clear lastWidth to force a refit.
        if (lastWidth == viewWidth && lastHeight == viewHeight || viewWidth == 0 || viewHeight == 0)
            return;

        lastHeight = viewHeight;
        lastWidth = viewWidth;
        currentZoom = (float) 1;

        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0)
            return;

        int bmWidth = drawable.getIntrinsicWidth();
        int bmHeight = drawable.getIntrinsicHeight();

        float scaleX = (float) viewWidth / (float) bmWidth;
        float scaleY = (float) viewHeight / (float) bmHeight;
        // For view 1080×1920 and drawable 540×540, scaleX is 2 and scaleY about 3.556, so crop
        // uses 3.556 and fit uses 2.
        float startScale = Math.max(scaleX, scaleY);
        float endScale = Math.min(scaleX, scaleY);
        float dstScale = Math.max(scaleX, scaleY);
        float factor = endScale / startScale;
        if (allowScale) {
            // With animationFactor 0 the crop scale is kept; at 1 it becomes 3.556 × 0.5625 = 2,
            // the fit scale, and the clamp stops any lower value.
            dstScale *= (1 - (1 - factor) * animationFactor);
            if (dstScale < endScale)
                dstScale = endScale;
        }
        if (!centerCrop) {
            dstScale = Math.min(scaleX, scaleY);
            factor = startScale / endScale;
            if (allowScale) {
                // Runs the other way: factor 1.778 turns the fit scale 2 into 2 × 1.778 = 3.556 at
                // animationFactor 1, capped at the crop scale.
                dstScale *= (1 - (1 - factor) * animationFactor);
                if (dstScale > startScale)
                    dstScale = startScale;
            }
        }

        baseMatrix.setScale(dstScale, dstScale);

        // Centers the scaled image; at scale 2 the image is 1080×1080, so dx is 0 and dy is (1920
        // − 1080) / 2 = 420.
        float dy = (viewHeight - bmHeight * dstScale) / 2.0f;
        float dx = (viewWidth - bmWidth * dstScale) / 2.0f;

        baseMatrix.postTranslate(dx, dy);
        // Equals the drawable's size at dstScale, here 1080×1080, giving minZoom = min(1, 1.778) /
        // 2 = 0.5.
        imageWidth = viewWidth - 2 * dx;
        imageHeight = viewHeight - 2 * dy;
        minZoom = Math.min((float) viewWidth / imageWidth,
                (float) viewHeight / imageHeight) / 2;

        setImageMatrix(baseMatrix);
        fixTranslation();
    }

    @Override
    public void setScaleType(ScaleType type){
        super.setScaleType(ScaleType.MATRIX);
        // The real scale type stays MATRIX, and the requested type only switches gestures:
        // CENTER_CROP turns them off and fills the view.
        centerCrop = type == ScaleType.CENTER_CROP;
        // The next measure fits the image again.
        lastWidth = 0;
        requestLayout();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A new image is fitted on its next measure.
        lastWidth = 0;
        super.setImageDrawable(drawable);
    }
    /**
     * Used only while allowScale is true; 0 keeps the base scale and 1 reaches the other fit, as
     * traced in onMeasure.
     */
    void setAnimate(float percent) {
        animationFactor = percent;
    }
    void setAllowScale(boolean allowScale) {
        this.allowScale = allowScale;
    }

    /**
     * Caps currentZoom in onScale; it takes effect on the next pinch and does not rescale the
     * current image.
     */
    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }
}

/*
 * An image view that grows and shifts when touched and settles back when released, and draws with
 * clipped rounded corners. Each touch down starts the press animator, and each up or cancel starts
 * the release animator; both run for 125 ms on a shared linear interpolator. Every draw renders
 * the view into an off-screen bitmap, erases its corners with a cached mask, then copies the
 * result to the real canvas. The animators are built by field initializers, which run before the
 * constructor body, so init can attach the interpolator to them.
 */
package br.com.bellalio.mobioda.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import br.com.bellalio.mobioda.util.DimensionUnit;

public class DraggableView extends AppCompatImageView {

    /**
     * Shared by both animators, so press and release change at a constant rate.
     */
    Interpolator interpolator = new LinearInterpolator();

    // The view is rendered on a separate bitmap, and a mask with the view's corner radius
    // is then used to clear the corners before the bitmap is drawn onto the real canvas.
    private float cornerRadius;
    private Bitmap mask;
    private Paint clearPaint;
    private Paint maskedPaint;

    /**
     * Scales the view to 1.6 times its size and shifts it down by 10 dp. At density 2.625 that is
     * 26 px, computed once when the view is created.
     */
    ObjectAnimator pressAnimator = ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat("scaleX", 1.6f),
            PropertyValuesHolder.ofFloat("scaleY", 1.6f),
            PropertyValuesHolder.ofFloat("translationY", DimensionUnit.DP.toPx(10))
    ).setDuration(125);

    /**
     * Each property has a single target value, so the start value is read from the view when the
     * animator starts. This lets a release begin from wherever the press left off.
     */
    ObjectAnimator releaseAnimator = ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat("scaleX", 1.0f),
            PropertyValuesHolder.ofFloat("scaleY", 1.0f),
            PropertyValuesHolder.ofFloat("translationY", 0.0f)
    ).setDuration(125);

    public DraggableView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public DraggableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public DraggableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        pressAnimator.setInterpolator(interpolator);
        releaseAnimator.setInterpolator(interpolator);

        // The 4 dp radius uses this context's metrics, so at density 2 it becomes 8 px.
        this.cornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4,
                context.getResources().getDisplayMetrics()
        );

        this.maskedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Keeps the drawing pass enabled so the overridden draw runs.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // A new full-size bitmap is allocated on every frame.
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas offScreenCanvas = new Canvas(bitmap);
        super.draw(offScreenCanvas);
        // Built from the canvas size and recreated whenever that size changes.
        if (this.mask == null || this.mask.getWidth() != canvas.getWidth() || this.mask.getHeight() != canvas.getHeight()) {
            this.mask = createMask(canvas.getWidth(), canvas.getHeight());
        }
        // The mask is opaque only outside the rounded rectangle, so only the corner regions are
        // affected.
        offScreenCanvas.drawBitmap(mask, 0, 0, clearPaint);
        canvas.drawBitmap(bitmap, 0, 0, maskedPaint);
    }

    /**
     * Fills the whole mask opaque, then clears a rounded rectangle that spans the full area. Only
     * the four corner slivers outside the curves stay opaque.
     */
    private Bitmap createMask(int width, int height) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffffffff);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRoundRect(new RectF(0, 0, width, height), this.cornerRadius, this.cornerRadius, paint);
        return mask;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MOVE and any other action start no animation.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressAnimator.start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel also releases, so the view does not stay enlarged when the gesture is
                // taken away.
                releaseAnimator.start();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        // The event is always passed on, so the animations never change whether it is consumed or
        // clicks fire.
        return super.onTouchEvent(event);
    }
}

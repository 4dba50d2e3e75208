/*
 * Lets a visitor draw freehand over an image. Each touch extends one Path, and onDraw paints that
 * path in red on top of the loaded image. The drawn flag records that at least one touch has
 * happened.
 */
package com.pelvazo.visitormanagement.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image the visitor draws on with a finger; path holds the strokes.
 */
public class DrawableImageView extends ImageView {
    public Path path = new Path();
    public boolean drawn = false;
    private final Paint paint = new Paint();

    public DrawableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is drawn after super.onDraw, so the strokes sit above the image.
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down event starts a new sub-path at the finger, so separate strokes are not joined;
        // every other action, move and up included, draws a line to the touch point.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            path.moveTo(event.getX(), event.getY());
        } else {
            path.lineTo(event.getX(), event.getY());
        }
        drawn = true;
        // invalidate() schedules onDraw to repaint with the new segment.
        invalidate();
        // Returning true claims the gesture, so the view keeps getting the move events after a
        // down.
        return true;
    }
}

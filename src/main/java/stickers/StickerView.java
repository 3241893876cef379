/*
 * The Matrix maps bitmap coordinates to view coordinates and is the one piece of state the
 * gestures change; drawing, the corner list and every hit test read it. On a touch-down, the
 * delete and edit controls call the listener at once, the bottom-right control starts SCALE, and
 * the picture body starts DRAG. Each move then changes the matrix relative to the previous touch
 * point, and up or cancel ends the gesture. The bitmap is centered once both it and a nonzero view
 * size are known, and again only after a new setBitmap.
 */
package stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.valtetec.photoframe.weddingphotocut.R;

/**
 * A sticker spanning its parent: it draws one bitmap under its own transform and, in edit mode, a
 * frame with delete (top left), edit (top right) and scale/rotate (bottom right) controls. Touches
 * that miss the picture and its controls are not taken, so the views below get them.
 */
public class StickerView extends View {
    /**
     * The mode is chosen on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; moves while in
     * NONE only record the touch point.
     */
    private static final int NONE = 0, DRAG = 1, SCALE = 2;
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap deleteIcon, editIcon, scaleIcon;
    private Bitmap bitmap;
    private boolean inEdit;
    /**
     * True once the bitmap has been centered; it stops onSizeChanged from snapping a moved sticker
     * back to the middle.
     */
    private boolean placed;
    private int mode = NONE;
    /**
     * The previous touch point, stored after every handled event, so each move applies only the
     * change since the last event.
     */
    private float lastX, lastY;
    private OperationListener operationListener;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sticker_delete);
        editIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sticker_edit);
        scaleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sticker_scale);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setShadowLayer(2, 0, 0, Color.BLACK);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        matrix.reset();
        placed = false;
        // center does nothing while the view has no size yet; onSizeChanged then places the
        // bitmap.
        center();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        center();
    }

    private void center() {
        if (placed || bitmap == null || getWidth() == 0) return;
        // Centers the unscaled bitmap, e.g. a 200 px bitmap in a 720 px view gets an offset of
        // (720 - 200) / 2 = 260.
        matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        placed = true;
    }

    /** The picture's corners on the view: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // mapPoints transforms the pairs in place, so the corners reflect any drag, scale and
        // rotation.
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, null);
        if (!inEdit) return;
        float[] c = corners();
        for (int i = 0; i < 8; i += 2) {
            // (i + 2) % 8 wraps the last corner back to the first, so four lines close the frame.
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
        }
        drawIcon(canvas, deleteIcon, c[0], c[1]);
        drawIcon(canvas, editIcon, c[2], c[3]);
        drawIcon(canvas, scaleIcon, c[4], c[5]);
    }

    private static void drawIcon(Canvas canvas, Bitmap icon, float x, float y) {
        canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, null);
    }

    private static boolean onIcon(Bitmap icon, float x, float y, float px, float py) {
        // The hit area is a circle around the corner with a radius of half the icon width, e.g.
        // within 24 px for a 48 px icon.
        return Math.hypot(px - x, py - y) <= icon.getWidth() / 2f;
    }

    private boolean onPicture(float x, float y) {
        // Mapping the touch back into bitmap space makes the bounds test exact at any rotation or
        // scale.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no bitmap, every touch is declined and goes to the views underneath.
        if (bitmap == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The controls are tested before the picture body, so a touch on a control never
                // starts a drag.
                if (inEdit && onIcon(deleteIcon, c[0], c[1], x, y)) {
                    if (operationListener != null) operationListener.onDeleteClick();
                    // Delete and edit consume the down but leave the mode as the last up or cancel
                    // left it, so the following moves change nothing.
                    return true;
                }
                if (inEdit && onIcon(editIcon, c[2], c[3], x, y)) {
                    if (operationListener != null) operationListener.onEdit(this);
                    return true;
                }
                if (inEdit && onIcon(scaleIcon, c[4], c[5], x, y)) {
                    mode = SCALE;
                } else if (onPicture(x, y)) {
                    // Touching an unselected sticker asks the listener to bring it forward; a
                    // selected one is simply dragged.
                    if (!inEdit && operationListener != null) operationListener.onTop(this);
                    mode = DRAG;
                } else {
                    // Declining the down means this view gets no more events from the gesture, so
                    // they reach the views beneath.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // postTranslate applies the move in view pixels, whatever the current scale or
                    // rotation.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE) {
                    // The pivot is the bitmap's center mapped into the view, so the sticker scales
                    // and turns about its own middle.
                    float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(center);
                    double before = Math.hypot(lastX - center[0], lastY - center[1]);
                    double after = Math.hypot(x - center[0], y - center[1]);
                    // Skipped when either point lies on the pivot, where the ratio would be zero
                    // or infinite.
                    if (before > 0 && after > 0) {
                        // Scale is the ratio of distances from the pivot, and the turn is the
                        // change in angle around it. Moving from (100, 0) to (0, 200) relative to
                        // the pivot gives a scale of 2 and a turn of 90 degrees.
                        float scale = (float) (after / before);
                        double turn = Math.atan2(y - center[1], x - center[0]) - Math.atan2(lastY - center[1], lastX - center[0]);
                        matrix.postScale(scale, scale, center[0], center[1]);
                        matrix.postRotate((float) Math.toDegrees(turn), center[0], center[1]);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // The down point is stored too, so the first move is measured from where the finger
        // landed.
        lastX = x;
        lastY = y;
        return true;
    }
}

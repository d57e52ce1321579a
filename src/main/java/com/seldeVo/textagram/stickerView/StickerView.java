/*
 * Keeps each sticker's bitmap and its drag offset at the same index of two parallel lists, which
 * addSticker grows together. Rectangles are recomputed from the view's current size each time they
 * are needed, so only the offsets persist. Later stickers draw on top, and the touch search runs
 * from the end, so the sticker drawn last is the one picked.
 */
package com.seldeVo.textagram.stickerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows stickers over the picture, each first centred and shrunk to fit the view; a finger moves
 * the topmost sticker it touches. They are drawn in the view, so the container's drawing cache
 * holds them.
 */
public class StickerView extends View {
    private final ArrayList<Bitmap> stickers = new ArrayList<>();
    private final ArrayList<float[]> offsets = new ArrayList<>();
    /**
     * Offset array of the sticker being dragged, or null; it is the same array held in offsets, so
     * changing it moves that sticker.
     */
    private float[] dragged;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A null bitmap (one that could not be decoded) adds nothing. */
    public void addSticker(Bitmap bitmap) {
        if (bitmap == null) return;
        stickers.add(bitmap);
        offsets.add(new float[2]);
        invalidate();
    }

    private RectF bounds(int i) {
        Bitmap b = stickers.get(i);
        // The scale is capped at 1, so a bitmap is shrunk but never enlarged: a 200x100 bitmap in
        // a 100x100 view scales by 0.5 to 100x50.
        float scale = Math.min(1f, Math.min((float) getWidth() / b.getWidth(), (float) getHeight() / b.getHeight()));
        float w = b.getWidth() * scale, h = b.getHeight() * scale;
        float left = (getWidth() - w) / 2 + offsets.get(i)[0], top = (getHeight() - h) / 2 + offsets.get(i)[1];
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < stickers.size(); i++) {
            canvas.drawBitmap(stickers.get(i), null, bounds(i), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragged = null;
            for (int i = stickers.size() - 1; i >= 0 && dragged == null; i--) {
                if (bounds(i).contains(event.getX(), event.getY())) dragged = offsets.get(i);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragged != null) {
            dragged[0] += event.getX() - lastX;
            dragged[1] += event.getY() - lastY;
            invalidate();
        }
        // Updated on every event, DOWN included, so the first MOVE is measured from the touch-down
        // point.
        lastX = event.getX();
        lastY = event.getY();
        // False when DOWN misses every sticker, which declines the rest of that gesture.
        return dragged != null;
    }
}

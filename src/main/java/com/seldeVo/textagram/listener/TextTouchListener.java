/*
 * Drags a view by its touch point: DOWN stores the gap between the view's position and the finger,
 * and each MOVE puts the view at the finger plus that gap.
 */
package com.seldeVo.textagram.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the touched view (the editor's text frame) with the finger.
 */
public class TextTouchListener implements View.OnTouchListener {
    private float offsetX, offsetY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because view-relative ones shift as the view
                // moves.
                offsetX = view.getX() - event.getRawX();
                offsetY = view.getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                view.setX(event.getRawX() + offsetX);
                view.setY(event.getRawY() + offsetY);
                break;
        }
        return true;
    }
}

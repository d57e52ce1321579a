/*
 * Rebuilds its children from a list of strings and places them left to right, wrapping to a new
 * row when the next tag would pass the right edge. onMeasure and onLayout repeat the same wrapping
 * walk, so a change to the gap or the wrap test must be made in both. Each tag's clicks report its
 * index and text to the one listener.
 */
package com.seldeVo.textagram.TagView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Lays out one TagView per string in rows that wrap, and reports taps on them to its listener.
 */
public class TagContainerLayout extends ViewGroup {
    private TagView.OnTagClickListener listener;
    /**
     * 4dp in pixels, used as the margin at each edge and as the space between tags and between
     * rows.
     */
    private final int gap;

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) DisplayUtils.dpToPx(context, 4);
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setTags(List<String> tags) {
        // Old tags are dropped first, so each call replaces the set rather than adding to it.
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final int position = i;
            final String text = tags.get(i);
            TagView tag = new TagView(getContext(), text);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onTagClick(position, text);
                }
            });
            tag.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) listener.onTagLongClick(position, text);
                    // Returning true consumes the long press, so no plain click follows on
                    // release.
                    return true;
                }
            });
            addView(tag);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = gap, y = gap, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // x > gap never wraps a row's first tag, so a tag wider than the row sits alone in its
            // row. Example, width 300, gap 4, tags 200 wide: the first goes at x 4 and x becomes
            // 208; 208+200 > 300, so the second wraps to x 4.
            if (x + child.getMeasuredWidth() > width && x > gap) {
                x = gap;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(y + rowHeight + gap, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = gap, y = gap, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x + w > width && x > gap) {
                x = gap;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}

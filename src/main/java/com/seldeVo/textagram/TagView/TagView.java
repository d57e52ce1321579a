/*
 * A TextView with the given text, a light grey background and padding of 12dp at the sides and 6dp
 * above and below; its nested interface is the callback that TagContainerLayout forwards taps to.
 */
package com.seldeVo.textagram.TagView;

import android.content.Context;
import android.widget.TextView;

/**
 * One tag of a TagContainerLayout.
 */
public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagRemoved(int position);
    }

    public TagView(Context context, String text) {
        super(context);
        setText(text);
        int pad = (int) DisplayUtils.dpToPx(context, 6);
        setPadding(2 * pad, pad, 2 * pad, pad);
        setBackgroundColor(0xFFDDDDDD);
    }
}

/*
 * Fills a RecyclerView with one row per font file name, and each row shows the sample text "Abcd"
 * drawn in that font, loaded from the app assets under fonts/. The font list and context sit in
 * static fields so that the click listener, built inside the static holder class, can reach them.
 * Each new adapter replaces them for every holder. Binding stores the row position as a string
 * tag, and a tap parses it back to pick the font for the editor's text.
 */
package com.seldeVo.textagram.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldeVo.textagram.R;
import com.seldeVo.textagram.gallery.EditorFragment;

import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter {
    /**
     * Shared by getItemCount, binding and every click listener, and replaced whenever an adapter
     * is constructed.
     */
    public static ArrayList<String> fontNames;
    private static Context context;

    /**
     * The same list object is kept, so later changes to it show up in getItemCount.
     */
    public FontAdapter(ArrayList<String> fonts, Context context) {
        fontNames = fonts;
        FontAdapter.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createFontHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFontHolder((FontViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return fontNames.size();
    }

    public FontViewHolder createFontHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_font_adapter, parent, false);
        return new FontViewHolder(view);
    }

    public void bindFontHolder(FontViewHolder holder, final int position) {
        // The tag is rewritten on every bind because the listener is attached only once per
        // holder, and a reused holder must report its current position.
        holder.fontText.setTag("" + position);
        // A new Typeface is read from the asset file on each bind, so a name "a.ttf" loads
        // "fonts/a.ttf".
        holder.fontText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontNames.get(position)));
        holder.fontText.setText("Abcd");
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        TextView fontText;

        public FontViewHolder(View itemView) {
            super(itemView);
            fontText = (TextView) itemView.findViewById(R.id.txtfonts);
            // Set once per holder in the constructor, and the position is read from the tag at tap
            // time.
            fontText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Applies the tapped font to the text selected in the editor
                        EditorFragment.textBubble.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontNames.get(Integer.parseInt(v.getTag().toString()))));
                    } catch (Exception e) {
                        // Any exception, such as one from a missing asset file, is only printed,
                        // and the tap changes nothing.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}

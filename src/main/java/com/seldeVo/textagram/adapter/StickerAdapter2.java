/*
 * Shows a grid of drawable stickers and, on tap, sets the tapped one as the image of
 * EditorFragment.frameImage. The thumbnail and the tap both use the same resource id from each
 * Offset. A failure during bind is logged, and a failure during a tap is ignored.
 */
package com.seldeVo.textagram.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldeVo.textagram.R;
import com.seldeVo.textagram.gallery.EditorFragment;
import com.seldeVo.textagram.model.Offset;

import java.util.ArrayList;

/**
 * Sticker grid. getResourceId() supplies a drawable resource id used both for the thumbnail and for
 * the editor's sticker view.
 */
public class StickerAdapter2 extends RecyclerView.Adapter {

 /**
  * Held by reference, so items the caller adds appear after it notifies the adapter.
  */
 ArrayList<Offset> stickers;
 Context context;

 public StickerAdapter2(ArrayList<Offset> stickers, Context context) {
  this.stickers = stickers;
  this.context = context;
 }

 public class StickerHolder extends RecyclerView.ViewHolder {

  ImageView stickerImage;

  public StickerHolder(View itemView) {
   super(itemView);

   stickerImage = (ImageView)itemView.findViewById(R.id.frameimage);
  }
 }

 public StickerHolder createHolder(ViewGroup parent, int type) {
  // Uses the sticker card layout, whose only looked-up child is the frameimage view.
  View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_sticker_card, parent, false);
  return new StickerHolder(view);
 }

 public void bindHolder(final StickerHolder holder, final  int position) {

  // A failure here, such as an index past the end of the list, is logged and leaves the row as it
  // was.
  try
  {
   // The resource is decoded on the main thread during bind.
   holder.stickerImage.setImageResource(stickers.get(position).getResourceId());
   holder.stickerImage.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      try
      {
          // A tap puts the same resource into EditorFragment.frameImage. Failures, such as a null
          // frameImage, are ignored.
          EditorFragment.frameImage.setImageResource(stickers.get(position).getResourceId());
      }
      catch (Exception ex) { }
    }
   });
  }
  catch (Exception ex)
  {
   ex.printStackTrace();
  }

 }

 @Override
 public int getItemCount() {
  // The count follows the shared list, so an empty list shows no cards.
  return stickers.size();
 }

 @Override
 public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
  // The cast holds because onCreateViewHolder only creates StickerHolder.
  bindHolder((StickerHolder) holder, position);

 }

 @Override
 public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
  return createHolder(parent, viewType);
 }
}

/*
 * Shows stickers already stored on external storage as a grid and adds a tapped one to the
 * editor's sticker view. Each StringPair gives a category as its first value and a file name as
 * its second. The trimmed category names the folder under the app's sticker directory.
 * RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand off to createHolder and
 * bindHolder.
 */
package com.seldeVo.textagram.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seldeVo.textagram.R;
import com.seldeVo.textagram.gallery.EditorFragment;
import com.seldeVo.textagram.model.StringPair;
import com.seldeVo.textagram.util.AppPaths;

import java.io.File;
import java.util.ArrayList;

public class LocalImageAdapter extends RecyclerView.Adapter {

 /**
  * The list is held by reference, so items changed through it by other code appear on the next
  * bind.
  */
 public ArrayList<StringPair> images;
 private Context context;

 public LocalImageAdapter(ArrayList<StringPair> images, Context context) {
    this.images = images;
    this.context = context;
 }

 public class LocalImageHolder extends RecyclerView.ViewHolder {
  ImageView previewImage, downloadIcon;
  FrameLayout progressLayout;
  public LocalImageHolder(View itemView) {
   super(itemView);
   previewImage = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
   downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
   progressLayout = (FrameLayout)itemView.findViewById(R.id.LL_Progress);
  }
 }

 /**
  * Uses the same row layout as PipImageAdapter and PipTabAdapter. The type argument is not used.
  */
 public LocalImageHolder createHolder(ViewGroup parent, int type) {

  View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_tab_image_card_row, parent, false);
  return new LocalImageHolder(view);
 }

 public void bindHolder(final LocalImageHolder holder, final int position) {
  holder.previewImage.setTag("" + position);
  String folderName = images.get(position).getFirst().trim();
  // Every item here is already local, so the download marker is always hidden.
  holder.downloadIcon.setVisibility(View.GONE);
  // For category " Cats " and file "a.png", this reads storage root + appRootDir + stickerDir +
  // "Cats/a.png".
  holder.previewImage.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + AppPaths.appRootDir + AppPaths.stickerDir + folderName + "/" + images.get(position).getSecond())));
  holder.previewImage.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    try
    {
     String category = images.get(position).getFirst();
     String stickerName = images.get(position).getSecond();
     String folderName = category.trim();
     // The file is checked again at tap time, so a sticker removed after binding adds nothing.
     if (AppPaths.stickerFileExists(folderName, stickerName)) {
      // getBitmap decodes the whole file through the content resolver before it is handed to the
      // sticker view.
      EditorFragment.stickerView.addSticker(MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + AppPaths.appRootDir + AppPaths.stickerDir + folderName + "/" + images.get(position).getSecond()))));
     }
    }
    catch (Exception ex)
    {
     // Any failure, such as a decode error or a null stickerView, is only logged.
     ex.printStackTrace();
    }
   }
  });
 }

 @Override
 public int getItemCount() {
  return images.size();
 }

 @Override
 public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
  // The cast holds because onCreateViewHolder only returns LocalImageHolder.
  bindHolder((LocalImageHolder) holder, position);
 }

 @Override
 public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
  return createHolder(parent, viewType);
 }
}

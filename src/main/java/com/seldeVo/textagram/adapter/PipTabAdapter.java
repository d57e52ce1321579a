/*
 * Lists ready-made items by category, each shown by one preview image stored under the app's ready
 * directory. bindHolder counts an item as local when the ".txt" twin of its image name exists in
 * its readyDir folder, and then shows the stored jpg. Otherwise Picasso fetches a 100×100 preview
 * from serverUrl + categoryReadyPath, and saveBitmap stores it there. Downloads run one at a time:
 * pendingDownloads keeps positions in order, startDownload enqueues the head, and downloadReceiver
 * drops it when it ends and starts the next. The fields downloadManager, request and downloadId
 * always describe the current download.
 */
package com.seldeVo.textagram.adapter;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ParseException;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.seldeVo.textagram.NewYork.ChulaVista;
import com.seldeVo.textagram.R;
import com.seldeVo.textagram.model.PipTabItem;
import com.seldeVo.textagram.util.AppPaths;
import com.seldeVo.textagram.util.PreferenceStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PipTabAdapter  extends RecyclerView.Adapter {

 /**
  * Public list of items. Positions in pendingDownloads and in row tags index into it.
  */
 public ArrayList<PipTabItem> pips;
 DownloadManager downloadManager;
 DownloadManager.Request request;
 String folderName;
 private Activity activity;
 /**
  * Adapter positions queued for download. Index 0 is the running one, and any listed position
  * shows the progress overlay.
  */
 ArrayList<Integer> pendingDownloads;
 /**
  * These fields are static, so every instance overwrites the same pair of values with the screen
  * size at construction.
  */
 private static int screenWidth, screenHeight;
 PreferenceStore prefs;
 long downloadId;
 private Context context;

 public PipTabAdapter(ArrayList<PipTabItem> categories, Context context) {
  this.pips = categories;
  this.context = context;
  pendingDownloads = new ArrayList<>();
  // Throws ClassCastException unless the context is an Activity.
  activity = (Activity) context;
  Display display = activity.getWindowManager().getDefaultDisplay();
  prefs = new PreferenceStore(context);

  screenWidth = display.getWidth();
  screenHeight = display.getHeight();
 }

 // Starts the next queued download once the current one has finished
 private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
  @Override
  public void onReceive(Context context, Intent intent) {

   // The status is looked up by downloadId rather than read from the intent.
   DownloadManager.Query query = new DownloadManager.Query();
   query.setFilterById(downloadId);
   Cursor c = downloadManager.query(query);
   // When the query finds nothing, the queue is left untouched and only the cursor is closed.
   if (c.moveToFirst())
   {
    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
    int status = c.getInt(columnIndex);
    // Only the successful and failed statuses move the queue.
    switch(status)
    {
     case DownloadManager.STATUS_SUCCESSFUL:
          {
           request.setDescription("Please Wait ...");
           request.setDescription("Download Complete");
           try {
            pendingDownloads.remove(0);
            // startDownload registers the receiver again, so it is unregistered first.
            ChulaVista.instance.unregisterReceiver(downloadReceiver);
            // Example: a queue of [2, 5] becomes [5] and download 5 starts. A queue of [2] becomes
            // empty and downloading turns false.
            if (pendingDownloads.size() != 0)
             startDownload(pendingDownloads.get(0));
            else
            {
             downloading = false;
            }
            // Rebinds the rows, so overlays and local previews reflect the new queue.
            notifyDataSetChanged();
           } catch (Exception ex) { ex.printStackTrace(); }
           catch (Throwable t) { notifyDataSetChanged(); }
           break;
          }
     case DownloadManager.STATUS_FAILED :
          {
           request.setDescription("Download failed");
           // A failed download leaves the queue as a finished one does, so the next one can start.
           pendingDownloads.remove(0);
           ChulaVista.instance.unregisterReceiver(downloadReceiver);
           if (pendingDownloads.size() != 0)
            startDownload(pendingDownloads.get(0));
           else
            downloading = false;
           notifyDataSetChanged();
           break;
          }
    }
   }
   c.close();

  }
 };



 private void startDownload(int position)
 {
  folderName = pips.get(position).getCategoryName();
  folderName = folderName.trim();
  // The folder is under readyDir, the same directory bindHolder and saveBitmap use.
  File folder = new File(Environment.getExternalStorageDirectory() + AppPaths.appRootDir + AppPaths.readyDir + folderName + "/");
  if (!folder.exists()) folder.mkdirs();
  downloadManager = (DownloadManager) ChulaVista.instance.getSystemService(Context.DOWNLOAD_SERVICE);
  // Example: "Sea Life" with "wave.jpg" requests serverUrl + categoryBackgroundsDir +
  // "Sea%20Life/wave.txt".
  Uri downloadUri = Uri.parse(AppPaths.serverUrl + AppPaths.categoryBackgroundsDir + pips.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/" + pips.get(position).getImageName().replaceAll(".jpg", ".txt"));
  request = new DownloadManager.Request(downloadUri);
  request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
    .setAllowedOverRoaming(false).setTitle(folderName)
    .setDescription("Something useful. No, really.")
    .setDestinationInExternalPublicDir(AppPaths.appRootDir + AppPaths.readyDir + folderName + "/", pips.get(position).getImageName().replaceAll(".jpg", ".txt"));
  request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
  // The id is kept so the receiver can query this download's status.
  downloadId = downloadManager.enqueue(request);
  // Each start registers the receiver on the ChulaVista.instance context. The receiver unregisters
  // it before starting the next one.
  ChulaVista.instance.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
 }

 /**
  * Becomes false once the receiver finds the queue empty.
  */
 boolean downloading = false;

 public PipTabHolder createHolder(ViewGroup parent, int type) {

  View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_tab_image_card_row, parent, false);
  return new PipTabHolder(view);
 }

 /**
  * Compresses bmp at quality 100 into memory and writes it to readyDir/categoryName/filename,
  * returning that path. If the output stream cannot be opened, the write throws a
  * NullPointerException, which the outer catch handles, and "" is returned.
  */
 public String saveBitmap(Bitmap bmp, String filename, Bitmap.CompressFormat format, String categoryName)
 {

  String savedPath = "";

  try
  {
   String path = Environment.getExternalStorageDirectory().toString();
   ByteArrayOutputStream bytes = new ByteArrayOutputStream();
   bmp.compress(format, 100, bytes);
   File folder = new File(path + AppPaths.appRootDir + AppPaths.readyDir + categoryName + "/");
   if (!folder.exists()) folder.mkdirs();

   File file = new File(folder, filename);
   try {
    // An existing file is kept here and truncated when the stream opens.
    file.createNewFile();
   } catch (IOException e) {
    e.printStackTrace();
   }
   FileOutputStream out = null;
   try {
    out = new FileOutputStream(file);
   } catch (FileNotFoundException e) {
    e.printStackTrace();
   }
   try {
    out.write(bytes.toByteArray());
    out.close();
   } catch (IOException e) {
    e.printStackTrace();
   }
   try
   {
    savedPath = file.getPath().toString();
   } catch(NullPointerException e) {  }
   catch (ParseException e) {
    e.printStackTrace();
    savedPath = "";
   }
  }catch (NullPointerException e) {}
  catch (ParseException e) {
   e.printStackTrace();
   savedPath = "";
  }

  return savedPath;
 }

 public void bindHolder(final PipTabHolder holder, final int position) {
  holder.previewImage.setTag("" + position);
  String folderName = pips.get(position).getCategoryName().trim();
  // Visible by default on each bind, since a recycled row would otherwise keep the hidden state of
  // a local item.
  holder.downloadIcon.setVisibility(View.VISIBLE);
  // Example: category " Quotes " with "q1.jpg" checks root + appRootDir + readyDir +
  // "Quotes/q1.txt", then shows "Quotes/q1.jpg".
  if (AppPaths.fileExists(Environment.getExternalStorageDirectory().toString() + AppPaths.appRootDir + AppPaths.readyDir + folderName + "/" + pips.get(position).getImageName().replaceAll(".jpg", ".txt")))
  {
   holder.downloadIcon.setVisibility(View.GONE);
   // A load still running for the item this row showed before would cover this picture.
   Picasso.with(context).cancelRequest(holder.previewImage);
   holder.previewImage.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + AppPaths.appRootDir + AppPaths.readyDir + folderName + "/" + pips.get(position).getImageName())));
  }
  else
   Picasso.with(context).load(AppPaths.serverUrl + AppPaths.categoryReadyPath + pips.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/" + pips.get(position).getImageName())
     .resize(100, 100).centerCrop().into(holder.previewImage, new Callback() {
    @Override
    public void onSuccess() {
     try
     {
      // Reads the bitmap back from the view. A drawable that is not a BitmapDrawable, or any other
      // failure, is ignored.
      saveBitmap(((android.graphics.drawable.BitmapDrawable) holder.previewImage.getDrawable()).getBitmap(), pips.get(position).getImageName(),
        Bitmap.CompressFormat.JPEG, pips.get(position).getCategoryName().trim());
     }catch (Exception ex){}
    }

    @Override
    public void onError() { }
   });
  // Set on every bind so reused rows never show another item's progress.
  if (pendingDownloads.contains(position))
   holder.progressLayout.setVisibility(View.VISIBLE);
  else
   holder.progressLayout.setVisibility(View.GONE);
  holder.previewImage.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    try
    {
     // The position comes from the tag written at bind time.
     int pos = Integer.parseInt(v.getTag().toString());
     pips.get(pos).getCategoryName().trim();
    }
    catch (Exception ex)
    {
     ex.printStackTrace();
    }
   }
  });
 }

 @Override
 public int getItemCount() {
  return pips.size();
 }

 @Override
 public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
  // The cast holds because onCreateViewHolder only creates PipTabHolder.
  bindHolder((PipTabHolder) holder, position);
 }

 @Override
 public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
  return createHolder(parent, viewType);
 }

 public class PipTabHolder extends RecyclerView.ViewHolder {
  ImageView previewImage, downloadIcon;
  FrameLayout progressLayout;
  public PipTabHolder(View itemView) {
   super(itemView);
   previewImage = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
   downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
   progressLayout = (FrameLayout)itemView.findViewById(R.id.LL_Progress);
  }
 }
}

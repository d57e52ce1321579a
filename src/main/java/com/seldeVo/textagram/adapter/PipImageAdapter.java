/*
 * Lists background categories, each shown by one preview image, and switches the editor to a
 * category's images when its preview is tapped. bindHolder treats a category as local when the
 * ".txt" twin of its image name exists in the background folder, and then shows the stored image.
 * Otherwise Picasso loads a 100×100 preview from the server, and saveBitmap writes it into that
 * folder. Downloads run one at a time: pendingDownloads holds positions in order, startDownload
 * enqueues the head, and downloadReceiver removes it on success or failure and starts the next.
 * The downloadManager, request and downloadId fields describe only the current download.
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
import com.seldeVo.textagram.gallery.EditorFragment;
import com.seldeVo.textagram.model.BackgroundCategory;
import com.seldeVo.textagram.util.AppPaths;
import com.seldeVo.textagram.util.PreferenceStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PipImageAdapter extends RecyclerView.Adapter {

 /**
  * Public list of categories. Positions in pendingDownloads and in row tags index into it.
  */
 public ArrayList<BackgroundCategory> pips;
 DownloadManager downloadManager;
 DownloadManager.Request request;
 RecyclerView recyclerView;
 String folderName;
 private Activity activity;
 /**
  * Adapter positions waiting to download, in order. Index 0 is the one in progress, and bindHolder
  * shows the progress overlay for any position listed.
  */
 ArrayList<Integer> pendingDownloads;
 /**
  * These fields are static, so each new adapter overwrites the same pair of values with the screen
  * size at construction.
  */
 private static int screenWidth, screenHeight;
 PreferenceStore prefs;
 /**
  * Id of the most recently enqueued download. The receiver queries only this id.
  */
 long downloadId;
 private Context context;

 public PipImageAdapter(ArrayList<BackgroundCategory> categories, Context context) {
  this.pips = categories;
  this.context = context;
  pendingDownloads = new ArrayList<>();
  // The context must be an Activity, or this cast throws ClassCastException.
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

   // The intent's contents are not read. The status comes from a query on downloadId, the download
   // this adapter last enqueued.
   DownloadManager.Query query = new DownloadManager.Query();
   query.setFilterById(downloadId);
   Cursor c = downloadManager.query(query);
   // An empty cursor leaves the queue unchanged, and the cursor is still closed below.
   if (c.moveToFirst())
   {
    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
    int status = c.getInt(columnIndex);
    // Only the successful and failed statuses change the queue. Any other status leaves it as it
    // is.
    switch(status)
    {
     case DownloadManager.STATUS_SUCCESSFUL:
          {
           request.setDescription("Please Wait ...");
           request.setDescription("Download Complete");
           try {
            // Drops the head, which is the position that just finished.
            pendingDownloads.remove(0);
            // startDownload registers the receiver again, so it is removed first and stays
            // registered once for the next completion.
            ChulaVista.instance.unregisterReceiver(downloadReceiver);
            // Example: a queue of [4, 7] becomes [7] and startDownload(7) runs. A queue of [4]
            // becomes empty and downloading is cleared instead.
            if (pendingDownloads.size() != 0)
             startDownload(pendingDownloads.get(0));
            else
            {
             downloading = false;
            }
            // Rebinds the rows, so the finished position loses its progress overlay and shows its
            // stored image once its .txt file exists.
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
  // The folderName field is overwritten on every download and is also used as the notification
  // title.
  folderName = pips.get(position).getCategoryName();
  folderName = folderName.trim();
  // Makes the category folder before enqueueing, so the destination directory below is already
  // there.
  File folder = new File(Environment.getExternalStorageDirectory() + AppPaths.appRootDir + AppPaths.backgroundDir + folderName + "/");
  if (!folder.exists()) folder.mkdirs();
  downloadManager = (DownloadManager) ChulaVista.instance.getSystemService(Context.DOWNLOAD_SERVICE);
  // Example: category "Sea Life " with image "wave.jpg" gives serverUrl + categoryBackgroundsDir +
  // "Sea%20Life/wave.txt". Only spaces are escaped.
  Uri downloadUri = Uri.parse(AppPaths.serverUrl + AppPaths.categoryBackgroundsDir + pips.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/" + pips.get(position).getImageName().replaceAll(".jpg", ".txt"));
  request = new DownloadManager.Request(downloadUri);
  request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
        .setAllowedOverRoaming(false).setTitle(folderName)
           .setDescription("Something useful. No, really.")
         .setDestinationInExternalPublicDir(AppPaths.appRootDir + AppPaths.backgroundDir + folderName + "/", pips.get(position).getImageName().replaceAll(".jpg", ".txt"));
  request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
  // enqueue returns at once. The receiver registered next is what moves the queue along when the
  // download ends.
  downloadId = downloadManager.enqueue(request);
  // Registered on the ChulaVista.instance context, not on the adapter's activity. The receiver
  // unregisters itself before each next start, so it is never registered twice.
  ChulaVista.instance.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
 }

 /**
  * Cleared by the receiver once the queue runs empty.
  */
 boolean downloading = false;

 public PipCardHolder createHolder(ViewGroup parent, int type) {

  View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_tab_image_card_row, parent, false);
  return new PipCardHolder(view);
 }

 /**
  * Compresses bmp at quality 100 in the given format into memory, writes it to
  * backgroundDir/categoryName/filename, and returns that file's path. If the stream cannot be
  * opened, out stays null and the write throws a NullPointerException, which the outer handler
  * catches, so "" is returned.
  */
 public String saveBitmap(Bitmap bmp, String filename, Bitmap.CompressFormat format, String categoryName)
 {

  String savedPath = "";

  try
  {
   String path = Environment.getExternalStorageDirectory().toString();
   ByteArrayOutputStream bytes = new ByteArrayOutputStream();
   bmp.compress(format, 100, bytes);
   File folder = new File(path + AppPaths.appRootDir + AppPaths.backgroundDir + categoryName + "/");
   // mkdirs also creates any missing parent directories.
   if (!folder.exists()) folder.mkdirs();

   File file = new File(folder, filename);
   try {
    // createNewFile does nothing when the file exists. The FileOutputStream below truncates the
    // file either way.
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

 public void bindHolder(final PipCardHolder holder, final int position) {
  holder.previewImage.setTag("" + position);
  // The trimmed category names the local folder. The server path below trims the name again and
  // escapes its spaces.
  String folderName = pips.get(position).getCategoryName().trim();
  // The marker is set visible on every bind and hidden only when a local copy is found, since a
  // recycled row keeps its last visibility.
  holder.downloadIcon.setVisibility(View.VISIBLE);
  // Example: "Sea Life" with "wave.jpg" checks root + appRootDir + backgroundDir + "Sea
  // Life/wave.txt", then shows ".../Sea Life/wave.jpg".
  if (AppPaths.fileExists(Environment.getExternalStorageDirectory().toString() + AppPaths.appRootDir + AppPaths.backgroundDir + folderName + "/" + pips.get(position).getImageName().replaceAll(".jpg", ".txt")))
  {
   holder.downloadIcon.setVisibility(View.GONE);
   // A load still running for the item this row showed before would cover this picture.
   Picasso.with(context).cancelRequest(holder.previewImage);
   holder.previewImage.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + AppPaths.appRootDir + AppPaths.backgroundDir + folderName + "/" + pips.get(position).getImageName())));
  }
  else
   Picasso.with(context).load(AppPaths.serverUrl + AppPaths.categoryBackgroundsDir + pips.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/" +  pips.get(position).getImageName())
     .resize(100, 100).centerCrop().into(holder.previewImage, new Callback() {
       @Override
       public void onSuccess() {
        try
        {
         // Reads back the bitmap Picasso placed in the view. Any failure, including a drawable
         // that is not a BitmapDrawable, is ignored.
         saveBitmap(((android.graphics.drawable.BitmapDrawable) holder.previewImage.getDrawable()).getBitmap(), pips.get(position).getImageName(),
           Bitmap.CompressFormat.JPEG, pips.get(position).getCategoryName().trim());
        }catch (Exception ex){}
       }

       @Override
       public void onError() {
       }
      });
  // The overlay is set on every bind, so a reused row never keeps the state of the item it showed
  // before.
  if (pendingDownloads.contains(position))
   holder.progressLayout.setVisibility(View.VISIBLE);
  else
   holder.progressLayout.setVisibility(View.GONE);
  holder.previewImage.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    try
    {
     // Reads the position from the tag written at bind time, so tag "3" gives 3.
     int pos = Integer.parseInt(v.getTag().toString());
     String folderName = pips.get(pos).getCategoryName().trim();
     String saveLocation = Environment.getExternalStorageDirectory().toString() + AppPaths.appRootDir + AppPaths.backgroundDir + folderName + "/" + pips.get(pos).getImageName().trim().replace(".jpg",".txt");
     // The tapped category's images are loaded into the editor's sub-list, the background state
     // goes to level 2 and the sub-list replaces the category list.
     EditorFragment.loadBackgroundSubset(folderName);
     EditorFragment.backgroundState = 2;
     EditorFragment.animateSwitch(EditorFragment.backgroundRecycler,EditorFragment.backgroundSubRecycler);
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
  // The cast holds because onCreateViewHolder only creates PipCardHolder.
  bindHolder((PipCardHolder) holder, position);
 }

 @Override
 public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
  return createHolder(parent, viewType);
 }

 public class PipCardHolder extends RecyclerView.ViewHolder {
  ImageView previewImage, downloadIcon;
  FrameLayout progressLayout;
  public PipCardHolder(View itemView) {
   super(itemView);
   previewImage = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
   downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
   progressLayout = (FrameLayout)itemView.findViewById(R.id.LL_Progress);
   // Each new holder overwrites the adapter's shared recyclerView field with this row's lookup of
   // that id.
   recyclerView = (RecyclerView) itemView.findViewById(R.id.Background_RecyclerView1);
  }
 }
}

/*
 * Shows background items as RecyclerView cards and fetches the items that are not yet stored on
 * external storage. Each bind checks for the item's .txt file in its category folder: if the file
 * is there, the local image is shown; if not, Picasso loads a preview from the server and
 * saveBitmap writes it into that folder. Tapping a stored card hands it to EditorFragment, while
 * tapping any other card adds its position to pendingPositions. Downloads run one at a time
 * through DownloadManager: startDownload serves the head of the queue, and the receiver removes
 * that head on success or failure and starts the next. The downloading flag makes a tap start a
 * download only when no download chain is running.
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
import android.graphics.drawable.BitmapDrawable;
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

/**
 * This adapter contains the code necessary for implementing the card view.
 * Backgrounds that are not on the device yet are downloaded when their card is tapped.
 */
public class ImageCardAdapter extends RecyclerView.Adapter<ImageCardAdapter.CardViewHolder>{
    /**
     * Set from the default display by every constructor call; being static, the values are shared
     * by all instances.
     */
    private static int screenWidth;
    private static int screenHeight;
    public ArrayList<BackgroundCategory> items;
    CategoryDatabase categoryDatabase;
    private Context context;
    private Activity activity;
    /**
     * Positions waiting for download, in tap order, with no repeats. Index 0 is the one
     * DownloadManager is fetching, and bindCard shows the progress overlay for each queued
     * position.
     */
    ArrayList<Integer> pendingPositions;
    String folderName;
    /**
     * startDownload registers this receiver for ACTION_DOWNLOAD_COMPLETE, and it unregisters
     * itself once the current download reaches a final status.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            // Only the id of the most recently enqueued request is looked up. If that download is
            // still pending, running or paused, neither branch runs and the queue waits for a
            // later broadcast.
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            if(c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = c.getInt(columnIndex);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    downloadRequest.setDescription("Please Wait ...");
                    downloadRequest.setDescription("Download Complete");
                    try {
                        // Removes the position that just finished. For example, the queue [3, 7]
                        // becomes [7], and position 7 starts next.
                        pendingPositions.remove(0);
                        // startDownload registers the receiver again, so it stays registered once.
                        ChulaVista.instance.unregisterReceiver(downloadReceiver);
                        if(pendingPositions.size() != 0) {
                            startDownload(pendingPositions.get(0));
                        }
                        else {
                            downloading = false;
                        }
                        // After the rebind, the finished card finds its .txt file and hides both
                        // its download icon and its progress overlay.
                        notifyDataSetChanged();
                        EditorFragment.backgroundAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable throwable) {
                        notifyDataSetChanged();
                        EditorFragment.backgroundAdapter.notifyDataSetChanged();
                    }

                } else if (status == DownloadManager.STATUS_FAILED) {
                    downloadRequest.setDescription("Download failed");
                    // A failed download leaves the queue as a finished one does, so the next
                    // card can start.
                    pendingPositions.remove(0);
                    ChulaVista.instance.unregisterReceiver(downloadReceiver);
                    if(pendingPositions.size() != 0) {
                        startDownload(pendingPositions.get(0));
                    }
                    else {
                        downloading = false;
                    }
                    notifyDataSetChanged();
                }
            }
            // The cursor is closed whatever the status, including when no row matched the id.
            c.close();
        }
    };
    PreferenceStore prefs;
    /**
     * Set to true by the tap that starts a chain and back to false only when the receiver empties
     * the queue.
     */
    boolean downloading = false;
    DownloadManager downloadManager;
    /**
     * The request and id are replaced on each startDownload call, and the receiver reads them to
     * update the current download.
     */
    DownloadManager.Request downloadRequest;
    long downloadId;


    /**
     * Constructor, initializes values
     * @param items - items to be used
     * @param context - context
     */
    public  ImageCardAdapter(ArrayList<BackgroundCategory> items, Context context) {
        this.items = items;
        this.context = context;
        pendingPositions = new ArrayList<>();
        categoryDatabase = new CategoryDatabase(context);
        activity = (Activity)context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        prefs = new PreferenceStore(context);
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }

    /**
     * The URL joins serverUrl, categoryBackgroundsDir, the trimmed category name with spaces as
     * %20, "/Base64/" and the image name with .jpg changed to .txt. The file is saved under the
     * same local path that bindCard checks. For example, category "Sea View" with image "a.jpg"
     * requests Sea%20View/Base64/a.txt and saves it as background/Sea View/a.txt.
     */
    private void startDownload(int position) {
        folderName = items.get(position).getCategoryName();
        folderName = folderName.trim();
        String outputFile = items.get(position).getImageName().replaceAll(".jpg", ".txt");
        downloadManager = (DownloadManager)ChulaVista.instance.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadRequest = new DownloadManager.Request(Uri.parse(AppPaths.serverUrl + AppPaths.categoryBackgroundsDir + "" + items.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/Base64/" + items.get(position).getImageName().replaceAll(".jpg", ".txt")));
        downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(folderName)
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(AppPaths.appRootDir + AppPaths.backgroundDir + folderName + "/", outputFile);
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // enqueue returns the id that the receiver filters its query on.
        downloadId = downloadManager.enqueue(downloadRequest);
        ChulaVista.instance.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Create a new view for this card
     * @param parent - the view parent
     * @param viewType - the type of layout to be used
     * @return CardViewHolder with a card layout
     */
    public CardViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.pip_tab_image_card_row, parent, false);
        return new CardViewHolder(itemView);
    }

    /**
     * Compresses the bitmap at quality 100 in memory, creates the category folder under external
     * storage if needed, and writes the bytes to picName there. It returns the file's path, or an
     * empty string when a NullPointerException ends the work first, for example when the output
     * stream could not be opened.
     */
    public String saveBitmap(Bitmap bitmap, String picName, Bitmap.CompressFormat format, String directory){
        String filePath = "";
        try {
            String root = Environment.getExternalStorageDirectory().toString();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(format, 100, bytes);
            // This is the folder bindCard reads from, so the saved preview is the image that the
            // local branch later displays.
            File myDir = new File(root + AppPaths.appRootDir + AppPaths.backgroundDir + directory + "/");
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            File file = new File(myDir, picName);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            FileOutputStream fo = null;
            try {
                fo = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                fo.write(bytes.toByteArray());
                fo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                filePath = file.getPath().toString();
            }
            catch (NullPointerException e){
            }

        }
        catch (NullPointerException e){

        }
        catch (ParseException e){
            e.printStackTrace();
        }
        return filePath;
    }

    /**
     * Bind the model data to the card
     * @param holder - CardViewHolder element
     * @param position - position of the card to be bound
     */
    public void bindCard(final CardViewHolder holder, final int position) {

        // The position is stored as text in the tag, and the click handler parses it back to pick
        // the item this card is bound to.
        holder.previewView.setTag("" + position);
        final String folder = items.get(position).getCategoryName().trim();
        final String textFile = items.get(position).getImageName().trim().replaceAll(".jpg", ".txt");
        final String imageFile = items.get(position).getImageName().trim();
        // The icon is visible by default and is hidden only when the item's .txt file exists,
        // which also covers recycled views.
        holder.downloadIcon.setVisibility(View.VISIBLE);
        // A card counts as downloaded only when its .txt file exists; the saved preview .jpg alone
        // does not count.
        if(AppPaths.fileExists(Environment.getExternalStorageDirectory().toString() + AppPaths.appRootDir + AppPaths.backgroundDir + folder + "/" + textFile)) {
            holder.downloadIcon.setVisibility(View.GONE);
            // A load still running for the item this card showed before would cover this picture.
            Picasso.with(context).cancelRequest(holder.previewView);
            holder.previewView.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + AppPaths.appRootDir + AppPaths.backgroundDir + folder + "/" + imageFile)));
        }
        else {
            // The remote preview sits directly in the category folder rather than in Base64, and
            // it is resized and center-cropped to 100 by 100 pixels.
            Picasso.with(context).load(AppPaths.serverUrl + AppPaths.categoryBackgroundsDir + "" + items.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/" + items.get(position).getImageName()).resize(100, 100).centerCrop().into(holder.previewView, new Callback() {
                @Override
                public void onSuccess() {
                    try {
                        // On success the drawable holds the cropped bitmap, which is saved as JPEG
                        // under the item's image name. Any exception is swallowed, so a failed
                        // save leaves the card as it is.
                        saveBitmap(((BitmapDrawable)holder.previewView.getDrawable()).getBitmap(), items.get(position).getImageName(), Bitmap.CompressFormat.JPEG, items.get(position).getCategoryName().trim());
                    }
                    catch (Exception e) {

                    }


                }

                @Override
                public void onError() {

                }
            });
        }
        // The overlay follows queue membership, so a recycled view shows it only for positions
        // that are still queued.
        if(pendingPositions.contains(position)) {
            holder.progressLayout.setVisibility(View.VISIBLE);
        }
        else {
            holder.progressLayout.setVisibility(View.GONE);
        }

        holder.previewView.setTag("" + position);

        holder.previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    final int positionToBeDownloaded = Integer.parseInt(v.getTag().toString());
                    final String folder = items.get(positionToBeDownloaded).getCategoryName().trim();
                    final String file = items.get(positionToBeDownloaded).getImageName().trim().replaceAll(".jpg", ".txt");
                    final String root = Environment.getExternalStorageDirectory().toString();
                    // For a stored item, the tap saves the names in prefs, sets EditorFragment's
                    // modes to 1 and 0, and loads overlay images with the stored category and
                    // image names.
                    if(AppPaths.fileExists(root + AppPaths.appRootDir + AppPaths.backgroundDir + folder + "/" + file))  {
                        prefs.setImageName(file);
                        prefs.setCategoryName(folder);
                        EditorFragment.imageMode = 1;
                        EditorFragment.textureMode = 0;
                        EditorFragment.loadOverlayImages(folder, file, prefs.getCategoryAbc(), prefs.getImagesAbc());
                    }
                    else {
                        // Tapping a card again before its download finishes does not queue the
                        // same position a second time.
                        if(!pendingPositions.contains(positionToBeDownloaded)) {
                            pendingPositions.add(positionToBeDownloaded);
                        }
                        // While a chain is running, the new position only waits in the queue, and
                        // the receiver starts it when its turn comes.
                        if(!ImageCardAdapter.this.downloading) {
                            ImageCardAdapter.this.downloading = true;
                            startDownload(positionToBeDownloaded);
                        }
                        // The overlay is shown on this holder at once instead of waiting for the
                        // next rebind.
                        holder.progressLayout.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Bind the card to the view holder
     * @param holder - CardViewHolder
     * @param position - position of the card
     */
    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        bindCard(holder, position);
    }

    /**
     * Create a new CardViewHolder
     * @param parent - the view parent
     * @param viewType - the type of layout to be used
     * @return CardViewHolder with a card layout
     */
    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * This class contains the objects of the card
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView previewView, downloadIcon;
        FrameLayout progressLayout;

        /**
         * The views are looked up once per inflated row, and bindCard reuses them for every
         * position the row shows.
         */
        public CardViewHolder(View v) {
            super(v);
            previewView = (ImageView)v.findViewById(R.id.imgPIPFramePreview);
            downloadIcon = (ImageView)v.findViewById(R.id.download_icon);
            progressLayout = (FrameLayout)v.findViewById(R.id.LL_Progress);
        }
    }
}

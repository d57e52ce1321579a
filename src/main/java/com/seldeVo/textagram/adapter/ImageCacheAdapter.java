/*
 * Shows AbcCategory items as RecyclerView rows and lets a tap either open an item's downloaded
 * text file in the editor or queue its download. Each row previews its PNG from the local download
 * folder when the item's .txt file is already there; otherwise Picasso fetches the PNG from the
 * server, shows it, and saves a copy to that folder. Downloads run one at a time through the
 * system DownloadManager. pendingPositions is a first-in-first-out list of item positions,
 * startDownload enqueues one and registers downloadReceiver, and the receiver removes the head,
 * unregisters itself and starts the next until the list is empty. Each step ends in
 * notifyDataSetChanged so rows redraw their icon and progress overlay.
 */
package com.seldeVo.textagram.adapter;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ParseException;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.seldeVo.textagram.NewYork.ChulaVista;
import com.seldeVo.textagram.R;
import com.seldeVo.textagram.gallery.EditorFragment;
import com.seldeVo.textagram.model.AbcCategory;
import com.seldeVo.textagram.util.AppPaths;
import com.seldeVo.textagram.util.PreferenceStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageCacheAdapter extends RecyclerView.Adapter {

    public ArrayList<AbcCategory> items;
    DownloadManager downloadManager;
    DownloadManager.Request downloadRequest;
    /**
     * Id returned by the latest enqueue in startDownload. The receiver filters its query by this
     * id alone, so only that download's status is read.
     */
    long downloadId;
    PreferenceStore store;
    /**
     * Overwritten by each startDownload call, along with fileName below.
     */
    String folderName;
    String fileName;

    private Context context;

    // Advances the download queue once the current download has finished.
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            // If the id matches no row the cursor is empty, nothing in the queue changes, and the
            // cursor is still closed below.
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = c.getInt(columnIndex);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    downloadRequest.setDescription("Please Wait ...");
                    downloadRequest.setDescription("Download Complete");
                    try {
                        // The int literal picks remove(int index), so this drops the head position
                        // rather than the value 0.
                        pendingPositions.remove(0);
                        // startDownload registers the receiver for each download, so it is
                        // unregistered first and stays registered once.
                        ChulaVista.instance.unregisterReceiver(downloadReceiver);
                        if (pendingPositions.size() != 0)
                            startDownload(pendingPositions.get(0));
                        else {
                            downloading = false;
                        }
                        // Rebinding makes the finished row find its .txt file, which hides its
                        // download icon, and clears its progress overlay because it has left
                        // pendingPositions.
                        notifyDataSetChanged();
                        EditorFragment.stickerAdapter.notifyDataSetChanged();
                    } catch (Exception e) {

                        e.printStackTrace();
                    } catch (Throwable t) {
                        notifyDataSetChanged();
                        EditorFragment.stickerAdapter.notifyDataSetChanged();
                    }
                } else if (status == DownloadManager.STATUS_FAILED) {
                    downloadRequest.setDescription("Download failed");
                    // A failed download leaves the queue as a finished one does, so the next
                    // position can start.
                    pendingPositions.remove(0);
                    ChulaVista.instance.unregisterReceiver(downloadReceiver);
                    if (pendingPositions.size() != 0)
                        startDownload(pendingPositions.get(0));
                    else downloading = false;
                    notifyDataSetChanged();
                }
            }
            c.close();
        }
    };
    /**
     * Positions waiting to download, in tap order. Index 0 is the one passed to startDownload, and
     * bindView shows a progress overlay on every position listed here.
     */
    ArrayList<Integer> pendingPositions;
    /**
     * True from the first queued tap until the receiver empties the queue. While it is true, a tap
     * only adds to pendingPositions.
     */
    boolean downloading = false;
    CategoryDatabase categoryDatabase;

    public ImageCacheAdapter(ArrayList<AbcCategory> items, Context ctx) {
        this.items = items;
        this.context = ctx;
        store = new PreferenceStore(context);
        pendingPositions = new ArrayList<>();
        categoryDatabase = new CategoryDatabase(ctx);
    }

    /**
     * Downloads the Base64 text version of the item's image. The URL is serverUrl + categoryAbcDir
     * + the trimmed category name with spaces as %20 + "/Base64/" + the image name with .png
     * changed to .txt. For example, category "Big Cats" and image "a.png" give
     * ".../Big%20Cats/Base64/a.txt". The file is saved in the public external directory appRootDir
     * + downloadRootPath + the untrimmed category name, under that .txt name, which is the path
     * bindView and the click handler check.
     */
    private void startDownload(int desiredPosition) {
        folderName = items.get(desiredPosition).getCategoryName();
        fileName = items.get(desiredPosition).getImageName().replaceAll(".png", ".txt");
        downloadManager = (DownloadManager) ChulaVista.instance.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadRequest = new DownloadManager.Request(Uri.parse(AppPaths.serverUrl + AppPaths.categoryAbcDir + items.get(desiredPosition).getCategoryName().trim().replaceAll(" ", "%20") + "/Base64/" + items.get(desiredPosition).getImageName().replace(".png", ".txt")));

        downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("ABCs Downloading")
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(AppPaths.appRootDir + AppPaths.downloadRootPath + folderName + "/", fileName);

        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // The receiver is registered only after the id is stored, so a completion broadcast
        // compares against this download.
        downloadId = downloadManager.enqueue(downloadRequest);
        ChulaVista.instance.registerReceiver(downloadReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public ImageCacheAdapter.ImageCacheViewHolder inflateHolder(ViewGroup parent, int type) {
        return new ImageCacheAdapter.ImageCacheViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_tab_image_card_rowabc, parent, false));
    }

    /**
     * Compresses the bitmap into memory at quality 100, creates the folder under external storage
     * if needed, and writes the bytes to folder/fileName. It returns the file's path. If the
     * stream could not be opened, out stays null, and the NullPointerException from out.write
     * reaches the outer catch, so the method returns "".
     */
    public String saveBitmap(Bitmap bitmap, String fileName, Bitmap.CompressFormat type, String folder) {
        String path = "";
        FileOutputStream out = null;
        try {
            String sdCard = Environment.getExternalStorageDirectory().toString();
            ByteArrayOutputStream outstr = new ByteArrayOutputStream();
            bitmap.compress(type, 100, outstr);
            File dir =
                    new File(sdCard + AppPaths.appRootDir + AppPaths.downloadRootPath + folder + "/");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File imageFile = new File(dir, fileName);
            try {
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                out = new FileOutputStream(imageFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                out.write(outstr.toByteArray());
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                path = imageFile.getPath().toString();
            } catch (NullPointerException e) {

            } catch (ParseException e) {
                e.printStackTrace();
                path = "";
            }
        } catch (NullPointerException e) {
        } catch (ParseException e) {
            e.printStackTrace();
            path = "";
        }
        return path;
    }

    /**
     * The tag records the position this row is bound to. The Picasso callback checks it before
     * drawing, and the click handler reads it back.
     */
    public void bindView(final ImageCacheAdapter.ImageCacheViewHolder holder, final int position) {
        holder.image.setTag(position + "");
        holder.downloadIcon.setVisibility(View.VISIBLE);


        String folderName = items.get(position).getCategoryName();
        String fileName = items.get(position).getImageName().replaceAll(".png", ".txt");
        String storageDir = Environment.getExternalStorageDirectory().toString();
        // The .txt file marks an item as downloaded. When it exists, the row shows the locally
        // saved PNG, which carries the original image name, instead of fetching from the server.
        if (AppPaths.fileExists(storageDir + AppPaths.appRootDir + AppPaths.downloadRootPath + folderName + "/" + fileName)) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.image.setImageURI(Uri.fromFile(new File(storageDir + AppPaths.appRootDir + AppPaths.downloadRootPath + items.get(position).getCategoryName() + "/" + items.get(position).getImageName())));
        } else
            Picasso.with(context).load(AppPaths.serverUrl + AppPaths.categoryAbcDir + items.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/" + items.get(position).getImageName()).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // A row rebound to another item while this loaded keeps that item's picture.
                    if (holder.image.getTag().equals(position + ""))
                        holder.image.setImageBitmap(bitmap);

                    try {
                        // The preview is cached under the item's category folder. Any failure is
                        // ignored, so the row keeps showing the fetched bitmap.
                        ImageCacheAdapter.this.saveBitmap(bitmap, items.get(position).getImageName(), Bitmap.CompressFormat.PNG, items.get(position).getCategoryName());
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {
                }
            });
        // Set on every bind because recycled rows may carry the overlay state of another item.
        if (pendingPositions.contains(position))
            holder.progressLayout.setVisibility(View.VISIBLE);
        else holder.progressLayout.setVisibility(View.GONE);

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The tag and the captured position are set in the same bindView call, so both
                    // name the same item.
                    int desiredPosition = Integer.parseInt(v.getTag().toString());
                    String folderName = items.get(position).getCategoryName().trim();
                    String fileName = items.get(desiredPosition).getImageName().trim().replaceAll(".png", ".txt");
                    String storageDir = Environment.getExternalStorageDirectory().toString();
                    // With the text file present, the names are saved to the preference store and
                    // read back from it to load the image, after setting the editor's textureMode
                    // and imageMode.
                    if (AppPaths.fileExists(storageDir + AppPaths.appRootDir + AppPaths.downloadRootPath + folderName + "/" + fileName)) {
                        store.setCategoryAbc(folderName);
                        store.setImagesAbc(fileName);
                        EditorFragment.textureMode = 1;
                        EditorFragment.imageMode = 0;
                        // The editor receives the stored category and image names along with the
                        // abc category and abc image names that were just saved.
                        EditorFragment.loadOverlayImages(store.getCategoryName(), store.getImageName(), store.getCategoryAbc(), store.getImagesAbc());
                    } else {
                        // Queue the position once; only one download runs at a time.
                        if (!pendingPositions.contains(desiredPosition)) {
                            pendingPositions.add(desiredPosition);
                        }
                        // Only starts a download when none is running. Otherwise the receiver
                        // reaches this position after the ones ahead of it.
                        if (!downloading) {
                            downloading = true;
                            startDownload(desiredPosition);
                        }
                        // Shown at once so the tap gives feedback before the next rebind.
                        holder.progressLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }


            }
        });


    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from inflateHolder, so the cast matches the type onCreateViewHolder
        // returns.
        bindView((ImageCacheAdapter.ImageCacheViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }


    /**
     * Holds the row's preview image, the download icon shown until the .txt file exists, and the
     * progress overlay shown while the position is queued.
     */
    public class ImageCacheViewHolder extends RecyclerView.ViewHolder {
        ImageView image, downloadIcon;
        FrameLayout progressLayout;

        public ImageCacheViewHolder(View itemView) {
            super(itemView);

            this.image = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);

            this.downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
            this.progressLayout = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
        }
    }
}

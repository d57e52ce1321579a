/*
 * Lists AbcCategory items as rows, and a tap switches the editor to that category's subset list.
 * Each bind shows the locally saved PNG when the category folder holds the item's .txt file, and
 * always also asks Picasso for the server PNG. That bitmap replaces the local one while the row
 * still shows the same position, and saveBitmap stores it locally. A single-download queue is kept
 * in pendingPositions and downloading. startDownload enqueues with the system DownloadManager and
 * registers downloadReceiver, and the receiver removes the finished head and starts the next
 * position or clears downloading. Bound rows show a progress overlay for positions in that queue.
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageDownloadAdapter extends RecyclerView.Adapter {

    public ArrayList<AbcCategory> items;
    /**
     * Assigned by each view holder's constructor, so it refers to the lookup made in the most
     * recently created row.
     */
    RecyclerView recyclerView;
    DownloadManager downloadManager;
    DownloadManager.Request downloadRequest;
    /**
     * Set by each enqueue in startDownload. The receiver filters its status query by this id
     * alone.
     */
    long downloadId;
    String folderName;

    private Context context;

    // Advances the download queue once the current download has finished.
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = c.getInt(columnIndex);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    downloadRequest.setDescription("Please Wait ...");
                    downloadRequest.setDescription("Download Complete");
                    try {
                        // The int literal selects remove by index, dropping the head of the queue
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
                        // Rebinding lets the finished row pick up its local .txt file and drop its
                        // progress overlay.
                        notifyDataSetChanged();
                    } catch (Exception e) {

                        e.printStackTrace();
                    } catch (Throwable t) {
                        // Errors that are not Exceptions still refresh the rows.
                        notifyDataSetChanged();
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
     * Queued item positions. Index 0 is the download in flight, and the receiver starts each
     * following one in order.
     */
    ArrayList<Integer> pendingPositions;
    /**
     * True while a download is in flight, and cleared when the receiver finds the queue empty.
     */
    boolean downloading = false;
    /**
     * Read once when the adapter is created, and used by bindView's existence check.
     */
    String storageDir = Environment.getExternalStorageDirectory().toString();

    public ImageDownloadAdapter(ArrayList<AbcCategory> items, Context ctx) {
        this.items = items;
        this.context = ctx;
        pendingPositions = new ArrayList<>();
    }

    /**
     * Makes sure the category's download folder exists, then downloads the Base64 .txt version of
     * the item's image from serverUrl + categoryAbcDir + the trimmed category name with spaces as
     * %20 + "/Base64/" + the image name with .png changed to .txt. For "Big Cats" and "a.png" that
     * is ".../Big%20Cats/Base64/a.txt", saved as a.txt in that folder.
     */
    private void startDownload(int desiredPosition) {
        folderName = items.get(desiredPosition).getCategoryName();
        File folder = new File(Environment.getExternalStorageDirectory() + AppPaths.appRootDir + AppPaths.downloadRootPath + folderName + "/");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        downloadManager = (DownloadManager) ChulaVista.instance.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadRequest = new DownloadManager.Request(Uri.parse(AppPaths.serverUrl + AppPaths.categoryAbcDir + items.get(desiredPosition).getCategoryName().trim().replaceAll(" ", "%20") + "/Base64/" + items.get(desiredPosition).getImageName().replace(".png", ".txt")));

        downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("ABCs Downloading")
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(AppPaths.appRootDir + AppPaths.downloadRootPath + folderName + "/", items.get(desiredPosition).getImageName().replaceAll(".png", ".txt"));

        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // The receiver is registered only after the id is stored, so a completion broadcast is
        // matched against this download.
        downloadId = downloadManager.enqueue(downloadRequest);
        ChulaVista.instance.registerReceiver(downloadReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public ImageDownloadAdapter.ImageDownloadViewHolder inflateHolder(ViewGroup parent, int type) {
        return new ImageDownloadAdapter.ImageDownloadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_tab_image_card_rowabc, parent, false));
    }

    /**
     * Compresses the bitmap at quality 100 in memory, creates the folder if needed, and writes it
     * to folder/fileName, returning that path. If the output stream could not be opened, out stays
     * null and out.write throws a NullPointerException. The outer catch takes it, and the method
     * returns "".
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

    public void bindView(final ImageDownloadAdapter.ImageDownloadViewHolder holder, final int position) {
        // The position tag guards the Picasso callback against drawing into a row that was
        // rebound.
        holder.image.setTag(position + "");
        holder.downloadIcon.setVisibility(View.VISIBLE);

        String fileName = items.get(position).getImageName().trim();
        // The check uses the .txt name, while the image shown from disk uses the trimmed PNG name.
        if (AppPaths.fileExists(storageDir + AppPaths.appRootDir + AppPaths.downloadRootPath + items.get(position).getCategoryName() + "/" + items.get(position).getImageName().trim().replaceAll(".png", ".txt"))) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.image.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + AppPaths.appRootDir + AppPaths.downloadRootPath + items.get(position).getCategoryName() + "/" + fileName)));
        }

        // This runs whether or not the local file exists, so a fetched bitmap replaces the local
        // preview and is saved again over the local copy.
        Picasso.with(context).load(AppPaths.serverUrl + AppPaths.categoryAbcDir + items.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/" + items.get(position).getImageName()).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // A row rebound to another item while this loaded keeps that item's picture.
                if (holder.image.getTag().equals(position + ""))
                    holder.image.setImageBitmap(bitmap);

                try {
                    // Any failure while caching is ignored, and the row keeps the bitmap already
                    // shown.
                    ImageDownloadAdapter.this.saveBitmap(bitmap, items.get(position).getImageName(), Bitmap.CompressFormat.PNG, items.get(position).getCategoryName());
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
        // Reset on every bind because recycled rows keep the overlay state of their previous item.
        if (pendingPositions.contains(position))
            holder.progressLayout.setVisibility(View.VISIBLE);
        else holder.progressLayout.setVisibility(View.GONE);

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The parsed value is discarded. A tag that does not parse throws, and the
                    // catch below skips the editor calls.
                    Integer.parseInt(v.getTag().toString());

                    // Loads the tapped category's items into the editor before abcState is set and
                    // the lists are swapped.
                    EditorFragment.loadAbcSubset(items.get(position).getCategoryName().trim());
                    EditorFragment.abcState  = 2;
                    // Animates from the category list to the subset list filled on the line above.
                    EditorFragment.animateSwitch(EditorFragment.abcRecycler,EditorFragment.abcSubRecycler);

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
        bindView((ImageDownloadAdapter.ImageDownloadViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }


    /**
     * Finds the row's preview, download icon and progress overlay, and also stores the
     * ABC_RecyclerView1 lookup into the adapter's recyclerView field.
     */
    public class ImageDownloadViewHolder extends RecyclerView.ViewHolder {
        ImageView image, downloadIcon;
        FrameLayout progressLayout;

        public ImageDownloadViewHolder(View itemView) {
            super(itemView);

            this.image = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);

            this.downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
            this.progressLayout = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.ABC_RecyclerView1);
        }
    }
}

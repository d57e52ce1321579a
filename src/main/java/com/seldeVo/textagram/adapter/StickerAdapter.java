/*
 * Lists sticker packs and shows each pack's icon from local storage once the pack's favicon.png
 * exists, or otherwise loads it from stickerUrl with Picasso. Tapping a downloaded pack opens its
 * stickers in the editor. Tapping a missing pack queues its position and, if the downloading flag
 * is clear, starts a DownloadManager download. Download state is kept in static fields shared by
 * startDownload and the broadcast receiver: the name, request, id, manager and a flag. This means
 * one pack is in flight at a time, and it is the head of downloadingPositions. When the download
 * finishes, the receiver unzips the file from the temp folder into the pack folder, or on failure
 * drops the head of the queue and starts the next pack.
 */
package com.seldeVo.textagram.adapter;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.seldeVo.textagram.NewYork.ChulaVista;
import com.seldeVo.textagram.R;
import com.seldeVo.textagram.gallery.EditorFragment;
import com.seldeVo.textagram.model.StringPair;
import com.seldeVo.textagram.util.AppPaths;

import java.io.File;
import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter {
    /**
     * The first value of each pair is the pack name, used as the folder name, the file name and
     * part of the URL.
     */
    public static ArrayList<StringPair> stickers;
    /**
     * A queue of adapter positions whose head is the pack being downloaded. Every position in it
     * shows a progress layout.
     */
    public static ArrayList<Integer> downloadingPositions;
    public static DownloadManager.Request downloadRequest;
    /**
     * The receiver filters its query by this stored id, not by an id taken from the broadcast
     * intent.
     */
    public static long downloadId;
    public static DownloadManager downloadManager;
    // Unzips the downloaded sticker pack once its download has finished
    public static BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            // If the query returns no row, nothing is done apart from closing the cursor.
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = c.getInt(columnIndex);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // startDownload registers the receiver again for the next pack.
                    ChulaVista.instance.unregisterReceiver(downloadReceiver);
                    downloadRequest.setDescription("Please Wait ...");
                    try
                    {
                        // Unpacks temp/<currentFileName> into a folder named after the pack, so a
                        // pack "x" goes from temp/x into the stickers folder under x.
                        new AppPaths.UnzipTask(status ,new java.io.File(storagePath + AppPaths.appRootDir + AppPaths.stickerDir + "temp/" + currentFileName), storagePath + AppPaths.appRootDir + AppPaths.stickerDir + currentFileName).execute(new Void[0]);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                } else if (status == DownloadManager.STATUS_FAILED) {
                    // A failed pack leaves the queue as an unzipped one does, so the next can start.
                    ChulaVista.instance.unregisterReceiver(downloadReceiver);
                    // Calls remove(int), which drops index 0, the head of the queue, and not the
                    // value 0.
                    downloadingPositions.remove(0);
                    if (downloadingPositions.size() != 0) startDownload(downloadingPositions.get(0));
                    else downloading = false;
                    // Rebinding hides the failed row's progress layout, because its position is no
                    // longer queued.
                    EditorFragment.stickerAdapter.notifyDataSetChanged();
                }
            }
            c.close();
        }
    };
    public static String currentFileName;
    /**
     * Set true before startDownload is first called from a tap, and cleared when a failure empties
     * the queue, so a tap while a pack is in flight only queues its position.
     */
    public static boolean downloading = false;
    /**
     * Read once when the class loads, and reused for every local path check.
     */
    public static String storagePath = Environment.getExternalStorageDirectory().toString();
    RecyclerView recyclerView;
    private Context context;

    /**
     * Resets the queue to empty but leaves the downloading flag and the other static download
     * state as they were.
     */
    public StickerAdapter(ArrayList<StringPair> packs, Context context) {
        stickers = packs;
        this.context = context;
        downloadingPositions = new ArrayList<Integer>();
    }

    public static void startDownload(int index) {
        currentFileName = stickers.get(index).getFirst();
        java.io.File downloadPath;
        downloadPath = new java.io.File(Environment.getExternalStorageDirectory() + AppPaths.appRootDir + AppPaths.stickerDir + currentFileName + "/" + currentFileName + ".zip");
        if (!downloadPath.exists()) downloadPath.mkdirs();
        // Stored statically so the receiver can query the same manager.
        downloadManager = (DownloadManager) ChulaVista.instance.getSystemService(Context.DOWNLOAD_SERVICE);
        // Spaces are turned into %20 after trimming, e.g. "Love Pack" gives stickerUrl +
        // "Love%20Pack/Love%20Pack.zip".
        downloadRequest = new DownloadManager.Request(Uri.parse(AppPaths.stickerUrl + currentFileName.trim().replaceAll(" ", "%20") + "/" + currentFileName.trim().replaceAll(" ", "%20") + ".zip"));
        downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("Sticker Downloading")
                .setDescription("Sticker Dwonloading.")
                .setDestinationInExternalPublicDir(AppPaths.appRootDir + AppPaths.stickerDir + "temp/" , currentFileName);
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The returned id replaces the previous one, so only the newest download is tracked.
        downloadId = downloadManager.enqueue(downloadRequest);
        // The receiver is registered on every call to startDownload and unregistered when that
        // download has succeeded or failed.
        ChulaVista.instance.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createStickerHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStickerHolder((StickerViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public StickerViewHolder createStickerHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_tab_sticker_row, parent, false);
        return new StickerViewHolder(view);
    }

    public void bindStickerHolder(final StickerViewHolder holder, final int position) {
        holder.stickerPreview.setTag("" + position);
        // Reset on each bind because a reused holder may have hidden the icon for a downloaded
        // pack.
        holder.downloadIcon.setVisibility(View.VISIBLE);
        String packName = stickers.get(position).getFirst().trim();
        // A favicon.png inside the pack folder marks the pack as downloaded. The row then shows
        // the local icon, not the one from stickerUrl.
        if (AppPaths.fileExists(storagePath + AppPaths.appRootDir + AppPaths.stickerDir + packName + "/favicon.png")) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.stickerPreview.setImageURI(Uri.fromFile(new java.io.File(Environment.getExternalStorageDirectory().toString() + AppPaths.appRootDir + AppPaths.stickerDir + packName + "/favicon.png")));
        } else {
            Picasso.with(context).load(AppPaths.stickerUrl + stickers.get(position).getFirst().trim().replaceAll(" ", "%20") + "/favicon.png").into(holder.stickerPreview);
        }
        // Progress shows for every queued position, not just the one currently downloading.
        if (downloadingPositions.contains(position))
            holder.progressLayout.setVisibility(View.VISIBLE);
        else holder.progressLayout.setVisibility(View.GONE);

        holder.stickerPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The tapped position comes from the tag and matches the captured position
                    // for this binding.
                    int tappedPosition = Integer.parseInt(v.getTag().toString());
                    String packName = stickers.get(position).getFirst().trim();
                    if (AppPaths.fileExists(storagePath + AppPaths.appRootDir + AppPaths.stickerDir + packName + "/favicon.png")) {
                        // Loads the pack's files, sets stickerState to 2 and then calls
                        // animateSwitch with the pack list and the sub list.
                        EditorFragment.loadStickerFiles(packName);
                        EditorFragment.stickerState=2;
                        EditorFragment.animateSwitch(EditorFragment.stickerRecycler, EditorFragment.stickerSubRecycler);
                    } else {
                        // The contains check keeps the queue free of duplicates, so tapping a pack
                        // that is already queued adds nothing.
                        if (!downloadingPositions.contains(tappedPosition)) downloadingPositions.add(tappedPosition);
                        if (!downloading) {
                            downloading = true;
                            startDownload(tappedPosition);
                        }
                        // Shown directly, since no rebind happens after a tap.
                        holder.progressLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An inner class rather than a static one, because its constructor writes the adapter's
     * recyclerView field, and each new holder overwrites it.
     */
    public class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView stickerPreview;
        ImageView downloadIcon;
        FrameLayout progressLayout;

        public StickerViewHolder(View itemView) {
            super(itemView);
            stickerPreview = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
            downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
            progressLayout = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.Sticker_RecyclerView1);
        }
    }
}

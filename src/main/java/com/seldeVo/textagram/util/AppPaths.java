/*
 * Holds global static settings and helpers. Path fragments are joined after the external storage
 * root to place backgrounds and stickers, and the class also keeps server and ad identifiers. The
 * helpers weigh text, open store pages and check for files. UnzipTask extracts a downloaded
 * sticker archive and then moves StickerAdapter's download queue forward in the same way the
 * background receiver does.
 */
package com.seldeVo.textagram.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.seldeVo.textagram.adapter.StickerAdapter;
import com.seldeVo.textagram.gallery.EditorFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * This class contains and declares the app paths
 * It also contains various app critical values such as ad unit Ids and global method calls
 * that can be called from anywhere within the app.
 */
public class AppPaths {
    public static String bannerAdUnitId = "";

    public static String facebookPlacementId = "";
    public static Bitmap placeholderBitmap = null;

    static String developerPageUrl = "https://play.google.com/store/apps/developer?id=SampleStudio";

    /**
     * Each local path starts with the external storage root, then appRootDir, then a section
     * folder, for example root + appRootDir + backgroundDir + category + "/" + file.
     */
    public static String appRootDir = "";
    public static String downloadRootPath = "";
    public static String categoryReadyFolder = "CategoryReady/";
    public static String backgroundDir = "background/";
    public static String readyDir = "Ready/";
    public static String facebookTestDeviceId = "";
    public static String serverUrl = "";
    public static String categoryAbcDir = "CategoryABC/";
    public static String categoryReadyPath = "CategoryReady/";
    public static String categoryBackgroundsDir = "CategoryBackgrounds/";
    public static String stickerUrl = "";
    public static String testDeviceId = "";
    public static String materialRootPath = "";
    public static String gcmRegisterUrl = "http://127.0.0.1:8765/photoeditormaterials/appServices/gcmServices2/registerGCM.php?";
    public static String interstitialAdUnitId = "";
    public static String stickerDir = "Sticker/";

    /**
     * Characters with codes 1 to 126 count one half and all other characters count one, then the
     * sum is rounded with Math.round. For example, "ab" gives 1, "abc" gives 1.5 and rounds to 2,
     * and an empty sequence gives 0.
     */
    public static long countCharWeight(CharSequence sequence) {
        double weight = 0;
        int length = sequence.length();
        for (int i = 0; i < length; i++) {
            char ch = sequence.charAt(i);
            if (ch > 0 && ch < 127) {
                weight += 0.5;
            } else {
                weight += 1;
            }
        }

        return Math.round(weight);
    }

    public static void openPlayStoreListing(Activity activity){
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    /**
     * Returns true for directories as well as files.
     */
    public static boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Builds the path as root + appRootDir + stickerDir + folder + "/" + filepath, the same shape
     * used for backgrounds.
     */
    public static boolean stickerFileExists(String folder, String filepath) {
        File file = new File(Environment.getExternalStorageDirectory().toString() + appRootDir + stickerDir + folder + "/" + filepath);
        return file.exists();
    }

    public static void openDeveloperPage(Activity activity){
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(developerPageUrl)));
    }

    /**
     * onPreExecute opens the archive on the UI thread and doInBackground extracts it.
     * onPostExecute closes the stream, deletes the zip and advances the sticker queue; the status
     * argument is checked only when the delete fails.
     */
    public static class UnzipTask extends AsyncTask<Void, Void, Void> {
        ZipInputStream zipStream;
        File zipFile;
        String destDir;
        ZipEntry entry;
        byte[] buffer;
        int count;
        int status;

        public UnzipTask(int status, File zipFile, String destDir) {
            this.zipFile = zipFile;
            this.destDir = destDir;
            this.status = status;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                zipStream = new ZipInputStream(new
                        BufferedInputStream(new FileInputStream(zipFile)));
                // A single 8192-byte buffer is reused for every entry.
                buffer = new byte[8192];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected Void doInBackground(Void... v) {
            while (true) {
                try {
                    FileOutputStream out = null;
                    // A null entry marks the end of the archive; each getNextEntry call also
                    // closes the previous entry.
                    if ((entry = zipStream.getNextEntry()) == null) {
                        break;
                    }
                    // Directory entries write nothing, because folders are created from each
                    // file's parent path.
                    File file = new File(destDir, entry.getName());
                    if (!entry.isDirectory()) {
                        // skip entries whose path would leave the destination folder
                        if (!file.getCanonicalPath().startsWith(new File(destDir).getCanonicalPath() + File.separator)) {
                            continue;
                        }
                        try {
                            file.getParentFile().mkdirs();
                            out = new FileOutputStream(file);
                            // Here -1 means the end of the current entry, not of the whole
                            // archive.
                            while ((count = zipStream.read(buffer)) != -1) {
                                out.write(buffer, 0, count);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any error in reading the archive ends extraction, including a stream that
                    // onPreExecute failed to open, and files written so far are kept.
                    e.printStackTrace();
                    break;
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            try {
                zipStream.close();
                // The queue moves forward only when deleting the zip succeeds: position 0 is
                // removed, then the next position is started or downloading is cleared.
                if (zipFile.delete()) {
                    StickerAdapter.downloadRequest.setDescription("Download Complete");
                    try {
                        StickerAdapter.downloadingPositions.remove(0);
                        if(StickerAdapter.downloadingPositions.size() != 0) {
                            StickerAdapter.startDownload(StickerAdapter.downloadingPositions.get(0));
                        }
                        else {
                            StickerAdapter.downloading = false;
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        Log.e("Dataset Changed", "Success");
                        // The sticker adapter is refreshed in the finally block, so it redraws
                        // even when the queue step throws.
                        EditorFragment.stickerAdapter.notifyDataSetChanged();
                    }

                } else if (status == DownloadManager.STATUS_FAILED) {
                    StickerAdapter.downloadRequest.setDescription("Download failed");
                }
            }

            catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}

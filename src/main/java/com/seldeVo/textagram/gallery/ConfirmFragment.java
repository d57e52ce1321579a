/*
 * Shows the image held in AppPaths.placeholderBitmap, runs a timed 0 to 100 progress count, and
 * offers a share button and a "my work" button. Share writes whatever bitmap the ImageView
 * currently shows as a PNG under DailyImage on external storage, then passes that file's Uri to an
 * ACTION_SEND chooser. The other button opens Philadelphia. The static progress field is written
 * by a background thread and read by runnables posted to the handler, so both sides see the same
 * counter.
 */
package com.seldeVo.textagram.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeVo.textagram.NewYork.Philadelphia;
import com.seldeVo.textagram.R;
import com.seldeVo.textagram.util.AppPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ConfirmFragment extends Fragment {
    ImageView imageView;
    TextView myWorkButton;
    MenuItem doneItem;
    TextView shareButton;
    TextView shareView;
    /**
     * This is static, so the hosts' back handling reads it. Each new view counts it again from 0.
     */
    public static int progress = 0;
    private ProgressBar progressBar;
    private TextView progressText;
    private Handler handler = new Handler();

    /**
     * Returns null when the view's drawable is not a BitmapDrawable or when the write throws an
     * IOException, and the share click treats null as failure. Each call creates a new file named
     * "share" plus the current milliseconds, so repeated shares add files rather than replace one.
     */
    public Uri saveImageForShare(ImageView image) {
        Uri uri = null;

        if (image.getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmapImage = ((BitmapDrawable) image.getDrawable())
                    .getBitmap();
            File root = new File(Environment.getExternalStorageDirectory()
                    + "/DailyImage/");
            // The mkdirs result is not checked. If the folder cannot be made, opening the stream
            // fails with FileNotFoundException, an IOException, so the catch below leaves uri
            // null.
            if (!root.exists()) {
                root.mkdirs();
            }

            try {
                File file = new File(Environment
                        .getExternalStorageDirectory()
                        + "/DailyImage/share"
                        + System.currentTimeMillis() + ".png");
                FileOutputStream ostream = new FileOutputStream(file);
                // PNG is lossless, so Bitmap.compress ignores the quality value of 90 here.
                bitmapImage.compress(Bitmap.CompressFormat.PNG, 90, ostream);
                ostream.close();
                uri = Uri.fromFile(file);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return uri;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.save, menu);
        doneItem = menu.findItem(R.id.action_menu_done1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().setTitle(R.string.app_name);
        View rootView = inflater.inflate(R.layout.fragment_blanksave, container,
                false);
        imageView = (ImageView) rootView
                .findViewById(R.id.imageid);
        myWorkButton = (TextView) rootView.findViewById(R.id.mywork);
        shareView = (TextView) rootView.findViewById(R.id.sharebutton);
        shareButton = (TextView) rootView.findViewById(R.id.sharebutton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = saveImageForShare(imageView);
                if (uri != null) {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_STREAM, uri);
                    i.putExtra(
                            Intent.EXTRA_TEXT,
                            "Download App From here : https://play.google.com/store/apps/details?id="
                                    + getActivity().getPackageName());
                    i.setType("image/*");
                    // createChooser makes the system ask for a target app on every share instead
                    // of using a default.
                    startActivity(Intent.createChooser(i, "Share Image"));
                } else {
                    Toast.makeText(getActivity(), "Share Fail", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });

        myWorkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), Philadelphia.class));
            }
        });

        try {
            // Any exception from setting the placeholder is swallowed, and the view is left as
            // inflated.
            imageView.setImageBitmap(AppPaths.placeholderBitmap);

        } catch (Exception e) {

        }
        progressBar = (ProgressBar) rootView
                .findViewById(R.id.progressBar);
        progressText = (TextView) rootView
                .findViewById(R.id.textView);
        // Adds one every 100 ms, so the count reaches 100 after about 10 seconds. UI updates are
        // posted to the main thread and read progress only when they run, so displayed values can
        // skip. The count stops once the fragment has left its activity.
        progress = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The condition is checked again on each pass, so detaching the fragment makes
                // getActivity() null and ends the thread at its next loop.
                while (progress < 100 && getActivity() != null) {
                    progress++;
                    // The Handler was built when the fragment was constructed, so these runnables
                    // run on that thread's looper.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            progressText.setText(progress + "/"
                                    + progressBar.getMax());
                            // getActivity() is checked again because the fragment may have
                            // detached between the post and the run.
                            if(progress==100 && getActivity() != null){

                            Toast.makeText(getActivity(),"Image Saved",Toast.LENGTH_SHORT).show();}
                        }
                    });

                    try {
                        // Sleep for 100 milliseconds.
                        // Just to display the progress slowly
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged. The loop keeps counting, and the next pass
                        // skips that sleep.
                        e.printStackTrace();
                    }
                }
            }
        }).start();



        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The done item has no case-specific action, so every selection goes on to the superclass.
        switch (item.getItemId()) {
            case R.id.action_menu_done1:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Shows a placeholder bitmap with a progress bar, and lets the user share the displayed image or
 * open another activity. onCreateView wires both buttons. It also starts a background thread that
 * advances the static progress counter once every 100 ms, posting each step to the fragment's
 * Handler for display. Sharing first writes the ImageView's bitmap to a new PNG on external
 * storage, then hands its file Uri to a send chooser.
 */
package com.seldeVo.textagram.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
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

public class ShareFragment extends android.support.v4.app.Fragment {

    TextView myWorkButton, shareButton;
    ImageView imageView;
    TextView shareText;
    /**
     * Static, so the hosts' back handling reads it. Each new view counts it again from 0.
     */
    public static int progress = 0;

    /**
     * Returns null when the view's drawable is not a BitmapDrawable or writing fails. Otherwise it
     * returns a file Uri to a freshly written PNG whose name carries the current time in
     * milliseconds, so each call creates a new file rather than overwriting one.
     */
    public Uri saveBitmapToUri(ImageView imageView) {
        Uri uri = null;

        if (imageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
            Bitmap bitmap = bitmapDrawable.getBitmap();

            File folder = new File(Environment.getExternalStorageDirectory()
                    + "/DailyImage/");
            // The folder is created first so the FileOutputStream below can open a file inside it.
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File file;
            try {
                file = new File(Environment.getExternalStorageDirectory()
                        + "/DailyImage/share" + System.currentTimeMillis() + ".png");
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();
                uri = Uri.fromFile(file);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return uri;
    }

    private ProgressBar progressBar;
    private Handler handler = new Handler();
    private TextView progressText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().setTitle(R.string.app_name);

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_blanksave, container, false);


        imageView = (ImageView) v.findViewById(R.id.imageid);
        myWorkButton = (TextView) v.findViewById(R.id.mywork);
        shareText = (TextView) v.findViewById(R.id.sharebutton);
        shareButton = (TextView) v.findViewById(R.id.sharebutton);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A null Uri, from a missing bitmap or a write error, leads to the failure toast
                // instead of the chooser.
                Uri uri = saveBitmapToUri(imageView);
                if (uri != null) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.putExtra(
                            Intent.EXTRA_TEXT,
                            "Download App From here : https://play.google.com/store/apps/details?id="
                                    + getActivity().getPackageName());
                    intent.setType("image/*");
                    startActivity(Intent.createChooser(intent, "Share Image"));
                } else
                    Toast.makeText(getActivity(), "Share Fail", Toast.LENGTH_LONG).show();

            }
        });



        myWorkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the Philadelphia activity on top of the current one, without passing any
                // extras.
                Intent intent = new Intent(getActivity(), Philadelphia.class);
                startActivity(intent);
            }
        });

        try {
            // The image shown, and so the one shared, is AppPaths.placeholderBitmap. If setting it
            // throws, the view is left as inflated.
            imageView.setImageBitmap(AppPaths.placeholderBitmap);


        } catch (Exception e) {

        }

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressText = (TextView) v.findViewById(R.id.textView);

        /* Animate the progress bar from a background thread until the fragment leaves its activity */
        progress = 0;
        // Resetting progress to 0 just above restarts the count for each new view. The loop runs
        // at most 100 times, one step per 100 ms, so a full run takes about ten seconds. It stops
        // early once getActivity() returns null.
        new Thread(new Runnable() {
            public void run() {
                while (progress < 100 && getActivity() != null) {
                    progress++;
                    handler.post(new Runnable() {
                        public void run() {
                            // The posted runnable reads progress when it runs, not when it was
                            // posted, so the shown value can be ahead of the step that posted it.
                            // For example, the text reads "37/100" when progress is 37 and the
                            // bar's maximum is 100.
                            progressBar.setProgress(progress);
                            progressText.setText(progress + "/" + progressBar.getMax());

                            // Only a runnable that runs after the count has reached 100 shows the
                            // toast, and only while the fragment is still attached.
                            if (progress == 100 && getActivity() != null) {
                                Toast.makeText(getActivity().getApplicationContext(), "Image Saved", Toast.LENGTH_LONG).show();
                            }

                        }
                    });
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }


        }).start();


        return v;
    }



}

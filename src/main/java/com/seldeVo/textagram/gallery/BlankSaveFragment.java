/*
 * Shows a bitmap taken from AppPaths.placeholderBitmap and runs a timed progress display beneath
 * it. One button writes the displayed bitmap to a timestamped PNG in external storage and hands
 * that file to a share chooser. Another button opens Philadelphia. Each time the view is created,
 * a background thread counts the static progress field up to 100 and posts every step to the main
 * thread, which updates the bar and its label and shows a toast at 100.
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

public class BlankSaveFragment extends android.support.v4.app.Fragment {

	/**
	 * Static, so the hosts' back handling reads it. Each new view counts it again from 0.
	 */
	public static int progress = 0;
	TextView shareText, shareButton, myWorkButton;
	ImageView imageView;
	private TextView progressText;
	private ProgressBar progressBar;
	private Handler handler = new Handler();

	/**
	 * Returns a file Uri for a newly written PNG. It returns null when the image view holds no
	 * BitmapDrawable, for example when it is empty or shows another drawable type. It also returns
	 * null when opening or writing the file throws IOException, and the share click then shows the
	 * failure toast.
	 */
	public Uri saveImageToUri(ImageView imageView) {

		Uri uri = null;

		if (!(imageView.getDrawable() instanceof BitmapDrawable)) {
			return null;
		}

		Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
		File root = new File(Environment.getExternalStorageDirectory() + "/DailyImage/");

		if (!root.exists()) {
			root.mkdirs();
		}

		try {
			// The millisecond timestamp gives each share its own file, so earlier shared images
			// are kept rather than overwritten.
			root = new File(Environment.getExternalStorageDirectory() + "/DailyImage/"
					+ "share" + System.currentTimeMillis() + ".png");
			FileOutputStream out = new FileOutputStream(root);
			// PNG is lossless, so Bitmap.compress ignores the quality value of 90.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.close();
			uri = Uri.fromFile(root);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return uri;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		getActivity().setTitle(R.string.app_name);
		View view = inflater.inflate(R.layout.fragment_blanksave, container, false);

		imageView = (ImageView) view.findViewById(R.id.imageid);
		myWorkButton = (TextView) view.findViewById(R.id.mywork);
		shareText = (TextView) view.findViewById(R.id.sharebutton);
		shareButton = (TextView) view.findViewById(R.id.sharebutton);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri imageUri = saveImageToUri(imageView);

				if (imageUri != null) {

					Intent share = new Intent();
					share.setAction(Intent.ACTION_SEND);
					share.putExtra(Intent.EXTRA_STREAM, imageUri);
					// The text extra goes with the image stream, so targets that accept both
					// receive a link built from this app's package name.
					share.putExtra(
							Intent.EXTRA_TEXT,
							"Download App From here : https://play.google.com/store/apps/details?id="
									+ getActivity().getPackageName());
					share.setType("image/*");
					startActivity(Intent.createChooser(share, "Share Image"));
				} else {
					Toast.makeText(getActivity(), "Share Fail", Toast.LENGTH_LONG)
							.show();
				}

			}
		});
		myWorkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), Philadelphia.class));
			}
		});

		// Any exception from setting the bitmap is swallowed, leaving the image view as the layout
		// inflated it.
		try {
			imageView.setImageBitmap(AppPaths.placeholderBitmap);
		} catch (Exception e) {
		}

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

		progressText = (TextView) view.findViewById(R.id.textView);

		progress = 0;
		// Because progress is static, any counting thread still running from an earlier view also
		// reads and advances the same value.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Steps from the current value to 100, one step every 100 ms, so a full run from 0
				// takes about 10 seconds, and stops once the fragment has left its activity. Each UI
				// update is posted through the handler because views may only be touched on the
				// main thread.
				while (progress < 100 && getActivity() != null) {
					progress++;
					handler.post(new Runnable() {

						@Override
						public void run() {
							// The posted runnable reads progress when it runs, not when it was
							// posted, so the label can already show a later step.
							progressBar.setProgress(progress);
							progressText.setText(progress + "/" + progressBar.getMax());

							// The activity is checked again because the posted runnable can run
							// after the fragment has been detached.
							if (progress == 100 && getActivity() != null) {
								Toast.makeText(getActivity().getApplicationContext(),
										"Image Saved", Toast.LENGTH_LONG).show();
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


		return view;
	}

}

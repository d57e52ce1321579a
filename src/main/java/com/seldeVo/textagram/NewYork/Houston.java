/*
 * Shows one saved image full screen and lets the user share it. onCreate shows a progress dialog,
 * sets up the header, reads the "FileName" extra, loads that file from the COverlayText/Gallery
 * folder on external storage, then hides the dialog. Tapping the done area sends the same file
 * through a share chooser. slideIn and slideOut animate a view onto or off the screen through one
 * static animation field.
 */
package com.seldeVo.textagram.NewYork;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeVo.textagram.R;

import java.io.File;

public class Houston extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static and replaced on each showProgress. hideProgress always acts on the dialog stored most
     * recently.
     */
    public static ProgressDialog progressDialog;
    private static Animation headerAnimation;
    LinearLayout doneLayout;
    Bundle extras;
    ImageView galleryImage, buttonImage;
    TextView headerText;
    int counter = 0;

    /**
     * Needs extras set first, and onCreate does this before calling. If the file is missing the
     * image view stays empty, but the progress dialog is still hidden.
     */
    private void loadGalleryImage() {
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/COverlayText/Gallery/" + extras.get("FileName"));

        if (file.exists()) {
            galleryImage.setImageURI(Uri.fromFile(file));
        }
        hideProgress();
    }

    private void shareImage() {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Download App From here : https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + "/COverlayText/Gallery/" + extras.get("FileName"))));
        startActivity(Intent.createChooser(shareIntent, "Share Image!"));
    }


    public void slideIn(final View target) {
        // The view ends VISIBLE once the slide-in finishes. slideOut below does the reverse and
        // ends with GONE.
        headerAnimation = AnimationUtils.loadAnimation(this, R.anim.header_bottom_fast);

        target.startAnimation(headerAnimation);
        headerAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // headerAnimation is static, so a later call replaces it. The listener is cleared
                // on whichever animation the field holds now.
                Houston.headerAnimation.setAnimationListener(null);
                target.clearAnimation();
                target.setVisibility(View.VISIBLE);

            }
        });

    }

    public void slideOut(final View target) {
        headerAnimation = AnimationUtils.loadAnimation(this, R.anim.header_bottom_back_fast);
        target.startAnimation(headerAnimation);
        headerAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Houston.headerAnimation.setAnimationListener(null);
                target.clearAnimation();
                target.setVisibility(View.GONE);
            }
        });
    }

    public void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Precondition: showProgress has run, or progressDialog is still null and isShowing throws.
     */
    public void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Plain default back handling, which finishes this activity.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_fullview);
        showProgress();

        // Header setup: the done area is shown as a share button with the ic_share icon and a "My
        // Gallery" title.
        this.doneLayout = (LinearLayout) findViewById(R.id.LL_Done);
        this.headerText = (TextView) findViewById(R.id.txtHeaderName);
        this.buttonImage = (ImageView) findViewById(R.id.imgButtonImage);

        this.doneLayout.setVisibility(View.VISIBLE);
        this.headerText.setText("My Gallery ");
        this.headerText.setTextSize(16.0f);
        this.headerText.setGravity(Gravity.CENTER);
        this.buttonImage.setImageResource(R.drawable.ic_share);

        // Must run before loadGalleryImage and shareImage, which both read "FileName" from these
        // extras.
        this.extras = getIntent().getExtras();
        this.galleryImage = (ImageView) findViewById(R.id.imgGallerImageView);

        FrameLayout mainContainer = (FrameLayout) findViewById(R.id.MainContainer);
        FrameLayout bannerContainer = (FrameLayout) findViewById(R.id.BannerContainer);

        loadGalleryImage();
        // The listener is attached only after the image load, so a tap can't share before extras
        // are read.
        this.doneLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the done area is handled. Any other id returns without doing anything.
        switch (v.getId()) {


            case R.id.LL_Done:
                shareImage();
                return;
            default:
                return;
        }
    }
}

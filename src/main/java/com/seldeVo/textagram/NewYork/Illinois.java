package com.seldeVo.textagram.NewYork;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.b.p;
import android.support.v4.b.u;
import android.support.v7.app.e;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeVo.textagram.R;
import com.seldeVo.textagram.util.AdManager;
import com.seldeVo.textagram.util.AppPaths;
import com.seldeVo.textagram.util.PreferenceStore;
import com.seldeVo.textagram.gallery.BlankSaveFragment;
import com.seldeVo.textagram.gallery.CategoryFragment;
import com.seldeVo.textagram.gallery.ConfirmFragment;
import com.seldeVo.textagram.gallery.EditorFragment;
import com.seldeVo.textagram.gallery.GridFragment;
import com.seldeVo.textagram.gallery.HomeDetailFragment;
import com.seldeVo.textagram.gallery.HomeListFragment;
import com.seldeVo.textagram.gallery.PictureHomeFragment;
import com.seldeVo.textagram.gallery.PipFragment;
import com.seldeVo.textagram.gallery.PipFragment2;
import com.seldeVo.textagram.gallery.PipShuffleFragment;
import com.seldeVo.textagram.gallery.PipThemeFragment;
import com.seldeVo.textagram.gallery.PipThemeFragment2;
import com.seldeVo.textagram.gallery.ShareFragment;
import com.seldeVo.textagram.gallery.TagWiseImageFragment;
import com.seldeVo.textagram.gallery.TitledFragment;

/**
 * Single activity for the whole app: every screen is a fragment in R.id.container. To move between
 * top-level screens it starts a new Illinois with a "FragmentName" extra and finishes itself, and
 * onCreate maps that extra to the fragment to show.
 */
public class Illinois extends e {

    int width, height;
    /**
     * Reassigned in every onCreate, so these point at the most recently created Illinois. The
     * rating dialog's Toast reads context from here.
     */
    public static e context;
    public static Activity activity;
    Display display;
    PreferenceStore preferences;
    /**
     * Starts at 5 and is not reset when the dialog reopens. Submitting without touching the bar
     * therefore counts as 5, which opens the store listing.
     */
    float rating=5.0f;
    /**
     * The dialog cannot be dismissed with back or an outside touch. Each of its three buttons
     * writes the rating flag as the string "true" or "false".
     */
    public void showRatingDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating_dialog);
        TextView btncancel = (TextView) dialog.findViewById(R.id.btncancel);
        TextView btnnaver = (TextView) dialog.findViewById(R.id.btnnaver);
        TextView btnsubmit = (TextView) dialog.findViewById(R.id.btnsubmit);
        RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingbar);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float ratingChanged, boolean fromUser) {
                rating=ratingChanged;
            }
        });

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
                // "true" is one of the values the back handler tests before offering the dialog
                // again.
                preferences.saveRatingFlag("true");
                Illinois.this.finish();
            }
        });
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Submit leaves the activity open, unlike cancel and never, which both finish it.
                preferences.saveRatingFlag("false");
                // The threshold is inclusive: 4.0 to 5.0 opens the listing, while 3.5 only shows
                // the toast.
                if(rating>=4){
                    AppPaths.openPlayStoreListing(Illinois.this);
                }
                else{
                    Toast.makeText(Illinois.context, "Your Rating Submitted Successfully...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnnaver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                preferences.saveRatingFlag("false");
                Illinois.this.finish();
            }
        });
        // Keeps the buttons as the only way out, so the flag is always written before the dialog
        // closes.
        dialog.setCancelable(false);
        dialog.show();
    }
    @Override
    public void onBackPressed() {

        p cf = e().a(R.id.container);
        // Step back through the editor's open panels before offering to leave it
        if (cf instanceof EditorFragment) {
            // Only the first non-zero counter, checked from firstStep to fifthStep, is handled,
            // and one back press moves exactly one level. Level 1 returns to baseFragment. Level 2
            // returns to the level-1 panel and leaves its counter at 1, so two presses reach the
            // base.
            if(EditorFragment.firstStep!=0){
                switch (EditorFragment.firstStep){
                    case 1:
                        EditorFragment.firstStep=0;
                        EditorFragment.showFragment(EditorFragment.firstFragment,EditorFragment.baseFragment);
                        break;
                    case 2:
                        EditorFragment.firstStep=1;
                        EditorFragment.showFragment(EditorFragment.secondFragment,EditorFragment.firstFragment);
                        break;
                }
            }
            else if(EditorFragment.secondStep!=0){
                switch (EditorFragment.secondStep){
                    case 1:
                        EditorFragment.secondStep=0;
                        EditorFragment.showFragment(EditorFragment.thirdFragment,EditorFragment.baseFragment);
                        break;
                    case 2:
                        EditorFragment.secondStep=1;
                        EditorFragment.showFragment(EditorFragment.fourthFragment,EditorFragment.thirdFragment);
                        break;
                }
            }
            else if(EditorFragment.thirdStep!=0){
                switch (EditorFragment.thirdStep){
                    case 1:
                        EditorFragment.thirdStep=0;
                        EditorFragment.showFragment(EditorFragment.fifthFragment,EditorFragment.baseFragment);
                        break;
                    case 2:
                        EditorFragment.thirdStep=1;
                        EditorFragment.showFragment(EditorFragment.sixthFragment,EditorFragment.fifthFragment);
                        break;
                }
            }
            else if(EditorFragment.fourthStep!=0){
                switch (EditorFragment.fourthStep){
                    case 1:
                        EditorFragment.fourthStep=0;
                        EditorFragment.showFragment(EditorFragment.seventhFragment,EditorFragment.baseFragment);
                        // stepView is hidden only when the fourth or fifth panel group returns to
                        // baseFragment.
                        EditorFragment.stepView.setVisibility(View.GONE);
                        break;
                    case 2:
                        EditorFragment.fourthStep=1;
                        EditorFragment.showFragment(EditorFragment.eighthFragment,EditorFragment.seventhFragment);
                        break;
                    // Levels 2 and 3 are siblings under seventhFragment, so both fall back to
                    // level 1 rather than 3 going to 2.
                    case 3:
                        EditorFragment.fourthStep=1;
                        EditorFragment.showFragment(EditorFragment.ninthFragment,EditorFragment.seventhFragment);
                        break;
                }
            }
            else if(EditorFragment.fifthStep!=0){
                switch (EditorFragment.fifthStep){
                    case 1:
                        EditorFragment.fifthStep=0;
                        EditorFragment.showFragment(EditorFragment.tenthFragment,EditorFragment.baseFragment);
                        EditorFragment.stepView.setVisibility(View.GONE);
                        break;
                }
            }

            else {
                // With no panel open, leaving the editor needs confirmation. YES goes to the
                // "BackgroundFragment" screen, which is PictureHomeFragment.
                android.app.AlertDialog.Builder builder2 = new android.app.AlertDialog.Builder(this);
                builder2.setCancelable(false);
                builder2.setTitle("Alert Message");
                builder2.setMessage("Are you sure you want to exit this entry?");
                builder2.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Starting a fresh Illinois and then finishing this one keeps the back
                        // stack from growing with each screen change.
                        Intent intent = new Intent(Illinois.this, Illinois.class);
                        intent.putExtra("FragmentName", "BackgroundFragment");
                        startActivity(intent);
                        Illinois.this.finish();

                    }
                }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                android.app.AlertDialog alert = builder2.create();
                alert.show();

            }
        }
        // On these top-level screens, back does not leave by itself. The rating dialog's buttons
        // decide whether the activity finishes.
        if (cf instanceof PictureHomeFragment) {
            showRatingDialog();
            if (preferences.getRatingFlag().equalsIgnoreCase("true") || preferences.getRatingFlag().equalsIgnoreCase("") || preferences.getRatingFlag().equalsIgnoreCase(" ") || preferences.getRatingFlag() == null) {
                showRatingDialog();
            }
        } else if (cf instanceof PipThemeFragment) {

            showRatingDialog();
            if (preferences.getRatingFlag().equalsIgnoreCase("true") || preferences.getRatingFlag().equalsIgnoreCase("") || preferences.getRatingFlag().equalsIgnoreCase(" ") || preferences.getRatingFlag() == null) {
                showRatingDialog();
            }
        } else if (cf instanceof PipThemeFragment2) {
            showRatingDialog();
            if (preferences.getRatingFlag().equalsIgnoreCase("true") || preferences.getRatingFlag().equalsIgnoreCase("") || preferences.getRatingFlag().equalsIgnoreCase(" ") || preferences.getRatingFlag() == null) {
                showRatingDialog();
            }
        } else if (cf instanceof PipFragment) {
            showRatingDialog();
            if (preferences.getRatingFlag().equalsIgnoreCase("true") || preferences.getRatingFlag().equalsIgnoreCase("") || preferences.getRatingFlag().equalsIgnoreCase(" ") || preferences.getRatingFlag() == null) {
                showRatingDialog();
            }

        } else if (cf instanceof TitledFragment) {
            showRatingDialog();
            if (preferences.getRatingFlag().equalsIgnoreCase("true") || preferences.getRatingFlag().equalsIgnoreCase("") || preferences.getRatingFlag().equalsIgnoreCase(" ") || preferences.getRatingFlag() == null) {
                showRatingDialog();
            }
        }
        if (cf instanceof GridFragment) {
            showRatingDialog();
            if (preferences.getRatingFlag().equalsIgnoreCase("true") || preferences.getRatingFlag().equalsIgnoreCase("") || preferences.getRatingFlag().equalsIgnoreCase(" ") || preferences.getRatingFlag() == null) {
                showRatingDialog();
            }
        } else if (cf instanceof CategoryFragment) {

            showRatingDialog();
            if (preferences.getRatingFlag().equalsIgnoreCase("true") || preferences.getRatingFlag().equalsIgnoreCase("") || preferences.getRatingFlag().equalsIgnoreCase(" ") || preferences.getRatingFlag() == null) {
                showRatingDialog();
            }
        }
        else if (cf instanceof PipFragment2){
            showRatingDialog();
            if (preferences.getRatingFlag().equalsIgnoreCase("true") || preferences.getRatingFlag().equalsIgnoreCase("") || preferences.getRatingFlag().equalsIgnoreCase(" ") || preferences.getRatingFlag() == null) {
                showRatingDialog();
            }
        }
        else if (cf instanceof HomeDetailFragment) {
            // "HomeFragment" maps to PipFragment in onCreate.
            Intent intent = new Intent(this, Illinois.class);
            intent.putExtra("FragmentName", "HomeFragment");
            startActivity(intent);
            finish();
        } else if (cf instanceof TagWiseImageFragment) {
            Intent intent = new Intent(this, Illinois.class);
            // The key must match onCreate exactly, including the lowercase "f", because equals is
            // case-sensitive.
            intent.putExtra("FragmentName", "HomeDetailfragment");
            startActivity(intent);
            finish();
        } else if (cf instanceof HomeListFragment) {
            Intent intent = new Intent(this, Illinois.class);
            intent.putExtra("FragmentName", "HomeFragment");
            startActivity(intent);
            finish();
        }else if (cf instanceof ConfirmFragment) {

            // An exitCode of 100 leaves at once. Any other value asks for confirmation first.
            if (ConfirmFragment.exitCode == 100) {
                Intent intent = new Intent(this, Illinois.class);
                intent.putExtra("FragmentName", "HomeFragment");
                startActivity(intent);
                finish();
            } else {
                android.app.AlertDialog.Builder builder2 = new android.app.AlertDialog.Builder(this);
                builder2.setCancelable(false);
                builder2.setTitle("Alert Message");
                builder2.setMessage("Are you sure you want to exit this entry?");
                builder2.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(Illinois.this, Illinois.class);
                        intent.putExtra("FragmentName", "HomeFragment");
                        startActivity(intent);
                        Illinois.this.finish();

                    }
                }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                android.app.AlertDialog alert = builder2.create();
                alert.show();

            }
        } else if (cf instanceof ShareFragment) {

            if (ShareFragment.exitCode == 100) {
                Intent intent = new Intent(this, Illinois.class);
                intent.putExtra("FragmentName", "BackgroundFragment");
                startActivity(intent);
                finish();
            } else {
                android.app.AlertDialog.Builder builder2 = new android.app.AlertDialog.Builder(this);
                builder2.setCancelable(false);
                builder2.setTitle("Alert Message");
                builder2.setMessage("Are you sure you want to exit this entry?");
                builder2.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(Illinois.this, Illinois.class);
                        intent.putExtra("FragmentName", "BackgroundFragment");
                        startActivity(intent);
                        Illinois.this.finish();

                    }
                }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                android.app.AlertDialog alert = builder2.create();
                alert.show();

            }
        } else if (cf instanceof BlankSaveFragment) {

            if (BlankSaveFragment.exitCode == 100) {
                Intent intent = new Intent(this, Illinois.class);
                // "ABCFragmentdrawer" maps to PipShuffleFragment in onCreate.
                intent.putExtra("FragmentName", "ABCFragmentdrawer");
                startActivity(intent);
                finish();
            } else {
                android.app.AlertDialog.Builder builder2 = new android.app.AlertDialog.Builder(this);
                builder2.setCancelable(false);
                builder2.setTitle("Alert Message");
                builder2.setMessage("Are you sure you want to exit this entry?");
                builder2.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(Illinois.this, Illinois.class);
                        intent.putExtra("FragmentName", "ABCFragmentdrawer");
                        startActivity(intent);
                        Illinois.this.finish();
                    }
                }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                android.app.AlertDialog alert = builder2.create();
                alert.show();

            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace);
        display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Textagram");
        toolbar.setTitleTextColor(Color.WHITE);
        a(toolbar);
        // These are set before any fragment is put into the container below.
        Illinois.context = Illinois.this;
        Illinois.activity = Illinois.this;
        preferences = new PreferenceStore(this);
        new AdManager(this);
        // This runs unconditionally. When the extra is absent or matches no key,
        // HomeDetailFragment is what remains. A matching key below puts its own fragment into the
        // same container.
        e().a().a(R.id.container, new HomeDetailFragment()).a();
        // If the activity was started without a "FragmentName" extra, getStringExtra returns null
        // and the first equals throws NullPointerException. That lands in the catch below, leaving
        // only the default fragment.
        try {
            // Key to screen: "BackgroundFragment" is PictureHomeFragment, "ABCFragmentdrawer" is
            // PipShuffleFragment, "ABCFragment" is PipThemeFragment, "BackgroundFragmentdawer" is
            // TitledFragment, "HomeFragment" is PipFragment, and "HomeDetailfragment" is
            // HomeDetailFragment. The back handler builds its intents from these exact strings.
            if (getIntent().getStringExtra("FragmentName").equals("BackgroundFragment")) {
                e().a().a(R.id.container,new PictureHomeFragment()).a();
            }else if (getIntent().getStringExtra("FragmentName").equals("ABCFragmentdrawer")) {
                e().a().a(R.id.container, new PipShuffleFragment()).a();
            } else if (getIntent().getStringExtra("FragmentName").equals("ABCFragment")) {
                e().a().a(R.id.container, new PipThemeFragment()).a();
            }  else if (getIntent().getStringExtra("FragmentName").equals("BackgroundFragmentdawer")) {
                u manager=e();
                TitledFragment titled=new TitledFragment();
                Bundle bundle=new Bundle();
                // Concatenating with "" turns a missing Title into the four-character string
                // "null" rather than a null argument.
                bundle.putString("Title",""+getIntent().getExtras().getString("Title"));
                titled.setArguments(bundle);
                manager.a().a(R.id.container,titled).a();
            }  else if (getIntent().getStringExtra("FragmentName").equals("HomeFragment")) {
                e().a().a(R.id.container, new PipFragment()).a();
            } else if (getIntent().getStringExtra("FragmentName").equals("HomeDetailfragment")) {
                e().a().a(R.id.container, new HomeDetailFragment()).a();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

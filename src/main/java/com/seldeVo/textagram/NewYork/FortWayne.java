package com.seldeVo.textagram.NewYork;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.seldeVo.textagram.BatonRouge.Reno.DataStore;
import com.seldeVo.textagram.util.AdManager;
import com.seldeVo.textagram.util.AppPaths;
import com.seldeVo.textagram.util.PreferenceStore;
import com.seldeVo.textagram.gallery.PipFragment;
import com.seldeVo.textagram.gallery.PictureHomeFragment;
import com.seldeVo.textagram.gallery.EditorFragment;
import com.seldeVo.textagram.gallery.GridFragment;
import com.seldeVo.textagram.gallery.HomeItemFragment;
import com.seldeVo.textagram.gallery.HomeListFragment;
import com.seldeVo.textagram.gallery.TitledFragment;
import com.seldeVo.textagram.gallery.ConfirmFragment;
import com.seldeVo.textagram.gallery.BlankSaveFragment;
import com.seldeVo.textagram.gallery.PipThemeFragment;
import com.seldeVo.textagram.gallery.PipShuffleFragment;
import com.seldeVo.textagram.gallery.PipThemeFragment2;
import com.seldeVo.textagram.gallery.HomeDetailFragment;
import com.seldeVo.textagram.gallery.ShareFragment;

/**
 * Single host activity that picks its starting screen from the "FragmentName" extra and routes the
 * back button by which screen is showing. Most back moves restart this activity with a different
 * "FragmentName" and finish the current instance instead of popping a back stack.
 */
public class FortWayne extends e {
    /**
     * Both statics are set to the newest instance in onCreate and keep pointing at it after it
     * finishes, until another instance replaces them.
     */
    public static Activity currentActivity = null;
    public static e dialogContext;
    PreferenceStore prefStore;
    Display display;
    int screenHeight;
    int screenWidth;
    /**
     * Starts at 5, so submitting without touching the bar counts as a high rating and takes the
     * store branch (5 >= 4).
     */
    float rating = 5;

    @Override
    public void onBackPressed() {
        // Back handling depends only on the type of the screen in R.id.container.
        p fragment = e().a(R.id.container);

        // The editor branch stands on its own; the chain below is a separate if and is still
        // checked after it.
        if (fragment instanceof EditorFragment) {

            // Step back one menu level in whichever editor menu is open
            if (EditorFragment.firstMenuLevel != 0) {
                switch (EditorFragment.firstMenuLevel) {
                    case 1:
                        EditorFragment.firstMenuLevel = 0;
                        EditorFragment.switchPanel(EditorFragment.firstMenuPanel, EditorFragment.mainMenuPanel);
                        break;
                    case 2:
                        EditorFragment.firstMenuLevel = 1;
                        EditorFragment.switchPanel(EditorFragment.firstSubMenuPanel, EditorFragment.firstMenuPanel);
                        break;
                    default:
                        break;
                }
            } else if (EditorFragment.secondMenuLevel != 0) {
                switch (EditorFragment.secondMenuLevel) {
                    case 1:
                        EditorFragment.secondMenuLevel = 0;
                        EditorFragment.switchPanel(EditorFragment.secondMenuPanel, EditorFragment.mainMenuPanel);
                        break;
                    case 2:
                        EditorFragment.secondMenuLevel = 1;
                        EditorFragment.switchPanel(EditorFragment.secondSubMenuPanel, EditorFragment.secondMenuPanel);
                        break;
                    default:
                        break;
                }
            } else if (EditorFragment.thirdMenuLevel != 0) {
                switch (EditorFragment.thirdMenuLevel) {
                    case 1:
                        EditorFragment.thirdMenuLevel = 0;
                        EditorFragment.switchPanel(EditorFragment.thirdMenuPanel, EditorFragment.mainMenuPanel);
                        break;
                    case 2:
                        EditorFragment.thirdMenuLevel = 1;
                        EditorFragment.switchPanel(EditorFragment.thirdSubMenuPanel, EditorFragment.thirdMenuPanel);
                        break;
                    default:
                        break;
                }
            } else if (EditorFragment.fourthMenuLevel != 0) {
                switch (EditorFragment.fourthMenuLevel) {
                    case 1:
                        EditorFragment.fourthMenuLevel = 0;
                        EditorFragment.switchPanel(EditorFragment.fourthMenuPanel, EditorFragment.mainMenuPanel);
                        // Leaving the fourth menu also hides the overlay view.
                        EditorFragment.overlayView.setVisibility(View.GONE);
                        break;
                    case 2:
                        EditorFragment.fourthMenuLevel = 1;
                        EditorFragment.switchPanel(EditorFragment.fourthSubMenuPanel, EditorFragment.fourthMenuPanel);
                        break;
                    // Level 3 is a second sub-panel of the fourth menu and also returns to level
                    // 1.
                    case 3:
                        EditorFragment.fourthMenuLevel = 1;
                        EditorFragment.switchPanel(EditorFragment.fourthAltSubMenuPanel, EditorFragment.fourthMenuPanel);
                        break;
                    default:
                        break;
                }
            } else if (EditorFragment.fifthMenuLevel != 0) {
                switch (EditorFragment.fifthMenuLevel) {
                    case 1:
                        EditorFragment.fifthMenuLevel = 0;
                        EditorFragment.switchPanel(EditorFragment.fifthMenuPanel, EditorFragment.mainMenuPanel);
                        // Leaving the fifth menu also hides the overlay view.
                        EditorFragment.overlayView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            } else {

                // With every menu closed, back asks before leaving the editor. YES opens
                // ChulaVista with "MainActivity" and finishes this one; NO keeps the editor.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                // Not cancelable, so the user has to pick YES or NO.
                alertDialog.setCancelable(false);
                alertDialog.setTitle("Alert Message");
                alertDialog.setMessage("Are you sure you want to exit this entry?");
                alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(FortWayne.this, ChulaVista.class);
                        intent.putExtra("FragmentName", "MainActivity");
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alertDialog.create().show();
            }
        }

        // On these screens the first exit shows the rating prompt. Once the stored value is
        // anything else, the activity just finishes.
        if (fragment instanceof PictureHomeFragment || fragment instanceof PipThemeFragment || fragment instanceof PipThemeFragment2 || fragment instanceof PipFragment || fragment instanceof TitledFragment || fragment instanceof GridFragment) {
            // "true", an empty string and a single space all mean not yet answered. Cancel writes
            // "true", so the prompt comes back on the next exit.
            if (prefStore.getShowRating().equalsIgnoreCase("true") || prefStore.getShowRating().equalsIgnoreCase("") || prefStore.getShowRating().equalsIgnoreCase(" ") || prefStore.getShowRating() == null) {
                showRatingDialog();
            } else {
                // The activity finishes either way; the DataStore list sizes do not change the
                // outcome.
                if (DataStore.firstList.size() == 0 && DataStore.thirdList.size() == 0 && DataStore.secondList.size() == 0 && DataStore.fourthList.size() == 0) {

                    finish();
                } else {
                    finish();
                }
            }
        } else if (fragment instanceof HomeDetailFragment) {

            // Back from the detail screen restarts this activity on PipFragment ("HomeFragment").
            Intent intent = new Intent(this, FortWayne.class);
            intent.putExtra("FragmentName", "HomeFragment");
            startActivity(intent);
            finish();

        } else if (fragment instanceof HomeItemFragment) {

            Intent intent = new Intent(this, FortWayne.class);
            // "HomeDetailfragment" must match the spelling in onCreate exactly, because equals is
            // case-sensitive.
            intent.putExtra("FragmentName", "HomeDetailfragment");
            startActivity(intent);
            finish();

        } else if (fragment instanceof HomeListFragment) {

            Intent intent = new Intent(this, FortWayne.class);
            intent.putExtra("FragmentName", "HomeFragment");
            startActivity(intent);
            finish();

        } else if (fragment instanceof ConfirmFragment) {
            // Any status other than 100 goes straight back to home. Status 100 asks for
            // confirmation first.
            if (ConfirmFragment.status != 100) {

                Intent intent = new Intent(this, FortWayne.class);
                intent.putExtra("FragmentName", "HomeFragment");
                startActivity(intent);
                finish();

            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setCancelable(false);
                alertDialog.setTitle("Alert Message");
                alertDialog.setMessage("Are you sure you want to exit this entry?");
                alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(FortWayne.this, ChulaVista.class);
                        intent.putExtra("FragmentName", "MainActivity");
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.create().show();
            }
        } else if (fragment instanceof ShareFragment) {

            // This is the reverse of ConfirmFragment: status 100 returns to the
            // "BackgroundFragment" screen without asking.
            if (ShareFragment.status == 100) {
                Intent intent = new Intent(this, FortWayne.class);
                intent.putExtra("FragmentName", "BackgroundFragment");
                startActivity(intent);
                finish();
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setCancelable(false);
                alertDialog.setTitle("Alert Message");
                alertDialog.setMessage("Are you sure you want to exit this entry?");
                alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(FortWayne.this, ChulaVista.class);
                        intent.putExtra("FragmentName", "MainActivity");
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.create().show();
            }
        } else if (fragment instanceof BlankSaveFragment) {

            if (BlankSaveFragment.status == 100) {
                Intent intent = new Intent(this, FortWayne.class);
                // "MainActivity" matches no branch in onCreate, so this restart opens
                // EditorFragment.
                intent.putExtra("FragmentName", "MainActivity");
                startActivity(intent);
                finish();
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setCancelable(false);
                alertDialog.setTitle("Alert Message");
                alertDialog.setMessage("Are you sure you want to exit this entry?");
                alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(FortWayne.this, ChulaVista.class);
                        intent.putExtra("FragmentName", "MainActivity");
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.create().show();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace);
        display = getWindowManager().getDefaultDisplay();
        // Screen size is read once here and not updated after a rotation.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Textagram");
        a(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        dialogContext = this;
        currentActivity = this;
        prefStore = new PreferenceStore(FortWayne.this);
        AdManager adManager = new AdManager(this);

        // getStringExtra returns null when the extra is absent. Calling equals on it then throws
        // NullPointerException, the catch below swallows it, and the container stays empty.
        try {

            if (getIntent().getStringExtra("FragmentName").equals("BackgroundFragment")) {
                u fragmentManager = e();
                PictureHomeFragment backgroundFragment = new PictureHomeFragment();
                fragmentManager.a().a(R.id.container, backgroundFragment).a();

            } else if (getIntent().getStringExtra("FragmentName").equals("ABCFragmentdrawer")) {
                u fragmentManager = e();
                PipShuffleFragment shuffleFragment = new PipShuffleFragment();
                fragmentManager.a().a(R.id.container, shuffleFragment).a();

            } else if (getIntent().getStringExtra("FragmentName").equals("ABCFragment")) {
                u fragmentManager = e();
                PipThemeFragment themeFragment = new PipThemeFragment();
                fragmentManager.a().a(R.id.container, themeFragment).a();

            } else if (getIntent().getStringExtra("FragmentName").equals("BackgroundFragmentdawer")) {
                Bundle bundle = new Bundle();
                p fragment = new TitledFragment();
                u fragmentManager = e();

                // The "" + prefix turns a missing title into the text "null" instead of a null
                // argument.
                bundle.putString("Title", "" + getIntent().getExtras().getString("Title"));
                fragment.setArguments(bundle);
                fragmentManager.a().a(R.id.container, fragment).a();
            } else if (getIntent().getStringExtra("FragmentName").equals("HomeFragment")) {
                u fragmentManager = e();
                PipFragment pipFragment = new PipFragment();
                fragmentManager.a().a(R.id.container, pipFragment).a();

            } else if (getIntent().getStringExtra("FragmentName").equals("HomeDetailfragment")) {
                u fragmentManager = e();
                HomeDetailFragment homeDetailFragment = new HomeDetailFragment();
                fragmentManager.a().a(R.id.container, homeDetailFragment).a();

            } else {
                u fragmentManager = e();
                EditorFragment editorFragment = new EditorFragment();
                fragmentManager.a().a(R.id.container, editorFragment).a();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Rating prompt with three exits. Cancel asks again next time, while submit and btnnaver stop
     * the prompt by storing "false".
     */
    public void showRatingDialog() {

        final Dialog dialog = new Dialog(FortWayne.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating_dialog);
        TextView cancel = (TextView) dialog.findViewById(R.id.btncancel);
        TextView submit = (TextView) dialog.findViewById(R.id.btnsubmit);
        TextView btnnaver = (TextView) dialog.findViewById(R.id.btnnaver);

        RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingbar);
        // Keeps the latest bar value; it is only read when submit is pressed.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                FortWayne.this.rating = rating;

            }
        });

        // Stores "true" so the prompt returns on the next exit, then closes the activity.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
                FortWayne.this.prefStore.setShowRating("true");
                finish();
            }
        });

        // Stores "false" first, so the prompt never shows again whatever the rating. Unlike the
        // other buttons, this one leaves the activity open.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FortWayne.this.prefStore.setShowRating("false");
                // 4 stars or more opens the store listing; anything lower only shows a toast.
                if (FortWayne.this.rating >= 4) {

                    AppPaths.openPlayStoreListing(FortWayne.this);

                } else {
                    Toast.makeText(dialogContext, "Your Rating Submitted Successfully...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same stored value as submit, but nothing opens and the activity finishes.
        btnnaver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                FortWayne.this.prefStore.setShowRating("false");
                finish();

            }
        });

        // Not cancelable, so back cannot dismiss it; one of the three buttons must be used.
        dialog.setCancelable(false);
        dialog.show();
    }

}

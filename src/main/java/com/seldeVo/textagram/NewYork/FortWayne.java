/*
 * Hosts one of several screens in R.id.container, picked in onCreate from the intent's
 * "FragmentName" extra, and decides what the back key does for whichever screen is showing. Most
 * back moves start a fresh FortWayne with a new "FragmentName" and finish the current one, instead
 * of using the fragment back stack. Exits from unfinished work go to ChulaVista with
 * "MainActivity" after a YES/NO dialog. For the editor, it reads and writes EditorFragment's
 * static menu-level fields to step back one panel per press. A rating status string kept in
 * PreferenceStore decides whether leaving a top screen shows showRatingDialog, and that dialog's
 * buttons update the same status.
 */
package com.seldeVo.textagram.NewYork;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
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
import com.seldeVo.textagram.gallery.TagWiseImageFragment;
import com.seldeVo.textagram.gallery.HomeListFragment;
import com.seldeVo.textagram.gallery.TitledFragment;
import com.seldeVo.textagram.gallery.ConfirmFragment;
import com.seldeVo.textagram.gallery.BlankSaveFragment;
import com.seldeVo.textagram.gallery.PipThemeFragment;
import com.seldeVo.textagram.gallery.PipShuffleFragment;
import com.seldeVo.textagram.gallery.PipThemeFragment2;
import com.seldeVo.textagram.gallery.HomeDetailFragment;
import com.seldeVo.textagram.gallery.ShareFragment;

public class FortWayne extends AppCompatActivity {
    /**
     * Set to this instance in onCreate and never cleared here, so it keeps pointing at the most
     * recently created FortWayne.
     */
    public static Activity currentActivity = null;
    /**
     * Also set in onCreate. The low-rating toast in showRatingDialog uses it as its context.
     */
    public static AppCompatActivity dialogContext;
    /**
     * Created in onCreate. It holds the rating status that onBackPressed reads and that the rating
     * dialog's buttons write.
     */
    PreferenceStore prefStore;
    Display display;
    /**
     * screenHeight and screenWidth are filled in onCreate from the default display's size, in
     * pixels.
     */
    int screenHeight;
    int screenWidth;
    /**
     * Starts at 5, so pressing submit without touching the bar counts as a rating of 4 or more and
     * opens the store listing.
     */
    float rating = 5;

    @Override
    public void onBackPressed() {
        // The branches below depend on the class of whatever fragment is in the container now.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

        // Each EditorFragment state field uses 0 for a closed panel, 1 for an open panel and 2 (3
        // is also used for text) for a sub-panel. Each press steps back only the first non-zero
        // state, checked in the order background, abc, sticker, text, frame. For example,
        // stickerState 2 becomes 1 and the sticker sub-list is swapped back for the sticker list.
        // The next press sets it to 0 and brings back the main menu.
        if (fragment instanceof EditorFragment) {

            // Step back one menu level in whichever editor menu is open
            if (EditorFragment.backgroundState != 0) {
                // A value outside the listed cases hits default, which leaves the state unchanged,
                // so the press does nothing. Later presses keep landing in the same branch.
                switch (EditorFragment.backgroundState) {
                    case 1:
                        EditorFragment.backgroundState = 0;
                        EditorFragment.animateSwitch(EditorFragment.backgroundRecycler, EditorFragment.mainMenuLayout);
                        break;
                    case 2:
                        EditorFragment.backgroundState = 1;
                        EditorFragment.animateSwitch(EditorFragment.backgroundSubRecycler, EditorFragment.backgroundRecycler);
                        break;
                    default:
                        break;
                }
            } else if (EditorFragment.abcState != 0) {
                switch (EditorFragment.abcState) {
                    case 1:
                        EditorFragment.abcState = 0;
                        EditorFragment.animateSwitch(EditorFragment.abcRecycler, EditorFragment.mainMenuLayout);
                        break;
                    case 2:
                        EditorFragment.abcState = 1;
                        EditorFragment.animateSwitch(EditorFragment.abcSubRecycler, EditorFragment.abcRecycler);
                        break;
                    default:
                        break;
                }
            } else if (EditorFragment.stickerState != 0) {
                switch (EditorFragment.stickerState) {
                    case 1:
                        EditorFragment.stickerState = 0;
                        EditorFragment.animateSwitch(EditorFragment.stickerRecycler, EditorFragment.mainMenuLayout);
                        break;
                    case 2:
                        EditorFragment.stickerState = 1;
                        EditorFragment.animateSwitch(EditorFragment.stickerSubRecycler, EditorFragment.stickerRecycler);
                        break;
                    default:
                        break;
                }
            } else if (EditorFragment.textState != 0) {
                switch (EditorFragment.textState) {
                    case 1:
                        EditorFragment.textState = 0;
                        EditorFragment.animateSwitch(EditorFragment.textMainLayout, EditorFragment.mainMenuLayout);
                        // Leaving the text panel also hides the text close icon.
                        EditorFragment.closeTextIcon.setVisibility(View.GONE);
                        break;
                    case 2:
                        EditorFragment.textState = 1;
                        EditorFragment.animateSwitch(EditorFragment.blurLayout, EditorFragment.textMainLayout);
                        break;
                    // Level 3 (the font list) is a second sub-panel of the text panel and also
                    // returns to level 1.
                    case 3:
                        EditorFragment.textState = 1;
                        EditorFragment.animateSwitch(EditorFragment.fontRecycler, EditorFragment.textMainLayout);
                        break;
                    default:
                        break;
                }
            } else if (EditorFragment.frameState != 0) {
                // The frame menu has only one level, so level 1 goes straight back to the main
                // menu.
                switch (EditorFragment.frameState) {
                    case 1:
                        EditorFragment.frameState = 0;
                        EditorFragment.animateSwitch(EditorFragment.frameRecycler, EditorFragment.mainMenuLayout);
                        // Leaving the frame list also hides the text close icon.
                        EditorFragment.closeTextIcon.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            } else {

                // Reached only when every editor state is 0. The dialog can't be cancelled, so it
                // closes only through YES (leave for ChulaVista and finish) or NO (stay).
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("Alert Message");
                builder.setMessage("Are you sure you want to exit this entry?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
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

                builder.create().show();
            }
        }

        // This chain is separate from the editor block above, and EditorFragment matches none of
        // its classes. These top-level screens either show the rating prompt or end the activity.
        if (fragment instanceof PictureHomeFragment || fragment instanceof PipThemeFragment || fragment instanceof PipShuffleFragment || fragment instanceof PipThemeFragment2 || fragment instanceof PipFragment || fragment instanceof TitledFragment || fragment instanceof GridFragment) {
            // The prompt shows for a stored status of "true" (set by the dialog's cancel), an
            // empty string or a single space. After submit or never the status is "false", so back
            // just finishes.
            if (prefStore.getRatingStatus().equalsIgnoreCase("true") || prefStore.getRatingStatus().equalsIgnoreCase("") || prefStore.getRatingStatus().equalsIgnoreCase(" ") || prefStore.getRatingStatus() == null) {
                showRatingDialog();
            } else {
                if (DataStore.items.size() == 0 && DataStore.cachedItems.size() == 0 && DataStore.recentItems.size() == 0 && DataStore.selectedItems.size() == 0) {

                    finish();
                } else {
                    finish();
                }
            }
        } else if (fragment instanceof HomeDetailFragment) {

            // "HomeFragment" is mapped to PipFragment in onCreate, so the detail screen returns to
            // that screen in a new instance.
            Intent intent = new Intent(this, FortWayne.class);
            intent.putExtra("FragmentName", "HomeFragment");
            startActivity(intent);
            finish();

        } else if (fragment instanceof TagWiseImageFragment) {

            // "HomeDetailfragment" must match the string in onCreate exactly, lowercase f
            // included, because equals is case-sensitive. A mismatch would fall through to
            // EditorFragment.
            Intent intent = new Intent(this, FortWayne.class);
            intent.putExtra("FragmentName", "HomeDetailfragment");
            startActivity(intent);
            finish();

        } else if (fragment instanceof HomeListFragment) {

            // Same target as the detail screen: a fresh instance showing PipFragment.
            Intent intent = new Intent(this, FortWayne.class);
            intent.putExtra("FragmentName", "HomeFragment");
            startActivity(intent);
            finish();

        } else if (fragment instanceof ConfirmFragment) {
            // Status 100 goes straight back to home. Any other status asks for confirmation
            // first.
            if (ConfirmFragment.progress == 100) {

                Intent intent = new Intent(this, FortWayne.class);
                intent.putExtra("FragmentName", "HomeFragment");
                startActivity(intent);
                finish();

            } else {
                // Work not at status 100: the user confirms before leaving for ChulaVista. NO
                // keeps the current screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("Alert Message");
                builder.setMessage("Are you sure you want to exit this entry?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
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
                builder.create().show();
            }
        } else if (fragment instanceof ShareFragment) {

            // As for ConfirmFragment, status 100 returns without asking, here to the
            // "BackgroundFragment" screen.
            if (ShareFragment.progress == 100) {
                // onCreate maps "BackgroundFragment" to PictureHomeFragment.
                Intent intent = new Intent(this, FortWayne.class);
                intent.putExtra("FragmentName", "BackgroundFragment");
                startActivity(intent);
                finish();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("Alert Message");
                builder.setMessage("Are you sure you want to exit this entry?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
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
                builder.create().show();
            }
        } else if (fragment instanceof BlankSaveFragment) {

            // "MainActivity" matches none of the named cases in onCreate, so the new instance
            // falls to the else branch and shows EditorFragment.
            if (BlankSaveFragment.progress == 100) {
                Intent intent = new Intent(this, FortWayne.class);
                intent.putExtra("FragmentName", "MainActivity");
                startActivity(intent);
                finish();
            } else {
                // Same confirmation as the other screens. Here YES starts ChulaVista and finishes
                // without an explicit dismiss.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("Alert Message");
                builder.setMessage("Are you sure you want to exit this entry?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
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
                builder.create().show();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must contain R.id.toolbar and R.id.container, which are looked up below and in
        // onBackPressed.
        setContentView(R.layout.activity_replace);
        display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Textagram");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // The statics are assigned before the early return below, so a recreated instance also
        // replaces them.
        dialogContext = this;
        currentActivity = this;
        prefStore = new PreferenceStore(FortWayne.this);
        // Built with this activity, and the local reference isn't kept after onCreate.
        AdManager adManager = new AdManager(this);

        // Recreated (after a rotation, say): the fragment manager has restored the screen that was
        // shown, so none is added.
        if (savedInstanceState != null) {
            return;
        }
        // getStringExtra returns null when "FragmentName" is absent, so the first equals throws
        // NullPointerException. The catch below swallows it and no fragment is added, leaving the
        // container empty.
        try {

            // Mapping from name to screen: "BackgroundFragment" gives PictureHomeFragment,
            // "ABCFragmentdrawer" gives PipShuffleFragment, "ABCFragment" gives PipThemeFragment,
            // and so on down the chain.
            if (getIntent().getStringExtra("FragmentName").equals("BackgroundFragment")) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                PictureHomeFragment backgroundFragment = new PictureHomeFragment();
                fragmentManager.beginTransaction().replace(R.id.container, backgroundFragment).commit();

            } else if (getIntent().getStringExtra("FragmentName").equals("ABCFragmentdrawer")) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                PipShuffleFragment shuffleFragment = new PipShuffleFragment();
                fragmentManager.beginTransaction().replace(R.id.container, shuffleFragment).commit();

            } else if (getIntent().getStringExtra("FragmentName").equals("ABCFragment")) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                PipThemeFragment themeFragment = new PipThemeFragment();
                fragmentManager.beginTransaction().replace(R.id.container, themeFragment).commit();

            } else if (getIntent().getStringExtra("FragmentName").equals("BackgroundFragmentdawer")) {
                // TitledFragment gets the intent's "Title" extra as its "Title" argument. The "" +
                // concatenation turns a missing title into the text "null", not a null argument.
                Bundle bundle = new Bundle();
                Fragment fragment = new TitledFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();

                bundle.putString("Title", "" + getIntent().getExtras().getString("Title"));
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
            } else if (getIntent().getStringExtra("FragmentName").equals("HomeFragment")) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                PipFragment pipFragment = new PipFragment();
                fragmentManager.beginTransaction().replace(R.id.container, pipFragment).commit();

            } else if (getIntent().getStringExtra("FragmentName").equals("HomeDetailfragment")) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                HomeDetailFragment homeDetailFragment = new HomeDetailFragment();
                fragmentManager.beginTransaction().replace(R.id.container, homeDetailFragment).commit();

            } else {
                // Any other name, "MainActivity" among them, opens the editor.
                FragmentManager fragmentManager = getSupportFragmentManager();
                EditorFragment editorFragment = new EditorFragment();
                fragmentManager.beginTransaction().replace(R.id.container, editorFragment).commit();
            }
        } catch (Exception e) {
            // Errors are only printed. The activity stays up with whatever the container already
            // holds.
            e.printStackTrace();
        }

    }


    /**
     * Rating prompt with three exits. Cancel asks again next time, while submit and never stop
     * the prompt by storing "false".
     */
    public void showRatingDialog() {

        // A title-less Dialog built from rating_dialog. The three buttons and the bar are looked
        // up in that layout, not in the activity.
        final Dialog dialog = new Dialog(FortWayne.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating_dialog);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.btncancel);
        TextView submitButton = (TextView) dialog.findViewById(R.id.btnsubmit);
        TextView neverButton = (TextView) dialog.findViewById(R.id.btnnaver);

        RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingbar);
        // The latest bar value is copied into the rating field. If the user never moves the bar,
        // the field keeps its starting value of 5.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                FortWayne.this.rating = rating;

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Storing "true" means the next back press on a top-level screen prompts again.
                // The activity is then finished.
                dialog.cancel();
                FortWayne.this.prefStore.setRatingStatus("true");
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Unlike cancel and never, submit doesn't finish the activity. Example: rating 3.5
                // shows the toast, while rating 4 or 5 opens the store page through AppPaths.
                FortWayne.this.prefStore.setRatingStatus("false");
                if (FortWayne.this.rating >= 4) {

                    AppPaths.openPlayStoreListing(FortWayne.this);

                } else {
                    Toast.makeText(dialogContext, "Your Rating Submitted Successfully...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        neverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // Storing "false" makes onBackPressed skip the prompt from now on and finish
                // directly.
                FortWayne.this.prefStore.setRatingStatus("false");
                finish();

            }
        });

        // Back key and outside touches won't close the dialog, so one of the three buttons must be
        // used.
        dialog.setCancelable(false);
        dialog.show();
    }

}

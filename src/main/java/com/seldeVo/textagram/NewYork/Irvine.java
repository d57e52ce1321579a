/*
 * Hosts the app's screens as fragments in one container and decides what the back key does on each
 * of them. onCreate picks the first screen from the "FragmentName" intent extra. Many back presses
 * start a new Irvine or ChulaVista with a "FragmentName" key and then finish this one, so screens
 * are switched through fresh activities and not through a fragment back stack. In the editor, the
 * back key first steps through its open panels, using static state fields that EditorFragment
 * exposes. The listed top-level screens end in a rating prompt whose answer is kept in
 * PreferenceStore and decides whether later exits ask again.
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

public class Irvine extends AppCompatActivity {

    /**
     * Overwritten with the newest instance in each onCreate. The Toast in showRatingDialog uses it
     * as its context, so it points at whichever Irvine was created last.
     */
    public static AppCompatActivity appContext;
    public static Activity currentActivity;
    /**
     * Pixel size of the default display, read once in onCreate, before the saved-state check.
     */
    int screenHeight, screenWidth;
    Display display;
    /**
     * Created in onCreate before the early return, so a restored activity has it too.
     * onBackPressed and the rating buttons read and write the rating status through it.
     */
    PreferenceStore prefs;
    /**
     * Starts at 5, so pressing Submit without touching the bar counts as 5 and takes the
     * store-listing path. The bar's listener overwrites it on every change.
     */
    float rating = 5f;

    /**
     * Rating prompt with three buttons. Cancel stores "true", which keeps the prompt coming back
     * on later exits, and finishes. Submit stores "false" and stays open. Never stores "false"
     * and finishes. Any state other than "true" or blank skips the prompt in onBackPressed.
     */
    public void showRatingDialog() {
        // The prompt has no title and is built from rating_dialog. btnnaver is the Never button
        // described above.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating_dialog);
        final TextView cancelButton = (TextView) dialog.findViewById(R.id
                .btncancel);

        TextView neverButton = (TextView) dialog.findViewById(R.id.btnnaver);
        TextView submitButton = (TextView) dialog.findViewById(R.id.btnsubmit);
        RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingbar);


        // The click handlers read the field, not the bar, so each new value is copied into it
        // here.
        ratingBar.setOnRatingBarChangeListener(new RatingBar
                .OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                Irvine.this.rating = rating;
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the status is stored and the activity ends.
                dialog.dismiss();
                dialog.cancel();
                prefs.setRatingStatus("true");
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                prefs.setRatingStatus("false");
                // The test is inclusive: 4.0 or 5.0 opens the listing, and 3.5 shows the toast.
                // Neither path calls finish, so the user stays on the current screen.
                if (rating >= 4) {

                    AppPaths.openPlayStoreListing(Irvine.this);
                } else {
                    Toast.makeText(appContext, "Your Rating Submitted Successfully...", Toast.LENGTH_SHORT)
                            .show();

                }
            }
        });
        neverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                prefs.setRatingStatus("false");
                finish();
            }
        });
        // Back and outside touches can't close the prompt, so it is left only through one of its
        // three buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onBackPressed() {


        // The fragment now in the container drives every branch below. If the container is empty
        // this is null, and null fails every instanceof test.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);

        // In the editor, step back through the open panels before asking to leave
        if (currentFragment instanceof EditorFragment) {

            // Panels are checked in a fixed order: background, abc, sticker, text, frame. Only the
            // first with a non-zero state steps back, one level per press. Level 2 returns to its
            // level-1 list, and level 1 returns to the main menu. A state value with no case below
            // (frameState 2, say) makes the press do nothing.
            if (EditorFragment.backgroundState != 0) {
                switch (EditorFragment.backgroundState) {
                    case 1:
                        EditorFragment.backgroundState = 0;
                        EditorFragment.animateSwitch(EditorFragment.backgroundRecycler, EditorFragment.mainMenuLayout);
                        break;
                    case 2:
                        EditorFragment.backgroundState = 1;
                        EditorFragment.animateSwitch(EditorFragment.backgroundSubRecycler, EditorFragment.backgroundRecycler);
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
                }
            } else if (EditorFragment.textState != 0) {

                switch (EditorFragment.textState) {
                    case 1:
                        EditorFragment.textState = 0;
                        EditorFragment.animateSwitch(EditorFragment.textMainLayout, EditorFragment.mainMenuLayout);
                        // The text close icon is hidden only when the text or frame panel returns
                        // to the main menu.
                        EditorFragment.closeTextIcon.setVisibility(View.GONE);
                        break;
                    case 2:
                        // The blur layout sits at level 2, so leaving it shows the text main
                        // layout again.
                        EditorFragment.textState = 1;
                        EditorFragment.animateSwitch(EditorFragment.blurLayout, EditorFragment.textMainLayout);
                        break;
                    // The font list is a sibling of the opacity panel, so leaving it also returns
                    // to level 1.
                    case 3:
                        EditorFragment.textState = 1;
                        EditorFragment.animateSwitch(EditorFragment.fontRecycler, EditorFragment.textMainLayout);
                        break;
                }
            } else if (EditorFragment.frameState != 0) {

                switch (EditorFragment.frameState) {
                    case 1:
                        EditorFragment.frameState = 0;
                        EditorFragment.animateSwitch(EditorFragment.frameRecycler, EditorFragment.mainMenuLayout);
                        EditorFragment.closeTextIcon.setVisibility(View.GONE);
                        break;
                }
            } else {

                // Every panel is at 0, so the back key asks before leaving the editor. YES opens
                // ChulaVista with the "BackgroundFragment" key and ends this activity. NO only
                // closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("Alert Message");
                builder.setMessage("Are you sure you want to exit this entry?");
                builder.setPositiveButton(
                        "YES",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                dialog.dismiss();

                                Intent intent = new Intent(Irvine.this, ChulaVista.class);
                                intent.putExtra("FragmentName", "BackgroundFragment");
                                startActivity(intent);
                                finish();
                            }
                        }).setNegativeButton(
                        "NO ",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }

        }


        // Screens outside this list get a fixed destination below, and screens in it go to the
        // rating check at the end. An EditorFragment also passes this test but matches none of the
        // inner branches, so only the block above acts for it. A null fragment passes too and the
        // press does nothing.
        if (!(currentFragment instanceof PictureHomeFragment) &&
                !(currentFragment instanceof PipThemeFragment) &&
                !(currentFragment instanceof PipShuffleFragment) &&
                !(currentFragment instanceof PipThemeFragment2) &&
                !(currentFragment instanceof PipFragment) &&
                !(currentFragment instanceof TitledFragment) &&
                !(currentFragment instanceof CategoryFragment) &&
                !(currentFragment instanceof PipFragment2) &&
                !(currentFragment instanceof GridFragment)) {

            // This restarts the activity with a key that onCreate maps to a screen. "HomeFragment"
            // yields PipFragment, so HomeDetailFragment returns to PipFragment.
            if (currentFragment instanceof HomeDetailFragment) {

                Intent intent = new Intent(this, Irvine.class);
                intent.putExtra("FragmentName", "HomeFragment");
                startActivity(intent);
                finish();

            } else if (currentFragment instanceof TagWiseImageFragment) {

                // "HomeDetailfragment" makes the new activity show HomeDetailFragment, one level
                // above the tag screen.
                Intent intent = new Intent(this, Irvine.class);
                intent.putExtra("FragmentName", "HomeDetailfragment");
                startActivity(intent);
                finish();

            } else if (currentFragment instanceof HomeListFragment) {

                // HomeListFragment goes back to the same PipFragment screen as HomeDetailFragment
                // does.
                Intent intent = new Intent(this, Irvine.class);
                intent.putExtra("FragmentName", "HomeFragment");
                startActivity(intent);
                finish();

            } else if (currentFragment instanceof ConfirmFragment) {

                // A progress of 100 returns without asking. Any other value first asks for
                // confirmation, and YES goes to ChulaVista instead of this activity.
                if (ConfirmFragment.progress == 100) {


                    Intent intent = new Intent(this, Irvine.class);
                    intent.putExtra("FragmentName", "HomeFragment");
                    startActivity(intent);
                    finish();

                } else {


                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    builder.setTitle("Alert Message");
                    builder.setMessage("Are you sure you want to exit this entry?");
                    builder.setPositiveButton(
                            "YES",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The positive button doesn't dismiss explicitly. finish()
                                    // ends the activity that owns the dialog.
                                    Intent intent = new Intent(Irvine.this, ChulaVista.class);
                                    intent.putExtra("FragmentName", "HomeFragment");
                                    startActivity(intent);
                                    finish();
                                }
                            }).setNegativeButton(
                            "NO ",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            } else if (currentFragment instanceof ShareFragment) {

                // This follows the ConfirmFragment pattern. At 100 it restarts this activity with
                // "BackgroundFragment", which onCreate maps to PictureHomeFragment. Any other
                // value asks first, and YES sends the same key to ChulaVista.
                if (ShareFragment.progress == 100) {


                    Intent intent = new Intent(this, Irvine.class);
                    intent.putExtra("FragmentName", "BackgroundFragment");
                    startActivity(intent);
                    finish();

                } else {


                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    builder.setTitle("Alert Message");
                    builder.setMessage("Are you sure you want to exit this entry?");
                    builder.setPositiveButton(
                            "YES",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    Intent intent = new Intent(Irvine.this, ChulaVista.class);
                                    intent.putExtra("FragmentName", "BackgroundFragment");
                                    startActivity(intent);
                                    finish();
                                }
                            }).setNegativeButton(
                            "NO ",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            } else if (currentFragment instanceof BlankSaveFragment) {

                // At 100, "ABCFragmentdrawer" makes onCreate show PipShuffleFragment. Below 100,
                // the same key goes to ChulaVista after YES.
                if (BlankSaveFragment.progress == 100) {


                    Intent intent = new Intent(this, Irvine.class);
                    intent.putExtra("FragmentName", "ABCFragmentdrawer");
                    startActivity(intent);

                    finish();

                } else {


                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    builder.setTitle("Alert Message");
                    builder.setMessage("Are you sure you want to exit this entry?");
                    builder.setPositiveButton(
                            "YES",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {


                                    Intent intent = new Intent(Irvine.this, ChulaVista.class);
                                    intent.putExtra("FragmentName", "ABCFragmentdrawer");
                                    startActivity(intent);
                                    finish();
                                }
                            }).setNegativeButton(
                            "NO ",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        } else if ((!prefs.getRatingStatus().equalsIgnoreCase("true") &&
                !prefs.getRatingStatus().equalsIgnoreCase(""))
                && !prefs.getRatingStatus().equalsIgnoreCase(" ")
                && prefs.getRatingStatus() != null) {

            // The stored status isn't "true" or blank, as after Submit or Never, so the app exits
            // without prompting. Both branches finish, whatever the four DataStore lists hold.
            if (DataStore.items.size() == 0 && DataStore.recentItems.size() == 0 &&
                    DataStore.cachedItems.size() == 0 && DataStore.selectedItems.size() == 0) {
                finish();

            } else {

                finish();

            }
        } else {
            // The status is "true" (Cancel was chosen on an earlier exit) or blank, so the prompt
            // replaces the exit. Its Cancel and Never buttons finish the activity, and Submit
            // leaves it running.
            showRatingDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace);
        // Both sizes are in pixels of the default display, taken once per creation.
        display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Textagram");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        // Both static references are replaced on every creation, restored ones included, because
        // they run before the early return.
        appContext = this;
        currentActivity = this;
        prefs = new PreferenceStore(this);
        // Constructed with this activity, and no reference to it is kept here.
        new AdManager(this);
        // Recreated (after a rotation, say): the fragment manager has restored the screen that was
        // shown, so none is added.
        if (savedInstanceState != null) {
            return;
        }
        // The editor goes in first, and any matching branch below queues a second replace.
        // Transactions run in commit order, so the last replace wins and the editor stays only
        // when no key matches.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new EditorFragment()).commit();

        // With no "FragmentName" extra, getStringExtra returns null and the first equals throws.
        // The catch logs it, and the editor stays as the screen.
        try {
            if (getIntent().getStringExtra("FragmentName").equals("BackgroundFragment")) {

                getSupportFragmentManager().beginTransaction().replace(R.id.container, new PictureHomeFragment()).commit();

            } else if (getIntent().getStringExtra("FragmentName").equals("ABCFragmentdrawer")) {

                getSupportFragmentManager().beginTransaction().replace(R.id.container, new PipShuffleFragment()).commit();
            } else if (getIntent().getStringExtra("FragmentName").equals("ABCFragment")) {

                // "ABCFragment" maps to PipThemeFragment, while "ABCFragmentdrawer" above maps to
                // PipShuffleFragment. The keys must match the strings sent by the back handlers
                // exactly.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new PipThemeFragment()).commit();
            } else if (getIntent().getStringExtra("FragmentName").equals("BackgroundFragmentdawer")) {

                FragmentManager fragmentManager = getSupportFragmentManager();
                TitledFragment titledFragment = new TitledFragment();
                Bundle bundle = new Bundle();
                // The concatenation turns a missing "Title" extra into the text "null" rather than
                // a null argument.
                bundle.putString("Title", "" + getIntent().getExtras().getString("Title"));
                titledFragment.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, titledFragment)
                        .commit();
            } else if (getIntent().getStringExtra("FragmentName").equals("HomeFragment")) {

                // "HomeFragment" is the key that the HomeDetailFragment, HomeListFragment and
                // finished ConfirmFragment exits send, and it shows PipFragment.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new PipFragment()).commit();
            } else if (getIntent().getStringExtra("FragmentName").equals("HomeDetailfragment")) {

                getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeDetailFragment()).commit();
            }
        } catch (Exception e) {

            // Only the stack trace is printed. Whatever screen was committed before the failure
            // stays in the container.
            e.printStackTrace();
        }
    }

}

/*
 * Hosts the app's screens as fragments in a single container and moves between them. onCreate
 * picks the starting fragment from the "FragmentName" string extra. onBackPressed mostly changes
 * screen by starting a new instance of this activity with a different extra and finishing the
 * current one. In the editor it instead steps back through EditorFragment's static panel counters.
 * On several top-level screens it shows a rating dialog, controlled by a status string in
 * PreferenceStore, and the static progress fields of the confirm, share and blank-save fragments
 * decide whether leaving needs a confirmation first.
 */
package com.seldeVo.textagram.NewYork;

import android.app.Activity;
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

public class Illinois extends AppCompatActivity {

    /**
     * Screen size in pixels, read from the default display in onCreate.
     */
    int width, height;
    /**
     * Static references to the most recently created instance. They are reassigned on every
     * onCreate, including a restored one, because the assignment comes before the early return;
     * the rating dialog's toast uses context.
     */
    public static AppCompatActivity context;
    public static Activity activity;
    Display display;
    /**
     * Created in onCreate, so onBackPressed and the rating dialog both depend on onCreate having
     * run before them.
     */
    PreferenceStore preferences;
    /**
     * Last value reported by the rating bar. It starts at 5, so submitting without touching the
     * bar counts as 5 and opens the store listing. As an instance field, a value chosen in an
     * earlier showing carries over while this activity lives.
     */
    float rating=5.0f;
    /**
     * Each of the three buttons writes the rating status, and only these buttons close the dialog.
     * Cancel stores "true" and finishes, so the prompt stays active. Never stores "false" and
     * finishes. Submit stores "false" but leaves the activity open.
     */
    public void showRatingDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating_dialog);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.btncancel);
        TextView neverButton = (TextView) dialog.findViewById(R.id.btnnaver);
        TextView submitButton = (TextView) dialog.findViewById(R.id.btnsubmit);
        RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingbar);

        // fromUser is ignored, so every change, including programmatic ones, updates the field.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float ratingChanged, boolean fromUser) {
                rating=ratingChanged;
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
                // Storing "true" keeps the prompt on, so the next back press on a top-level screen
                // shows this dialog again.
                preferences.setRatingStatus("true");
                Illinois.this.finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Unlike cancel and never, submit does not finish the activity, so the user stays
                // on the current screen after rating.
                preferences.setRatingStatus("false");
                // The threshold is inclusive: 4.0 or 4.5 opens the listing, while 3.5 only shows
                // the toast.
                if(rating>=4){
                    AppPaths.openPlayStoreListing(Illinois.this);
                }
                else{
                    Toast.makeText(Illinois.context, "Your Rating Submitted Successfully...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        neverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                preferences.setRatingStatus("false");
                Illinois.this.finish();
            }
        });
        // With cancelable off, the back key and outside touches cannot close the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }
    @Override
    public void onBackPressed() {

        // Every decision below depends on the fragment currently in the container.
        // super.onBackPressed is never called, so a fragment type tested nowhere below consumes
        // the press with no effect.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Step back through the editor's open panels before offering to leave it
        if (fragment instanceof EditorFragment) {
            // Only the first non-zero counter, checked in the order background, overlay, sticker,
            // text, frame, is handled, and one back press moves exactly one level. Level 1 returns
            // to the main menu. Level 2
            // returns to the level-1 panel and leaves its counter at 1, so two presses reach the
            // base.
            if(EditorFragment.backgroundState!=0){
                switch (EditorFragment.backgroundState){
                    case 1:
                        EditorFragment.backgroundState=0;
                        EditorFragment.animateSwitch(EditorFragment.backgroundRecycler,EditorFragment.mainMenuLayout);
                        break;
                    case 2:
                        EditorFragment.backgroundState=1;
                        EditorFragment.animateSwitch(EditorFragment.backgroundSubRecycler,EditorFragment.backgroundRecycler);
                        break;
                }
            }
            else if(EditorFragment.abcState!=0){
                switch (EditorFragment.abcState){
                    case 1:
                        EditorFragment.abcState=0;
                        EditorFragment.animateSwitch(EditorFragment.abcRecycler,EditorFragment.mainMenuLayout);
                        break;
                    case 2:
                        EditorFragment.abcState=1;
                        EditorFragment.animateSwitch(EditorFragment.abcSubRecycler,EditorFragment.abcRecycler);
                        break;
                }
            }
            else if(EditorFragment.stickerState!=0){
                switch (EditorFragment.stickerState){
                    case 1:
                        EditorFragment.stickerState=0;
                        EditorFragment.animateSwitch(EditorFragment.stickerRecycler,EditorFragment.mainMenuLayout);
                        break;
                    case 2:
                        EditorFragment.stickerState=1;
                        EditorFragment.animateSwitch(EditorFragment.stickerSubRecycler,EditorFragment.stickerRecycler);
                        break;
                }
            }
            else if(EditorFragment.textState!=0){
                switch (EditorFragment.textState){
                    case 1:
                        EditorFragment.textState=0;
                        EditorFragment.animateSwitch(EditorFragment.textMainLayout,EditorFragment.mainMenuLayout);
                        // The text close icon is hidden only when the text panel or the frame list
                        // returns to the main menu.
                        EditorFragment.closeTextIcon.setVisibility(View.GONE);
                        break;
                    case 2:
                        EditorFragment.textState=1;
                        EditorFragment.animateSwitch(EditorFragment.blurLayout,EditorFragment.textMainLayout);
                        break;
                    // Levels 2 and 3 (opacity panel and font list) are siblings under the text
                    // panel, so both fall back to level 1 rather than 3 going to 2.
                    case 3:
                        EditorFragment.textState=1;
                        EditorFragment.animateSwitch(EditorFragment.fontRecycler,EditorFragment.textMainLayout);
                        break;
                }
            }
            else if(EditorFragment.frameState!=0){
                // Only level 1 is handled for frames; any other non-zero frameState matches no
                // case, so the press changes nothing.
                switch (EditorFragment.frameState){
                    case 1:
                        EditorFragment.frameState=0;
                        EditorFragment.animateSwitch(EditorFragment.frameRecycler,EditorFragment.mainMenuLayout);
                        EditorFragment.closeTextIcon.setVisibility(View.GONE);
                        break;
                }
            }

            else {
                // Reached only when all five editor counters are 0. YES restarts the activity with
                // "BackgroundFragment", which onCreate maps to PictureHomeFragment.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("Alert Message");
                builder.setMessage("Are you sure you want to exit this entry?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(Illinois.this, Illinois.class);
                        intent.putExtra("FragmentName", "BackgroundFragment");
                        startActivity(intent);
                        // The current instance finishes right after starting the new one, so
                        // copies of this activity do not pile up in the task.
                        Illinois.this.finish();

                    }
                }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                android.app.AlertDialog alert = builder.create();
                alert.show();

            }
        }
        // On these top-level screens, back asks for a rating while the flag is "true", "" or " ",
        // and otherwise finishes.
        if (fragment instanceof PictureHomeFragment) {
            // Any other stored value, such as the "false" written by the submit and never buttons,
            // takes the finish branch.
            if (preferences.getRatingStatus().equalsIgnoreCase("true") || preferences.getRatingStatus().equalsIgnoreCase("") || preferences.getRatingStatus().equalsIgnoreCase(" ") || preferences.getRatingStatus() == null) {
                showRatingDialog();
            } else {
                finish();
            }
        } else if (fragment instanceof PipThemeFragment || fragment instanceof PipShuffleFragment) {

            // PipThemeFragment and PipShuffleFragment share the same rating rule as the other
            // top-level screens.
            if (preferences.getRatingStatus().equalsIgnoreCase("true") || preferences.getRatingStatus().equalsIgnoreCase("") || preferences.getRatingStatus().equalsIgnoreCase(" ") || preferences.getRatingStatus() == null) {
                showRatingDialog();
            } else {
                finish();
            }
        } else if (fragment instanceof PipThemeFragment2) {
            if (preferences.getRatingStatus().equalsIgnoreCase("true") || preferences.getRatingStatus().equalsIgnoreCase("") || preferences.getRatingStatus().equalsIgnoreCase(" ") || preferences.getRatingStatus() == null) {
                showRatingDialog();
            } else {
                finish();
            }
        } else if (fragment instanceof PipFragment) {
            if (preferences.getRatingStatus().equalsIgnoreCase("true") || preferences.getRatingStatus().equalsIgnoreCase("") || preferences.getRatingStatus().equalsIgnoreCase(" ") || preferences.getRatingStatus() == null) {
                showRatingDialog();
            } else {
                finish();
            }

        } else if (fragment instanceof TitledFragment) {
            // TitledFragment is the screen onCreate opens for the "BackgroundFragmentdawer" extra.
            if (preferences.getRatingStatus().equalsIgnoreCase("true") || preferences.getRatingStatus().equalsIgnoreCase("") || preferences.getRatingStatus().equalsIgnoreCase(" ") || preferences.getRatingStatus() == null) {
                showRatingDialog();
            } else {
                finish();
            }
        }
        // This is a second if chain, separate from the one above. GridFragment, CategoryFragment
        // and PipFragment2 follow the same rating-or-finish rule.
        if (fragment instanceof GridFragment) {
            if (preferences.getRatingStatus().equalsIgnoreCase("true") || preferences.getRatingStatus().equalsIgnoreCase("") || preferences.getRatingStatus().equalsIgnoreCase(" ") || preferences.getRatingStatus() == null) {
                showRatingDialog();
            } else {
                finish();
            }
        } else if (fragment instanceof CategoryFragment) {

            if (preferences.getRatingStatus().equalsIgnoreCase("true") || preferences.getRatingStatus().equalsIgnoreCase("") || preferences.getRatingStatus().equalsIgnoreCase(" ") || preferences.getRatingStatus() == null) {
                showRatingDialog();
            } else {
                finish();
            }
        }
        else if (fragment instanceof PipFragment2){
            if (preferences.getRatingStatus().equalsIgnoreCase("true") || preferences.getRatingStatus().equalsIgnoreCase("") || preferences.getRatingStatus().equalsIgnoreCase(" ") || preferences.getRatingStatus() == null) {
                showRatingDialog();
            } else {
                finish();
            }
        }
        else if (fragment instanceof HomeDetailFragment) {
            // onCreate maps "HomeFragment" to PipFragment, so back from the detail screen leads
            // there.
            Intent intent = new Intent(this, Illinois.class);
            intent.putExtra("FragmentName", "HomeFragment");
            startActivity(intent);
            finish();
        } else if (fragment instanceof TagWiseImageFragment) {
            Intent intent = new Intent(this, Illinois.class);
            // Maps to HomeDetailFragment in onCreate, so back from the tag view returns to the
            // detail screen.
            intent.putExtra("FragmentName", "HomeDetailfragment");
            startActivity(intent);
            finish();
        } else if (fragment instanceof HomeListFragment) {
            // The list screen returns to PipFragment, the same target as the detail screen.
            Intent intent = new Intent(this, Illinois.class);
            intent.putExtra("FragmentName", "HomeFragment");
            startActivity(intent);
            finish();
        }else if (fragment instanceof ConfirmFragment) {

            // A progress of 100 leaves at once. Any other value asks for confirmation first.
            if (ConfirmFragment.progress == 100) {
                // The direct path and the dialog's YES button both lead to PipFragment via
                // "HomeFragment".
                Intent intent = new Intent(this, Illinois.class);
                intent.putExtra("FragmentName", "HomeFragment");
                startActivity(intent);
                finish();
            } else {
                // The dialog cannot be dismissed from outside; NO only closes it and leaves the
                // current fragment in place.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("Alert Message");
                builder.setMessage("Are you sure you want to exit this entry?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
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
                android.app.AlertDialog alert = builder.create();
                alert.show();

            }
        } else if (fragment instanceof ShareFragment) {

            // The sharing screen follows the same rule as ConfirmFragment, reading its own static
            // progress. Both the direct path and YES restart with "BackgroundFragment", which
            // opens PictureHomeFragment.
            if (ShareFragment.progress == 100) {
                Intent intent = new Intent(this, Illinois.class);
                intent.putExtra("FragmentName", "BackgroundFragment");
                startActivity(intent);
                finish();
            } else {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("Alert Message");
                builder.setMessage("Are you sure you want to exit this entry?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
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
                android.app.AlertDialog alert = builder.create();
                alert.show();

            }
        } else if (fragment instanceof BlankSaveFragment) {

            // Both this path and YES restart with "ABCFragmentdrawer", which onCreate maps to
            // PipShuffleFragment.
            if (BlankSaveFragment.progress == 100) {
                Intent intent = new Intent(this, Illinois.class);
                intent.putExtra("FragmentName", "ABCFragmentdrawer");
                startActivity(intent);
                finish();
            } else {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("Alert Message");
                builder.setMessage("Are you sure you want to exit this entry?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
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
                android.app.AlertDialog alert = builder.create();
                alert.show();

            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace);
        // Display width and height are read once here, so a later rotation does not update these
        // fields.
        display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        // The toolbar from activity_replace becomes the support action bar, with a fixed title and
        // white title text.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Textagram");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        Illinois.context = Illinois.this;
        Illinois.activity = Illinois.this;
        // Must exist before any back press or rating dialog, since both read and write through it.
        preferences = new PreferenceStore(this);
        new AdManager(this);
        // Recreated (after a rotation, say): the fragment manager has restored the screen that was
        // shown, so none is added.
        if (savedInstanceState != null) {
            return;
        }
        // This runs on every fresh start. When the extra is absent or matches no key,
        // HomeDetailFragment is what remains. A matching key below puts its own fragment into the
        // same container.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeDetailFragment()).commit();
        // Each branch reads the extra again. If the extra is missing, getStringExtra returns null
        // and the first equals throws NullPointerException, which the catch absorbs.
        try {
            if (getIntent().getStringExtra("FragmentName").equals("BackgroundFragment")) {
                // This commit is queued after the default HomeDetailFragment commit, so the
                // matched fragment is the one left in the container.
                getSupportFragmentManager().beginTransaction().replace(R.id.container,new PictureHomeFragment()).commit();
            }else if (getIntent().getStringExtra("FragmentName").equals("ABCFragmentdrawer")) {
                // "ABCFragmentdrawer" is also the extra that back from BlankSaveFragment sends.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new PipShuffleFragment()).commit();
            } else if (getIntent().getStringExtra("FragmentName").equals("ABCFragment")) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new PipThemeFragment()).commit();
            }  else if (getIntent().getStringExtra("FragmentName").equals("BackgroundFragmentdawer")) {
                // This is the only branch that passes arguments: the incoming "Title" extra is
                // copied into the fragment's bundle.
                FragmentManager manager=getSupportFragmentManager();
                TitledFragment titled=new TitledFragment();
                Bundle bundle=new Bundle();
                // Concatenating with "" turns a missing Title into the text "null" instead of a
                // null argument.
                bundle.putString("Title",""+getIntent().getExtras().getString("Title"));
                titled.setArguments(bundle);
                manager.beginTransaction().replace(R.id.container,titled).commit();
            }  else if (getIntent().getStringExtra("FragmentName").equals("HomeFragment")) {
                // Back from the detail, list and confirm screens sends this key.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new PipFragment()).commit();
            } else if (getIntent().getStringExtra("FragmentName").equals("HomeDetailfragment")) {
                // Replaces the default with a new instance of the same fragment type.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeDetailFragment()).commit();
            }
        } catch (Exception e) {
            // Failures are only printed, so the default HomeDetailFragment committed above is what
            // the user sees.
            e.printStackTrace();
        }
    }
}

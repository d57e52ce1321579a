/*
 * Hosts one fragment container with a navigation drawer and a category spinner, and picks the
 * first screen from the FragmentName extra of the launching intent. After onCreate, only the
 * spinner swaps the container fragment in place. Drawer items and back presses often move on by
 * starting an activity with a different FragmentName and finishing this one. Back handling reads
 * static state on several fragment classes, namely the EditorFragment step counters and the
 * progress fields. From these it decides whether to step back inside the editor, ask before
 * leaving, or jump to another screen. A rating prompt shown on back from the browsing screens
 * stores its outcome through PreferenceStore, and that value decides whether the prompt appears
 * again.
 */
package com.seldeVo.textagram.NewYork;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeVo.textagram.R;
import com.seldeVo.textagram.BatonRouge.Reno.DataStore;
import com.seldeVo.textagram.adapter.CategoryDatabase;
import com.seldeVo.textagram.adapter.NavMenuAdapter;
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
import com.seldeVo.textagram.gallery.PipCategoryFragment;
import com.seldeVo.textagram.gallery.PipFragment;
import com.seldeVo.textagram.gallery.PipFragment2;
import com.seldeVo.textagram.gallery.PipShuffleFragment;
import com.seldeVo.textagram.gallery.PipThemeFragment;
import com.seldeVo.textagram.gallery.PipThemeFragment2;
import com.seldeVo.textagram.gallery.ShareFragment;
import com.seldeVo.textagram.gallery.TagWiseImageFragment;
import com.seldeVo.textagram.gallery.TitledFragment;
import com.seldeVo.textagram.model.LabeledValue;

import java.util.ArrayList;

/**
 * Also acts as the drawer list's item listener, which onCreate attaches once the menu adapter is
 * set.
 */
public class StPetersburg  extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Created inside setupSpinner's try block, so it stays null if that constructor throws.
     */
    CategoryDatabase dbHelper;
    ListView navList;

    Spinner categorySpinner;

    Button drawerButton;

    private DrawerLayout drawerLayout;
    /**
     * Both point to the most recently created instance of this activity and are assigned in
     * onCreate. The submit button's toast uses instance as its context.
     */
    public static AppCompatActivity instance;
    public static Activity activity;
    /**
     * Last value reported by the rating bar listener. It starts at 5 and is not reset when the
     * dialog is shown again, so a second dialog submitted untouched reuses the earlier value.
     */
    float rating = 5;
    /**
     * Holds the rating status that onBackPressed reads and that the three rating dialog buttons
     * write. It is created before any listener or dialog can use it.
     */
    PreferenceStore prefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The new instance is not kept in any field; only its construction with this activity
        // happens here.
        new AdManager(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Textagram");
        setSupportActionBar(toolbar);
        prefs = new PreferenceStore(this);
        // The statics are set before setupSpinner, the listeners or any dialog can read them.
        instance = this;
        activity = this;
        // setupSpinner assigns the categorySpinner field, so it must run before the listener is attached
        // below. The field is set before the database read, so the listener still attaches if
        // loading the categories fails.
        setupSpinner();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerButton = (Button) findViewById(R.id.drawerbuton);
        // The toggle ties the drawer to the toolbar's navigation icon, and syncState makes the
        // icon match the drawer's current open or closed state.
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        // The handler reads navList only when clicked, so it works even though the field is
        // assigned a few lines further down.
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(navList);
            }
        });
        navList = (ListView) findViewById(R.id.nav_view);
        // A missing FragmentName extra makes getStringExtra return null, so the first equals
        // throws NullPointerException. The catch only prints the trace and leaves the container
        // empty. The final else is reached only for a non-null name that matches none of the
        // branches.
        try {

            if (savedInstanceState != null) {
                // Recreated (after a rotation, say): the fragment manager has restored the screen
                // that was shown, so none is added.
            } else if (getIntent().getStringExtra("FragmentName").equals("BackgroundFragment")) {

                getSupportFragmentManager().beginTransaction().replace(R.id.container, new PictureHomeFragment()).commit();


            } else if (getIntent().getStringExtra("FragmentName").equals("ABCFragmentdrawer")) {

                getSupportFragmentManager().beginTransaction().replace(R.id.container, new PipShuffleFragment()).commit();

            } else if (getIntent().getStringExtra("FragmentName").equals("ABCFragment")) {

                getSupportFragmentManager().beginTransaction().replace(R.id.container, new PipThemeFragment()).commit();

            } else if (getIntent().getStringExtra("FragmentName").equals("BackgroundFragmentdawer")) {

                // getExtras() is non-null here because FragmentName was just read from it.
                // Concatenating with "" turns a missing Title into the text "null" instead of a
                // null argument.
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment fragment = new TitledFragment();
                Bundle bundle = new Bundle();
                bundle.putString("Title", "" + getIntent().getExtras().getString("Title"));
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();

            } else if (getIntent().getStringExtra("FragmentName").equals("HomeFragment")) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new PipFragment()).commit();

            } else if (getIntent().getStringExtra("FragmentName").equals("HomeDetailfragment")) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeDetailFragment()).commit();

            } else {
                // Fallback screen: the category fragment opened on the fixed category About Life.
                // It is the same fragment type and argument key the spinner uses.
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment fragment = new PipCategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "About Life");
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The header is added before setAdapter, which older Android versions require. It takes
        // position 0 and shifts the menu entries to positions 1 through 6, which the cases in
        // onItemClick depend on.
        navList.addHeaderView(getLayoutInflater().inflate(R.layout.nav_header_main, null, false));
        // The order of this list fixes the switch positions in onItemClick: HOME is 1 and RATE US
        // is 6. Adding, removing or reordering an entry means changing those cases to match.
        ArrayList<LabeledValue> navMenuItems = new ArrayList<>();
        navMenuItems.add(new LabeledValue("HOME", R.drawable.ic_stickers));
        navMenuItems.add(new LabeledValue("PICTURES", R.drawable.ic_stickers));
        navMenuItems.add(new LabeledValue("TEXT", R.drawable.ic_stickers));
        navMenuItems.add(new LabeledValue("MY WORK", R.drawable.ic_stickers));
        navMenuItems.add(new LabeledValue("MORE APP", R.drawable.ic_stickers));
        navMenuItems.add(new LabeledValue("RATE US", R.drawable.ic_stickers));
        navList.setAdapter(new NavMenuAdapter(this, navMenuItems));
        navList.setOnItemClickListener(this);

        // Each time the user picks a category, this replaces the container with a new category
        // fragment carrying that entry's text as CategoryName. If setupSpinner failed before an
        // adapter was set, there is nothing to pick, and this listener has no effect.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment fragment = new PipCategoryFragment();
                Bundle bundle = new Bundle();
                // The adapter holds Strings, so toString yields the category name itself.
                bundle.putString("CategoryName", "" + categorySpinner.getSelectedItem().toString());
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Assigns categorySpinner first, outside the try, then fills it from the category database. An
     * exception during the database work is printed, and it can leave the spinner with no adapter
     * and no categories.
     */
    private void setupSpinner() {
        categorySpinner = (Spinner) findViewById(R.id.spinner);
        try {
            dbHelper = new CategoryDatabase(this);
            ArrayList<String> categoryList = new ArrayList<String>();
            // The names are copied into a new list owned by the adapter, separate from the
            // collection the database helper returned.
            categoryList.addAll(dbHelper.listCategoryNames());
            categorySpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, categoryList));
            // Selected before the listener is set, so the FragmentName screen stays until the user picks.
            categorySpinner.setSelection(0, false);
            // Nor saved, so a recreated host keeps the screen it restored (no new category list).
            categorySpinner.setSaveEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Builds a title-less custom dialog with a rating bar and three text buttons.
     * setCancelable(false) means back or an outside touch cannot close it, so one of the buttons
     * must. Cancel stores "true", so the prompt returns on the next exit from a browsing screen.
     * Submit and never store "false", so later exits finish without asking. Cancel and never also
     * finish the activity, while submit leaves it open.
     */
    public void showRatingDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating_dialog);
        TextView submitButton = (TextView) dialog.findViewById(R.id.btnsubmit);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.btncancel);
        TextView neverButton = (TextView) dialog.findViewById(R.id.btnnaver);
        RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingbar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Qualified with StPetersburg.this because the parameter named rating hides the
                // field.
                StPetersburg.this.rating = rating;
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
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
                // The threshold is inclusive: 4.0 or 4.5 opens the store listing, while 3.5 only
                // shows the toast. If the bar is never touched, the field keeps its previous value
                // (5 the first time), which goes to the store.
                if (rating >= 4) {
                    AppPaths.openPlayStoreListing(StPetersburg.this);
                } else {
                    // Uses the static instance as the Toast context, which is this activity unless
                    // a newer instance was created since.
                    Toast.makeText(StPetersburg.instance, "Your Rating Submitted Successfully...", Toast.LENGTH_SHORT).show();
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
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Runs for every tap, including one on the header at position 0. That position matches no
        // case, so the tap only closes the drawer.
        drawerLayout.closeDrawer(Gravity.START);
        switch (position) {
            // Cases 1 to 3 start a new screen and finish this one, so back from that screen does
            // not return here.
            case 1:
                Intent homeIntent = new Intent(StPetersburg.this, ChulaVista.class);
                homeIntent.putExtra("FragmentName", "HomeFragment");
                startActivity(homeIntent);
                finish();
                break;
            case 2:
                // Relaunches this same activity class. The new instance has no saved state, so its
                // onCreate reads BackgroundFragment and shows PictureHomeFragment.
                Intent picturesIntent = new Intent(this, StPetersburg.class);
                picturesIntent.putExtra("FragmentName", "BackgroundFragment");
                startActivity(picturesIntent);
                finish();
                break;
            case 3:
                Intent textIntent = new Intent(this, LosAngeles.class);
                textIntent.putExtra("FragmentName", "ABCFragmentdrawer");
                startActivity(textIntent);
                finish();
                break;
            // Unlike cases 1 to 3, MY WORK does not finish, so back from Philadelphia returns to
            // this activity as it was left.
            case 4:
                Intent myWorkIntent = new Intent(this, Philadelphia.class);
                startActivity(myWorkIntent);
                break;
            // Cases 5 and 6 hand off to AppPaths and leave this activity open underneath.
            case 5:
                AppPaths.openDeveloperPage(this);
                break;

            case 6:
                AppPaths.openPlayStoreListing(this);

                break;

        }
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the default back action does not run. With an
        // empty container (fragment is null) or a fragment type that none of the tests below
        // match, pressing back does nothing.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

        // Inside the editor, only the first non-zero step is unwound, checked in this order:
        // background, overlay, sticker, text, frame. Each press moves back one level, and the exit
        // prompt appears only once every step is 0. EditorFragment matches none of the types in
        // the chain below, so nothing else runs for it.
        if (fragment instanceof EditorFragment) {
            if (EditorFragment.backgroundState != 0) {
                switch (EditorFragment.backgroundState) {
                    case 1:
                        EditorFragment.backgroundState = 0;
                        // Each call passes the panel of the step being left first and the panel of
                        // the step returned to second. For example, going from step 2 to step 1
                        // passes backgroundSubRecycler and then backgroundRecycler.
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
                        // Leaving the text panel for the main menu also hides the text close icon.
                        // The frame branch does the same.
                        EditorFragment.closeTextIcon.setVisibility(View.GONE);
                        break;
                    case 2:
                        EditorFragment.textState = 1;
                        // Step 2 leaves the blur panel and returns to the text panel, keeping the
                        // close icon shown.
                        EditorFragment.animateSwitch(EditorFragment.blurLayout, EditorFragment.textMainLayout);
                        break;
                    // Step 3 drops straight to step 1, not 2, going from the font list back to
                    // the text panel.
                    case 3:
                        EditorFragment.textState = 1;
                        EditorFragment.animateSwitch(EditorFragment.fontRecycler, EditorFragment.textMainLayout);
                        break;
                }
            } else if (EditorFragment.frameState != 0) {
                // Only step 1 is handled. Any other non-zero frameState makes back do nothing while
                // that step stays set.
                switch (EditorFragment.frameState) {
                    case 1:
                        EditorFragment.frameState = 0;
                        EditorFragment.animateSwitch(EditorFragment.frameRecycler, EditorFragment.mainMenuLayout);
                        EditorFragment.closeTextIcon.setVisibility(View.GONE);
                        break;

                }
            } else {

                // Reached only when all five editor steps are 0. The dialog is not cancelable, so
                // only YES or NO closes it. YES opens ChulaVista on BackgroundFragment and
                // finishes, while NO keeps the editor as it is.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("Alert Message");
                builder.setMessage("Are you sure you want to exit this entry?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(StPetersburg.this, ChulaVista.class);
                        intent.putExtra("FragmentName", "BackgroundFragment");
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }

        // Browsing screens. Leaving any of them either exits the activity at once or first shows
        // the rating prompt, depending on the stored rating status.
        if (fragment instanceof PipCategoryFragment || fragment instanceof GridFragment ||
                fragment instanceof PipFragment2 || fragment instanceof CategoryFragment ||
                fragment instanceof TitledFragment || fragment instanceof PipFragment
                || fragment instanceof PictureHomeFragment || fragment instanceof PipThemeFragment || fragment instanceof PipShuffleFragment || fragment instanceof PipThemeFragment2) {
            // An empty or "true" rating status still asks for a rating before leaving
            if (!prefs.getRatingStatus().equalsIgnoreCase("true") && !prefs.getRatingStatus().equalsIgnoreCase("") && !prefs.getRatingStatus().equalsIgnoreCase(" ") && prefs.getRatingStatus() != null) {
                if (DataStore.items.size() == 0
                        && DataStore.recentItems.size() == 0
                        && DataStore.cachedItems.size() == 0
                        && DataStore.selectedItems.size() == 0) {
                    finish();
                } else {
                    finish();
                }
            } else {
                // showRatingDialog does not finish by itself. Its cancel and never buttons finish
                // the activity, while submit leaves this screen in place.
                showRatingDialog();
            }

        } else if (fragment instanceof HomeDetailFragment) {
            // The detail screen goes back to the HomeFragment screen by relaunching this activity.
            // The new instance's onCreate shows PipFragment for that name.
            Intent intent = new Intent(this, StPetersburg.class);
            intent.putExtra("FragmentName", "HomeFragment");
            startActivity(intent);
            finish();
        } else if (fragment instanceof TagWiseImageFragment) {


            // Back from the tag screen reaches the detail screen, and back from there reaches
            // HomeFragment. Each hop is a fresh instance of this activity.
            Intent intent = new Intent(StPetersburg.this, StPetersburg.class);
            intent.putExtra("FragmentName", "HomeDetailfragment");
            startActivity(intent);
            finish();
        } else if (fragment instanceof HomeListFragment) {


            // The list screen goes straight back to HomeFragment, skipping the detail screen.
            Intent intent = new Intent(StPetersburg.this, StPetersburg.class);
            intent.putExtra("FragmentName", "HomeFragment");
            startActivity(intent);
            finish();
        } else if (fragment instanceof ConfirmFragment) {
            // Only exactly 100 counts as finished, so a value of 99 still brings up the
            // confirmation. A finished task returns to HomeFragment in this activity, while
            // confirming an unfinished exit opens ChulaVista with the same name instead.
            if (ConfirmFragment.progress == 100) {
                Intent intent = new Intent(StPetersburg.this, StPetersburg.class);
                intent.putExtra("FragmentName", "HomeFragment");
                startActivity(intent);
                finish();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("Alert Message");
                builder.setMessage("Are you sure you want to exit this entry?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(StPetersburg.this, ChulaVista.class);
                        intent.putExtra("FragmentName", "HomeFragment");
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        } else if (fragment instanceof ShareFragment) {
            // Same pattern as ConfirmFragment, aimed at BackgroundFragment. A progress of 100
            // relaunches this activity on PictureHomeFragment, and confirming an earlier exit
            // opens ChulaVista.
            if (ShareFragment.progress == 100) {
                Intent intent = new Intent(StPetersburg.this, StPetersburg.class);
                intent.putExtra("FragmentName", "BackgroundFragment");
                startActivity(intent);
                finish();
            } else {


                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("Alert Message");
                builder.setMessage("Are you sure you want to exit this entry?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(StPetersburg.this, ChulaVista.class);
                        intent.putExtra("FragmentName", "BackgroundFragment");
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        } else if (fragment instanceof BlankSaveFragment) {
            // In this activity ABCFragmentdrawer shows PipShuffleFragment. Confirming an
            // unfinished save passes the same name to ChulaVista.
            if (BlankSaveFragment.progress == 100) {
                Intent intent = new Intent(StPetersburg.this, StPetersburg.class);
                intent.putExtra("FragmentName", "ABCFragmentdrawer");
                startActivity(intent);
                finish();
            } else {


                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("Alert Message");
                builder.setMessage("Are you sure you want to exit this entry?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(StPetersburg.this, ChulaVista.class);
                        intent.putExtra("FragmentName", "ABCFragmentdrawer");
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }
}

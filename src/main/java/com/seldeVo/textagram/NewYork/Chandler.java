/*
 * A single host activity shows one screen at a time in the container view and picks that screen
 * from the FragmentName extra of the launching intent. Around the screen it builds a toolbar, a
 * navigation drawer and a category spinner. Moving between screens mostly works by starting a
 * fresh instance of this activity with a new FragmentName and finishing the current one, not by a
 * fragment back stack. The back key is handled by screen type: editor panel levels are read from
 * and written to static fields of EditorFragment, and save and share screens read a static
 * progress value. Top-level screens go through a rating prompt whose state is kept in
 * PreferenceStore.
 */
package com.seldeVo.textagram.NewYork;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import java.util.List;

/**
 * Implements OnItemClickListener for the drawer list only; the spinner uses its own anonymous
 * listener set in onCreate.
 */
public class Chandler extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Both statics are set to this instance in onCreate, and each new onCreate overwrites them, so
     * they point at the latest created instance. The rating dialog's toast uses appInstance as its
     * context.
     */
    public static AppCompatActivity appInstance;
    public static Activity activityInstance;

    /**
     * The drawer's menu list, also passed to openDrawer, so it is the drawer view itself.
     */
    ListView navList;
    Button drawerButton;
    private DrawerLayout drawerLayout;
    Spinner categorySpinner;
    /**
     * Opened in setupSpinner only to read the category names for the spinner.
     */
    CategoryDatabase database;

    /**
     * Holds the rating status string that decides whether back on a top-level screen shows the
     * rating dialog; it must exist before any back press, since onBackPressed reads it without a
     * check.
     */
    PreferenceStore settings;

    /**
     * Fills the spinner with the category names from CategoryDatabase, in the order
     * listCategoryNames returns them. Any exception is printed and swallowed so onCreate goes on;
     * if it is thrown before setAdapter, the spinner stays without items.
     */
    private void setupSpinner(){
        categorySpinner=(Spinner)findViewById(R.id.spinner);

        try {
            database=new CategoryDatabase(this);
            ArrayList<String> categoryList=new ArrayList<>();
            categoryList.addAll(database.listCategoryNames());
            ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,categoryList);
            categorySpinner.setAdapter(adapter);
            // Selected before the listener is set, so the FragmentName screen stays until the user picks.
            categorySpinner.setSelection(0, false);
            // Nor saved, so a recreated host keeps the screen it restored (no new category list).
            categorySpinner.setSaveEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Last value reported by the rating bar, kept across dialogs. It starts at 5, so pressing
     * submit without touching the bar counts as a high rating and opens the store listing.
     */
    float rating=5;
    public void showRatingDialog(){
        final  Dialog dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating_dialog);
        TextView cancelButton=(TextView)dialog.findViewById(R.id.btncancel);
        TextView neverButton=(TextView)dialog.findViewById(R.id.btnnaver);
        TextView submitButton=(TextView)dialog.findViewById(R.id.btnsubmit);
        RatingBar ratingBar=(RatingBar)dialog.findViewById(R.id.ratingbar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float newRating, boolean fromUser) {
                rating = newRating;
            }
        });
        // Cancel stores "true", which onBackPressed treats as ask again, then finishes the
        // activity, so the next top-level back press on a new instance shows the prompt again.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
                settings.setRatingStatus("true");
                finish();
            }
        });

        // Submit stores "false" so the prompt is skipped from now on, and does not finish, so the
        // user stays on the current screen. Example: a rating of 3.5 only shows the toast, while
        // 4.0 or the untouched default of 5 opens the store listing.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                settings.setRatingStatus("false");
                if (rating >= 4) {
                    AppPaths.openPlayStoreListing(Chandler.this);
                } else {
                    Toast.makeText(appInstance, "Your Rating Submitted Successfully...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // This button also stores "false", but unlike submit it finishes the activity at once.
        neverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                settings.setRatingStatus("false");
                finish();
            }
        });
        // Not cancelable, so back or an outside touch cannot close it; one of the three buttons
        // must be used, and each writes the status.
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * Picks the back action from the class of the fragment now in the container. The superclass
     * method is never called, so there is no default pop or finish: for a fragment type that none
     * of these checks covers, a back press does nothing.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof EditorFragment) {
            // Editor back steps act as a panel depth: 2 goes back to 1 and 1 goes back to the base
            // panel. Only the first non-zero step in the order background, overlay, sticker, text,
            // frame is handled per press, so nested panels unwind one level at a time.
            if (EditorFragment.backgroundState != 0) {
                // In each animateSwitch call here, the first argument is the panel of the level
                // being left and the second the panel of the level returned to, so at state 2 the
                // sub list gives way to its parent list.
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
                        // Leaving the text panel (or the frame list) for the main menu also hides
                        // the text close icon.
                        EditorFragment.closeTextIcon.setVisibility(View.GONE);
                        break;
                    case 2:
                        EditorFragment.textState = 1;
                        EditorFragment.animateSwitch(EditorFragment.blurLayout, EditorFragment.textMainLayout);
                        break;
                    // Level 3 (the font list) returns straight to level 1, not to level 2 (the
                    // opacity panel).
                    case 3:
                        EditorFragment.textState = 1;
                        EditorFragment.animateSwitch(EditorFragment.fontRecycler, EditorFragment.textMainLayout);
                        break;
                    default:
                        break;
                }
            } else if (EditorFragment.frameState != 0) {
                // Only level 1 has a case for the frame panel; stepping back from it returns to
                // the main menu like the other panels.
                switch (EditorFragment.frameState) {
                    case 1:
                        EditorFragment.frameState = 0;
                        EditorFragment.animateSwitch(EditorFragment.frameRecycler, EditorFragment.mainMenuLayout);
                        EditorFragment.closeTextIcon.setVisibility(View.GONE);
                        break;

                    default:
                        break;
                }
            } else {
                // With every panel at level 0 the editor is at its base, so leaving asks first.
                // YES restarts this activity on the PictureHomeFragment screen; NO only closes the
                // dialog and leaves all panel states as they were.
                AlertDialog.Builder builder = new AlertDialog.Builder(Chandler.this);
                builder.setCancelable(false);
                builder.setTitle("Alert Message");
                builder.setMessage("Are you sure you want to exit this entry?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Starting a new instance and finishing this one swaps the whole screen;
                        // no fragment back stack entry is kept.
                        Intent intent = new Intent(Chandler.this, Chandler.class);
                        intent.putExtra("FragmentName", "BackgroundFragment");
                        startActivity(intent);
                        finish();

                    }

                }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }

        // Top-level screens: back here either shows the rating prompt or finishes the activity.
        if (fragment instanceof PipFragment2 || fragment instanceof CategoryFragment || fragment instanceof GridFragment || fragment instanceof TitledFragment || fragment instanceof PipFragment || fragment instanceof PipThemeFragment2 || fragment instanceof PipThemeFragment || fragment instanceof PipShuffleFragment || fragment instanceof PictureHomeFragment)
        {
            // A status of "true" (written by the dialog's cancel button) or a blank one shows the
            // prompt, whose buttons then decide whether to finish; "false" (written by submit or
            // the second button) goes straight to finishing.
            if (settings.getRatingStatus().equalsIgnoreCase("true") || settings.getRatingStatus().equalsIgnoreCase("") || settings.getRatingStatus().equalsIgnoreCase(" ") || settings.getRatingStatus() == null)
            {
                showRatingDialog();
            }else
            {
                if (DataStore.items.size() == 0 && DataStore.recentItems.size() == 0 && DataStore.cachedItems.size() == 0 && DataStore.selectedItems.size() == 0) {
                    finish();

                } else {

                    finish();
                }
            }
        }
        // Each of these three restarts the activity one level up: the detail screen and the list
        // go to HomeFragment, which onCreate maps to PipFragment, and the tag-wise images go to
        // HomeDetailfragment.
        if (fragment instanceof HomeDetailFragment) {

            Intent intent = new Intent(Chandler.this, Chandler.class);
            intent.putExtra("FragmentName", "HomeFragment");
            startActivity(intent);
            finish();
        }
        if (fragment instanceof TagWiseImageFragment) {

            Intent intent = new Intent(Chandler.this, Chandler.class);
            intent.putExtra("FragmentName", "HomeDetailfragment");
            startActivity(intent);
            finish();
        }
        if (fragment instanceof HomeListFragment) {

            Intent intent = new Intent(Chandler.this, Chandler.class);
            intent.putExtra("FragmentName", "HomeFragment");
            startActivity(intent);
            finish();
        }
        // progress is a static of ConfirmFragment read at the moment of the press; the destination
        // on both paths is HomeFragment.
        if (fragment instanceof ConfirmFragment) {


                // A progress of 100 leaves without asking; any other value asks for confirmation
                // first, and "YES" leads to the same destination.
                if (ConfirmFragment.progress == 100) {

                    Intent intent = new Intent(Chandler.this, Chandler.class);
                    intent.putExtra("FragmentName", "HomeFragment");
                    startActivity(intent);
                    finish();
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(Chandler.this);
                    builder.setCancelable(false);
                    builder.setTitle("Alert Message");
                    builder.setMessage("Are you sure you want to exit this entry?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(Chandler.this, Chandler.class);
                            intent.putExtra("FragmentName", "HomeFragment");
                            startActivity(intent);
                            finish();

                        }

                    }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();


                }

        }
        // Same pattern as ConfirmFragment, with BackgroundFragment (PictureHomeFragment) as the
        // destination; any progress other than 100, say 40, shows the confirmation first.
        if (fragment instanceof ShareFragment) {

                if (ShareFragment.progress == 100) {

                    Intent intent = new Intent(Chandler.this, Chandler.class);
                    intent.putExtra("FragmentName", "BackgroundFragment");
                    startActivity(intent);
                    finish();
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(Chandler.this);
                    builder.setCancelable(false);
                    builder.setTitle("Alert Message");
                    builder.setMessage("Are you sure you want to exit this entry?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(Chandler.this, Chandler.class);
                            intent.putExtra("FragmentName", "BackgroundFragment");
                            startActivity(intent);
                            finish();

                        }

                    }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();


                }

        }

        // Same pattern again; the destination ABCFragmentdrawer opens PipShuffleFragment. NO only
        // closes the dialog, so the save screen stays as it was.
        if (fragment instanceof BlankSaveFragment) {

            if (BlankSaveFragment.progress == 100) {

                Intent intent = new Intent(Chandler.this, Chandler.class);
                intent.putExtra("FragmentName", "ABCFragmentdrawer");
                startActivity(intent);
                finish();
            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(Chandler.this);
                builder.setCancelable(false);
                builder.setTitle("Alert Message");
                builder.setMessage("Are you sure you want to exit this entry?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(Chandler.this, Chandler.class);
                        intent.putExtra("FragmentName", "ABCFragmentdrawer");
                        startActivity(intent);
                        finish();

                    }

                }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();


            }


        }





    }

    /**
     * Builds the shell in order (ads helper, toolbar, static instances, preferences, spinner,
     * drawer), then adds the first screen from the intent, then fills the drawer menu and only at
     * the end attaches the spinner listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Only the constructor runs; no reference to the instance is kept.
        new AdManager(Chandler.this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Textagram");
        setSupportActionBar(toolbar);

        appInstance = this;

        settings = new PreferenceStore(this);
        activityInstance = this;
        setupSpinner();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerButton = (Button) findViewById(R.id.drawerbuton);
        // The toggle links the drawer to the toolbar's navigation icon; syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        // navList is assigned only further down, but the listener reads the field when clicked,
        // after onCreate has finished, so it opens the list as the drawer.
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(navList);
            }
        });

        //nav_view
        navList = (ListView) findViewById(R.id.nav_view);
        // FragmentName picks the first screen: BackgroundFragment gives PictureHomeFragment,
        // ABCFragmentdrawer PipShuffleFragment, ABCFragment PipThemeFragment,
        // BackgroundFragmentdawer TitledFragment, HomeFragment PipFragment, HomeDetailfragment
        // HomeDetailFragment, and any other name a CategoryFragment for About Life. The spellings
        // must match, case and all, the extras written by onBackPressed and onItemClick.
        String fragmentName = "";
        try {
            fragmentName = getIntent().getStringExtra("FragmentName");
            if (savedInstanceState != null) {
                // Recreated (after a rotation, say): the fragment manager has restored the screen
                // that was shown, so none is added.
            } else if (fragmentName.equals("BackgroundFragment")) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new PictureHomeFragment()).commit();
            } else if (fragmentName.equals("ABCFragmentdrawer")) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new PipShuffleFragment()).commit();
            } else if (fragmentName.equals("ABCFragment")) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new PipThemeFragment()).commit();
            } else if (fragmentName.equals("BackgroundFragmentdawer")) {
                // The Title extra is passed on to TitledFragment under the same key; giving it as
                // fragment arguments lets the fragment read it again after recreation.
                FragmentManager fragmentManager = getSupportFragmentManager();
                TitledFragment fragment = new TitledFragment();
                Bundle bundle = new Bundle();
                String title = "" + getIntent().getExtras().getString("Title");
                bundle.putString("Title", title);
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.container,fragment).commit();
            } else if (fragmentName.equals("HomeFragment")) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new PipFragment()).commit();
            } else if (fragmentName.equals("HomeDetailfragment")) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeDetailFragment()).commit();
            } else
            {
                // Default screen: the same CategoryFragment the spinner opens, fixed on the "About
                // Life" category.
                FragmentManager fragmentManager = getSupportFragmentManager();
                CategoryFragment fragment = new CategoryFragment();
                Bundle bundle = new Bundle();
                String categoryName = "About Life";
                bundle.putString("CategoryName", categoryName);
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.container,fragment).commit();
            }


        } catch (Exception e) {
           // Exceptions in the routing are printed and ignored, so the drawer and spinner below
           // are still set up.
           e.printStackTrace();
        }

        // The header becomes position 0 of the list, so the six menu items take positions 1 to 6,
        // the numbering onItemClick switches on.
        navList.addHeaderView(getLayoutInflater().inflate(
                R.layout.nav_header_main, null, false));
        List<LabeledValue> navMenuItems = new ArrayList<LabeledValue>();

        navMenuItems.add(new LabeledValue("HOME", R.drawable.ic_stickers));
        navMenuItems.add(new LabeledValue("PICTURES", R.drawable.ic_stickers));
        navMenuItems.add(new LabeledValue("TEXT", R.drawable.ic_stickers));
        navMenuItems.add(new LabeledValue("MY WORK", R.drawable.ic_stickers));
        navMenuItems.add(new LabeledValue("MORE APP", R.drawable.ic_stickers));
        navMenuItems.add(new LabeledValue("RATE US", R.drawable.ic_stickers));
        NavMenuAdapter navMenuAdapter = new NavMenuAdapter(this,navMenuItems);
        navList.setAdapter(navMenuAdapter);
        navList.setOnItemClickListener(this);

        // Each pick builds a new CategoryFragment named by the selected item and replaces the
        // container without a back stack entry, so back from it goes through the CategoryFragment
        // branch of onBackPressed. Example: choosing the third name shows CategoryFragment with
        // that name as CategoryName.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                CategoryFragment fragment = new CategoryFragment();
                Bundle bundle = new Bundle();
                String categoryName = categorySpinner.getSelectedItem().toString();
                bundle.putString("CategoryName", categoryName);
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Closes the drawer first, then routes by list position; position 0 is the header and has no
     * case, so tapping it only closes the drawer.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {



        drawerLayout.closeDrawer(Gravity.START);

        switch(position){

            // HOME, PICTURES and TEXT each open their screen in a new activity and finish this
            // one; only PICTURES reopens this class.
            case 1:
                Intent homeIntent = new Intent(this, ChulaVista.class);
                homeIntent.putExtra("FragmentName", "HomeFragment");
                startActivity(homeIntent);
                finish();
                break;

            case 2:
                Intent picturesIntent = new Intent(this, Chandler.class);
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

            case 4:
                // finish only marks the activity to close, so the startActivity after it still
                // goes through.
                finish();

                Intent myWorkIntent = new Intent(this, Philadelphia.class);
                startActivity(myWorkIntent);
                break;

            case 5:
                // MORE APP and RATE US open outside store pages and do not finish, so this screen
                // is still there on return. The developer id comes from the acc string resource,
                // and RATE US uses the same helper as the rating dialog's submit.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + getString(R.string.acc))));
                break;
            case 6:
                AppPaths.openPlayStoreListing(this);
                break;
        }
    }
}

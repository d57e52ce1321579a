/*
 * A single activity that hosts the app's gallery and editor screens in one container and picks
 * which one to show from the "FragmentName" extra when it is created. To change screens it mostly
 * starts a fresh copy of itself with another extra and finishes the current copy, instead of using
 * a fragment back stack. Back presses are routed by the class of the fragment now in the
 * container. Editor menus step back through EditorFragment's static state fields, and saving
 * screens ask for confirmation unless their static progress is 100. List screens lead to a rating
 * prompt or close the activity. A category spinner and a navigation drawer list give the other
 * ways in.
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
import com.seldeVo.textagram.adapter.CategoryDatabase;
import com.seldeVo.textagram.adapter.NavMenuAdapter;
import com.seldeVo.textagram.util.AdManager;
import com.seldeVo.textagram.util.AppPaths;
import com.seldeVo.textagram.util.PreferenceStore;
import com.seldeVo.textagram.BatonRouge.Reno.DataStore;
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

public class LosAngeles extends AppCompatActivity
        implements AdapterView.OnItemClickListener {
    /**
     * Created in onCreate before any back press can happen; onBackPressed and the rating dialog
     * read and write the rating status through it.
     */
    PreferenceStore prefs;
    /**
     * Created inside setupSpinner; its category names become the spinner's items.
     */
    CategoryDatabase categoryDb;
    Spinner categorySpinner;
    Button drawerButton;
    ListView navList;
    private DrawerLayout drawerLayout;
    /**
     * Static, and reassigned by every onCreate, so it refers to the most recently created copy.
     * The Toast in showRatingDialog uses it as its context.
     */
    public static AppCompatActivity instance;
    public static Activity activity;
    /**
     * Starts at 5. If the user presses Submit without touching the bar, the value still counts as
     * 4 or more and the store listing opens.
     */
    float rating = 5;

    /**
     * Looks up the spinner before the try, so categorySpinner is assigned even if the database
     * step throws. The exception is then only printed, the spinner has no adapter, and onCreate
     * still attaches its listener later. It must run after setContentView, because it finds the
     * view in that layout.
     */
    private void setupSpinner() {
        this.categorySpinner = ((Spinner) findViewById(R.id.spinner));
        try {
            this.categoryDb = new CategoryDatabase(this);
            ArrayList<String> categoryList = new ArrayList<>();
            // Copies the names into a new list that the adapter uses as its data.
            categoryList.addAll(this.categoryDb.listCategoryNames());
            this.categorySpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, categoryList));
            // Selected before the listener is set, so the FragmentName screen stays until the user picks.
            this.categorySpinner.setSelection(0, false);
            // Nor saved, so a recreated host keeps the screen it restored (no new category list).
            this.categorySpinner.setSaveEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the rating prompt. Each button stores a value through setRatingStatus. Cancel
     * stores "true", so the prompt comes back on the next back press from a list screen. Submit
     * and Never store "false". Cancel and Never also close the activity; Submit leaves it
     * open.
     */
    public void showRatingDialog() {
        // A plain Dialog with its title bar removed, so the rating_dialog layout fills the whole
        // window.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating_dialog);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.btncancel);
        TextView neverButton = (TextView) dialog.findViewById(R.id.btnnaver);
        TextView submitButton = (TextView) dialog.findViewById(R.id.btnsubmit);
        RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingbar);

        // Keeps only the latest bar value in the field rating, which the Submit handler reads when
        // pressed.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float newRating, boolean fromUser) {
                rating = newRating;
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
                // A value of 4 or 5 opens the store listing through AppPaths. A value such as 3.5
                // only shows the toast.
                if (rating >= 4) {
                    AppPaths.openPlayStoreListing(LosAngeles.this);
                } else {
                    Toast.makeText(instance, "Your Rating Submitted Successfully...", Toast.LENGTH_SHORT).show();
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

        // Back presses and outside touches cannot close the prompt, so it closes only through one
        // of the three buttons, and each of them stores a status.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Every branch below depends on the class of the fragment now in the container. A null
        // result matches no instanceof test, so an empty container leads to no action.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // In the editor, each press climbs one menu level. Only the first non-zero level among
        // background, overlay, sticker, text and frame is handled. The exit confirmation appears
        // only when all five are 0.
        if (fragment instanceof EditorFragment) {
            // Level 2 returns to its level-1 panel, and level 1 returns to mainMenuLayout. Any
            // other value leaves the state untouched.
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
                // The same two-level stepping as for the background panels, applied to abcState
                // and its recyclers.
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
                // The same two-level stepping, applied to stickerState and its recyclers.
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
                // Levels 2 and 3 (opacity panel and font list) both return to level 1. Leaving
                // level 1 also hides the text close icon.
                switch (EditorFragment.textState) {
                    case 1:
                        EditorFragment.textState = 0;
                        EditorFragment.animateSwitch(EditorFragment.textMainLayout, EditorFragment.mainMenuLayout);
                        EditorFragment.closeTextIcon.setVisibility(View.GONE);
                        break;
                    case 2:
                        EditorFragment.textState = 1;
                        EditorFragment.animateSwitch(EditorFragment.blurLayout, EditorFragment.textMainLayout);
                        break;
                    case 3:
                        EditorFragment.textState = 1;
                        EditorFragment.animateSwitch(EditorFragment.fontRecycler, EditorFragment.textMainLayout);
                        break;

                }
            } else if (EditorFragment.frameState != 0) {
                // The frame menu has only one level. Leaving it also hides closeTextIcon, as text
                // level 1 does. Any other value leaves the state unchanged.
                switch (EditorFragment.frameState) {
                    case 1:
                        EditorFragment.frameState = 0;
                        EditorFragment.animateSwitch(EditorFragment.frameRecycler, EditorFragment.mainMenuLayout);
                        EditorFragment.closeTextIcon.setVisibility(View.GONE);
                        break;
                }
            } else {
                // Reached only when all five editor levels are 0. NO only dismisses the dialog and
                // the editor stays. YES restarts this activity with "BackgroundFragment", which
                // onCreate maps to PictureHomeFragment.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("Alert Message");
                builder.setMessage("Are you sure you want to exit this entry?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new copy of this activity is started with the chosen extra, and the
                        // current copy is finished so it does not stay under the new one.
                        Intent intent = new Intent(LosAngeles.this, LosAngeles.class);
                        intent.putExtra("FragmentName", "BackgroundFragment");
                        startActivity(intent);
                        LosAngeles.this.finish();
                    }
                }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
        // The nine classes listed here are the list screens, and they take the rating/exit branch
        // below. All other fragments go through the parent-screen chain. EditorFragment is not
        // listed, so it also reaches the chain, but no case there matches it, so nothing happens
        // beyond the editor handling above.
        if (!(fragment instanceof PipFragment2) && !(fragment instanceof CategoryFragment) &&
                !(fragment instanceof GridFragment) &&
                !(fragment instanceof PictureHomeFragment) && !(fragment instanceof PipThemeFragment) &&
                !(fragment instanceof PipShuffleFragment) &&
                !(fragment instanceof PipThemeFragment2) && !(fragment instanceof PipFragment) &&
                !(fragment instanceof TitledFragment)
                ) {


            // Detail goes back to "HomeFragment", which onCreate maps to PipFragment. PipFragment
            // is a list screen, so the next back press reaches the rating/exit branch.
            if (fragment instanceof HomeDetailFragment) {
                Intent intent = new Intent(LosAngeles.this, LosAngeles.class);
                intent.putExtra("FragmentName", "HomeFragment");
                startActivity(intent);
                LosAngeles.this.finish();
            } else if (fragment instanceof TagWiseImageFragment) {
                Intent intent = new Intent(LosAngeles.this, LosAngeles.class);
                intent.putExtra("FragmentName", "HomeDetailfragment");
                startActivity(intent);
                LosAngeles.this.finish();
            } else if (fragment instanceof HomeListFragment) {
                Intent intent = new Intent(LosAngeles.this, LosAngeles.class);
                intent.putExtra("FragmentName", "HomeFragment");
                startActivity(intent);
                LosAngeles.this.finish();
            } else if (fragment instanceof ConfirmFragment) {
                // Only a progress of exactly 100 skips the confirmation. Otherwise YES leads to
                // the same destination as the direct path.
                if (ConfirmFragment.progress == 100) {
                    Intent intent = new Intent(LosAngeles.this, LosAngeles.class);
                    intent.putExtra("FragmentName", "HomeFragment");
                    startActivity(intent);
                    LosAngeles.this.finish();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    builder.setTitle("Alert Message");
                    builder.setMessage("Are you sure you want to exit this entry?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(LosAngeles.this, LosAngeles.class);
                            intent.putExtra("FragmentName", "HomeFragment");
                            startActivity(intent);
                            LosAngeles.this.finish();
                        }
                    }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            } else if (fragment instanceof ShareFragment) {
                // The same progress rule as for ConfirmFragment, but both paths return to
                // PictureHomeFragment through "BackgroundFragment".
                if (ShareFragment.progress == 100) {
                    Intent intent = new Intent(LosAngeles.this, LosAngeles.class);
                    intent.putExtra("FragmentName", "BackgroundFragment");
                    startActivity(intent);
                    LosAngeles.this.finish();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    builder.setTitle("Alert Message");
                    builder.setMessage("Are you sure you want to exit this entry?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(LosAngeles.this, LosAngeles.class);
                            intent.putExtra("FragmentName", "BackgroundFragment");
                            startActivity(intent);
                            LosAngeles.this.finish();
                        }
                    }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            } else if (fragment instanceof BlankSaveFragment) {
                // The same progress rule again, but the return is to PipShuffleFragment through
                // "ABCFragmentdrawer".
                if (BlankSaveFragment.progress == 100) {
                    Intent intent = new Intent(LosAngeles.this, LosAngeles.class);
                    intent.putExtra("FragmentName", "ABCFragmentdrawer");
                    startActivity(intent);
                    LosAngeles.this.finish();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    builder.setTitle("Alert Message");
                    builder.setMessage("Are you sure you want to exit this entry?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(LosAngeles.this, LosAngeles.class);
                            intent.putExtra("FragmentName", "ABCFragmentdrawer");
                            startActivity(intent);
                            LosAngeles.this.finish();
                        }
                    }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        } else {
            // Dialog for rating the app
            if (prefs.getRatingStatus().equalsIgnoreCase("true") ||
                    prefs.getRatingStatus().equalsIgnoreCase("") ||
                    prefs.getRatingStatus().equalsIgnoreCase(" ") ||
                    prefs.getRatingStatus() == null) {

                // Reached when the stored flag is "true", "" or a single space, ignoring case. The
                // prompt keeps returning until Submit or Never stores "false".
                showRatingDialog();

            } else if (DataStore.items.size() == 0 && DataStore.recentItems.size() == 0 &&
                    DataStore.cachedItems.size() == 0 && DataStore.selectedItems.size() == 0) {
                // This branch and the next both close the activity. So once a status other than
                // the four listed values is stored, back from a list screen exits whatever the
                // DataStore lists hold.
                finish();

            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The instance is not kept in a field.
        new AdManager(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Textagram");
        setSupportActionBar(toolbar);
        // Both statics point at this copy from here on, including while older copies are still
        // finishing.
        instance = this;
        prefs = new PreferenceStore(this);

        activity = this;
        setupSpinner();
        drawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);
        drawerButton=(Button)findViewById(R.id.drawerbuton);
        // The toggle links the drawer to the toolbar's navigation icon. syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // navList is assigned a few lines below. A click can only arrive after onCreate
                // has returned, so the field is set by then.
                drawerLayout.openDrawer(navList);
            }
        });

        navList = (ListView) findViewById(R.id.nav_view);

        // The extra selects the screen. "BackgroundFragment" gives PictureHomeFragment,
        // "ABCFragmentdrawer" gives PipShuffleFragment, and "ABCFragment" gives PipThemeFragment.
        // "BackgroundFragmentdawer" gives TitledFragment, "HomeFragment" gives PipFragment, and
        // "HomeDetailfragment" gives HomeDetailFragment. Any other non-null value gives
        // PipFragment2 for "About Life". If the extra is absent, getStringExtra returns null and
        // the first equals throws. The catch below then prints it and leaves the container empty.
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

                FragmentManager
                        fragmentManager = getSupportFragmentManager();
                Fragment
                        fragment = new TitledFragment();
                Bundle
                        bundle = new Bundle();
                // Concatenating with "" turns a missing Title into the text "null" rather than a
                // null argument.
                bundle.putString("Title", "" + getIntent().getExtras().getString("Title"));
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();


            } else if (getIntent().getStringExtra("FragmentName").equals("HomeFragment")) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new PipFragment()).commit();

            } else if (getIntent().getStringExtra("FragmentName").equals("HomeDetailfragment")) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeDetailFragment()).commit();

            } else {

                FragmentManager
                        fragmentManager = getSupportFragmentManager();
                PipFragment2
                        fragment = new PipFragment2();
                Bundle
                        bundle = new Bundle();
                // The fixed category shown when no known screen name was passed.
                bundle.putString("CategoryName", "About Life");
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The header takes list position 0, which is why onItemClick starts its menu cases at 1.
        navList.addHeaderView(getLayoutInflater().inflate(R.layout.nav_header_main, null, false));
        // The six entries are in the same order as cases 1 to 6 in onItemClick. Adding or moving
        // one means changing those case numbers too.
        List<LabeledValue> navMenuItems = new ArrayList<LabeledValue>();
        navMenuItems.add(new LabeledValue("HOME", R.drawable.ic_stickers));
        navMenuItems.add(new LabeledValue("PICTURES", R.drawable.ic_stickers));
        navMenuItems.add(new LabeledValue("TEXT", R.drawable.ic_stickers));
        navMenuItems.add(new LabeledValue("MY WORK", R.drawable.ic_stickers));
        navMenuItems.add(new LabeledValue("MORE APP", R.drawable.ic_stickers));
        navMenuItems.add(new LabeledValue("RATE US", R.drawable.ic_stickers));
        navList.setAdapter(new NavMenuAdapter(this, navMenuItems));
        navList.setOnItemClickListener(this);

        // Each selection the user makes replaces the container with that category's list.
        this.categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                FragmentManager fragmentManager = getSupportFragmentManager();
                PipFragment2
                        fragment = new PipFragment2();
                Bundle
                        bundle = new Bundle();
                // The category name comes from the spinner's own item, which is the same list that
                // setupSpinner loaded.
                bundle.putString("CategoryName", categorySpinner.getSelectedItem().toString());
                fragment.setArguments(bundle);
                // Each selection replaces the container with a new PipFragment2, whatever screen
                // was showing before.
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The drawer closes first for every position, including the header and unmatched
        // positions, which do nothing else.
        drawerLayout.closeDrawer(Gravity.START);

        // Position 0 is the navigation header
        switch (position) {

            case 1:
                // HOME opens a different activity, ChulaVista, with "HomeFragment", and this one
                // is finished.
                Intent homeIntent = new Intent(this, ChulaVista.class);
                homeIntent.putExtra("FragmentName", "HomeFragment");
                startActivity(homeIntent);
                finish();
                break;
            case 2:
                Intent
                        picturesIntent = new Intent(this, LosAngeles.class);
                // PICTURES restarts this activity on PictureHomeFragment.
                picturesIntent.putExtra("FragmentName", "BackgroundFragment");
                this.startActivity(picturesIntent);
                this.finish();
                break;
            case 3:
                Intent textIntent = new Intent(this, LosAngeles.class);
                // TEXT restarts this activity on PipShuffleFragment.
                textIntent.putExtra("FragmentName", "ABCFragmentdrawer");
                this.startActivity(textIntent);
                this.finish();
                break;
            case 4:
                // finish only marks this activity to close, so the start that follows still runs
                // from it.
                this.finish();
                this.startActivity(new Intent(this, Philadelphia.class));
                break;
            case 5:
                // MORE APP opens the store's developer page for the account id held in
                // R.string.acc. This activity stays open behind it.
                this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + getString(R.string.acc))));
                break;
            case 6:
                // RATE US opens the store listing without storing any rating status.
                AppPaths.openPlayStoreListing(this);
                break;
            default:
                break;
        }

    }
}

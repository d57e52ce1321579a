/*
 * Hosts the app's screens in one container view and wires up its toolbar, drawer list, category
 * spinner and rating prompt. onCreate picks the first screen from the FragmentName string extra.
 * Most moves between screens, including many back presses, start a fresh ChulaVista with a new
 * FragmentName and finish the current one, rather than using a fragment back stack. onBackPressed
 * branches on the type of fragment now in the container: the editor unwinds its tool menus one
 * level per press, list screens go through a rating check, and save or share screens ask before
 * leaving unless their progress is 100.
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
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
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
import com.seldeVo.textagram.model.LabeledValue;
import com.seldeVo.textagram.gallery.PipFragment;
import com.seldeVo.textagram.gallery.PictureHomeFragment;
import com.seldeVo.textagram.gallery.EditorFragment;
import com.seldeVo.textagram.gallery.GridFragment;
import com.seldeVo.textagram.gallery.HomeListFragment;
import com.seldeVo.textagram.gallery.TitledFragment;
import com.seldeVo.textagram.gallery.ConfirmFragment;
import com.seldeVo.textagram.gallery.BlankSaveFragment;
import com.seldeVo.textagram.gallery.PipFragment2;
import com.seldeVo.textagram.gallery.PipShuffleFragment;
import com.seldeVo.textagram.gallery.PipThemeFragment;
import com.seldeVo.textagram.gallery.PipThemeFragment2;
import com.seldeVo.textagram.gallery.PipCategoryFragment2;
import com.seldeVo.textagram.gallery.HomeDetailFragment;
import com.seldeVo.textagram.gallery.CategoryFragment;
import com.seldeVo.textagram.gallery.ShareFragment;
import com.seldeVo.textagram.gallery.TagWiseImageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Each onCreate overwrites the static fields, so they point at the most recently created instance.
 * showRatingDialog uses instance, not this, as its Toast context.
 */
public class ChulaVista extends AppCompatActivity implements OnClickListener, AdapterView.OnItemClickListener {

    public static Activity activity;
    public static AppCompatActivity instance;
    public static Spinner categorySpinner;
    /**
     * Created in onCreate after setupSpinner. The rating dialog writes its rating status string
     * and onBackPressed reads it.
     */
    PreferenceStore prefs;
    /**
     * Starts at 5 and changes only through the rating bar listener. A submit without touching the
     * bar therefore counts as 5, or as the last value set in this instance.
     */
    float userRating = 5;
    ListView navList;
    Button drawerButton;
    /**
     * Stays null if the CategoryDatabase constructor throws inside setupSpinner.
     */
    CategoryDatabase categoryRepository;
    private DrawerLayout drawerLayout;


    /**
     * Fills the spinner from the category names. The spinner reference is stored before the try
     * block, so onCreate can still attach its selection listener when loading fails. In that case
     * only a stack trace is printed and the spinner has no adapter.
     */
    private void setupSpinner() {
        categorySpinner = (Spinner) findViewById(R.id.spinner);
        try {
            this.categoryRepository = new CategoryDatabase(this);
            List<String> categories = new ArrayList<>();
            // Copies the names into a list owned by this method, which the adapter then holds.
            categories.addAll(this.categoryRepository.listCategoryNames());
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, categories);
            categorySpinner.setAdapter(dataAdapter);
            // Selected before the listener is set, so the first layout does not replace the
            // screen the FragmentName extra chose.
            categorySpinner.setSelection(0, false);
            // Nor saved, so a recreated host keeps the screen it restored (no new category list).
            categorySpinner.setSaveEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Builds a custom dialog with no title from rating_dialog, holding a rating bar and three text
     * buttons. Each button dismisses the dialog and stores a rating status that onBackPressed
     * checks on a later back press from a list screen: cancel stores "true", while submit and
     * never store "false". Cancel and never also finish the activity; submit leaves it open.
     */
    public void showRatingDialog() {

        final Dialog dialog = new Dialog(ChulaVista.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating_dialog);

        TextView cancelButton = (TextView) dialog.findViewById(R.id.btncancel);
        TextView neverButton = (TextView) dialog.findViewById(R.id.btnnaver);
        TextView submitButton = (TextView) dialog.findViewById(R.id.btnsubmit);

        RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingbar);
        // Records every change, whether or not it comes from the user, so userRating holds the
        // bar's latest value when submit is tapped.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                userRating = rating;
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
                prefs.setRatingStatus("true");
                finish();
            }
        });
        submitButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                prefs.setRatingStatus("false");
                // The threshold is inclusive. A rating of 4.0 or 4.5 goes to
                // AppPaths.openPlayStoreListing, while 3.5 only shows a confirmation toast.
                if (userRating >= 4) {
                    AppPaths.openPlayStoreListing(ChulaVista.this);
                } else {
                    Toast.makeText(ChulaVista.instance, "Your Rating Submitted Successfully...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        neverButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                prefs.setRatingStatus("false");
                finish();
            }
        });
        // Because the dialog is not cancelable, back presses and outside touches are ignored, and
        // it closes only through its three buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The fragment now in the container decides the branch. With no fragment there,
        // findFragmentById gives null, every instanceof test fails, and the default handling at
        // the end runs.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof EditorFragment) {
            // Each editor tool menu keeps its own nesting level; back steps one level up before asking to leave
            if (EditorFragment.backgroundState != 0) {
                // Only the first tool with a nonzero level, checked in the order background,
                // overlay, sticker, text, frame, is stepped back per press. A level of 2 returns to
                // that tool's main layout and 1 returns to the editor's main layout. Any other
                // value is ignored, so the press does nothing.
                switch (EditorFragment.backgroundState) {
                    case 1:
                        EditorFragment.backgroundState = 0;
                        // The level is reset before the switch, so the next press moves on to the
                        // next tool with a nonzero level, or to the exit prompt once all are 0.
                        EditorFragment.animateSwitch(EditorFragment.backgroundRecycler, EditorFragment.mainMenuLayout);
                        break;
                    case 2:
                        EditorFragment.backgroundState = 1;
                        // Background, overlay and sticker tools share this two-level layout.
                        EditorFragment.animateSwitch(EditorFragment.backgroundSubRecycler, EditorFragment.backgroundRecycler);
                        break;
                    default:
                        break;

                }

            }
            else if (EditorFragment.abcState != 0) {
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
            }
            else if (EditorFragment.stickerState != 0) {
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
            }
            else if (EditorFragment.textState != 0) {
                switch (EditorFragment.textState) {
                    case 1:
                        EditorFragment.textState = 0;
                        EditorFragment.animateSwitch(EditorFragment.textMainLayout, EditorFragment.mainMenuLayout);
                        // Leaving the text tool, and the frame tool below, also hides the text
                        // close icon, which the first three tools do not touch.
                        EditorFragment.closeTextIcon.setVisibility(View.GONE);
                        break;
                    case 2:
                        EditorFragment.textState = 1;
                        EditorFragment.animateSwitch(EditorFragment.blurLayout, EditorFragment.textMainLayout);
                        break;
                    // Level 3 is the text tool's font list. It returns to level 1, the
                    // same as level 2.
                    case 3:
                        EditorFragment.textState = 1;
                        EditorFragment.animateSwitch(EditorFragment.fontRecycler, EditorFragment.textMainLayout);
                        break;

                    default:
                        break;

                }
            }
            else if (EditorFragment.frameState != 0) {
                // The frame tool has only one level.
                switch (EditorFragment.frameState) {
                    case 1:
                        EditorFragment.frameState = 0;
                        EditorFragment.animateSwitch(EditorFragment.frameRecycler, EditorFragment.mainMenuLayout);
                        EditorFragment.closeTextIcon.setVisibility(View.GONE);
                        break;

                    default:
                        break;

                }
            }
            else {
                // Reached only when all five tool levels are 0, so the editor shows its main
                // layout. YES relaunches at PictureHomeFragment through the BackgroundFragment
                // extra. NO only closes the dialog and leaves the editor as it was.
                AlertDialog.Builder builder = new AlertDialog.Builder(ChulaVista.this);
                builder.setCancelable(false);
                builder.setTitle("Alert Message");
                builder.setMessage("Are you sure you want to exit this entry?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        ChulaVista.this.startActivity(new Intent(ChulaVista.this, ChulaVista.class).putExtra("FragmentName", "BackgroundFragment"));
                        ChulaVista.this.finish();
                    }
                });
                builder.setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }

        } else if ((fragment instanceof CategoryFragment)
                || (fragment instanceof PipFragment2)
                || (fragment instanceof PipCategoryFragment2)
                || (fragment instanceof GridFragment)
                || (fragment instanceof TitledFragment)
                || (fragment instanceof PipFragment)
                || (fragment instanceof PipThemeFragment2)
                || (fragment instanceof PipThemeFragment)
                || (fragment instanceof PipShuffleFragment)
                || (fragment instanceof PictureHomeFragment)

                ) {
            // The rating prompt is skipped only when the stored status is something other than
            // "true" in any case, the empty string, or a single space. Traced through the dialog:
            // after never or submit the status is "false", so this press finishes the activity at
            // once. After cancel it is "true", so the prompt appears again.
            if (!this.prefs.getRatingStatus().equalsIgnoreCase("true") && !this.prefs.getRatingStatus().equalsIgnoreCase("") && !this.prefs.getRatingStatus().equalsIgnoreCase(" ") && this.prefs.getRatingStatus() != null) {
                if (DataStore.items.size() == 0 && DataStore.recentItems.size() == 0 && DataStore.cachedItems.size() == 0 && DataStore.selectedItems.size() == 0) {
                    finish();
                } else {
                    finish();
                }
            } else {
                showRatingDialog();
            }

        } else if (fragment instanceof HomeDetailFragment) {
            // Back from HomeDetailFragment, and from HomeListFragment below, relaunches with
            // HomeFragment, which onCreate maps to PipFragment. A further back press from
            // PipFragment reaches the rating check above, because PipFragment is in that group.
            Intent intent = new Intent(this, ChulaVista.class);
            intent.putExtra("FragmentName", "HomeFragment");
            startActivity(intent);
            finish();
        } else if (fragment instanceof TagWiseImageFragment) {
            Intent intent = new Intent(this, ChulaVista.class);
            // The extra must match onCreate's spelling exactly, HomeDetailfragment with a
            // lower-case f, because equals is case-sensitive. Any other spelling falls through to
            // the default category screen.
            intent.putExtra("FragmentName", "HomeDetailfragment");
            startActivity(intent);
            finish();
        } else if (fragment instanceof HomeListFragment) {
            Intent intent = new Intent(this, ChulaVista.class);
            intent.putExtra("FragmentName", "HomeFragment");
            startActivity(intent);
            finish();
        } else if (fragment instanceof ConfirmFragment) {
            // A progress of exactly 100 skips the prompt. Any other value asks for confirmation
            // first. ShareFragment and BlankSaveFragment follow the same rule with their own
            // targets.
            if (ConfirmFragment.progress == 100) {
                Intent intent = new Intent(this, ChulaVista.class);
                intent.putExtra("FragmentName", "HomeFragment");
                startActivity(intent);
                finish();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ChulaVista.this);
                builder.setCancelable(false);
                builder.setTitle("Alert Message");
                builder.setMessage("Are you sure you want to exit this entry?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // YES leads to the same HomeFragment target that progress 100 reaches
                        // without asking.
                        Intent intent = new Intent(ChulaVista.this, ChulaVista.class);
                        intent.putExtra("FragmentName", "HomeFragment");
                        startActivity(intent);
                        ChulaVista.this.finish();
                    }
                });
                builder.setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        } else if (fragment instanceof ShareFragment) {

            // The target is PictureHomeFragment through BackgroundFragment, the same screen the
            // editor's exit prompt leads to.
            if (ShareFragment.progress == 100) {
                Intent intent = new Intent(this, ChulaVista.class);
                intent.putExtra("FragmentName", "BackgroundFragment");
                startActivity(intent);
                finish();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ChulaVista.this);
                builder.setCancelable(false);
                builder.setTitle("Alert Message");
                builder.setMessage("Are you sure you want to exit this entry?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ChulaVista.this, ChulaVista.class);
                        intent.putExtra("FragmentName", "BackgroundFragment");
                        startActivity(intent);
                        ChulaVista.this.finish();
                    }
                });
                builder.setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }

        } else if (fragment instanceof BlankSaveFragment) {

            // The target is PipShuffleFragment through the ABCFragmentdrawer extra.
            if (BlankSaveFragment.progress == 100) {
                Intent intent = new Intent(this, ChulaVista.class);
                intent.putExtra("FragmentName", "ABCFragmentdrawer");
                startActivity(intent);
                finish();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ChulaVista.this);
                builder.setCancelable(false);
                builder.setTitle("Alert Message");
                builder.setMessage("Are you sure you want to exit this entry?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ChulaVista.this, ChulaVista.class);
                        intent.putExtra("FragmentName", "ABCFragmentdrawer");
                        startActivity(intent);
                        ChulaVista.this.finish();
                    }
                });
                builder.setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        } else {
            // Any other fragment, or an empty container, gets the support activity's default back
            // handling.
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The AdManager is built with this activity but the reference is not kept, so only its
        // constructor's work takes effect.
        new AdManager(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Textagram");
        setSupportActionBar(toolbar);
        // Both statics are set before setupSpinner and before any dialog can be shown.
        instance = this;
        activity = this;
        setupSpinner();
        this.prefs = new PreferenceStore(this);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.drawerButton = (Button) findViewById(R.id.drawerbuton);
        // The toggle ties the toolbar's drawer icon to drawerLayout, and syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, this.drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        // The listener reads navList only when clicked, so it works even though navList is
        // assigned a few lines later.
        this.drawerButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ChulaVista.this.drawerLayout.openDrawer(ChulaVista.this.navList);
            }
        });
        this.navList = (ListView) findViewById(R.id.nav_view);
        // Without a FragmentName extra, getStringExtra returns null and the first equals call
        // throws a NullPointerException. The catch below prints it and no fragment is added. A
        // name that matches none of the branches goes to the last branch.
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
                Fragment fragment = new TitledFragment();
                Bundle bundle = new Bundle();
                // Concatenating with an empty string turns a missing Title extra into the text
                // "null" rather than a null argument.
                bundle.putString("Title", "" + getIntent().getExtras().getString("Title"));
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            } else if (getIntent().getStringExtra("FragmentName").equals("HomeFragment")) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new PipFragment()).commit();
            } else if (getIntent().getStringExtra("FragmentName").equals("HomeDetailfragment")) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeDetailFragment()).commit();
            } else {
                // Also the landing screen when FragmentName is set but unrecognised. It opens the
                // category screen fixed to About Life.
                FragmentManager fragmentManager = getSupportFragmentManager();
                Bundle bundle = new Bundle();
                PipCategoryFragment2 fragment = new PipCategoryFragment2();
                bundle.putString("CategoryName", "About Life");
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The header is added before setAdapter, which older ListView versions require. It takes
        // position 0, so the six items below get positions 1 to 6 in onItemClick.
        this.navList.addHeaderView(getLayoutInflater().inflate(R.layout.nav_header_main, null, false));
        ArrayList<LabeledValue> navMenuItems = new ArrayList<>();
        // All six entries share one icon. Their order here must match the cases in onItemClick.
        navMenuItems.add(new LabeledValue("HOME", R.drawable.ic_stickers));
        navMenuItems.add(new LabeledValue("PICTURES", R.drawable.ic_stickers));
        navMenuItems.add(new LabeledValue("TEXT", R.drawable.ic_stickers));
        navMenuItems.add(new LabeledValue("MY WORK", R.drawable.ic_stickers));
        navMenuItems.add(new LabeledValue("MORE APP", R.drawable.ic_stickers));
        navMenuItems.add(new LabeledValue("RATE US", R.drawable.ic_stickers));

        ListAdapter adapter = new NavMenuAdapter(this, navMenuItems);
        this.navList.setAdapter(adapter);
        this.navList.setOnItemClickListener(this);
        // Attached last, after the first screen is committed. Each selection replaces the
        // container with a new PipCategoryFragment2 for the chosen name, not added to a back
        // stack, so back from it goes through the rating check in onBackPressed.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                PipCategoryFragment2 fragment = new PipCategoryFragment2();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", categorySpinner.getSelectedItem().toString());
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The drawer closes for every position first, including the header at 0 and unmatched
        // positions, which then do nothing else.
        drawerLayout.closeDrawer(GravityCompat.START);

        // Position 0 is the header view
        switch (position) {
            // HOME relaunches this activity with HomeFragment, which shows PipFragment.
            case 1:
                Intent homeIntent = new Intent(this, ChulaVista.class);
                homeIntent.putExtra("FragmentName", "HomeFragment");
                startActivity(homeIntent);
                finish();
                break;
            case 2:

                // PICTURES and TEXT start the Chandler and LosAngeles activities with their own
                // FragmentName values and finish this one.
                Intent picturesIntent = new Intent(this, Chandler.class);
                picturesIntent.putExtra("FragmentName", "PMAin");
                startActivity(picturesIntent);
                finish();
                break;

            case 3:
                Intent textIntent = new Intent(this, LosAngeles.class);
                textIntent.putExtra("FragmentName", "ABCMAin");
                startActivity(textIntent);
                finish();

                break;

            case 4:
                // finish only schedules the close, so the startActivity after it still runs.
                finish();
                startActivity(new Intent(this, Philadelphia.class));
                break;
            case 5:
                // MORE APP opens, through ACTION_VIEW, the Google Play developer page whose id
                // comes from the acc string resource. As with RATE US, this activity is not
                // finished and stays beneath it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + getString(R.string.acc))));
                break;
            case 6:
                AppPaths.openPlayStoreListing(this);
                break;
            default:
                break;
        }


    }

}

/*
 * Hosts most app screens as fragments in one container, picked by the FragmentName intent extra
 * when the activity is first created. It moves between screens by starting a fresh copy of itself
 * with a new FragmentName and finishing the current copy. The category spinner and the side drawer
 * also change screens: the spinner swaps a category list in place, while drawer items start this
 * or other activities. Back is routed by which fragment is in the container, using static progress
 * and panel-depth fields those fragments expose. A rating prompt saves its outcome in
 * PreferenceStore, and that saved status decides whether back from a top-level screen exits or
 * shows the prompt again.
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

import com.seldeVo.textagram.BatonRouge.Reno.DataStore;
import com.seldeVo.textagram.R;
import com.seldeVo.textagram.adapter.CategoryDatabase;
import com.seldeVo.textagram.adapter.NavMenuAdapter;
import com.seldeVo.textagram.util.AdManager;
import com.seldeVo.textagram.util.AppPaths;
import com.seldeVo.textagram.util.PreferenceStore;
import com.seldeVo.textagram.model.LabeledValue;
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

import java.util.ArrayList;
import java.util.List;

public class Durham extends AppCompatActivity implements AdapterView.OnItemClickListener
{
    /**
     * Set in onCreate and not cleared in this class, so it refers to whichever copy of the
     * activity ran onCreate last.
     */
    public static Activity activity;
    /**
     * Created in onCreate. The back handler and the rating dialog both read it, so neither may run
     * before onCreate.
     */
    PreferenceStore preferences;
    CategoryDatabase categoryStore;
    Spinner categorySpinner;
    /**
     * Last value reported by the rating bar, starting at 5. If the user presses Submit without
     * touching the bar, Submit sees 5 and opens the store listing. The field is not reset when the
     * prompt is shown again in the same activity.
     */
    float rating=5.0f;
    /**
     * Assigned in onCreate alongside activity. The rating dialog uses it as the Toast context.
     */
    public static AppCompatActivity instance;
    private DrawerLayout drawerLayout;
    Button drawerButton;
    ListView navList;
    /**
     * Fills the spinner with category names from CategoryDatabase. If the database throws, the
     * exception is only logged and the spinner gets no adapter. The spinner field is assigned
     * before the try, so onCreate can still attach its listener.
     */
    private void setupSpinner()
    {
        categorySpinner = (Spinner)findViewById(R.id.spinner);
        try
        {
            categoryStore = new CategoryDatabase(this);
            ArrayList<String> categoryList=new ArrayList<>();
            categoryList.addAll(categoryStore.listCategoryNames());

            ArrayAdapter<String> categoryListAdapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item,categoryList);
            categorySpinner.setAdapter(categoryListAdapter);
            // Selected before the listener is set, so the FragmentName screen stays until the user picks.
            categorySpinner.setSelection(0, false);
            // Nor saved, so a recreated host keeps the screen it restored (no new category list).
            categorySpinner.setSaveEnabled(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Rating prompt. It is not cancelable, so only its three buttons close it. Cancel stores
     * "true" and the Never button stores "false", and both finish the activity. Submit stores
     * "false" and keeps the activity open.
     */
    public void showRatingDialog ()
    {
        // Each call builds a new dialog with fresh views. The listeners below capture this one
        // dialog instance.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window. FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating_dialog);
        TextView cancelButton=(TextView)dialog.findViewById(R.id.btncancel);
        TextView neverButton=(TextView)dialog.findViewById(R.id.btnnaver);
        TextView submitButton=(TextView)dialog.findViewById(R.id.btnsubmit);
        RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingbar);
        // Every change updates the field, whatever the value of fromUser.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float newRating, boolean fromUser)
            {
                rating=newRating;
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.dismiss();
                dialog.cancel();
                // A stored "true" makes the back handler show this prompt again the next time,
                // instead of exiting.
                preferences.setRatingStatus("true");
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.dismiss();
                preferences.setRatingStatus("false");

                // Ratings of 4.0 or 4.5 open the store listing through AppPaths, and 3.5 only
                // shows a toast. In both cases the activity stays open and the dialog is gone.
                if(rating>=4.0)
                {
                    AppPaths.openPlayStoreListing(Durham.this);
                }
                else
                {
                    Toast.makeText(instance,"Your Rating Submitted Successfully...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        neverButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.dismiss();
                // "false" is the value that lets a later back press exit without the prompt.
                preferences.setRatingStatus("false");
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }
    @Override
    public void onBackPressed()
    {
        // What back does depends only on the fragment now in the container. Fragments not tested
        // below get the default behaviour.
        Fragment fragment=getSupportFragmentManager().findFragmentById(R.id.container);
        if(fragment instanceof EditorFragment)
        {
            // The editor keeps one depth counter per tool panel. A non-zero counter means that
            // panel is open, and back moves one level up. Counters are checked in this order:
            // background, overlay, sticker, text, frame. Only the first non-zero one is handled.
            if(EditorFragment.backgroundState!=0)
            {
                // Level 2 is the background sub-list and goes back to the level-1 list. Level 1
                // goes back to the main menu. A value other than 1 or 2 matches no case, so back
                // then does nothing.
                switch (EditorFragment.backgroundState)
                {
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
            else if(EditorFragment.abcState!=0)
            {
                // Uses the same two-level scheme for the overlay panel, stored in the abc fields.
                switch (EditorFragment.abcState)
                {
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
            else if(EditorFragment.stickerState!=0)
            {
                // Uses the same two-level scheme for the sticker panel.
                switch (EditorFragment.stickerState)
                {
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
            else if(EditorFragment.textState!=0)
            {
                // The text panel has three levels. A value outside 1 to 3 matches no case, and
                // back does nothing.
                switch (EditorFragment.textState)
                {
                    case 1:
                        EditorFragment.textState=0;
                        EditorFragment.animateSwitch(EditorFragment.textMainLayout,EditorFragment.mainMenuLayout);
                        // Closing the text panel or the frame list also hides the text close icon.
                        EditorFragment.closeTextIcon.setVisibility(View.GONE);
                        break;

                    case 2:
                        EditorFragment.textState=1;
                        // Level 2 shows blurLayout, so back slides it out and brings the text main
                        // layout back.
                        EditorFragment.animateSwitch(EditorFragment.blurLayout,EditorFragment.textMainLayout);
                        break;

                    // The font list at level 3 goes straight back to level 1, not to level 2 (the
                    // opacity panel).
                    case 3:
                        EditorFragment.textState=1;
                        EditorFragment.animateSwitch(EditorFragment.fontRecycler,EditorFragment.textMainLayout);
                        break;
                }
            }
            else if(EditorFragment.frameState!=0)
            {
                // The frame panel has only level 1. Any other non-zero value leaves back doing
                // nothing.
                switch (EditorFragment.frameState)
                {
                    case 1:
                        EditorFragment.frameState=0;
                        EditorFragment.animateSwitch(EditorFragment.frameRecycler,EditorFragment.mainMenuLayout);
                        EditorFragment.closeTextIcon.setVisibility(View.GONE);
                        break;
                }
            }
            else
            {
                // Every counter is zero, so no panel is open and the user is asked before leaving
                // the editor. YES restarts this activity on PictureHomeFragment
                // (BackgroundFragment in onCreate). NO keeps the editor as it is.
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("Alert Message");
                builder.setMessage("Are you sure you want to exit this entry?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int which)
                    {
                        Intent intent=new Intent(Durham.this,Durham.class);
                        intent.putExtra("FragmentName","BackgroundFragment");
                        startActivity(intent);
                        finish();

                    }
                }).setNegativeButton("NO ", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int which)
                    {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert=builder.create();
                alert.show();

            }
        }

        else if  (fragment instanceof GridFragment || fragment instanceof PipFragment2 ||fragment instanceof CategoryFragment||
                fragment instanceof TitledFragment||fragment instanceof PipFragment||fragment instanceof PictureHomeFragment||
                fragment instanceof PipThemeFragment||fragment instanceof PipShuffleFragment||fragment instanceof PipThemeFragment2)

        {
            // Submit and Never store "false", which passes this test, so back exits at once. A
            // stored "true" (from Cancel), an empty status or a single space shows the rating
            // prompt instead.
            if(!preferences.getRatingStatus().equalsIgnoreCase("true")&&!preferences.getRatingStatus().equalsIgnoreCase("")&&!preferences.getRatingStatus().equalsIgnoreCase(" ")&& preferences.getRatingStatus()!=null)
            {
                if(DataStore.items.size()==0 && DataStore.recentItems.size()==0 && DataStore.cachedItems.size()==0 && DataStore.selectedItems.size()==0) {
                    finish();
                }
                else {
                  finish();
                }
            }
            else
            {
                showRatingDialog();
            }
        }


        else if(fragment instanceof HomeDetailFragment)
        {
            // HomeFragment maps to PipFragment in onCreate, so back from the detail screen returns
            // there.
            Intent intent=new Intent(Durham.this,Durham.class);
            intent.putExtra("FragmentName","HomeFragment");
            startActivity(intent);
            finish();

        }
        else if(fragment instanceof TagWiseImageFragment )
        {
            // Goes up one level to HomeDetailFragment. The extra must match the exact spelling
            // tested in onCreate, because equals is case-sensitive.
            Intent intent=new Intent(Durham.this,Durham.class);
            intent.putExtra("FragmentName","HomeDetailfragment");
            startActivity(intent);
            finish();

        }
        else if(fragment instanceof HomeListFragment )
        {
            // Like the detail screen, the list screen goes back to PipFragment.
            Intent intent=new Intent(Durham.this,Durham.class);
            intent.putExtra("FragmentName","HomeFragment");
            startActivity(intent);
            finish();

        }
        else if(fragment instanceof ConfirmFragment )
        {

            // A progress of 100 leaves without asking. Any other value asks first, and both
            // paths end on the same target.
            if(ConfirmFragment.progress == 100)
            {

                // HomeFragment maps to PipFragment. This branch and the YES path below start the
                // same screen.
                Intent intent=new Intent(Durham.this,Durham.class);
                intent.putExtra("FragmentName","HomeFragment");
                startActivity(intent);
                finish();

            }
            else
            {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("Alert Message");
                builder.setMessage("Are you sure you want to exit this entry?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int which)
                    {

                        Intent intent=new Intent(Durham.this,Durham.class);
                        intent.putExtra("FragmentName","HomeFragment");
                        startActivity(intent);
                        finish();

                    }
                }).setNegativeButton("NO ", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int which)
                    {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert=builder.create();
                alert.show();
            }

        }
        else if(fragment instanceof ShareFragment )
        {

            // Follows the same pattern as ConfirmFragment, but the target is BackgroundFragment,
            // which onCreate maps to PictureHomeFragment.
            if(ShareFragment.progress == 100)
            {

                Intent intent=new Intent(Durham.this,Durham.class);
                intent.putExtra("FragmentName","BackgroundFragment");
                startActivity(intent);
                finish();

            }
            else
            {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("Alert Message");
                builder.setMessage("Are you sure you want to exit this entry?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int which)
                    {

                        Intent intent=new Intent(Durham.this,Durham.class);
                        intent.putExtra("FragmentName","BackgroundFragment");
                        startActivity(intent);
                        finish();

                    }
                }).setNegativeButton("NO ", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int which)
                    {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert=builder.create();
                alert.show();
            }

        }
        else if(fragment instanceof BlankSaveFragment )
        {

            // The target here is ABCFragmentdrawer, which onCreate maps to PipShuffleFragment. A
            // progress of 100 leaves at once, and any other value asks first.
            if(BlankSaveFragment.progress == 100)
            {

                Intent intent=new Intent(Durham.this,Durham.class);
                intent.putExtra("FragmentName","ABCFragmentdrawer");
                startActivity(intent);
                finish();

            }
            else
            {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("Alert Message");
                builder.setMessage("Are you sure you want to exit this entry?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int which)
                    {

                        Intent intent=new Intent(Durham.this,Durham.class);
                        intent.putExtra("FragmentName","ABCFragmentdrawer");
                        startActivity(intent);
                        finish();

                    }
                }).setNegativeButton("NO ", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int which)
                    {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert=builder.create();
                alert.show();
            }

        }
        else
        {
            // Any other fragment, or an empty container, uses the default back handling.
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        new AdManager(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Textagram");
        setSupportActionBar(toolbar);
        // The static references and preferences are set before anything below that reads them.
        instance = this;
        preferences=new PreferenceStore(this);
        activity=this;
        // The spinner is filled here, but its listener is attached only at the end of onCreate,
        // after the first screen has been committed.
        setupSpinner();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerButton = (Button) findViewById(R.id.drawerbuton);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        drawerLayout.setDrawerListener(toggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        toggle.syncState();

        // navList is assigned a few lines further down. The listener reads the field when it is
        // clicked, so by then it holds the list.
        drawerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(navList);
            }
        });
        navList = (ListView) findViewById(R.id.nav_view);

        // Each FragmentName maps to one fragment: BackgroundFragment to PictureHomeFragment,
        // ABCFragmentdrawer to PipShuffleFragment, ABCFragment to PipThemeFragment,
        // BackgroundFragmentdawer to TitledFragment, HomeFragment to PipFragment and
        // HomeDetailfragment to HomeDetailFragment. Any other non-null value gets the default
        // category list. Matching is exact and case-sensitive.
        try
        {
            if (savedInstanceState != null)
            {
                // Recreated (after a rotation, say): the fragment manager has restored the screen
                // that was shown, so none is added.
            }
            else if (getIntent().getStringExtra("FragmentName").equals("BackgroundFragment"))
            {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new PictureHomeFragment()).commit();
            }
            else if (getIntent().getStringExtra("FragmentName").equals("ABCFragmentdrawer"))
            {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new PipShuffleFragment()).commit();
            }
            else if (getIntent().getStringExtra("FragmentName").equals("ABCFragment"))
            {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new PipThemeFragment()).commit();
            }
            else if (getIntent().getStringExtra("FragmentName").equals("BackgroundFragmentdawer"))
            {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment fragment=new TitledFragment();
                Bundle bundle = new Bundle();
                // String concatenation turns a missing Title extra into the text "null" rather
                // than a null argument.
                bundle.putString("Title", ""+getIntent().getExtras().getString("Title"));
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
            }
            else if (getIntent().getStringExtra("FragmentName").equals("HomeFragment"))
            {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new PipFragment()).commit();
            }
            else if (getIntent().getStringExtra("FragmentName").equals("HomeDetailfragment"))
            {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeDetailFragment()).commit();
            }
            else
            {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment fragment=new PipThemeFragment2();
                Bundle bundle = new Bundle();
                // Used only when FragmentName is not one of the names above.
                bundle.putString("CategoryName", "About Life");
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
            }
        }
        catch (Exception e)
        {
            // If the intent has no FragmentName, getStringExtra returns null and the first equals
            // call throws. The exception is logged here, and no fragment is added by onCreate.
            e.printStackTrace();
        }
        // The header takes adapter position 0, which moves the six menu items to positions 1 to 6
        // in onItemClick.
        navList.addHeaderView(getLayoutInflater().inflate(R.layout.nav_header_main, null, false));
        List<LabeledValue> navMenuItems = new ArrayList<>();
        navMenuItems.add(new LabeledValue("HOME",R.drawable.ic_stickers));
        navMenuItems.add(new LabeledValue("PICTURES",R.drawable.ic_stickers));
        navMenuItems.add(new LabeledValue("TEXT",R.drawable.ic_stickers));
        navMenuItems.add(new LabeledValue("MY WORK",R.drawable.ic_stickers));
        navMenuItems.add(new LabeledValue("MORE APP",R.drawable.ic_stickers));
        navMenuItems.add(new LabeledValue("RATE US",R.drawable.ic_stickers));
        // Every entry uses the same icon, so they differ only by label.
        navList.setAdapter(new NavMenuAdapter(this, navMenuItems));
        navList.setOnItemClickListener(this);

        // Each selection puts a new PipThemeFragment2 for the chosen name into the container,
        // without the intent restart used elsewhere.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment fragment=new PipThemeFragment2();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", categorySpinner.getSelectedItem().toString());
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent;
        // The drawer is closed first for every tap. The header at position 0 matches no case, so
        // tapping it only closes the drawer.
        drawerLayout.closeDrawer(Gravity.START);

        // The positions follow the menu order above: 1 HOME, 2 PICTURES, 3 TEXT, 4 MY WORK, 5 MORE
        // APP, 6 RATE US.
        switch (position)
        {
            case 1:
                // HOME and TEXT go to other activities and finish this one. PICTURES restarts this
                // activity on PictureHomeFragment.
                intent=new Intent(Durham.this,ChulaVista.class);
                intent.putExtra("FragmentName","HomeFragment");
                startActivity(intent);
                finish();
                break;
            case 2:
                intent=new Intent(Durham.this,Durham.class);
                intent.putExtra("FragmentName","BackgroundFragment");
                startActivity(intent);
                finish();
                break;
            case 3:
                intent=new Intent(Durham.this,LosAngeles.class);
                intent.putExtra("FragmentName","ABCFragmentdrawer");
                startActivity(intent);
                finish();
                break;
            case 4:
                // MY WORK does not finish this activity, so back from that screen returns here.
                Intent myWorkIntent = new Intent(Durham.this,Philadelphia.class);
                startActivity(myWorkIntent);
                break;
            case 5:
                // Opens the developer's store page through ACTION_VIEW. The developer id comes
                // from the string resource acc.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=" + getString(R.string.acc))));
                break;
            case 6:
                // Uses the same store-listing helper as a high rating in the rating dialog.
                AppPaths.openPlayStoreListing(this);
                break;
        }
    }
}

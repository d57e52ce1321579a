/*
 * Opens each host activity through ContentServerRule.open with a FragmentName extra and checks the
 * fragment that shown() reports, the screens the drawer starts, where back presses lead, the
 * rating prompt whose answer PreferenceStore keeps, and that a recreated host keeps its fragment.
 * firstRun makes every test begin after a completed first launch. Started activities are read one
 * at a time with assertStarted. Several tests set static fields directly:
 * EditorFragment.backgroundState, ConfirmFragment.progress and AdManager's loading state.
 */
package com.seldeVo.textagram.NewYork;

import static com.seldeVo.textagram.ContentServerRule.open;
import static com.seldeVo.textagram.ContentServerRule.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.seldeVo.textagram.ContentServerRule;
import com.seldeVo.textagram.R;
import com.seldeVo.textagram.gallery.CategoryFragment;
import com.seldeVo.textagram.gallery.ConfirmFragment;
import com.seldeVo.textagram.gallery.EditorFragment;
import com.seldeVo.textagram.gallery.HomeDetailFragment;
import com.seldeVo.textagram.gallery.HomeListFragment;
import com.seldeVo.textagram.gallery.PictureHomeFragment;
import com.seldeVo.textagram.gallery.PipCategoryFragment;
import com.seldeVo.textagram.gallery.PipCategoryFragment2;
import com.seldeVo.textagram.gallery.PipFragment;
import com.seldeVo.textagram.gallery.PipFragment2;
import com.seldeVo.textagram.gallery.PipShuffleFragment;
import com.seldeVo.textagram.gallery.PipThemeFragment2;
import com.seldeVo.textagram.util.AdManager;
import com.seldeVo.textagram.util.PreferenceStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The host activities: FragmentName routing, drawer, rating prompt and back routing. */
@RunWith(RobolectricTestRunner.class)
public class HostsTest {
    @Rule public ContentServerRule server = new ContentServerRule();

    /** The app's first run loads the categories; the splash then asks for ChulaVista "Main". */
    @Before
    public void firstRun() {
        // Asserting here makes every test fail early if the first launch does not reach Main.
        assertEquals("Main", ContentServerRule.launchApp().getStringExtra("FragmentName"));
    }

    static void assertStarted(Activity from, Class<?> host, String fragmentName) {
        // Takes the next started intent, so calls must follow the order in which intents come
        // back. If nothing was started, next is null and the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(host.getName(), next.getComponent().getClassName());
        // A null fragmentName passes only when the intent has no FragmentName extra, since
        // getStringExtra returns null for a missing key.
        assertEquals(fragmentName, next.getStringExtra("FragmentName"));
    }

    @Test
    public void eachSentFragmentNameOpensItsScreen() {
        // Each row gives the host, the FragmentName sent (null means no extra, which checks the
        // host's default screen) and the fragment class expected.
        Object[][] cases = {
                {ChulaVista.class, "Main", PipCategoryFragment2.class},
                {ChulaVista.class, "HomeDetailfragment", HomeDetailFragment.class},
                {Illinois.class, "HomeFragment", PipFragment.class},
                {Illinois.class, null, HomeDetailFragment.class},
                {StPetersburg.class, "BackgroundFragment", PictureHomeFragment.class},
                {StPetersburg.class, "MainABCDJHHGF", PipCategoryFragment.class},
                {LosAngeles.class, "ABCFragmentdrawer", PipShuffleFragment.class},
                {LosAngeles.class, "ABCMAin", PipFragment2.class},
                {Chandler.class, "PMAin", CategoryFragment.class},
                {Durham.class, "ABCMAin", PipThemeFragment2.class},
                {FortWayne.class, "EditMain", EditorFragment.class},
                {Irvine.class, null, EditorFragment.class},
        };
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            AppCompatActivity activity = open((Class<AppCompatActivity>) c[0], (String) c[1]);
            // The message names the host and the FragmentName of the row that failed.
            assertEquals(c[0] + " " + c[1], c[2], shown(activity).getClass());
        }
    }

    @Test
    public void drawerItemsStartTheirScreensAndTheStore() {
        // host, then HOME, PICTURES, TEXT targets (class and FragmentName); MY WORK is Philadelphia.
        Object[][] cases = {
                {ChulaVista.class, Chandler.class, "PMAin", LosAngeles.class, "ABCMAin"},
                {StPetersburg.class, StPetersburg.class, "BackgroundFragment", LosAngeles.class, "ABCFragmentdrawer"},
                {Durham.class, Durham.class, "BackgroundFragment", LosAngeles.class, "ABCFragmentdrawer"},
                {Chandler.class, Chandler.class, "BackgroundFragment", LosAngeles.class, "ABCFragmentdrawer"},
                {LosAngeles.class, LosAngeles.class, "BackgroundFragment", LosAngeles.class, "ABCFragmentdrawer"},
        };
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            AppCompatActivity activity = open((Class<AppCompatActivity>) c[0], "HomeFragment");
            ListView nav = activity.findViewById(R.id.nav_view);
            // Positions 1 to 6 are clicked in order, so the checks below read them from 6 down to
            // 1: the store listing, the developer page, Philadelphia, the row's c[3]/c[4] target,
            // its c[1]/c[2] target, and ChulaVista "HomeFragment" for position 1 on every host.
            for (int position = 1; position <= 6; position++) nav.performItemClick(null, position, position);
            // Started intents come back last first.
            assertEquals("market://details?id=com.seldeVo.textagram",
                    shadowOf(activity).getNextStartedActivity().getDataString());
            // MORE APP: one developer page for every host (AppPaths's id and R.string.acc).
            assertEquals("https://play.google.com/store/apps/developer?id=SampleStudio",
                    shadowOf(activity).getNextStartedActivity().getDataString());
            assertStarted(activity, Philadelphia.class, null);
            assertStarted(activity, (Class<?>) c[3], (String) c[4]);
            assertStarted(activity, (Class<?>) c[1], (String) c[2]);
            assertStarted(activity, ChulaVista.class, "HomeFragment");
        }
    }

    @Test
    public void backOnAListingScreenAsksForARatingWhileTheFlagIsUnset() {
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        Illinois illinois = open(Illinois.class, "HomeFragment");
        illinois.onBackPressed();
        // The flag is unset after the first run, so back shows exactly one dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().findViewById(R.id.btncancel).performClick();
        assertEquals("true", prefs.getRatingStatus());
        assertTrue(illinois.isFinishing());

        // With "true" stored after cancel, this host still shows the prompt; only the "false"
        // stored by btnnaver stops it.
        ChulaVista home = open(ChulaVista.class, "Main");
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnnaver).performClick();
        assertEquals("false", prefs.getRatingStatus());
        assertTrue(home.isFinishing());

        illinois = open(Illinois.class, "HomeFragment");
        Dialog before = ShadowDialog.getLatestDialog();
        illinois.onBackPressed();
        // The latest dialog is unchanged, so no new prompt appeared once "false" was stored.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertTrue(illinois.isFinishing());

        Irvine irvine = open(Irvine.class, "ABCFragmentdrawer"); // the TEXT list
        irvine.onBackPressed();
        assertTrue(irvine.isFinishing());
    }

    @Test
    public void backInTheEditorStepsBackThenAsksAndKeepsTheHostOpen() {
        for (Class<?> host : new Class<?>[]{ChulaVista.class, Durham.class}) {
            @SuppressWarnings("unchecked")
            AppCompatActivity activity = open((Class<AppCompatActivity>) host, "HomeFragment");
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, new EditorFragment()).commitNow();
            // backgroundState is static, so the first back must reset it to 0 for later tests and
            // for the second back press below.
            EditorFragment.backgroundState = 1; // the background tool's list is open
            activity.onBackPressed();
            assertEquals(0, EditorFragment.backgroundState);
            assertFalse(host.getName(), activity.isFinishing());
            activity.onBackPressed(); // the exit prompt
            assertFalse(host.getName(), activity.isFinishing());
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Running the main looper lets the work posted by the dialog's positive button start
            // the activity.
            shadowOf(Looper.getMainLooper()).idle();
            assertStarted(activity, host, "BackgroundFragment");
        }
    }

    @Test
    public void aRecreatedHostKeepsTheScreenTheUserReached() {
        Class<?>[] hosts = {ChulaVista.class, StPetersburg.class, Durham.class, Chandler.class,
                LosAngeles.class, Illinois.class, FortWayne.class, Irvine.class};
        for (Class<?> host : hosts) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), host).putExtra("FragmentName", "HomeDetailfragment");
            @SuppressWarnings("unchecked")
            ActivityController<AppCompatActivity> controller = Robolectric.buildActivity((Class<AppCompatActivity>) host, intent).setup();
            Spinner categories = controller.get().findViewById(R.id.spinner);
            // Only some hosts have the toolbar spinner; index 1 picks the second category.
            if (categories != null) categories.setSelection(1); // a category picked in the toolbar
            shadowOf(Looper.getMainLooper()).idle();
            // The detail screen's done button opens the list in the same container.
            controller.get().getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeListFragment()).commitNow();
            // recreate destroys the activity and builds a new one from its saved state, as a
            // rotation does.
            AppCompatActivity rotated = controller.recreate().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(host.getName(), HomeListFragment.class, shown(rotated).getClass());
            // Exactly one fragment means the restored one was not joined by a second that the new
            // host added on its own.
            assertEquals(host.getName(), 1, rotated.getSupportFragmentManager().getFragments().size());
        }
    }

    @Test
    public void submitSendsAGoodRatingToTheStoreListing() {
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        LosAngeles host = open(LosAngeles.class, "ABCFragmentdrawer"); // the drawer's TEXT list
        host.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingbar)).setRating(2);
        dialog.findViewById(R.id.btnsubmit).performClick();
        // A rating of 2 stores "false", shows the toast and keeps the host open rather than going
        // to the store.
        assertEquals("false", prefs.getRatingStatus());
        assertEquals("Your Rating Submitted Successfully...", ShadowToast.getTextOfLatestToast());
        assertFalse(host.isFinishing());

        // Clearing the flag makes the next back press prompt again.
        prefs.setRatingStatus("");
        host.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingbar)).setRating(5);
        dialog.findViewById(R.id.btnsubmit).performClick();
        // A rating of 5 sends the user to the store listing.
        assertEquals("market://details?id=com.seldeVo.textagram",
                shadowOf(host).getNextStartedActivity().getDataString());
    }

    @Test
    public void backFromDetailListAndSaveScreensGoesWhereTheHostRoutesIt() {
        Durham durham = open(Durham.class, "HomeDetailfragment");
        durham.onBackPressed();
        assertStarted(durham, Durham.class, "HomeFragment");

        LosAngeles losAngeles = open(LosAngeles.class, "HomeDetailfragment");
        ((HomeDetailFragment) shown(losAngeles)).onTagClick(0, "About Life");
        shadowOf(Looper.getMainLooper()).idle();
        losAngeles.onBackPressed();
        assertStarted(losAngeles, LosAngeles.class, "HomeDetailfragment");

        Chandler chandler = open(Chandler.class, "HomeFragment");
        chandler.getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeListFragment()).commitNow();
        chandler.onBackPressed();
        assertStarted(chandler, Chandler.class, "HomeFragment");

        // ConfirmFragment.progress is static and is set before the fragment is shown; at 40 back
        // only asks and starts nothing.
        ConfirmFragment.progress = 40;
        StPetersburg stPetersburg = open(StPetersburg.class, "HomeFragment");
        stPetersburg.getSupportFragmentManager().beginTransaction().replace(R.id.container, new ConfirmFragment()).commitNow();
        stPetersburg.onBackPressed();
        assertEquals(null, shadowOf(stPetersburg).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertStarted(stPetersburg, ChulaVista.class, "HomeFragment");
        // At 100, back goes straight to the host's "HomeFragment" without asking.
        ConfirmFragment.progress = 100;
        stPetersburg.onBackPressed();
        assertStarted(stPetersburg, StPetersburg.class, "HomeFragment");

        FortWayne fortWayne = open(FortWayne.class, "HomeFragment");
        fortWayne.getSupportFragmentManager().beginTransaction().replace(R.id.container, new ConfirmFragment()).commitNow();
        ConfirmFragment.progress = 100;
        fortWayne.onBackPressed();
        assertStarted(fortWayne, FortWayne.class, "HomeFragment");
        // The same two values in the reverse order check that the host itself does not remember
        // the first value.
        ConfirmFragment.progress = 40;
        fortWayne.onBackPressed();
        assertEquals(null, shadowOf(fortWayne).getNextStartedActivity());
    }

    /** Each detail and editor screen asks for an ad; a second asks before the first ad's answer. */
    @Test
    public void secondAdAskedWhileTheFirstAdLoads() throws Exception {
        // interstitialAd is private and static, so it is cleared through reflection.
        Field fallback = AdManager.class.getDeclaredField("interstitialAd");
        fallback.setAccessible(true);
        fallback.set(null, null); // as in a fresh process: no fallback ad made yet
        // Clearing adLoading stops a value left by an earlier AdManager use from deciding the
        // result.
        AdManager.adLoading = false;
        new AdManager(RuntimeEnvironment.getApplication());
        AdManager.showAd();
        // The second call comes before the first ad has answered, and adLoading must still be true
        // after it.
        AdManager.showAd();
        assertTrue(AdManager.adLoading);
    }
}

/*
 * Drives the app's launch and its later refresh against the server that ContentServerRule serves
 * from files in dataDir. Tests change those files between runs to change what the server answers.
 * After each run, assertServersContentStored fetches the config and the full app list again and
 * compares them with every table read through rows(), and compares LastAMID through
 * PreferenceStore. The import runs outside the test thread, so the tests poll with waitUntil:
 * until TodayTrandingMaster has rows after a launch, or until Phoenix has stopped itself after a
 * refresh.
 */
package com.seldeVo.textagram;

import static com.seldeVo.textagram.ContentServerRule.dataDir;
import static com.seldeVo.textagram.ContentServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seldeVo.textagram.NewYork.ChulaVista;
import com.seldeVo.textagram.NewYork.Laredo;
import com.seldeVo.textagram.NewYork.Texas.Phoenix;
import com.seldeVo.textagram.adapter.CategoryDatabase;
import com.seldeVo.textagram.util.AppPaths;
import com.seldeVo.textagram.util.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/** The launch (Laredo) and the later refresh (Phoenix) against the stand-in content server. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();

    /** Table, config key, stored category (flat types) or "" (category types). */
    static final String[][] TABLES = {
            {"Backgrounds", "Backgrounds", "Background"}, {"Backgrounds", "Textures", "Textures"},
            {"Backgrounds", "Patterns", "Patterns"}, {"Backgrounds", "Gradiants", "Gradients"},
            {"Category_Backgrounds", "CategoryBackgrounds", ""}, {"Category_ABC", "CategoryABC", ""},
            {"Category_Ready", "CategoryReady", ""}, {"Sticker", "Sticker", ""}, {"ABCs", "ABC", ""}};

    /** An apps.csv row the server gains after the first launch. */
    static final String NEW_APP = "3,1,com.example.cards,Card Maker,icon3.png,full3.png,Photo,1";

    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchImportsTheServersContentAndOpensTheMainScreen() throws Exception {
        Intent main = ContentServerRule.launchApp();
        // The other tables are checked only once TodayTrandingMaster has rows; rows() returns an
        // empty list while the table cannot yet be read.
        assertTrue(waitUntil(() -> !rows("TodayTrandingMaster").isEmpty()));

        assertEquals(ChulaVista.class.getName(), main.getComponent().getClassName());
        assertEquals("Main", main.getStringExtra("FragmentName"));
        // "2" is the amid of the last row apps.csv holds at first; the launch stores two app rows,
        // as the amid test shows.
        assertServersContentStored("2");
    }

    @Test
    public void laterLaunchStartsPhoenixWhichAddsOnlyWhatIsNewAndStopsItself() throws Exception {
        // These two images exist before the first launch, so the launch imports them.
        addImage("CategoryBackgrounds/Summer/sun1.jpg");
        addImage("CategoryABC/Summer/sun1.png");
        ContentServerRule.launchApp();
        assertTrue(waitUntil(() -> !rows("TodayTrandingMaster").isEmpty()));
        // These files appear only after the launch, so only the later refresh can bring them in.
        addImage("CategoryReady/Summer/sun1.jpg");
        addImage("Textures/t2.jpg");
        Files.write(new File(dataDir, "apps.csv").toPath(),
                (NEW_APP + "\n").getBytes(), StandardOpenOption.APPEND);
        // Clearing earlier services leaves only those the second Laredo starts in the list read
        // below.
        shadowOf(app).clearStartedServices();

        Laredo splash = Robolectric.buildActivity(Laredo.class).setup().get();
        assertEquals("Main", shadowOf(splash).getNextStartedActivity().getStringExtra("FragmentName"));
        List<String> started = new ArrayList<>();
        // getNextStartedService returns null once no started service is left, which ends the loop.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.contains(Phoenix.class.getName()));

        // Robolectric records started services without running them, so the test builds Phoenix
        // itself; create() runs its onCreate.
        Phoenix phoenix = Robolectric.buildService(Phoenix.class).create().get();
        assertTrue(waitUntil(() -> shadowOf(phoenix).isStoppedBySelf()));
        // NEW_APP now ends apps.csv, so LastAMID must move to its amid, 3.
        assertServersContentStored("3");
    }

    @Test
    public void anEmptyListLeavesItsTypeEmptyAndEveryOtherListIsStored() throws Exception {
        // With its only image gone, the Textures list is empty; the launch must still reach Main
        // and store every other list.
        new File(dataDir, "Textures/t1.jpg").delete();
        assertEquals("Main", ContentServerRule.launchApp().getStringExtra("FragmentName"));
        assertTrue(waitUntil(() -> !rows("TodayTrandingMaster").isEmpty()));
        assertServersContentStored("2");

        // The expected rows come from the server's answers at this point, so the Patterns row
        // stored at launch must be gone after the refresh.
        new File(dataDir, "Patterns/p1.jpg").delete();
        Files.write(new File(dataDir, "apps.csv").toPath(),
                (NEW_APP + "\n").getBytes(), StandardOpenOption.APPEND);
        Phoenix phoenix = Robolectric.buildService(Phoenix.class).create().get();
        assertTrue(waitUntil(() -> shadowOf(phoenix).isStoppedBySelf()));
        assertServersContentStored("3");
    }

    @Test
    public void anAppRowWithoutItsAmidIsSkippedAndTheNextRequestStartsAfterTheLastRowStored() throws Exception {
        Path apps = new File(dataDir, "apps.csv").toPath();
        String noAmid = ",1,com.example.bad,No Id,icon9.png,full9.png,Photo,1\n";
        // The row has an empty first field, so it has no amid.
        Files.write(apps, noAmid.getBytes(), StandardOpenOption.APPEND);
        ContentServerRule.launchApp();
        assertTrue(waitUntil(() -> !rows("TodayTrandingMaster").isEmpty()));
        assertEquals(2, rows("AppMaster").size());
        // The row without an amid is not stored and does not move LastAMID past 2.
        assertEquals("2", new PreferenceStore(app).getLastAmid());

        // The first three lines are the file's content before the row without an amid; NEW_APP and
        // that row then follow it.
        List<String> lines = new ArrayList<>(Files.readAllLines(apps).subList(0, 3));
        Collections.addAll(lines, NEW_APP, noAmid.trim());
        Files.write(apps, lines);
        Phoenix phoenix = Robolectric.buildService(Phoenix.class).create().get();
        assertTrue(waitUntil(() -> shadowOf(phoenix).isStoppedBySelf()));
        // Only NEW_APP is added, so the refresh asked for rows after amid 2 and again skipped the
        // row without an amid.
        assertEquals(3, rows("AppMaster").size());
        assertEquals("3", new PreferenceStore(app).getLastAmid());
    }

    @Test
    public void configWithoutOneOfItsArraysWritesNothingAndKeepsTheSplash() throws Exception {
        try (Stream<Path> abc = Files.walk(new File(dataDir, "ABC").toPath())) {
            // Walking in reverse order visits children before their parent folder, so every folder
            // is empty by the time it is deleted.
            abc.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }

        Laredo splash = Robolectric.buildActivity(Laredo.class).setup().get();
        assertTrue(waitUntil(() -> !rows("TodayTrandingMaster").isEmpty()));
        // The extra 1.5 s gives a late table write or activity start time to show up; the result
        // of waitUntil is ignored because it is used only as a delay.
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);

        for (String[] table : TABLES) {
            assertEquals(table[0], 0, rows(table[0]).size());
        }
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    static void addImage(String path) throws Exception {
        // Files.copy fails if the target already exists, and the copy needs Textures/t1.jpg to
        // still be present.
        new File(dataDir, path).getParentFile().mkdirs();
        Files.copy(new File(dataDir, "Textures/t1.jpg").toPath(), new File(dataDir, path).toPath());
    }

    /** Every table holds exactly the rows the server's answers give now, and LastAMID is the last app's. */
    void assertServersContentStored(String lastAmid) throws Exception {
        JSONObject config = new JSONObject(get(AppPaths.materialRootPath));
        Map<String, List<String>> expected = new HashMap<>();
        for (String[] table : TABLES) {
            // The four flat types all share the Backgrounds table, so they collect into one
            // expected list.
            List<String> rows = expected.computeIfAbsent(table[0], t -> new ArrayList<>());
            JSONArray items = config.getJSONArray(table[1]);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (!table[2].isEmpty()) {
                    // The trailing "s" is cut from the config key to get the item field:
                    // "Textures" reads the item's "Texture" value, giving rows such as "Textures/"
                    // plus that value.
                    rows.add(table[2] + "/" + item.getString(table[1].replaceAll("s$", "")));
                }
                // The isEmpty test in the condition means flat types add nothing here. A category
                // item named N with images a and b gives rows "N/a" and "N/b".
                for (int j = 0; table[2].isEmpty() && j < item.getJSONArray("Images").length(); j++) {
                    rows.add(item.getString(table[1]) + "/" + item.getJSONArray("Images").getString(j));
                }
            }
        }
        for (Map.Entry<String, List<String>> table : expected.entrySet()) {
            // Both sides are sorted, so the order in which rows were stored does not matter.
            assertEquals(table.getKey(), sorted(table.getValue()), rows(table.getKey()));
        }

        // amid=0 asks for every app row, so both app tables are compared with the server's whole
        // answer.
        JSONObject apps = new JSONObject(get(AppPaths.gcmRegisterUrl + "amid=0"));
        // The tables match only if each object's fields come back from names() in the table's
        // column order.
        assertEquals(values(apps.getJSONArray("AppMaster")), rows("AppMaster"));
        assertEquals(values(apps.getJSONArray("TodayTrandingMaster")), rows("TodayTrandingMaster"));
        assertEquals(lastAmid, new PreferenceStore(app).getLastAmid());
    }

    /** The rows of a table, each as its columns joined by "/", sorted; empty if it cannot be read. */
    List<String> rows(String table) {
        List<String> rows = new ArrayList<>();
        // openOrCreateDatabase opens the app's own database file under
        // CategoryDatabase.databaseName.
        SQLiteDatabase db = app.openOrCreateDatabase(CategoryDatabase.databaseName, Context.MODE_PRIVATE, null);
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + table, null)) {
            while (cursor.moveToNext()) {
                List<String> columns = new ArrayList<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    columns.add(cursor.getString(i));
                }
                rows.add(String.join("/", columns));
            }
        } catch (Exception e) {
            // A missing table makes rawQuery throw; this path returns an empty list, which lets
            // waitUntil poll before the import has created the table.
            return new ArrayList<>();
        } finally {
            // The database is closed on every path, including the early return from the catch.
            db.close();
        }
        return sorted(rows);
    }

    static List<String> values(JSONArray objects) throws Exception {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < objects.length(); i++) {
            List<String> values = new ArrayList<>();
            // values.size() serves as the index of the next field name, so the loop stops once
            // each name has been read.
            for (JSONArray names = objects.getJSONObject(i).names(); values.size() < names.length(); ) {
                values.add(objects.getJSONObject(i).getString(names.getString(values.size())));
            }
            rows.add(String.join("/", values));
        }
        return sorted(rows);
    }

    static List<String> sorted(List<String> list) {
        // Sorts in place and returns the same list, so callers may pass a list they still hold.
        Collections.sort(list);
        return list;
    }

    static String get(String url) throws Exception {
        try (java.io.InputStream in = new URL(url).openStream()) {
            // The whole body is read as UTF-8 and the stream is closed afterwards.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

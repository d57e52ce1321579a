/*
 * Tests CategoryDatabase's ready-picture search with rows written straight into its SQLite file:
 * only one of the two category names contains "Life", so exactly one PipTabItem must come back,
 * carrying both of its stored columns.
 */
package com.seldeVo.textagram;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;


import com.seldeVo.textagram.adapter.CategoryDatabase;
import com.seldeVo.textagram.model.PipTabItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CategoryDatabaseTest {

    @Test
    public void readyCategorySearchMatchesPartOfTheName() {
        Context context = RuntimeEnvironment.getApplication();
        CategoryDatabase database = new CategoryDatabase(context);
        database.createTables();
        // Opening by the class's own database name makes these rows land in the file the class
        // searches.
        SQLiteDatabase db = context.openOrCreateDatabase(CategoryDatabase.databaseName, Context.MODE_PRIVATE, null);
        // The values are bound rather than spliced into the SQL, and are given by position:
        // category name, then image name.
        db.execSQL("INSERT INTO Category_Ready VALUES (?, ?)", new Object[]{"About Life", "a.jpg"});
        db.execSQL("INSERT INTO Category_Ready VALUES (?, ?)", new Object[]{"Love", "b.jpg"});
        db.close();

        ArrayList<PipTabItem> found = new ArrayList<>(database.searchReadyCategories("Life"));

        assertEquals(1, found.size());
        assertEquals("About Life", found.get(0).getCategoryName());
        assertEquals("a.jpg", found.get(0).getImageName());
    }
}

/*
 * Wraps one private SQLite database file of category tables, with calls to create the tables and
 * to list, search, count and delete rows, returned as plain Java lists or counts. Most methods
 * open the file through the static context, run one statement and close it in a finally block, so
 * no connection stays open between calls. The three count helpers that take an SQLiteDatabase
 * argument use the caller's open handle instead and leave it open. Errors are only printed, and
 * the method returns what it had gathered, often an empty list or zero. createTables has to run
 * first, or the other calls find no table and return empty results.
 */
package com.seldeVo.textagram.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seldeVo.textagram.model.AbcCategory;
import com.seldeVo.textagram.model.BackgroundCategory;
import com.seldeVo.textagram.model.PipTabItem;
import com.seldeVo.textagram.model.StringPair;

import java.util.ArrayList;
import java.util.Collection;

public class CategoryDatabase {
	public static String databaseName = "PhotoF.db";
	public String tag = "DatabaseAdapter";
	/**
	 * Static, so building a second instance replaces the context that every existing instance uses
	 * to open the file.
	 */
	private static Context context;

	/**
	 * Shared handle, reassigned by each opening method and closed in its finally block; the
	 * methods that take an SQLiteDatabase argument never touch it.
	 */
	static SQLiteDatabase database;

    public CategoryDatabase(Context cntx) {
		context = cntx;
	}

	/**
	 * GROUP BY returns one row per distinct name, so three rows named "Love" give a single "Love"
	 * entry. This is the same query as listReadyCategoryNames.
	 */
	public Collection<? extends String> listCategoryNames() {
		ArrayList<String> arrayList = new ArrayList<>();
		try {
			database = context.openOrCreateDatabase(databaseName,
					Context.MODE_PRIVATE, null);
			Cursor cursor = database
					.rawQuery(
							"Select CategoryName from "
                                    + "Category_Ready"
									+ " GROUP BY CategoryName",
							null);
			while (cursor.moveToNext()) {
				arrayList.add(cursor.getString(0));
			}
			cursor.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			// Closing here releases the handle even when the query throws, and the list is
			// returned with whatever rows were read before the failure.
			database.close();
		}
		return arrayList;
	}

	public ArrayList<String> listReadyCategoryNames() {
		ArrayList<String> arrayList = new ArrayList<String>();
		try {
			database = context.openOrCreateDatabase(databaseName,
					Context.MODE_PRIVATE, null);
			Cursor cursor = database
					.rawQuery(
							"Select CategoryName from "
                                    + "Category_Ready"
									+ " GROUP BY CategoryName ", null);
			while (cursor.moveToNext()) {
				arrayList.add(cursor.getString(0));
			}
			cursor.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			database.close();
		}
		return arrayList;
	}

	/**
	 * The text is wrapped in % wildcards and bound as a parameter, so "ove" matches "Love" and
	 * "Cover". A null searchText becomes the pattern "%null%" through string concatenation. Rows
	 * are not grouped, so every matching row becomes its own item, built from columns 0 and 1
	 * (CategoryName, Images).
	 */
	public Collection<? extends PipTabItem> searchReadyCategories(String searchText) {
		ArrayList<PipTabItem> arrayList = new ArrayList<PipTabItem>();
		try {

			String sql = "Select * from " + "Category_Ready"
					+ " WHERE CategoryName like ?";
			database = context.openOrCreateDatabase(databaseName,
					Context.MODE_PRIVATE, null);
			Cursor cursor = database.rawQuery(sql, new String[] { "%" + searchText + "%" });
			while (cursor.moveToNext()) {
				PipTabItem category = new PipTabItem(cursor.getString(0),
						cursor.getString(1));
				arrayList.add(category);
			}
			cursor.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			database.close();
		}
		return arrayList;
	}

	/**
	 * Matches the name exactly. String.valueOf turns a null name into the text "null", so only
	 * rows literally named that are returned.
	 */
	public Collection<? extends BackgroundCategory> searchBackgroundCategories(String categoryName) {
		ArrayList<BackgroundCategory> arrayList = new ArrayList<>();
		try {

			String sql = "Select * from " + "Category_Backgrounds"
					+ " WHERE CategoryName = ?";
			database = context.openOrCreateDatabase(databaseName,
					Context.MODE_PRIVATE, null);
			Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(categoryName) });
			while (cursor.moveToNext()) {
				BackgroundCategory category = new BackgroundCategory(
						cursor.getString(0), cursor.getString(1));
				arrayList.add(category);
			}
			cursor.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			database.close();
		}
		return arrayList;
	}

	/**
	 * Same exact-match lookup as searchBackgroundCategories, but over Category_ABC.
	 */
	public Collection<? extends AbcCategory> searchAbcCategories(String categoryName) {
		ArrayList<AbcCategory> arrayList = new ArrayList<>();
		try {

			String sql = "Select * from " + "Category_ABC"
					+ " WHERE CategoryName = ?";
			database = context.openOrCreateDatabase(databaseName,
					Context.MODE_PRIVATE, null);
			Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(categoryName) });
			while (cursor.moveToNext()) {
				AbcCategory category = new AbcCategory(cursor.getString(0),
						cursor.getString(1));
				arrayList.add(category);
			}
			cursor.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			database.close();
		}
		return arrayList;
	}

	/**
	 * The table name is spliced into the SQL text while the category is bound as a parameter, so
	 * tableName must name an existing table. Every row with that CategoryName is removed, and
	 * nothing reports how many.
	 */
	public void deleteFromTable(String tableName, String categoryName) {
		String sql = "DELETE FROM '" + tableName + "' WHERE CategoryName=?";
		try {
			database = context.openOrCreateDatabase(databaseName,
					Context.MODE_PRIVATE, null);
			database.execSQL(sql, new Object[] { String.valueOf(categoryName) });
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			database.close();
		}
	}

	/**
	 * Counts by running a full SELECT and reading the cursor's row count. It returns 0 when the
	 * query fails, the same as when nothing matches.
	 */
	public int countInTable(String tableName, String categoryName) {
		int count = 0;
		String sql = "SELECT * FROM '" + tableName + "' WHERE CategoryName=?";
		try {
			database = context.openOrCreateDatabase(databaseName,
					Context.MODE_PRIVATE, null);
			Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(categoryName) });
			count = cursor.getCount();
			cursor.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			database.close();
		}
		return count;
	}

	/**
	 * Runs on the caller's handle and does not close it, so db must already be open and stays
	 * owned by the caller.
	 */
	public int countReadyCategoryItems(String tableName, String categoryName,
			SQLiteDatabase db) {
		int count = 0;
		try {
			String sql = "SELECT * FROM '" + tableName + "' WHERE CategoryName =?";
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(categoryName) });
			count = cursor.getCount();
			cursor.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return count;
	}

	public int countStickersInCategory(String categoryName,
			SQLiteDatabase db) {
		int count = 0;
		try {
			String sql = "SELECT * FROM " + "Sticker" + " WHERE CategoryName =?";
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(categoryName) });
			count = cursor.getCount();
			cursor.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return count;
	}

	/**
	 * ABCs is keyed on ABCCategoryName rather than CategoryName, matching its definition in
	 * createTables.
	 */
	public int countAbcsInCategory(String categoryName, SQLiteDatabase db) {
		int count = 0;
		try {
			String sql = "SELECT * FROM "+ "ABCs" +" WHERE ABCCategoryName =?";
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(categoryName) });
			count = cursor.getCount();
			cursor.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return count;
	}

	/**
	 * With SELECT * and GROUP BY, SQLite returns one row per category, and the Images value comes
	 * from an unspecified row of that group. A category with several images therefore shows just
	 * one of them.
	 */
	public Collection<? extends PipTabItem> listReadyCategories() {
		ArrayList<PipTabItem> arrayList = new ArrayList<>();
		try {
			database = context.openOrCreateDatabase(databaseName,
					Context.MODE_PRIVATE, null);
			Cursor cursor = database.rawQuery("Select * from "
                    + "Category_Ready"
					+ " GROUP BY CategoryName ", null);
			while (cursor.moveToNext()) {
				PipTabItem pipTabItem = new PipTabItem(cursor.getString(0),
						cursor.getString(1));
				arrayList.add(pipTabItem);
			}
			cursor.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			database.close();
		}
		return arrayList;
	}

	public Collection<? extends BackgroundCategory> listBackgroundCategories() {
		ArrayList<BackgroundCategory> arrayList = new ArrayList<>();
		try {
			database = context.openOrCreateDatabase(databaseName,
					Context.MODE_PRIVATE, null);
			Cursor cursor = database.rawQuery(
					"Select * from " + "Category_Backgrounds" + " GROUP BY CategoryName ",
					null);
			while (cursor.moveToNext()) {
				BackgroundCategory backgroundCategory = new BackgroundCategory(
						cursor.getString(0), cursor.getString(1));
				arrayList.add(backgroundCategory);
			}
			cursor.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			database.close();
		}
		return arrayList;
	}

	/**
	 * No grouping here, so a category with five image rows appears five times.
	 */
	public Collection<? extends PipTabItem> listReadyItems() {
		ArrayList<PipTabItem> arrayList = new ArrayList<PipTabItem>();
		try {
			database = context.openOrCreateDatabase(databaseName,
					Context.MODE_PRIVATE, null);
			Cursor cursor = database.rawQuery("Select * from "
                    + "Category_Ready", null);
			while (cursor.moveToNext()) {
				PipTabItem category = new PipTabItem(cursor.getString(0),
						cursor.getString(1));
				arrayList.add(category);
			}
			cursor.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			database.close();
		}
		return arrayList;
	}

	public Collection<? extends AbcCategory> listAbcCategories() {
		ArrayList<AbcCategory> abcCategories = new ArrayList<AbcCategory>();
		try {
			database = context.openOrCreateDatabase(databaseName,
					Context.MODE_PRIVATE, null);
			Cursor cursor = database.rawQuery("Select * from "
					+ "Category_ABC"+" GROUP BY CategoryName ", null);
			while (cursor.moveToNext()) {
				abcCategories.add(new AbcCategory(cursor.getString(0),
						cursor.getString(1)));
			}
			cursor.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			database.close();
		}
		return abcCategories;
	}

	/**
	 * Each pair holds the row's CategoryName and Images columns, in that order.
	 */
	public Collection<? extends StringPair> listStickerCategories() {
		ArrayList<StringPair> arrayList = new ArrayList<StringPair>();
		try {
			database = context.openOrCreateDatabase(databaseName,
					Context.MODE_PRIVATE, null);
			Cursor cursor = database.rawQuery("Select * from "
                    + "Sticker" + " GROUP BY CategoryName ", null);
			while (cursor.moveToNext()) {
				arrayList.add(new StringPair(cursor.getString(0), cursor.getString(1)));

			}
			cursor.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			database.close();
		}
		return arrayList;
	}



	/**
	 * Every statement uses IF NOT EXISTS, so calling this again leaves existing tables and rows
	 * alone and never alters their columns. If one statement throws, the statements after it are
	 * skipped.
	 */
	public void createTables() {
		try {
			database = context.openOrCreateDatabase(databaseName,
					Context.MODE_PRIVATE, null);
			database.execSQL("CREATE TABLE IF NOT EXISTS "
                    + "Backgrounds"
					+ "(CategoryName TEXT, ImageName TEXT);");
			database.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "Category_Backgrounds"+"(CategoryName TEXT, Images TEXT);");
			database.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "Category_ABC"
					+ "(CategoryName TEXT, Images TEXT);");
			database.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "Category_Ready"
					+ "(CategoryName TEXT, Images TEXT);");
			database.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "Sticker"
					+ "(CategoryName TEXT, Images TEXT);");
			database.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "ABCs"
					+ "(ABCCategoryName Text, ABC TEXT);");
			database.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "AppMaster"
					+ "(AMID INTEGER, DAID INTEGER ,PackageName Text, AppName Text, IconPath Text, FullScreenPath Text, Category Text, Status Text);");
			database.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "TodayTrandingMaster" + "(" + "TTID INTEGER, AMID INTEGER" + ");");

		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			database.close();
		}
	}

	/**
	 * Counts rows, not distinct categories, because there is no GROUP BY: two images in one
	 * category count as 2.
	 */
	public int countBackgroundCategories() {
		int count = 0;
		try {
			database = context.openOrCreateDatabase(databaseName,
					Context.MODE_PRIVATE, null);
			Cursor cursor = database.rawQuery("SELECT * FROM Category_Backgrounds",
					null);
			count = cursor.getCount();
			cursor.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			database.close();
		}
		return count;
	}
}

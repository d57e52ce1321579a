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
	private static Context context;

	static SQLiteDatabase database;

    public CategoryDatabase(Context cntx) {
		context = cntx;
	}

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

	public Collection<? extends PipTabItem> searchReadyCategories(String string) {
		ArrayList<PipTabItem> arrayList = new ArrayList<PipTabItem>();
		try {

			String sql = "Select * from " + "Category_Ready"
					+ " WHERE CategoryName like ?";
			database = context.openOrCreateDatabase(databaseName,
					Context.MODE_PRIVATE, null);
			Cursor cursor = database.rawQuery(sql, new String[] { "%" + string + "%" });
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

	public Collection<? extends BackgroundCategory> searchBackgroundCategories(String string) {
		ArrayList<BackgroundCategory> arrayList = new ArrayList<>();
		try {

			String string2 = "Select * from " + "Category_Backgrounds"
					+ " WHERE CategoryName = ?";
			database = context.openOrCreateDatabase(databaseName,
					Context.MODE_PRIVATE, null);
			Cursor cursor = database.rawQuery(string2, new String[] { String.valueOf(string) });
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

	public Collection<? extends AbcCategory> searchAbcCategories(String string) {
		ArrayList<AbcCategory> arrayList = new ArrayList<>();
		try {

			String string2 = "Select * from " + "Category_ABC"
					+ " WHERE CategoryName = ?";
			database = context.openOrCreateDatabase(databaseName,
					Context.MODE_PRIVATE, null);
			Cursor cursor = database.rawQuery(string2, new String[] { String.valueOf(string) });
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

	public void deleteFromTable(String string, String string2) {
		String string3 = "DELETE FROM '" + string + "' WHERE CategoryName=?";
		try {
			database = context.openOrCreateDatabase(databaseName,
					Context.MODE_PRIVATE, null);
			database.execSQL(string3, new Object[] { String.valueOf(string2) });
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			database.close();
		}
	}

	public int countInTable(String string, String string2) {
		int n = 0;
		String string3 = "SELECT * FROM '" + string + "' WHERE CategoryName=?";
		try {
			database = context.openOrCreateDatabase(databaseName,
					Context.MODE_PRIVATE, null);
			Cursor cursor = database.rawQuery(string3, new String[] { String.valueOf(string2) });
			n = cursor.getCount();
			cursor.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			database.close();
		}
		return n;
	}

	public int countReadyCategoryItems(String string, String string2,
			SQLiteDatabase sQLiteDatabase) {
		int n = 0;
		try {
			String string3 = "SELECT * FROM '" + string + "' WHERE CategoryName =?";
			Cursor cursor = sQLiteDatabase.rawQuery(string3, new String[] { String.valueOf(string2) });
			n = cursor.getCount();
			cursor.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return n;
	}

	public int countStickersInCategory(String string,
			SQLiteDatabase sQLiteDatabase) {
		int n = 0;
		try {
			String string2 = "SELECT * FROM " + "Sticker" + " WHERE CategoryName =?";
			Cursor cursor = sQLiteDatabase.rawQuery(string2, new String[] { String.valueOf(string) });
			n = cursor.getCount();
			cursor.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return n;
	}

	public int countAbcsInCategory(String string, SQLiteDatabase sQLiteDatabase) {
		int n = 0;
		try {
			String string2 = "SELECT * FROM "+ "ABCs" +" WHERE ABCCategoryName =?";
			Cursor cursor = sQLiteDatabase.rawQuery(string2, new String[] { String.valueOf(string) });
			n = cursor.getCount();
			cursor.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return n;
	}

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

	public int countBackgroundCategories() {
		int n = 0;
		try {
			database = context.openOrCreateDatabase(databaseName,
					Context.MODE_PRIVATE, null);
			Cursor cursor = database.rawQuery("SELECT * FROM Category_Backgrounds",
					null);
			n = cursor.getCount();
			cursor.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			database.close();
		}
		return n;
	}
}

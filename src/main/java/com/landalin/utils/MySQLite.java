package com.landalin.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the flower items, one row each numbered from 1, with a flag for the selected ones.
 */
public class MySQLite extends SQLiteOpenHelper {

	private final int itemsCount;

	public MySQLite(Context context, int itemsCount) {
		super(context, "items.db", null, 1);
		this.itemsCount = itemsCount;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE items (_id INTEGER PRIMARY KEY, selected INTEGER NOT NULL DEFAULT 0)");
		for (int i = 1; i <= itemsCount; i++) {
			ContentValues row = new ContentValues();
			row.put("_id", i);
			db.insert("items", null, row);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The numbers of the selected items in order, or null when none is selected.
	 */
	public int[] getSelected() {
		Cursor c = getReadableDatabase().query("items", new String[] {"_id"}, "selected = ?",
				new String[] {"1"}, null, null, "_id");
		try {
			if (c.getCount() == 0) return null;
			int[] selected = new int[c.getCount()];
			for (int i = 0; c.moveToNext(); i++) selected[i] = c.getInt(0);
			return selected;
		} finally {
			c.close();
		}
	}
}

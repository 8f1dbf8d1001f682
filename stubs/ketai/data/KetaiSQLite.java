/*
 * Replacement for Ketai's ketai.data.KetaiSQLite, which no registry serves here: the app's own
 * database on Android's SQLite, with only the members the sketch calls.
 */
package ketai.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class KetaiSQLite {
	private final Context context;
	private SQLiteDatabase db;
	private Cursor cursor;

	public KetaiSQLite(Context context) {
		this.context = context;
	}

	/** Opens the database, creating it on first use; an open one is kept. */
	public boolean connect() {
		if (db == null) db = context.openOrCreateDatabase(context.getPackageName() + ".db", Context.MODE_PRIVATE, null);
		return db.isOpen();
	}

	public boolean tableExists(String table) {
		try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { table })) {
			return c.moveToFirst();
		}
	}

	/**
	 * Returns nothing and lets execSQL throw on bad SQL, while Ketai's execute reports success as
	 * a boolean.
	 */
	public void execute(String sql) {
		db.execSQL(sql);
	}

	/** Runs a query and keeps its rows for next() and getInt(). */
	public void query(String sql) {
		cursor = db.rawQuery(sql, null);
	}

	public boolean next() {
		return cursor.moveToNext();
	}

	public int getInt(String column) {
		return cursor.getInt(cursor.getColumnIndexOrThrow(column));
	}
}

package app.floating;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite helper for a database named "mydatabase" at schema version 7, with two tables, recent and
 * fav. The read methods return cursors over whole tables, and the caller must close them.
 * isFavorite tests membership by an exact text match on fav_list.
 */
public class RecentFavoritesDatabase extends SQLiteOpenHelper {
    public RecentFavoritesDatabase(Context context) {
        super(context, "mydatabase", null, 7);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. An existing database at a lower
        // version goes through onUpgrade instead.
        db.execSQL("create table recent (id INTEGER primary key autoincrement, recent_list text, current int, duration int)");
        db.execSQL("create table fav (id INTEGER primary key autoincrement, fav_list text, size text, duration int)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void clearRecent() {
        // Removes every row of recent and leaves fav untouched. Because the id column uses
        // AUTOINCREMENT, new rows keep counting up from the highest id used before.
        getWritableDatabase().execSQL("delete from recent");
    }

    public Cursor getRecent() {
        // Returns every column of every row. The caller owns the cursor and must close it.
        return getReadableDatabase().rawQuery("select * from recent", null);
    }

    public Cursor getFavorites() {
        return getReadableDatabase().rawQuery("select * from fav", null);
    }

    /**
     * Returns true when at least one fav row has fav_list exactly equal to path. The match is
     * case-sensitive, and a null path is bound as the text "null" by String.valueOf.
     */
    public boolean isFavorite(String path) {
        boolean exists = false;
        Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM fav WHERE fav_list=?", new String[]{String.valueOf(path)});
        if (cursor.getCount() > 0) {
            exists = true;
        }
        // The count is read first and the cursor is closed before returning, so no cursor stays
        // open.
        cursor.close();
        return exists;
    }
}

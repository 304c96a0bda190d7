/*
 * Stores favorite ids in one SQLite table, named by a string resource, where each row holds an id
 * and the time it was saved. Writes go through addFavorite, removeFavorite and clearAll. Each of
 * these ends by showing an optional toast, passed as a string resource id. Reads are
 * getFavoriteIds, which returns a newest-first list, and hasRow, which looks up a single id. The
 * table is created in onCreate when the database file is first opened.
 */
package pubg.pubgwallpaper.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.util.ArrayList;

import pubg.pubgwallpaper.R;

public class FavoritesDbHelper extends SQLiteOpenHelper {

    Context context;

    public FavoritesDbHelper(Context context) {
        // The database name comes from a resource and the version is fixed at 1, so onUpgrade runs
        // only if that number is raised.
        super(context, context.getString(R.string.databasename), null, 1);
        this.context = context;
    }

    private ContentValues createRow(String pID) {
        ContentValues row = new ContentValues();
        row.put("id", pID);
        row.put("timestamp", System.currentTimeMillis());
        return row;
    }

    public ArrayList<String> getFavoriteIds() {
        SQLiteDatabase database = getReadableDatabase();
        Cursor c = database.rawQuery("SELECT * FROM " + context.getString(R.string.tablename) + " ORDER BY timestamp DESC", null);
        // Stays null, not an empty list, when the table has no rows, and callers must check for
        // it. Column 0 is id, because onCreate declares id first and SELECT * keeps the table's
        // column order.
        ArrayList<String> outList = null;
        if (c.moveToFirst()) {
            outList = new ArrayList<String>();
            do {
                outList.add(c.getString(0));
            } while (c.moveToNext());
        }
        c.close();
        return outList;
    }

    public void clearAll(int toast) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The where clause "1" is true for every row, so all favorites are deleted.
        db.delete(context.getString(R.string.tablename), "1", null);
        showMessage(toast);
    }

    public void addFavorite(String pID, int toast) {
        SQLiteDatabase db = this.getWritableDatabase();
        // id is the primary key, so replace overwrites an existing row. Re-adding an id saved
        // earlier refreshes its timestamp and moves it to the front of getFavoriteIds.
        db.replace(context.getString(R.string.tablename), null, createRow(pID));
        showMessage(toast);
    }

    /**
     * The table name from the caller is concatenated into the SQL, while the id is bound as an
     * argument.
     */
    public boolean hasRow(String tablename, String pID) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor c = database.rawQuery("SELECT * FROM " + tablename + " WHERE id = ?", new String[]{pID});
        if (c.moveToNext()) {
            c.close();
            return true;
        } else {
            c.close();
            return false;
        }
    }

    /**
     * A value of 0 or less shows no toast, which lets callers skip the message.
     */
    public void showMessage(int toast) {
        if (toast > 0)
            Toast.makeText(context, context.getString(toast), Toast.LENGTH_SHORT).show();
    }

    public void removeFavorite(String pID, int toast) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(context.getString(R.string.tablename), "id = ?", new String[]{pID});
        showMessage(toast);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (id String PRIMARY KEY," +
                "timestamp INTEGER);", context.getString(R.string.tablename)));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops only a table literally named Favorite; the table name from the resource is not
        // used here.
        db.execSQL("DROP TABLE IF EXISTS Favorite");
    }

}

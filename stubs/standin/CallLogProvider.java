// Stand-in for the device's call log provider (authority call_log): the calls table (_id, name,
// number, date, duration, type) in SQLite, with the limit and offset query parameters of Android 11+.
// Register it with Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY).
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CallLogProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT,"
                + " date INTEGER, duration INTEGER, type INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The Uri's path is not read, so a Uri ending in a call id still queries the whole table,
        // unlike on the device's provider.
        String limit = uri.getQueryParameter("limit");
        if (limit == null) {
            return db.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
        }
        String offset = uri.getQueryParameter("offset");
        List<String> args = new ArrayList<>();
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        args.add(limit);
        args.add(offset == null ? "0" : offset);
        String sql = "SELECT " + (projection == null ? "*" : String.join(", ", projection)) + " FROM calls"
                + (selection == null ? "" : " WHERE " + selection)
                + (sortOrder == null ? "" : " ORDER BY " + sortOrder) + " LIMIT ? OFFSET ?";
        return db.rawQuery(sql, args.toArray(new String[0]));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert("calls", null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The device's provider allows updates; this stub always throws.
        throw new UnsupportedOperationException("calls are not updated here");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("calls", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

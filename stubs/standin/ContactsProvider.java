// Stand-in for the device's contacts provider (authority com.android.contacts): raw_contacts, data,
// contacts and groups kept in SQLite. Each raw contact is its own contact with the same _id, until
// an aggregation exception of type keep-together joins it to another raw contact's contact; a
// contact's display_name is its name row's data1 and its contact_last_updated_timestamp moves on
// every change to its rows. Register it with Robolectric.setupContentProvider(ContactsProvider.class,
// ContactsContract.AUTHORITY).
package standin;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;

public class ContactsProvider extends ContentProvider {
    private static final String NAME = "vnd.android.cursor.item/name";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, contact_last_updated_timestamp INTEGER)");
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " account_type TEXT, account_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT)");
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                + " deleted INTEGER NOT NULL DEFAULT 0, group_visible INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE VIEW v_contacts AS SELECT c.*, (SELECT d.data1 FROM data d JOIN raw_contacts r"
                + " ON d.raw_contact_id = r._id WHERE r.contact_id = c._id AND d.mimetype = '" + NAME + "'"
                + " LIMIT 1) AS display_name FROM contacts c");
        db.execSQL("CREATE VIEW v_data AS SELECT d.*, r.contact_id, c.display_name FROM data d"
                + " JOIN raw_contacts r ON d.raw_contact_id = r._id JOIN v_contacts c ON c._id = r.contact_id");
        return true;
    }

    /** Table or view read for a path, and the selection narrowed to the id a Uri may end with. */
    private static String table(Uri uri) {
        String t = uri.getPathSegments().get(0);
        switch (t) {
            case "contacts": case "raw_contacts": case "data": case "groups": case "aggregation_exceptions": return t;
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /** A Uri ending in an id adds "_id = ?" before the selection, and the id before its arguments. */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) return selection;
        return selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] args) {
        if (uri.getPathSegments().size() < 2) return args;
        int n = args == null ? 0 : args.length;
        String[] all = new String[n + 1];
        all[0] = String.valueOf(ContentUris.parseId(uri));
        if (n > 0) System.arraycopy(args, 0, all, 1, n);
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String t = table(uri);
        String from = t.equals("contacts") ? "v_contacts" : t.equals("data") ? "v_data" : t;
        // LOCALIZED is an Android collation; it is dropped, so the sort here ignores the locale,
        // unlike on the device's provider.
        if (sortOrder != null) sortOrder = sortOrder.replace("COLLATE LOCALIZED", "");
        return db.query(from, projection, where(uri, selection), args(uri, args), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String t = table(uri);
        long id;
        switch (t) {
            // Each new raw contact gets a contact of its own with the same _id; the device's
            // provider may instead join it to a matching existing contact automatically.
            case "raw_contacts":
                id = db.insert(t, null, values);
                ContentValues contact = new ContentValues();
                contact.put("_id", id);
                contact.put("contact_last_updated_timestamp", System.currentTimeMillis());
                db.insert("contacts", null, contact);
                db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = ?", new Object[]{id});
                break;
            case "data":
                id = db.insert(t, null, values);
                touch("_id = ?", new String[]{String.valueOf(id)});
                break;
            case "groups":
                id = db.insert(t, null, values);
                break;
            default:
                throw new IllegalArgumentException("Insert not supported on " + uri);
        }
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String t = table(uri);
        String sel = where(uri, selection);
        String[] args = args(uri, selectionArgs);
        // Only type 1 (keep together) is acted on. raw_contact_id2 moves into raw_contact_id1's
        // contact, and any contact left without raw contacts is removed.
        if (t.equals("aggregation_exceptions") && values.getAsInteger("type") == 1) {
            db.execSQL("UPDATE raw_contacts SET contact_id = (SELECT contact_id FROM raw_contacts WHERE _id = ?)"
                    + " WHERE _id = ?", new Object[]{values.get("raw_contact_id1"), values.get("raw_contact_id2")});
            db.delete("contacts", "_id NOT IN (SELECT contact_id FROM raw_contacts)", null);
            return 1;
        }
        if (!t.equals("data")) return db.update(t, values, sel, args);
        touch(sel, args);
        return db.update(t, values, inData(sel), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String t = table(uri);
        String sel = where(uri, selection);
        String[] args = args(uri, selectionArgs);
        switch (t) {
            case "groups": {
                // groups of the device are only marked deleted
                ContentValues deleted = new ContentValues();
                deleted.put("deleted", 1);
                return db.update(t, deleted, sel, args);
            }
            case "data":
                touch(sel, args);
                return db.delete(t, inData(sel), args);
            // Raw contacts and their data rows are removed at once; the device's provider can
            // instead keep a synced account's raw contact marked deleted until its sync adapter
            // removes it.
            case "raw_contacts": {
                String raws = "SELECT _id FROM raw_contacts WHERE " + (sel == null ? "1" : sel);
                db.delete("data", "raw_contact_id IN (" + raws + ")", args);
                int n = db.delete(t, sel, args);
                db.delete("contacts", "_id NOT IN (SELECT contact_id FROM raw_contacts)", null);
                return n;
            }
            default: {
                String ids = "SELECT _id FROM contacts WHERE " + (sel == null ? "1" : sel);
                db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE contact_id IN ("
                        + ids + "))", args);
                db.delete("raw_contacts", "contact_id IN (" + ids + ")", args);
                return db.delete("contacts", sel, args);
            }
        }
    }

    /** Data rows are matched through v_data, which also knows contact_id and display_name. */
    private static String inData(String sel) {
        return "_id IN (SELECT _id FROM v_data" + (sel == null ? "" : " WHERE " + sel) + ")";
    }

    /** The contacts owning the data rows matched by sel were updated now. */
    private void touch(String sel, String[] args) {
        ContentValues now = new ContentValues();
        now.put("contact_last_updated_timestamp", System.currentTimeMillis());
        db.update("contacts", now, "_id IN (SELECT contact_id FROM v_data"
                + (sel == null ? "" : " WHERE " + sel) + ")", args);
    }

    /** One transaction per batch, as the device's provider does. */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public String getType(Uri uri) {
        // The device's provider returns the MIME type for each Uri; this stub returns null.
        return null;
    }
}

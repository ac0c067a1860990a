// Stand-in for the MediaStore downloads collection (authority media, external/downloads) of Android
// 10+: an insert names a file Download/<sub dir>/<display name> on external storage and answers its
// Uri; that Uri opens the file for writing. Register it with
// Robolectric.setupContentProvider(DownloadsProvider.class, MediaStore.AUTHORITY).
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadsProvider extends ContentProvider {
    private final Map<Long, File> files = new ConcurrentHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String dir = values.getAsString(MediaStore.Downloads.RELATIVE_PATH);
        // RELATIVE_PATH starts with "Download", the public Downloads directory's own name
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile();
        File file = new File(new File(root, dir == null ? Environment.DIRECTORY_DOWNLOADS : dir),
                values.getAsString(MediaStore.Downloads.DISPLAY_NAME));
        file.getParentFile().mkdirs();
        long id = files.size() + 1;
        files.put(id, file);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = files.get(ContentUris.parseId(uri));
        if (file == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        throw new UnsupportedOperationException("not used");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException("not used");
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException("not used");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

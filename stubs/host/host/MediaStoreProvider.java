// Stand-in for Android's media store (the host's provider, which Robolectric does not have): a
// ContentProvider for authority "media" that answers from the disk at each query. Images and
// videos are the files under external storage with a picture or video extension; folders whose
// name starts with "." are skipped, as Android's scanner does. Columns: _id, _data, bucket_id,
// bucket_display_name. The one selection it reads is "_data like ?".
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class MediaStoreProvider extends ContentProvider {

    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov");
    private static final String[] COLUMNS = {"_id", "_data", "bucket_id", "bucket_display_name"};

    @Override
    public boolean onCreate() {
        return true;
    }

    private static List<String> extensionsFor(Uri uri) {
        return uri.getPathSegments().contains("video") ? VIDEO_EXTENSIONS : IMAGE_EXTENSIONS;
    }

    private static void collect(File folder, List<String> extensions, List<File> found) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                if (!file.getName().startsWith(".")) {
                    collect(file, extensions, found);
                }
            } else {
                String name = file.getName();
                String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                if (name.contains(".") && extensions.contains(extension)) {
                    found.add(file);
                }
            }
        }
    }

    private static List<File> files(Uri uri) {
        List<File> found = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), extensionsFor(uri), found);
        return found;
    }

    // SQLite's LIKE: % is any run, _ any one character, ASCII letters match either case.
    private static Pattern likePattern(String like) {
        StringBuilder regex = new StringBuilder();
        for (char c : like.toCharArray()) {
            if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Pattern pattern = null;
        if (selection != null) {
            if (!selection.trim().equalsIgnoreCase("_data like ?")) {
                throw new IllegalArgumentException("Unsupported selection: " + selection);
            }
            pattern = likePattern(selectionArgs[0]);
        }
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        List<File> files = files(uri);
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            String path = file.getAbsolutePath();
            if (pattern == null || pattern.matcher(path).matches()) {
                File parent = file.getParentFile();
                cursor.addRow(new Object[]{i + 1, path,
                        String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()), parent.getName()});
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row is the file itself: it is listed as soon as it is on disk.
        int index = files(uri).indexOf(new File(values.getAsString("_data")));
        return index < 0 ? null : ContentUris.withAppendedId(uri, index + 1);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

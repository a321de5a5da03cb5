// Stand-in for the StorageChooser library (not served by any registry here): a folder picker
// dialog over external storage. A tap on a folder opens it, "Select" picks the folder shown (or,
// when custom paths are allowed, the path typed in, created if missing) and hands its path to
// the listener set at that moment.
package com.codekidlabs.storagechooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

public class StorageChooser {

    public interface OnSelectListener {
        void onSelect(String path);
    }

    private final Activity activity;
    private final boolean allowCustomPath;
    private OnSelectListener onSelectListener;

    private StorageChooser(Builder builder) {
        activity = builder.activity;
        allowCustomPath = builder.allowCustomPath;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void show() {
        showFolder(Environment.getExternalStorageDirectory());
    }

    private void showFolder(final File folder) {
        final File[] subFolders = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() && !file.isHidden();
            }
        });
        final File[] folders = subFolders == null ? new File[0] : subFolders;
        Arrays.sort(folders);
        String[] names = new String[folders.length];
        for (int i = 0; i < folders.length; i++) {
            names[i] = folders[i].getName();
        }

        final EditText etCustomPath = new EditText(activity);
        etCustomPath.setHint("Or type a folder path");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(folder.getAbsolutePath())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showFolder(folders[which]);
                    }
                })
                .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strTyped = etCustomPath.getText().toString().trim();
                        File picked = strTyped.isEmpty() ? folder : new File(strTyped);
                        picked.mkdirs();
                        if (onSelectListener != null) {
                            onSelectListener.onSelect(picked.getAbsolutePath());
                        }
                    }
                })
                .setNegativeButton("Cancel", null);
        if (allowCustomPath) {
            builder.setView(etCustomPath);
        }
        builder.show();
    }

    public static class Builder {
        private Activity activity;
        private boolean allowCustomPath;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        // The dialog is shown through the activity, so the fragment manager is not needed.
        public Builder withFragmentManager(FragmentManager fragmentManager) {
            return this;
        }

        public Builder allowCustomPath(boolean allowCustomPath) {
            this.allowCustomPath = allowCustomPath;
            return this;
        }

        // Only folders are offered, the one type the app asks for.
        public Builder setType(String type) {
            return this;
        }

        public StorageChooser build() {
            return new StorageChooser(this);
        }
    }
}

/*
 * Shows the images found under the hidden image folder in a grid and runs file actions on a chosen
 * set of them. loadImageList walks the folder with FileWalker, points imageList at the shared
 * Glob.fileList and binds a fresh ImageListAdapter; it runs on every resume and after moves and
 * deletes. selectedImagePosition holds grid positions and is shared with the adapter. A long press
 * turns on multi-select and shows the edit button, later taps toggle positions, and Back clears
 * the selection before it ever closes the screen. The edit popup routes to share, copy, move, move
 * to the app folder, or a confirmed delete; copy and move first ask for a directory through
 * StorageChooser.
 */
package soldatec.gallery.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.codekidlabs.storagechooser.StorageChooser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import soldatec.gallery.Adapter.ImageListAdapter;
import soldatec.gallery.Model.Album;
import soldatec.gallery.Other_Class.FileWalker;
import soldatec.gallery.Other_Class.Glob;
import soldatec.gallery.R;

/**
 * Grid of the images in the hidden folder. A long press starts multi-select, and the edit menu
 * shares, copies, moves, unhides or deletes the selected files.
 */
public class HiddenImagesActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    private GridView gvHiddenFolderImages;
    private ImageView ivEdit;
    private FileWalker fileWalker;

    /**
     * After the first load this is the same list object as Glob.fileList, not a copy, so clearing
     * Glob.fileList also empties the grid's data.
     */
    private ArrayList<Album> imageList = new ArrayList<>();
    /**
     * Positions are indexes into imageList, not file paths, so they are only valid until the list
     * is rebuilt; every reload path clears them first or right before reloading. The same list
     * object is handed to each adapter.
     */
    public ArrayList<Integer> selectedImagePosition = new ArrayList<>();

    private PopupMenu popup;
    private ImageListAdapter imageListAdapter;
    /**
     * Decides what a tap does: toggle selection when true, open the viewer when false. It is set
     * by a long press and cleared only by onBackPressed when the selection is not empty.
     */
    private boolean blnIsMultiSelectionOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindView, or findViewById finds no views.
        setContentView(R.layout.activity_hidden_images);
        bindView();
    }

    /**
     * Only wires listeners; the grid stays empty until onResume calls loadImageList.
     */
    private void bindView() {
        ivEdit = findViewById(R.id.ivEdit);
        ivEdit.setOnClickListener(this);
        gvHiddenFolderImages = findViewById(R.id.gvHiddenFolderImages);
        gvHiddenFolderImages.setOnItemLongClickListener(this);
        gvHiddenFolderImages.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivEdit:
                // A new popup is built on every tap of the edit button, so the title change below
                // is applied each time.
                popup = new PopupMenu(HiddenImagesActivity.this, ivEdit);
                popup.getMenuInflater().inflate(R.menu.image_edit_options, popup.getMenu());
                // Relies on image_edit_options having at least four items; getItem(3) throws
                // IndexOutOfBoundsException otherwise.
                popup.getMenu().getItem(3).setTitle("UnHide");
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        final StorageChooser chooser;
                        // Built on every menu click, but only copy and move show it;
                        // setType("dir") makes onSelect receive a directory path.
                        chooser = new StorageChooser.Builder()
                                .withActivity(HiddenImagesActivity.this)
                                .withFragmentManager(getFragmentManager())
                                .allowCustomPath(true)
                                .setType("dir")
                                .build();
                        switch (item.getItemId()) {
                            case R.id.menuShare:
                                if (selectedImagePosition.size() > 0) {
                                    share();
                                } else {
                                    Toast.makeText(HiddenImagesActivity.this, "Please Select Image First", Toast.LENGTH_LONG).show();
                                }
                                break;
                            case R.id.menuCopy:
                                if (selectedImagePosition.size() > 0) {
                                    // The listener is attached right after show; the user's pick
                                    // arrives later on onSelect, when the selection is read again.
                                    chooser.show();
                                    chooser.setOnSelectListener(new StorageChooser.OnSelectListener() {
                                        @Override
                                        public void onSelect(String path) {
                                            // Declared outside the loop and reused; the finally
                                            // block closes them after every file, including failed
                                            // ones. A channel kept from an earlier file may be
                                            // closed again, which FileChannel ignores.
                                            FileChannel source = null;
                                            FileChannel destination = null;
                                            File fileSource = null;
                                            File fileDestination = null;
                                            // Starts true and only turns false on an IOException;
                                            // a failed file does not stop the loop, so the rest
                                            // are still copied.
                                            boolean blnIsCopied = true;
                                            for (int i = 0; i < selectedImagePosition.size(); i++) {
                                                fileSource = new File(imageList.get(selectedImagePosition.get(i)).strImagePath);
                                                // Keeps the source name in the chosen folder, e.g.
                                                // hidden/a.jpg picked into /sdcard/Pictures becomes
                                                // /sdcard/Pictures/a.jpg. FileOutputStream truncates
                                                // any file already there.
                                                fileDestination = new File(path, fileSource.getName());
                                                try {
                                                    // A file copied into its own folder is already
                                                    // there; opening it for writing would empty it.
                                                    if (fileDestination.getCanonicalPath().equals(fileSource.getCanonicalPath())) {
                                                        continue;
                                                    }
                                                    source = new FileInputStream(fileSource).getChannel();
                                                    destination = new FileOutputStream(fileDestination).getChannel();
                                                    // Writes from position 0 of the new file, taking
                                                    // source.size() bytes from the source channel.
                                                    destination.transferFrom(source, 0, source.size());
                                                    // Tells the media scanner about the new file so
                                                    // other apps can list it; both callbacks do nothing.
                                                    MediaScannerConnection.scanFile(HiddenImagesActivity.this, new String[]{fileDestination.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                                                        @Override
                                                        public void onMediaScannerConnected() {

                                                        }

                                                        @Override
                                                        public void onScanCompleted(String path, Uri uri) {

                                                        }
                                                    });

                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    blnIsCopied = false;
                                                } finally {
                                                    if (source != null) {
                                                        try {
                                                            source.close();
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    if (destination != null) {
                                                        try {
                                                            destination.close();
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                            // The selection is still non-empty here, so this ends
                                            // multi-select and clears positions rather than
                                            // closing the screen. No reload follows, since the
                                            // copied files stay in the hidden folder.
                                            onBackPressed();
                                            Toast.makeText(HiddenImagesActivity.this, blnIsCopied ? "Selected Files copied to destination" : "Some Files could not be copied", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    Toast.makeText(HiddenImagesActivity.this, "Select some Images.", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case R.id.menuMove:
                                if (selectedImagePosition.size() > 0) {
                                    chooser.show();
                                    chooser.setOnSelectListener(new StorageChooser.OnSelectListener() {
                                        @Override
                                        public void onSelect(final String path) {
                                            File fileSource = null;
                                            File fileDestination = null;
                                            // Each rename result is ANDed in, so one false result
                                            // makes the final message report failure while later
                                            // files are still moved.
                                            boolean blnIsMoved = true;
                                            for (int i = 0; i < selectedImagePosition.size(); i++) {
                                                fileSource = new File(imageList.get(selectedImagePosition.get(i)).strImagePath);
                                                fileDestination = new File(path, fileSource.getName());
                                                // A rename cannot cross to another storage volume.
                                                blnIsMoved &= fileSource.renameTo(fileDestination);
                                                // The old path is scanned as well as the new one, so
                                                // the scanner can update its entry for the path the
                                                // file left.
                                                MediaScannerConnection.scanFile(HiddenImagesActivity.this, new String[]{fileSource.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                                                    @Override
                                                    public void onMediaScannerConnected() {

                                                    }

                                                    @Override
                                                    public void onScanCompleted(String path, Uri uri) {

                                                    }
                                                });
                                                MediaScannerConnection.scanFile(HiddenImagesActivity.this, new String[]{fileDestination.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                                                    @Override
                                                    public void onMediaScannerConnected() {

                                                    }

                                                    @Override
                                                    public void onScanCompleted(String path, Uri uri) {

                                                    }
                                                });
                                            }
                                            // Clears the selection before the reload, so old
                                            // positions never index into the rebuilt list, which
                                            // no longer has the moved files.
                                            onBackPressed();
                                            loadImageList();
                                            Toast.makeText(HiddenImagesActivity.this, blnIsMoved ? "Selected Files moved to destination" : "Some Files could not be moved", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    Toast.makeText(HiddenImagesActivity.this, "Select some images.", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case R.id.menuMoveToHidden:
                                if (selectedImagePosition.size() > 0) {
                                    // Creates the folder under the external storage root named by
                                    // app_name; mkdirs returns false without error when it already
                                    // exists, and the result is not checked.
                                    new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name)).mkdirs();
                                    File fileSrc, fileDest;
                                    for (int i = 0; i < selectedImagePosition.size(); i++) {
                                        fileSrc = new File(imageList.get(selectedImagePosition.get(i)).strImagePath);
                                        // Built from the same path as the folder created above,
                                        // keeping the file's own name.
                                        fileDest = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/", fileSrc.getName());
                                        // The rename result is not checked, so the toast below
                                        // reports success whatever happened.
                                        fileSrc.renameTo(fileDest);
                                        MediaScannerConnection.scanFile(HiddenImagesActivity.this, new String[]{fileSrc.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                                            @Override
                                            public void onMediaScannerConnected() {

                                            }

                                            @Override
                                            public void onScanCompleted(String path, Uri uri) {

                                            }
                                        });
                                        MediaScannerConnection.scanFile(HiddenImagesActivity.this, new String[]{fileDest.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                                            @Override
                                            public void onMediaScannerConnected() {

                                            }

                                            @Override
                                            public void onScanCompleted(String path, Uri uri) {

                                            }
                                        });
                                    }
                                    Toast.makeText(HiddenImagesActivity.this, "Files Moved to hidden Folder...", Toast.LENGTH_SHORT).show();
                                    // Positions are cleared before the reload because they refer
                                    // to the old list; multi-select mode and the edit button are
                                    // left as they were.
                                    selectedImagePosition.clear();
                                    loadImageList();
                                } else {
                                    Toast.makeText(HiddenImagesActivity.this, "Please Select Image First", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case R.id.menuDelete:
                                if (selectedImagePosition.size() > 0) {
                                    // Nothing is deleted until the user confirms in the dialog.
                                    deleteDialog();
                                } else {
                                    Toast.makeText(HiddenImagesActivity.this, "Please Select Image First", Toast.LENGTH_LONG).show();
                                }
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start too, after onCreate, so the grid is filled here and refreshed each
        // time the user comes back, e.g. from ViewImageActivity.
        loadImageList();
    }

    private void loadImageList() {
        String strImagePath = Glob.fileHiddenImageFolder.getAbsolutePath();
        // Cleared before the walk so entries from an earlier load do not remain in the shared
        // list.
        Glob.fileList.clear();
        fileWalker = new FileWalker();
        fileWalker.walk(strImagePath);
        imageList = Glob.fileList;

        // Each load makes a new adapter over the same selectedImagePosition list, so marks set
        // through either side show in both.
        imageListAdapter = new ImageListAdapter(R.layout.image_list_item, imageList, this, selectedImagePosition);
        gvHiddenFolderImages.setAdapter(imageListAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (blnIsMultiSelectionOn) {
            // Looks up the cell's check mark so the toggle can show or hide it at once, without
            // rebuilding the adapter.
            ImageView cbIsImageSelected = getViewByPosition(position, gvHiddenFolderImages).findViewById(R.id.cbIsImageSelected);
            if (selectedImagePosition.contains(position)) {
                // The cast calls remove(Object) to drop the value, not remove(int) by index. With
                // selection [5, 2], tapping position 2 leaves [5]; remove(2) would throw
                // IndexOutOfBoundsException.
                selectedImagePosition.remove((Object) position);
                cbIsImageSelected.setVisibility(View.GONE);
            } else {
                selectedImagePosition.add(position);
                cbIsImageSelected.setVisibility(View.VISIBLE);
            }

        } else {
            // Opens the single-image viewer at the tapped position with the whole list; ArrayList
            // makes putExtra pick its Serializable overload.
            Intent intent = new Intent(this, ViewImageActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("imageList", imageList);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Returning true marks the long press as handled, so no item click fires for the same
        // press. The first position is added through the adapter, not straight into the list.
        blnIsMultiSelectionOn = true;
        ivEdit.setVisibility(View.VISIBLE);
        imageListAdapter.addSelectedImage(position);
        return true;
    }

    /**
     * Visible positions map to a child view by offset. For example, with the first visible item 12
     * and 8 children, positions 12 to 19 are on screen and 15 gives child 3. Other positions get a
     * new view from the adapter that is not on screen.
     */
    public View getViewByPosition(int pos, GridView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Confirms, then deletes each selected file that exists and rebuilds the grid from disk; No
     * backs out of multi-select instead.
     */
    private void deleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirmation ?");
        builder.setMessage("Are you sure you want to delete this files ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                for (int j = 0; j < selectedImagePosition.size(); j++) {
                    File file = new File(imageList.get(selectedImagePosition.get(j)).strImagePath);
                    if (file.exists()) {
                        // A false result leaves the file in place and the loop goes on, with no
                        // message to the user.
                        if (file.delete()) {
                            imageList.remove(selectedImagePosition.get(j));
                            MediaScannerConnection.scanFile(HiddenImagesActivity.this, new String[]{imageList.get(selectedImagePosition.get(j)).strImagePath}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                                @Override
                                public void onMediaScannerConnected() {

                                }

                                @Override
                                public void onScanCompleted(String path, Uri uri) {

                                }
                            });
                        }
                    }
                }
                // Clearing before the reload keeps stale positions from indexing into the rebuilt
                // list; the reload reads the folder again, so deleted files drop out of the grid.
                selectedImagePosition.clear();
                loadImageList();
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // With a non-empty selection this ends multi-select and clears it, leaving the
                // activity open.
                onBackPressed();
                dialogInterface.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Sends one file Uri for each selected position, in selection order, through the system
     * chooser as a single multi-item share.
     */
    private void share() {
        Intent intentShare = new Intent();
        intentShare.setAction(Intent.ACTION_SEND_MULTIPLE);
        intentShare.putExtra(Intent.EXTRA_SUBJECT, "Selected files to share.");
        intentShare.setType("image/*");
        ArrayList<Uri> files = new ArrayList<>();
        for (int i = 0; i < selectedImagePosition.size(); i++) {
            File file = new File(imageList.get(selectedImagePosition.get(i)).strImagePath);
            Uri uri = Uri.fromFile(file);
            files.add(uri);
        }
        intentShare.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(Intent.createChooser(intentShare, "Select App From List"));
    }

    @Override
    public void onBackPressed() {
        // Back first leaves multi-select: it hides the edit button, clears positions and calls
        // notifyDataSetChanged so cells redraw without marks. Only with nothing selected,
        // including after every mark was tapped off, does it close the screen.
        if (selectedImagePosition.size() > 0) {
            blnIsMultiSelectionOn = false;
            ivEdit.setVisibility(View.INVISIBLE);
            selectedImagePosition.clear();
            imageListAdapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
            finish();
        }
    }
}

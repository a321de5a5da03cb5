/*
 * Shows the videos found under the hidden video folder in a grid and lets the user select several
 * of them to copy, move, delete, share or move into a folder named after the app at the root of
 * external storage. Each onResume rebuilds the grid: loadvideoList empties the shared
 * Glob.fileList, runs FileWalker over Glob.fileHiddenVideoFolder, and hands the resulting list
 * plus selectedVideoPosition to a new VideoListAdapter. A long click turns on multi-selection and
 * shows the edit icon, and later clicks toggle positions in selectedVideoPosition. The edit icon's
 * popup menu acts on those positions by indexing into videoList, and Back clears a non-empty
 * selection before it ever closes the activity.
 */
package soldatec.gallery.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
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

import soldatec.gallery.Adapter.VideoListAdapter;
import soldatec.gallery.Model.Album;
import soldatec.gallery.Other_Class.FileWalker;
import soldatec.gallery.Other_Class.Glob;
import soldatec.gallery.R;

public class HiddenVideoActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

    private GridView gvHiddenFolderVideos;
    private FileWalker fileWalker;
    /**
     * After loadvideoList this is the same list object as Glob.fileList, so every grid position
     * and every entry of selectedVideoPosition is an index into it.
     */
    private ArrayList<Album> videoList;
    private VideoListAdapter videoListAdapter;
    /**
     * Grid positions the user has chosen, in the order they were added; the adapter receives this
     * same list, and Back, Delete and the move-to-hidden action clear it.
     */
    private ArrayList<Integer> selectedVideoPosition = new ArrayList<>();
    private ImageView ivEdit;
    /**
     * Built anew on every tap of the edit icon, so each popup gets fresh listeners.
     */
    private PopupMenu popup;
    /**
     * Set by a long click and reset by Back only when something is selected; while false, plain
     * item clicks do nothing.
     */
    private boolean blnIsMultiSelectionOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hidden_video);
        // The adapter is not created here but in onResume, which always runs after onCreate, so
        // the grid has data before it is shown.
        bindView();
    }

    private void bindView() {
        gvHiddenFolderVideos = (GridView) findViewById(R.id.gvHiddenFolderVideos);
        ivEdit = (ImageView) findViewById(R.id.ivEdit);
        ivEdit.setOnClickListener(this);
        gvHiddenFolderVideos.setOnItemClickListener(this);
        gvHiddenFolderVideos.setOnItemLongClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Taps only change the selection in multi-selection mode; otherwise they are ignored.
        if (blnIsMultiSelectionOn) {
            // The tick icon is looked up in the row's view, which for an off-screen position is a
            // detached view built by the adapter, so the visibility change there does not reach
            // the screen.
            ImageView cbIsVideoSelected = (ImageView) getViewByPosition(position, gvHiddenFolderVideos).findViewById(R.id.cbIsVideoSelected);
            if (selectedVideoPosition.contains(position)) {
                // Integer.valueOf makes this remove(Object), removing the position value rather
                // than the element at that index; with [5, 2], removing position 2 leaves [5],
                // whereas remove(int 2) would index past the end.
                selectedVideoPosition.remove(Integer.valueOf(position));
                cbIsVideoSelected.setVisibility(View.GONE);
            } else {
                selectedVideoPosition.add(position);
                cbIsVideoSelected.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Returning true below marks the long click as consumed, so no ordinary item click is
        // delivered for the same press.
        blnIsMultiSelectionOn = true;
        ivEdit.setVisibility(View.VISIBLE);
        // The position is handed to the adapter, which was built with selectedVideoPosition, so
        // the first long-pressed video is marked along with later taps.
        videoListAdapter.addSelectedImage(position);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up files that changed while the activity was in the
        // background, for example after the share chooser returns.
        loadvideoList();
    }

    private void loadvideoList() {
        String strImagePath = Glob.fileHiddenVideoFolder.getAbsolutePath();
        // The shared list is emptied before the walk, and videoList is read from it afterwards, so
        // the grid shows only what this walk found under the hidden folder.
        Glob.fileList.clear();
        fileWalker = new FileWalker();
        fileWalker.walk(strImagePath);
        videoList = Glob.fileList;
        // The adapter gets the live selection list rather than a copy, so a reload keeps whatever
        // positions are still selected unless the caller cleared them first.
        videoListAdapter = new VideoListAdapter(R.layout.video_list_item, videoList, HiddenVideoActivity.this, selectedVideoPosition);
        gvHiddenFolderVideos.setAdapter(videoListAdapter);
    }

    public View getViewByPosition(int pos, GridView listView) {
        // A GridView only keeps child views for visible cells, so the child index is the position
        // minus the first visible position.
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        // Example: first visible position 8 with 6 children gives last position 13; position 10
        // maps to child 2, while position 20 falls outside and goes to the adapter.
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            // A null convertView makes the adapter inflate a new view that is not attached to the
            // grid.
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    @Override
    public void onClick(View view) {
        // The switch tests ivEdit's own id rather than the tapped view's; bindView registers this
        // listener only on ivEdit.
        switch (ivEdit.getId()) {
            case R.id.ivEdit:
                popup = new PopupMenu(HiddenVideoActivity.this, ivEdit);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.image_edit_options, popup.getMenu());
                // Relabels the menu item at index 3 for this screen, so the image_edit_options
                // menu must hold at least four items.
                popup.getMenu().getItem(3).setTitle("UnHide");
                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // The folder chooser is built on every menu choice but only shown by Copy
                        // and Move; the type "dir" asks the user for a directory.
                        final StorageChooser chooser = new StorageChooser.Builder()
                                .withActivity(HiddenVideoActivity.this)
                                .withFragmentManager(getFragmentManager())
                                .allowCustomPath(true)
                                .setType("dir")
                                .build();
                        switch (item.getItemId()) {
                            case R.id.menuCopy:
                                if (selectedVideoPosition.size() > 0) {
                                    //Show chooser dialog
                                    chooser.show();
                                    //Select Listener to get selected Path.
                                    chooser.setOnSelectListener(new StorageChooser.OnSelectListener() {
                                        @Override
                                        public void onSelect(String path) {
                                            // Stays true unless an IOException is raised while
                                            // opening or copying one of the files; close errors do
                                            // not clear it.
                                            boolean blnIsCopied = true;
                                            for (int i = 0; i < selectedVideoPosition.size(); i++) {
                                                File fileSource = new File(videoList.get(selectedVideoPosition.get(i)).strImagePath);
                                                // The copy keeps its original file name inside the
                                                // chosen folder, so an existing file of that name
                                                // there is overwritten.
                                                File fileDestination = new File(path, fileSource.getName());
                                                // Storing the source and destination file channels
                                                FileChannel source = null;
                                                FileChannel destination = null;
                                                try {
                                                    // A file copied into its own folder is already
                                                    // there; opening it for writing would empty it.
                                                    if (fileDestination.getCanonicalPath().equals(fileSource.getCanonicalPath())) {
                                                        continue;
                                                    }
                                                    // Both channels are assigned before any copying so
                                                    // the finally block can close whichever of them was
                                                    // opened.
                                                    source = new FileInputStream(fileSource).getChannel();
                                                    destination = new FileOutputStream(fileDestination).getChannel();
                                                    // Copying the file from source to destination file channels
                                                    destination.transferFrom(source, 0, source.size());

                                                    // Asks the media scanner to index the new copy so
                                                    // galleries and other apps can find it; the
                                                    // callbacks do nothing.
                                                    MediaScannerConnection.scanFile(HiddenVideoActivity.this,
                                                            new String[]{fileDestination.getAbsolutePath()}, null,
                                                            new MediaScannerConnection.MediaScannerConnectionClient() {
                                                                @Override
                                                                public void onMediaScannerConnected() {

                                                                }

                                                                @Override
                                                                public void onScanCompleted(String path, Uri uri) {

                                                                }
                                                            });

                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    // A failed file only clears the flag; the loop goes
                                                    // on with the remaining selected files.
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
                                            // With a non-empty selection, onBackPressed clears it
                                            // and leaves multi-selection instead of closing the
                                            // activity; the list is not reloaded because copying
                                            // leaves the hidden folder unchanged.
                                            onBackPressed();
                                            Toast.makeText(HiddenVideoActivity.this, blnIsCopied ? "Selected Files copied to destination" : "Some Files could not be copied", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    Toast.makeText(HiddenVideoActivity.this, "Select some Video.", Toast.LENGTH_SHORT).show();
                                }
                                return true;
                            case R.id.menuDelete:
                                if (selectedVideoPosition.size() > 0) {
                                    deleteDialog();
                                } else {
                                    Toast.makeText(HiddenVideoActivity.this, "Please Select Video First", Toast.LENGTH_LONG).show();
                                }
                                return true;
                            case R.id.menuShare:
                                if (selectedVideoPosition.size() > 0) {
                                    share();
                                } else {
                                    Toast.makeText(HiddenVideoActivity.this, "Please Select Video First", Toast.LENGTH_LONG).show();
                                }
                                return true;
                            case R.id.menuMove:
                                if (selectedVideoPosition.size() > 0) {
                                    //Show chooser dialog
                                    chooser.show();
                                    //Select Listener to get selected Path.
                                    chooser.setOnSelectListener(new StorageChooser.OnSelectListener() {
                                        @Override
                                        public void onSelect(String path) {
                                            // Combined with &= so one failed rename makes the
                                            // final message report failure, while the loop still
                                            // tries every selected file.
                                            boolean blnIsMoved = true;
                                            for (int i = 0; i < selectedVideoPosition.size(); i++) {
                                                File fileSource = new File(videoList.get(selectedVideoPosition.get(i)).strImagePath);
                                                File fileDestination = new File(path, fileSource.getName());
                                                // A rename cannot cross to another storage volume.
                                                blnIsMoved &= fileSource.renameTo(fileDestination);

                                                // Scanning the old path lets the media store drop
                                                // its entry for the source, and the scan below adds
                                                // the file at its new location.
                                                MediaScannerConnection.scanFile(HiddenVideoActivity.this,
                                                        new String[]{fileSource.getAbsolutePath()}, null,
                                                        new MediaScannerConnection.MediaScannerConnectionClient() {
                                                            @Override
                                                            public void onMediaScannerConnected() {

                                                            }

                                                            @Override
                                                            public void onScanCompleted(String path, Uri uri) {

                                                            }
                                                        });

                                                MediaScannerConnection.scanFile(HiddenVideoActivity.this,
                                                        new String[]{fileDestination.getAbsolutePath()}, null,
                                                        new MediaScannerConnection.MediaScannerConnectionClient() {
                                                            @Override
                                                            public void onMediaScannerConnected() {

                                                            }

                                                            @Override
                                                            public void onScanCompleted(String path, Uri uri) {

                                                            }
                                                        });

                                            }
                                            // The selection is cleared before loadvideoList,
                                            // because the new adapter reads the same list and the
                                            // old positions no longer match the shrunken folder.
                                            onBackPressed();
                                            loadvideoList();
                                            Toast.makeText(HiddenVideoActivity.this, blnIsMoved ? "Selected Files moved to destination" : "Some Files could not be moved", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    Toast.makeText(HiddenVideoActivity.this, "Select some Videos.", Toast.LENGTH_SHORT).show();
                                }
                                return true;

                        case R.id.menuMoveToHidden:
                        if (selectedVideoPosition.size() > 0) {
                            // Creates the app-named folder at the root of external storage if it
                            // is missing; renameTo below fails when the target folder does not
                            // exist.
                            new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name)).mkdirs();
                            for (int i = 0; i < selectedVideoPosition.size(); i++) {
                                File fileSrc = new File(videoList.get(selectedVideoPosition.get(i)).strImagePath);
                                // Each file keeps its name, so a file already in the target folder
                                // with the same name decides whether the rename succeeds.
                                File fileDest = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/", fileSrc.getName());
                                fileSrc.renameTo(fileDest);
                                // As in Move, both paths are scanned so the media store forgets
                                // the old location and indexes the new one.
                                MediaScannerConnection.scanFile(HiddenVideoActivity.this,
                                        new String[]{fileSrc.getAbsolutePath()}, null,
                                        new MediaScannerConnection.MediaScannerConnectionClient() {
                                            @Override
                                            public void onMediaScannerConnected() {

                                            }

                                            @Override
                                            public void onScanCompleted(String path, Uri uri) {

                                            }
                                        });
                                MediaScannerConnection.scanFile(HiddenVideoActivity.this,
                                        new String[]{fileDest.getAbsolutePath()}, null,
                                        new MediaScannerConnection.MediaScannerConnectionClient() {
                                            @Override
                                            public void onMediaScannerConnected() {

                                            }

                                            @Override
                                            public void onScanCompleted(String path, Uri uri) {

                                            }
                                        });
                            }
                            Toast.makeText(HiddenVideoActivity.this, "Files Moved to hidden Folder...", Toast.LENGTH_SHORT).show();
                            // Cleared before the reload for the same reason as in Move: the
                            // rebuilt adapter would otherwise show stale positions.
                            selectedVideoPosition.clear();
                            loadvideoList();
                        } else {
                            Toast.makeText(HiddenVideoActivity.this, "Please Select Video First", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                        }
                        // Any other menu item, including ones this switch does not name, is
                        // reported as handled.
                        return true;
                    }
                });
                //showing popup menu
                popup.show();
                break;
        }
    }

    /**
     * Only called when at least one video is selected, and nothing is deleted until the user
     * confirms.
     */
    private void deleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HiddenVideoActivity.this);
        builder.setTitle("Confirmation ?");
        builder.setMessage("Are you sure you want to delete this files ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                for (int i = 0; i < selectedVideoPosition.size(); i++) {
                    File file = new File(videoList.get(selectedVideoPosition.get(i)).strImagePath);
                    // Files already gone are skipped, and a failed delete leaves the list
                    // untouched for that file.
                    if (file.exists()) {
                        if (file.delete()) {
                            // Passes the boxed Integer, so remove(Object) is used and the list keeps its indices
                            videoList.remove(selectedVideoPosition.get(i));


                            MediaScannerConnection.scanFile(HiddenVideoActivity.this,
                                    new String[]{videoList.get(selectedVideoPosition.get(i)).strImagePath}, null,
                                    new MediaScannerConnection.MediaScannerConnectionClient() {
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
                // After the loop the selection is dropped and the grid is rebuilt from disk, so it
                // shows what was actually deleted.
                selectedVideoPosition.clear();
                loadvideoList();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The selection is non-empty here, so onBackPressed only clears it and hides the
                // edit icon; the activity stays open.
                onBackPressed();
                dialog.dismiss();
            }
        });
        builder.create();

        builder.show();
    }

    private void share() {
        Intent intentShare = new Intent();
        // SEND_MULTIPLE with a list in EXTRA_STREAM lets the receiving app take every selected
        // video in one share.
        intentShare.setAction(Intent.ACTION_SEND_MULTIPLE);
        intentShare.putExtra(Intent.EXTRA_SUBJECT, "Selected files to share.");
        intentShare.setType("video/*");

        ArrayList<Uri> files = new ArrayList<Uri>();

        for (int i = 0; i < selectedVideoPosition.size(); i++) {
            File file = new File(videoList.get(selectedVideoPosition.get(i)).strImagePath);
            // Each selected path becomes a file URI in the same order as selectedVideoPosition.
            Uri uri = Uri.fromFile(file);
            files.add(uri);
        }

        intentShare.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);

        // Wrapping in a chooser makes the system ask for the target app each time instead of using
        // a default.
        startActivity(Intent.createChooser(intentShare, "Select App From List"));
    }

    @Override
    public void onBackPressed() {
        // Back works in two steps: with a selection it only leaves multi-selection, and with none
        // it closes the screen.
        if (selectedVideoPosition.size() > 0) {
            blnIsMultiSelectionOn = false;
            ivEdit.setVisibility(View.INVISIBLE);
            selectedVideoPosition.clear();
            // The adapter was given this same selection list, so redrawing it after the clear
            // removes every selection mark.
            videoListAdapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
            finish();
        }
    }
}

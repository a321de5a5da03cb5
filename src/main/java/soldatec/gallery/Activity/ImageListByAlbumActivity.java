/*
 * Shows as a grid every image whose stored path contains the folder name passed in the "name"
 * extra, and lets the user select several to copy, move, delete, share or move into a hidden
 * folder. onResume queries MediaStore into imageList and rebuilds the adapter, so each return to
 * the screen rebuilds the grid from the current media index. A long press turns on selection mode;
 * taps then toggle grid positions in selectedImagePosition, which the edit menu's actions read as
 * indices into imageList. Actions that change files ask the media scanner to rescan the paths
 * involved, then clear the selection and, except after copying, reload the list. An interstitial
 * ad is loaded at creation and shown when an image is opened.
 */
package soldatec.gallery.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.codekidlabs.storagechooser.StorageChooser;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import soldatec.gallery.Adapter.ImageListAdapter;
import soldatec.gallery.Model.Album;
import soldatec.gallery.Other_Class.Glob;
import soldatec.gallery.R;

public class ImageListByAlbumActivity extends AppCompatActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private GridView gvFolderImages;
    private ImageListAdapter imageListAdapter;
    private ImageView ivEdit;
    /**
     * Grid positions of the selected images, which each menu action uses as indices into
     * imageList; only onCreate assigns it and later code only clears or edits it, so the object
     * handed to each new adapter stays the same one.
     */
    public ArrayList<Integer> selectedImagePosition;
    private PopupMenu popup;
    /**
     * One Album per grid cell, in adapter order, so a grid position indexes straight into it;
     * loadImageList clears and refills this same list.
     */
    private ArrayList<Album> imageList = new ArrayList<>();
    /**
     * Set by a long press and cleared when back is pressed with a selection; while true, a tap
     * toggles selection instead of opening the viewer.
     */
    private boolean blnIsMultiSelectionOn = false;
    private InterstitialAd mInterstitialAdMob;
    private TextView tvHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list_by_album);

        // The list must exist before the first onResume, because the adapter built in
        // loadImageList receives it.
        selectedImagePosition = new ArrayList<>();
        selectedImagePosition.clear();
        // The field has to be assigned before loadAdmobAd runs, because that method loads through
        // the field rather than a parameter; swapping these two lines would dereference null.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();
        bindView();
    }


    /**
     * Builds the interstitial without showing it; its listener requests a new ad each time one is
     * closed, so another is loading for the next time an image is opened.
     */
    private InterstitialAd showAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });

        return interstitialAd;

    }

    private void loadAdmobAd() {
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the ad only once it has finished loading; if it is not ready the call does nothing and
     * nothing is queued for later.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    /**
     * Needs setContentView to have run first, since every lookup searches that layout; the grid
     * gets both item listeners here, which decide between selecting and viewing.
     */
    private void bindView() {
        tvHeader= (TextView) findViewById(R.id.tvHeader);
        ivEdit = (ImageView) findViewById(R.id.ivEdit);
        ivEdit.setOnClickListener(this);

        gvFolderImages = (GridView) findViewById(R.id.gvFolderImages);
        gvFolderImages.setOnItemLongClickListener(this);
        gvFolderImages.setOnItemClickListener(this);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate makes the grid reflect files changed while
        // another screen, such as the viewer, was in front.
        loadImageList();
    }


    /**
     * Rebuilds imageList from MediaStore for the folder name in the intent and installs a fresh
     * adapter over it.
     */
    private void loadImageList() {

        String strImagePath = getIntent().getStringExtra("name");
        tvHeader.setText(strImagePath);

        Uri images;
        Cursor cursor;
        int column_index_data, column_index_folder_name, column_index_id;

        images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;


        // The argument wraps the name in % on both sides, so it matches anywhere in the path:
        // "Camera" matches both /DCIM/Camera/a.jpg and /Pictures/CameraRoll/b.jpg.
        final String selection = MediaStore.Images.Media.DATA + " like ? ";


        // A null projection returns every column, which the getColumnIndex lookups below rely on.
        cursor = getContentResolver().query(images, null, selection, new String[]{"%" + strImagePath + "%"}, null);

        // Holds the stored path of each kept Album at the same index as in imageList, since the
        // two lists are only appended together below.
        ArrayList<String> listOfImagePaths = new ArrayList<>();
        // Cleared before the loop so a repeated load replaces the cells rather than appending to
        // them.
        imageList.clear();

        if (cursor != null) {

            while (cursor.moveToNext()) {
                Album album = new Album();

                column_index_id = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                album.id = cursor.getString(column_index_id);

                // The bucket id is looked up in the list of kept paths; when no entry equals it,
                // the row becomes a new Album.
                if (!listOfImagePaths.contains(album.id)) {

                    column_index_folder_name = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                    album.name = cursor.getString(column_index_folder_name);


                    column_index_id = cursor.getColumnIndex(BaseColumns._ID);
                    album.coverId = cursor.getLong(column_index_id);

                    column_index_data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    album.strImagePath = cursor.getString(column_index_data);

                    File file = new File(album.strImagePath);
                    // Rows are kept only when the file is on disk, so an index entry left behind
                    // for a removed file produces no cell.
                    if (file.exists()) {

                        imageList.add(album);
                        listOfImagePaths.add(album.strImagePath);
                    }

                } else {

                    // Because both lists share indices, the index found in listOfImagePaths points
                    // at the matching Album, whose count is incremented instead of adding a cell.
                    imageList.get(listOfImagePaths.indexOf(album.id)).count++;
                }
            }

            cursor.close();

        }

        // A new adapter is made on every load and is given the current selection list.
        imageListAdapter = new ImageListAdapter(R.layout.image_list_item, imageList, this, selectedImagePosition);
        gvFolderImages.setAdapter(imageListAdapter);


    }

    @Override
    public void onBackPressed() {
        // Back acts in two stages: with images selected it only leaves selection mode, hiding the
        // edit icon and redrawing the grid after the clear; with none selected it closes the
        // screen.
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


    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {


        // Entering selection mode shows the edit icon that opens the action menu; returning true
        // marks the long press as handled, so the grid does not also deliver an item click for it.
        blnIsMultiSelectionOn = true;
        ivEdit.setVisibility(View.VISIBLE);
        imageListAdapter.addSelectedImage(position);

        return true;
    }

    /**
     * Returns the view for an adapter position: the visible child when it is on screen, otherwise
     * a new view from the adapter that is not part of the grid. Example: first visible 12 with 6
     * children covers 12 to 17, so position 15 maps to child index 3.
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

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


        if (blnIsMultiSelectionOn) {//Select or deselect images

            View rowView = getViewByPosition(i, gvFolderImages);
            ImageView cbIsImageSelected = (ImageView) rowView.findViewById(R.id.cbIsImageSelected);
            if (selectedImagePosition.contains(i)) {
                // Passing an Integer removes the position by value, whereas remove(int) would
                // remove by index: with [7, 0] selected, tapping 0 leaves [7], while removing
                // index 0 would drop 7.
                selectedImagePosition.remove(Integer.valueOf(i));
                cbIsImageSelected.setVisibility(View.GONE);
            } else {
                selectedImagePosition.add(Integer.valueOf(i));
                cbIsImageSelected.setVisibility(View.VISIBLE);
            }


        } else {//single click event
            // The viewer receives the tapped position and the whole list; the ad is requested
            // after the viewer is started.
            Intent intent = new Intent(this, ViewImageActivity.class);
            intent.putExtra("position", i);
            intent.putExtra("imageList", imageList);
            startActivity(intent);
            showAdmobInterstitial();

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivEdit://click on edit button

                // The menu is rebuilt and anchored to the edit icon on each tap.
                popup = new PopupMenu(ImageListByAlbumActivity.this, ivEdit);
                popup.getMenuInflater().inflate(R.menu.image_edit_options, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // A folder chooser is built for every menu choice, but only copy and move
                        // show it.
                        final StorageChooser chooser = new StorageChooser.Builder()
                                .withActivity(ImageListByAlbumActivity.this)
                                .withFragmentManager(getFragmentManager())
                                .allowCustomPath(true)
                                .setType("dir")
                                .build();


                        switch (item.getItemId()) {
                            case R.id.menuCopy:

                                // Nothing is copied until a folder is picked; the listener then
                                // runs the copy for every selected image.
                                if (selectedImagePosition.size() > 0) {
                                    chooser.show();
                                    chooser.setOnSelectListener(new StorageChooser.OnSelectListener() {
                                        @Override
                                        public void onSelect(String path) {
                                            // Starts true and is cleared by any I/O failure, so
                                            // one bad file changes the final message while the
                                            // rest are still copied.
                                            boolean blnIsCopied = true;
                                            for (int i = 0; i < selectedImagePosition.size(); i++) {
                                                File fileSource = new File(imageList.get(selectedImagePosition.get(i)).strImagePath);
                                                // The destination keeps the source name, and
                                                // FileOutputStream truncates an existing file of
                                                // that name, so a same-named file in the chosen
                                                // folder is replaced.
                                                File fileDestination = new File(path, fileSource.getName());
                                                FileChannel source = null;
                                                FileChannel destination = null;

                                                try {
                                                    // A file copied into its own folder is already
                                                    // there; opening it for writing would empty it.
                                                    if (fileDestination.getCanonicalPath().equals(fileSource.getCanonicalPath())) {
                                                        continue;
                                                    }
                                                    source = new FileInputStream(fileSource).getChannel();
                                                    destination = new FileOutputStream(fileDestination).getChannel();
                                                    destination.transferFrom(source, 0, source.size());

                                                    // Scanning the new path adds the copy to the media
                                                    // index, where queries like the one in loadImageList
                                                    // can find it; the callbacks do nothing.
                                                    MediaScannerConnection.scanFile(ImageListByAlbumActivity.this, new String[]{fileDestination.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                                                        @Override
                                                        public void onMediaScannerConnected() {

                                                        }

                                                        @Override
                                                        public void onScanCompleted(String s, Uri uri) {


                                                        }
                                                    });

                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    blnIsCopied = false;
                                                } finally {
                                                    // The finally block also runs on the continue above,
                                                    // when both channels are still null, hence the null
                                                    // checks.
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

                                            // With images still selected, this call leaves
                                            // selection mode rather than closing the screen; the
                                            // grid is not reloaded because no source file changed.
                                            onBackPressed();

                                            Toast.makeText(ImageListByAlbumActivity.this, blnIsCopied ? "Selected Files copied to destination" : "Some Files could not be copied", Toast.LENGTH_SHORT).show();

                                        }
                                    });
                                } else
                                    Toast.makeText(ImageListByAlbumActivity.this, "Select some Images.", Toast.LENGTH_SHORT).show();


                                break;

                            case R.id.menuDelete:
                                if (selectedImagePosition.size() > 0) {
                                    deleteDialog();
                                } else
                                    Toast.makeText(ImageListByAlbumActivity.this, "Please Select Image First", Toast.LENGTH_LONG).show();
                                break;

                            case R.id.menuMove:
                                if (selectedImagePosition.size() > 0) {
                                    chooser.show();
                                    chooser.setOnSelectListener(new StorageChooser.OnSelectListener() {
                                        @Override
                                        public void onSelect(String path) {
                                            // Each renameTo result is combined through &=, which
                                            // always evaluates the call, so every file is still
                                            // tried after a failure and one false result switches
                                            // the message.
                                            boolean blnIsMoved = true;
                                            for (int i = 0; i < selectedImagePosition.size(); i++) {
                                                File fileSource = new File(imageList.get(selectedImagePosition.get(i)).strImagePath);
                                                File fileDestination = new File(path, fileSource.getName());

                                                // A rename cannot cross to another storage volume.
                                                blnIsMoved &= fileSource.renameTo(fileDestination);


                                                // Both paths are scanned: the old one so its entry
                                                // leaves the media index, the new one so it is
                                                // added.
                                                MediaScannerConnection.scanFile(ImageListByAlbumActivity.this, new String[]{fileSource.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                                                    @Override
                                                    public void onMediaScannerConnected() {

                                                    }

                                                    @Override
                                                    public void onScanCompleted(String s, Uri uri) {

                                                    }
                                                });
                                                MediaScannerConnection.scanFile(ImageListByAlbumActivity.this, new String[]{fileDestination.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                                                    @Override
                                                    public void onMediaScannerConnected() {

                                                    }

                                                    @Override
                                                    public void onScanCompleted(String s, Uri uri) {

                                                    }
                                                });


                                            }
                                            // The selection is cleared before the reload, so the
                                            // fresh adapter starts with no marks and the old
                                            // positions, which need not line up with the rebuilt
                                            // list, are dropped.
                                            onBackPressed();
                                            loadImageList();

                                            Toast.makeText(ImageListByAlbumActivity.this, blnIsMoved ? "Selected Files moved to destination" : "Some Files could not be moved", Toast.LENGTH_SHORT).show();

                                        }
                                    });


                                } else
                                    Toast.makeText(ImageListByAlbumActivity.this, "Select some images.", Toast.LENGTH_SHORT).show();

                                break;

                            case R.id.menuShare:
                                if (selectedImagePosition.size() > 0) {
                                    share();
                                } else
                                    Toast.makeText(ImageListByAlbumActivity.this, "Please Select Image First", Toast.LENGTH_LONG).show();
                                break;

                            case R.id.menuMoveToHidden:
                                // Both hidden folders from Glob are created when missing, though
                                // only the image folder receives files here.
                                if (!Glob.fileHiddenImageFolder.exists()) {
                                    Glob.fileHiddenImageFolder.mkdirs();
                                }

                                if (!Glob.fileHiddenVideoFolder.exists()) {
                                    Glob.fileHiddenVideoFolder.mkdirs();
                                }

                                // Unlike copy and move, this runs straight from the menu without a
                                // chooser, renaming into the hidden image folder and tallying
                                // failures the same way.
                                if (selectedImagePosition.size() > 0) {
                                    boolean blnIsMoved = true;
                                    for (int i = 0; i < selectedImagePosition.size(); i++) {
                                        File fileSrc = new File(imageList.get(selectedImagePosition.get(i)).strImagePath);
                                        File fileDest = new File(Glob.fileHiddenImageFolder.getAbsolutePath(), fileSrc.getName());

                                        blnIsMoved &= fileSrc.renameTo(fileDest);

                                        MediaScannerConnection.scanFile(ImageListByAlbumActivity.this, new String[]{fileSrc.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                                            @Override
                                            public void onMediaScannerConnected() {

                                            }

                                            @Override
                                            public void onScanCompleted(String s, Uri uri) {

                                            }
                                        });

                                        MediaScannerConnection.scanFile(ImageListByAlbumActivity.this, new String[]{fileDest.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                                            @Override
                                            public void onMediaScannerConnected() {

                                            }

                                            @Override
                                            public void onScanCompleted(String s, Uri uri) {

                                            }
                                        });


                                    }
                                    Toast.makeText(ImageListByAlbumActivity.this, blnIsMoved ? "Files Moved to hidden Folder..." : "Some Files could not be moved", Toast.LENGTH_SHORT).show();
                                    // Cleared before loadImageList so the positions of the old
                                    // list are not applied to the rebuilt one.
                                    selectedImagePosition.clear();
                                    loadImageList();

                                } else {
                                    Toast.makeText(ImageListByAlbumActivity.this, "Please Select Image First", Toast.LENGTH_SHORT).show();
                                }

                                break;
                        }


                        return true;
                    }
                });
                popup.show();

                break;

            default:
                break;
        }
    }


    //share selected images
    private void share() {
        // Sends every selected image in one ACTION_SEND_MULTIPLE intent carrying file URIs and
        // lets the user pick the receiving app; the selection is left as it is.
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


    //AlertDiaolog to show when user click on delete option
    private void deleteDialog() {
        // Only the Yes handler deletes: it removes each selected file that still exists, then
        // clears the selection and reloads.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirmation ?");
        builder.setMessage("Are you sure you want to delete this files ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                for (int j = 0; j < selectedImagePosition.size(); j++) {
                    File file = new File(imageList.get(selectedImagePosition.get(j)).strImagePath);

                    if (file.exists()) {
                        if (file.delete()) {
                            // remove(Object) with the boxed position matches no Album, so the list keeps its order
                            imageList.remove(selectedImagePosition.get(j));


                            MediaScannerConnection.scanFile(ImageListByAlbumActivity.this, new String[]{imageList.get(selectedImagePosition.get(j)).strImagePath}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                                @Override
                                public void onMediaScannerConnected() {

                                }

                                @Override
                                public void onScanCompleted(String s, Uri uri) {

                                }
                            });
                        }
                    }
                }
                // Files deleted here are left out by the on-disk check in loadImageList even while
                // their index entry remains.
                selectedImagePosition.clear();
                loadImageList();
                dialogInterface.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // With images selected, onBackPressed leaves selection mode, so declining also
                // clears the selection.
                onBackPressed();
                dialogInterface.dismiss();
            }
        });
        builder.create();
        builder.show();

    }
}

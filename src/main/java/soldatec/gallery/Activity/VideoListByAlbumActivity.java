/*
 * Shows the videos of one album, named by the "name" intent extra, in a grid, and lets the user
 * play, copy, move, share, delete or hide them. onResume queries MediaStore for video paths
 * containing that name and builds a new adapter, passing it the shared selectedVideoPosition list.
 * A long click turns on multi selection and shows the more icon. Later taps toggle positions in
 * that list, and each popup menu action reads the list, acts on the files, requests MediaStore
 * scans and reloads the grid. An interstitial ad is loaded at start, reloaded each time it closes,
 * and shown after a video is opened.
 */
package soldatec.gallery.Activity;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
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

import soldatec.gallery.Adapter.VideoListAdapter;
import soldatec.gallery.Model.Album;
import soldatec.gallery.Other_Class.Glob;
import soldatec.gallery.R;

public class VideoListByAlbumActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    private GridView gvFolderVideos;
    /**
     * Holds one entry for each listed video, in grid order. The positions in selectedVideoPosition
     * are indices into this list.
     */
    private ArrayList<Album> imageList = new ArrayList<>();
    private VideoListAdapter videoListAdapter;
    private TextView tvHeader;
    /**
     * Holds grid positions, not ids. The same list object goes to every new VideoListAdapter, and
     * back, delete and hide clear it.
     */
    public ArrayList<Integer> selectedVideoPosition = new ArrayList<>();
    private ImageView ivMore;
    private PopupMenu popup;
    /**
     * While true, taps toggle selection instead of playing a video. A long click sets it, and only
     * onBackPressed resets it.
     */
    private boolean blnIsMultiSelectionOn = false;
    private InterstitialAd mInterstitialAdMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list_by_album);
        // The field must be assigned before loadAdmobAd runs, because that method calls loadAd on
        // it directly.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();

        //Bind View
        bindView();
    }
    /**
     * admob
     */

    private InterstitialAd showAdmobFullAd() {
        // Only builds and configures the ad; nothing is shown here. The caller stores the result
        // in mInterstitialAdMob.
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdOpened() {
            }

            // Requesting a new ad as soon as one closes lets the next showAdmobInterstitial call
            // find a loaded ad.
            public void onAdClosed() {
                loadAdmobAd();
            }
        });

        return interstitialAd;
    }

    private void loadAdmobAd() {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = adRequestBuilder.build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    private void showAdmobInterstitial() {
        // Showing is skipped silently when the ad is missing or not yet loaded, so opening a video
        // never waits for an ad.
        if (mInterstitialAdMob != null) {
            if (mInterstitialAdMob.isLoaded()) {
                mInterstitialAdMob.show();
            }
        }
    }

    /**
     * Binds all the views and sets their listeners.
     */
    private void bindView() {
        gvFolderVideos = (GridView) findViewById(R.id.gvFolderVideos);
        gvFolderVideos.setOnItemLongClickListener(this);
        gvFolderVideos.setOnItemClickListener(this);

        tvHeader = (TextView) findViewById(R.id.tvHeader);
        ivMore = (ImageView) findViewById(R.id.ivMore);
        ivMore.setOnClickListener(this);
    }

    /**
     * Starts multi selection and shows the more menu option.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // Returning true consumes the long press, so onItemClick is not also called for it. The
        // position goes to the adapter's addSelectedImage, not into selectedVideoPosition.
        blnIsMultiSelectionOn = true;
        ivMore.setVisibility(View.VISIBLE);
        videoListAdapter.addSelectedImage(pos);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        if (blnIsMultiSelectionOn) {
            // When the position is off screen, getViewByPosition returns a freshly built,
            // unattached view. The toggle then changes only the list, and nothing changes on
            // screen.
            ImageView cbIsVideoSelected = (ImageView) getViewByPosition(pos, gvFolderVideos).findViewById(R.id.cbIsVideoSelected);
            if (selectedVideoPosition.contains(pos)) {
                //Do Remove item from list
                selectedVideoPosition.remove(Integer.valueOf(pos));
                cbIsVideoSelected.setVisibility(View.GONE);
            } else {
                selectedVideoPosition.add(pos);
                cbIsVideoSelected.setVisibility(View.VISIBLE);
            }
        } else {
            Intent newIntent1 = new Intent(Intent.ACTION_VIEW);
            // pos indexes imageList directly, because the adapter is built from that same list in
            // the same order.
            newIntent1.setDataAndType(Uri.fromFile(new File(imageList.get(pos).strImagePath)), "video/*");
            startActivity(newIntent1);
            showAdmobInterstitial();
        }
    }

    /**
     * Get list item view.
     */
    public View getViewByPosition(int pos, GridView listView) {
        // With first visible position 10 and 6 children, the last visible position is 15. Position
        // 12 maps to child index 2. Position 20 is outside that range, so the adapter builds a new
        // view for it.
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
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the grid whenever the screen comes back, for example after the
        // video player or the share chooser closes.
        loadVideoList();
    }

    /**
     * Loads the videos whose path contains the selected album name.
     */
    private void loadVideoList() {
        // A missing extra gives null, and the concatenation below then turns it into the text
        // "null" inside the pattern.
        String strImagePath = getIntent().getStringExtra("name");
        tvHeader.setText(strImagePath);
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        final ContentResolver cr = this.getContentResolver();
        // The pattern matches the name anywhere in the path. "Camera" matches both
        // /sdcard/DCIM/Camera/a.mp4 and /sdcard/MyCamera2/b.mp4.
        Cursor cursor = cr.query(uri, null, MediaStore.Video.Media.DATA + " like ? ", new String[]{"%" + strImagePath + "%"}, null);
        ArrayList<String> listOfImagePaths = new ArrayList<String>();
        // The list is cleared before refilling so repeated onResume calls do not stack duplicates.
        // A null cursor leaves it empty, and an empty grid is shown.
        imageList.clear();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Album model = new Album();
                int column_index = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
                model.id = cursor.getString(column_index);
                if (listOfImagePaths.contains(model.id) == false) {
                    column_index = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                    model.name = cursor.getString(column_index);
                    column_index = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                    model.coverId = cursor.getLong(column_index);
                    column_index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    model.strImagePath = cursor.getString(column_index);
                    File file = new File(model.strImagePath);
                    // A row can outlive its file until MediaStore is rescanned. Checking the disk
                    // hides rows for moved or deleted files.
                    if (file.exists()) {
                        imageList.add(model);
                        listOfImagePaths.add(model.strImagePath);
                    }
                } else {
                    imageList.get(listOfImagePaths.indexOf(model.id)).count += 1;
                }
            }
            cursor.close();
        }
        // A new adapter is built on every load, but it receives the same selection list, so
        // selected positions survive a reload.
        videoListAdapter = new VideoListAdapter(R.layout.video_list_item, imageList, this, selectedVideoPosition);
        gvFolderVideos.setAdapter(videoListAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivMore:
                //More Option Click method was perform here.
                popup = new PopupMenu(this, ivMore);
                popup.getMenuInflater().inflate(R.menu.image_edit_options, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The folder chooser is built for every menu entry, but only copy and move
                        // show it. allowCustomPath lets the user type a folder as well as browse
                        // to one.
                        final StorageChooser chooser = new StorageChooser.Builder()
                                .withActivity(VideoListByAlbumActivity.this)
                                .withFragmentManager(getFragmentManager())
                                .allowCustomPath(true)
                                .setType("dir")
                                .build();
                        switch (item.getItemId()) {
                            case R.id.menuCopy:
                                //Copy option was perform here.
                                if (selectedVideoPosition.size() > 0) {
                                    // Nothing is copied until onSelect fires. Dismissing the
                                    // chooser without a pick leaves the selection as it was.
                                    chooser.show();
                                    chooser.setOnSelectListener(new StorageChooser.OnSelectListener() {
                                        @Override
                                        public void onSelect(String path) {
                                            // Each selected file is copied into the chosen
                                            // directory under its own name. An existing file with
                                            // that name is overwritten, because FileOutputStream
                                            // truncates it. A failing file logs its exception,
                                            // the loop moves on to the next one and the toast
                                            // tells of the failure.
                                            boolean blnIsCopied = true;
                                            for (int i = 0; i < selectedVideoPosition.size(); i++) {
                                                File fileSource = new File(imageList.get(selectedVideoPosition.get(i)).strImagePath);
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
                                                    // The scan adds the new copy to MediaStore so other
                                                    // gallery views can list it. The scan runs
                                                    // asynchronously, and its callbacks do nothing.
                                                    MediaScannerConnection.scanFile(VideoListByAlbumActivity.this,
                                                            new String[]{fileDestination.getAbsolutePath()}, null,
                                                            new MediaScannerConnection.MediaScannerConnectionClient() {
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
                                            // Called while a selection is held, the overridden
                                            // onBackPressed only clears it and hides the more
                                            // icon, so the screen stays open.
                                            onBackPressed();
                                            Toast.makeText(VideoListByAlbumActivity.this, blnIsCopied ? "Selected Files copied to destination" : "Some Files could not be copied", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    Toast.makeText(VideoListByAlbumActivity.this, "Select some Video.", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case R.id.menuDelete:
                                //Delete option was perform here.
                                if (selectedVideoPosition.size() > 0) {
                                    deleteDialog();
                                } else {
                                    Toast.makeText(VideoListByAlbumActivity.this, "Please Select Video First", Toast.LENGTH_LONG).show();
                                }
                                break;
                            case R.id.menuMove:
                                //Move option was perform here.
                                if (selectedVideoPosition.size() > 0) {
                                    chooser.show();
                                    chooser.setOnSelectListener(new StorageChooser.OnSelectListener() {
                                        @Override
                                        public void onSelect(String path) {
                                            // Because of &=, a single failed rename makes the
                                            // result false, so true, false, true ends as false.
                                            // The loop still tries every file.
                                            boolean blnIsMoved = true;
                                            for (int i = 0; i < selectedVideoPosition.size(); i++) {

                                                File fileSource = new File(imageList.get(selectedVideoPosition.get(i)).strImagePath);
                                                File fileDestination = new File(path, fileSource.getName());
                                                // The old path is scanned so MediaStore drops its
                                                // entry, and the new path so the file is listed in
                                                // its new folder. A rename cannot cross to another
                                                // storage volume.
                                                blnIsMoved &= fileSource.renameTo(fileDestination);

                                                MediaScannerConnection.scanFile(VideoListByAlbumActivity.this,
                                                        new String[]{fileSource.getAbsolutePath()}, null,
                                                        new MediaScannerConnection.MediaScannerConnectionClient() {
                                                            @Override
                                                            public void onMediaScannerConnected() {

                                                            }

                                                            @Override
                                                            public void onScanCompleted(String s, Uri uri) {

                                                            }

                                                        });
                                                MediaScannerConnection.scanFile(VideoListByAlbumActivity.this,
                                                        new String[]{fileDestination.getAbsolutePath()}, null,
                                                        new MediaScannerConnection.MediaScannerConnectionClient() {
                                                            @Override
                                                            public void onMediaScannerConnected() {

                                                            }

                                                            @Override
                                                            public void onScanCompleted(String s, Uri uri) {

                                                            }

                                                        });
                                            }
                                            onBackPressed();
                                            // The query may return the old paths before the
                                            // asynchronous scans finish, but the exists check in
                                            // loadVideoList leaves those rows out.
                                            loadVideoList();
                                            Toast.makeText(VideoListByAlbumActivity.this, blnIsMoved ? "Selected Files moved to destination" : "Some Files could not be moved", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    Toast.makeText(VideoListByAlbumActivity.this, "Select some Videos.", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case R.id.menuShare:
                                //Share option was perform here.
                                if (selectedVideoPosition.size() > 0) {
                                    share();
                                } else {
                                    Toast.makeText(VideoListByAlbumActivity.this, "Please Select Video First", Toast.LENGTH_LONG).show();
                                }
                                break;
                            case R.id.menuMoveToHidden:
                                //Hidden Folder.
                                if (!Glob.fileHiddenVideoFolder.exists()) {
                                    Glob.fileHiddenVideoFolder.mkdirs();
                                }
                                if (!Glob.fileHiddenVideoFolder.exists()) {
                                    Glob.fileHiddenVideoFolder.mkdirs();
                                }
                                if (selectedVideoPosition.size() > 0) {
                                    boolean blnIsMoved = true;
                                    for (int i = 0; i < selectedVideoPosition.size(); i++) {
                                        File fileSrc = new File(imageList.get(selectedVideoPosition.get(i)).strImagePath);
                                        File fileDest = new File(Glob.fileHiddenVideoFolder.getAbsolutePath(), fileSrc.getName());

                                        // Moving into the hidden folder is a rename. Scanning both
                                        // paths removes the old entry from MediaStore and adds the
                                        // new one.
                                        blnIsMoved &= fileSrc.renameTo(fileDest);

                                        MediaScannerConnection.scanFile(VideoListByAlbumActivity.this,
                                                new String[]{fileSrc.getAbsolutePath()}, null,
                                                new MediaScannerConnection.MediaScannerConnectionClient() {
                                                    @Override
                                                    public void onMediaScannerConnected() {

                                                    }

                                                    @Override
                                                    public void onScanCompleted(String s, Uri uri) {

                                                    }

                                                });
                                        MediaScannerConnection.scanFile(VideoListByAlbumActivity.this,
                                                new String[]{fileDest.getAbsolutePath()}, null,
                                                new MediaScannerConnection.MediaScannerConnectionClient() {
                                                    @Override
                                                    public void onMediaScannerConnected() {

                                                    }

                                                    @Override
                                                    public void onScanCompleted(String s, Uri uri) {

                                                    }

                                                });
                                    }
                                    Toast.makeText(VideoListByAlbumActivity.this, blnIsMoved ? "Files Moved to hidden Folder..." : "Some Files could not be moved", Toast.LENGTH_SHORT).show();
                                    // Clearing the list directly leaves blnIsMultiSelectionOn true
                                    // and the more icon visible, unlike the onBackPressed path
                                    // used by copy and move.
                                    selectedVideoPosition.clear();
                                    loadVideoList();
                                } else {
                                    Toast.makeText(VideoListByAlbumActivity.this, "Please Select Video First", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            default:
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

    /**
     * This dialog was using for delete files.
     * I have to do:
     * -First Select Item.
     * -Then click on Delete Button or Option.
     * -Perform Delete Operation.
     */
    private void deleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(VideoListByAlbumActivity.this);
        builder.setTitle("Confirmation ?");
        builder.setMessage("Are you sure you want to delete this files ?");
        // Each selected file is deleted only if it still exists. A file that is missing or fails
        // to delete is skipped without a message.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                for (int k = 0; k < selectedVideoPosition.size(); k++) {
                    File file = new File(imageList.get(selectedVideoPosition.get(k)).strImagePath);
                    if (file.exists()) {
                        if (file.delete()) {
                            // The argument is a boxed Integer, so this call resolves to
                            // remove(Object). The list holds Album entries, so nothing is removed,
                            // later positions keep their indices, and the scan below receives the
                            // deleted file's own path.
                            imageList.remove(selectedVideoPosition.get(k));
                            MediaScannerConnection.scanFile(VideoListByAlbumActivity.this,
                                    new String[]{imageList.get(selectedVideoPosition.get(k)).strImagePath}, null,
                                    new MediaScannerConnection.MediaScannerConnectionClient() {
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
                // The selection is cleared before reloading, so the new adapter starts with no
                // positions marked.
                selectedVideoPosition.clear();
                loadVideoList();
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Declining clears the selection through onBackPressed, since the selection is
                // non-empty whenever this dialog opens.
                onBackPressed();
                dialogInterface.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * This method was using for share selected files.
     */
    private void share() {
        Intent intentShare = new Intent();
        intentShare.setAction(Intent.ACTION_SEND_MULTIPLE);
        intentShare.putExtra(Intent.EXTRA_SUBJECT, "Selected files to share.");
        intentShare.setType("video/*");
        ArrayList<Uri> files = new ArrayList<Uri>();
        // Each selected position becomes a file Uri in selection order. The whole list goes in
        // EXTRA_STREAM for ACTION_SEND_MULTIPLE.
        for (int i = 0; i < selectedVideoPosition.size(); i++) {
            File file = new File(imageList.get(selectedVideoPosition.get(i)).strImagePath);
            Uri uri = Uri.fromFile(file);
            files.add(uri);
        }
        intentShare.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        // The chooser lets the user pick any app that accepts several video streams.
        startActivity(Intent.createChooser(intentShare, "Select App From List"));
    }

    @Override
    public void onBackPressed() {
        //With a selection: hide more menu option and clear the selection.
        //Otherwise: call super method here.
        if (selectedVideoPosition.size() > 0) {
            blnIsMultiSelectionOn = false;
            ivMore.setVisibility(View.INVISIBLE);
            selectedVideoPosition.clear();
            videoListAdapter.notifyDataSetChanged();
        } else {
            // Only the list size is checked. With multi selection on but no positions in the list,
            // back still leaves the screen.
            super.onBackPressed();
            finish();
        }
    }
}

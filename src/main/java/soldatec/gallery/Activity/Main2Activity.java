/*
 * Shows the device's photo or video albums in a grid, built from media store rows grouped by
 * bucket, and hosts the hidden-files fragment as a third tab. showTab sets blnIsVideoTab before
 * calling loadAlbumList, which reads it to pick the table to query. onItemClick reads it again to
 * pick the album screen. The grid is first filled in onResume and is refilled there on every
 * return while it is visible; on the hidden tab the grid is gone and the fragment takes its place.
 */
package soldatec.gallery.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.ArrayList;

import soldatec.gallery.Adapter.FolderListAdapter;
import soldatec.gallery.Fragment.HiddenFilesFragment;
import soldatec.gallery.Model.Album;
import soldatec.gallery.R;

/**
 * The start screen: photo albums, video albums and the hidden folder, one tab each.
 */
public class Main2Activity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static boolean blnIsFromForgotPassword = false;

    private Button btnPhotos, btnVideos, btnHidden, btnSetPassword;
    private GridView gvAlbums;
    private FrameLayout flHiddenContainer;
    private ArrayList<Album> albumList = new ArrayList<>();
    private boolean blnIsVideoTab = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        bindView();

        int REQUEST_CODE_FOR_READ_STORAGE = 20;
        // Storage is requested only when reading is denied, and the same request asks for writing
        // too.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_FOR_READ_STORAGE);
        }
        // Only the tab's selected state is set here; the album grid gets its first content from
        // onResume, which runs after onCreate.
        btnPhotos.setSelected(true);
    }

    private void bindView() {
        btnPhotos = (Button) findViewById(R.id.btnPhotos);
        btnVideos = (Button) findViewById(R.id.btnVideos);
        btnHidden = (Button) findViewById(R.id.btnHidden);
        btnSetPassword = (Button) findViewById(R.id.btnSetPassword);
        gvAlbums = (GridView) findViewById(R.id.gvAlbums);
        flHiddenContainer = (FrameLayout) findViewById(R.id.flHiddenContainer);

        btnPhotos.setOnClickListener(this);
        btnVideos.setOnClickListener(this);
        btnHidden.setOnClickListener(this);
        btnSetPassword.setOnClickListener(this);
        gvAlbums.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Albums change while other screens copy, move or hide files.
        if (gvAlbums.getVisibility() == View.VISIBLE) {
            loadAlbumList();
        }
    }

    /**
     * One Album per bucket (folder) of the media store, its first file as the cover.
     */
    private void loadAlbumList() {
        // The Images column constants serve both tables; the video table has columns of the same
        // names.
        Uri uri = blnIsVideoTab ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        // Kept parallel to albumList: the bucket at index i here is the album at index i there, so
        // indexOf finds the album whose count to raise. Rows from Camera, Camera and Screenshots
        // give Camera with count 2 and Screenshots with count 1.
        ArrayList<String> listOfBucketIds = new ArrayList<>();
        // Clearing first lets a reload on resume or on a tab change replace the albums rather than
        // add to them.
        albumList.clear();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String strBucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
                if (listOfBucketIds.contains(strBucketId)) {
                    albumList.get(listOfBucketIds.indexOf(strBucketId)).count++;
                } else {
                    Album album = new Album();
                    album.id = strBucketId;
                    album.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                    // The first row seen for a bucket supplies the cover id and path; with no sort
                    // order given, rows come in the provider's default order.
                    album.coverId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                    album.strImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    album.count = 1;
                    albumList.add(album);
                    listOfBucketIds.add(strBucketId);
                }
            }
            cursor.close();
        }
        // A new adapter is set even when the cursor is null, which leaves the grid empty.
        gvAlbums.setAdapter(new FolderListAdapter(albumList, this));
    }

    private void showTab(Button btnTab) {
        btnPhotos.setSelected(btnTab == btnPhotos);
        btnVideos.setSelected(btnTab == btnVideos);
        btnHidden.setSelected(btnTab == btnHidden);
        if (btnTab == btnHidden) {
            gvAlbums.setVisibility(View.GONE);
            flHiddenContainer.setVisibility(View.VISIBLE);
            // Each visit to this tab puts a new fragment in the container.
            getSupportFragmentManager().beginTransaction().replace(R.id.flHiddenContainer, new HiddenFilesFragment()).commit();
        } else {
            flHiddenContainer.setVisibility(View.GONE);
            gvAlbums.setVisibility(View.VISIBLE);
            // The flag stays unchanged while the hidden tab is shown, so returning to a grid tab
            // always sets it again.
            blnIsVideoTab = btnTab == btnVideos;
            loadAlbumList();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPhotos:
            case R.id.btnVideos:
            case R.id.btnHidden:
                showTab((Button) view);
                break;
            case R.id.btnSetPassword:
                startActivity(new Intent(this, SetPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Class<?> albumActivity = blnIsVideoTab ? VideoListByAlbumActivity.class : ImageListByAlbumActivity.class;
        // The album is passed by its display name, not by its bucket id.
        startActivity(new Intent(this, albumActivity).putExtra("name", albumList.get(position).name));
    }
}

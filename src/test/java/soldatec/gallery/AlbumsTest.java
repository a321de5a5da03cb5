/*
 * Fills fresh storage with two JPEGs in DCIM/Camera, one in Pictures/Screenshots, a small one in
 * .thumbnails and one video in Movies, then drives the start screen. Its photo tab must list
 * Camera:2 and Screenshots:1 and its video tab Movies:1. Clicking the first album must open the
 * matching album screen with that album's files. names renders an adapter's albums so that one
 * string comparison checks names, counts and order.
 */
package soldatec.gallery;

import android.content.Intent;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import soldatec.gallery.Activity.ImageListByAlbumActivity;
import soldatec.gallery.Activity.Main2Activity;
import soldatec.gallery.Activity.VideoListByAlbumActivity;
import soldatec.gallery.Model.Album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The photo and video albums and opening one. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {
    private File root;

    @Before
    public void setUp() throws Exception {
        root = Device.storage();
        Device.jpeg(new File(root, "DCIM/Camera"), "a.jpg", 40, 30);
        Device.jpeg(new File(root, "DCIM/Camera"), "b.jpg", 40, 30);
        // The file is written as JPEG data whatever its extension says.
        Device.jpeg(new File(root, "Pictures/Screenshots"), "s.png", 40, 30);
        // Neither tab's expected list includes a .thumbnails album.
        Device.jpeg(new File(root, ".thumbnails"), "t.jpg", 4, 3);
        Device.video(new File(root, "Movies"), "m.mp4");
    }

    private static String names(Adapter adapter) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            Album album = (Album) adapter.getItem(i);
            names.append(album.name).append(':').append(album.count).append(' ');
        }
        // Albums are joined as name:count with a space after each, then trimmed, for example
        // Camera:2 Screenshots:1.
        return names.toString().trim();
    }

    @Test
    public void startShowsPhotoAlbumsAndOpensOne() {
        // setup runs onCreate and onResume, so the grid is already filled when it is checked.
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        GridView gvAlbums = main.findViewById(R.id.gvAlbums);
        assertEquals("Camera:2 Screenshots:1", names(gvAlbums.getAdapter()));

        gvAlbums.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageListByAlbumActivity.class.getName(), intent.getComponent().getClassName());
        // Main2Activity passes the album's display name, which the album screen shows as its
        // header.
        assertEquals("Camera", intent.getStringExtra("name"));

        ImageListByAlbumActivity album = Robolectric.buildActivity(ImageListByAlbumActivity.class, intent).setup().get();
        assertEquals("Camera", ((TextView) album.findViewById(R.id.tvHeader)).getText().toString());
        GridView gvImages = album.findViewById(R.id.gvFolderImages);
        assertEquals(2, gvImages.getCount());
        // b.jpg sits at position 1, after a.jpg.
        assertEquals(new File(root, "DCIM/Camera/b.jpg").getAbsolutePath(), ((Album) gvImages.getItemAtPosition(1)).strImagePath);
    }

    @Test
    public void videoTabShowsVideoAlbumsAndOpensOne() {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // Switching tabs reloads the same grid from the video table.
        main.findViewById(R.id.btnVideos).performClick();
        GridView gvAlbums = main.findViewById(R.id.gvAlbums);
        assertEquals("Movies:1", names(gvAlbums.getAdapter()));

        gvAlbums.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoListByAlbumActivity.class.getName(), intent.getComponent().getClassName());
        VideoListByAlbumActivity album = Robolectric.buildActivity(VideoListByAlbumActivity.class, intent).setup().get();
        GridView gvVideos = album.findViewById(R.id.gvFolderVideos);
        assertEquals(1, gvVideos.getCount());
        assertEquals(new File(root, "Movies/m.mp4").getAbsolutePath(), ((Album) gvVideos.getItemAtPosition(0)).strImagePath);

        // Back on Photos, the image albums return.
        main.findViewById(R.id.btnPhotos).performClick();
        assertEquals("Camera:2 Screenshots:1", names(gvAlbums.getAdapter()));
    }
}

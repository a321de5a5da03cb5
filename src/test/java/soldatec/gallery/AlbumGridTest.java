/*
 * Runs an image album screen over three 40 by 30 JPEGs in DCIM/Camera and checks selection mode
 * and each action of its edit menu (share, copy, move, hide and delete), their empty-selection
 * toasts, and then the same actions on a video album. setUp builds fresh storage through Device,
 * so each test starts with the three files and an empty Backup folder. Taps and long presses go
 * straight to the grid's listeners. Menus and dialogs are answered through the Device helpers,
 * which run the main looper after each step.
 */
package soldatec.gallery;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import soldatec.gallery.Activity.ImageListByAlbumActivity;
import soldatec.gallery.Activity.VideoListByAlbumActivity;
import soldatec.gallery.Activity.ViewImageActivity;
import soldatec.gallery.Other_Class.Glob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Selecting in an album grid and what the edit menu does with the selection. */
@RunWith(RobolectricTestRunner.class)
public class AlbumGridTest {
    /**
     * a, b and c are the Camera files at grid positions 0, 1 and 2, in name order.
     */
    private File root, camera, a, b, c;
    private ImageListByAlbumActivity album;
    private GridView grid;
    /** A memory card: /dev/shm is a file system of its own, so nothing can be renamed onto it. */
    @Rule
    public TemporaryFolder card = new TemporaryFolder(new File("/dev/shm"));

    @Before
    public void setUp() throws Exception {
        // This must come first: it resets the hidden folders and file list in Glob and mounts the
        // media store that the album screen queries.
        root = Device.storage();
        camera = new File(root, "DCIM/Camera");
        a = Device.jpeg(camera, "a.jpg", 40, 30);
        b = Device.jpeg(camera, "b.jpg", 40, 30);
        c = Device.jpeg(camera, "c.jpg", 40, 30);
        new File(root, "Backup").mkdirs();
        album = Robolectric.buildActivity(ImageListByAlbumActivity.class, new Intent().putExtra("name", "Camera")).setup().get();
        grid = album.findViewById(R.id.gvFolderImages);
    }

    private void tap(int position) {
        // The position doubles as the item id, and no child view is passed.
        grid.performItemClick(null, position, position);
    }

    private void edit(int itemId) {
        // Opens the edit popup so that Device.menu can tap an item in it.
        album.findViewById(R.id.ivEdit).performClick();
        Device.menu(itemId);
    }

    @Test
    public void longPressSelectsTapsToggleAndBackClearsThenCloses() {
        View ivEdit = album.findViewById(R.id.ivEdit);
        assertEquals(View.INVISIBLE, ivEdit.getVisibility());
        // A long press enters selection mode and selects position 0; later taps toggle positions
        // instead of opening the viewer, so 2 is added and 0 removed.
        Device.longPress(grid, 0);
        assertEquals(View.VISIBLE, ivEdit.getVisibility());
        tap(2);
        tap(0);
        assertEquals(Arrays.asList(2), album.selectedImagePosition);
        assertNull(shadowOf(album).getNextStartedActivity());

        // The first back only clears the selection and hides the edit icon; the second closes the
        // screen.
        album.onBackPressed();
        assertTrue(album.selectedImagePosition.isEmpty());
        assertEquals(View.INVISIBLE, ivEdit.getVisibility());
        assertFalse(album.isFinishing());
        album.onBackPressed();
        assertTrue(album.isFinishing());
    }

    @Test
    public void shareSendsTheSelectedFiles() {
        Device.longPress(grid, 0);
        tap(2);
        edit(R.id.menuShare);
        Intent chooser = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Positions 0 and 2 arrive as a.jpg and c.jpg, in that order, wrapped in a chooser.
        assertEquals(Arrays.asList(Uri.fromFile(a), Uri.fromFile(c)), streams);
    }

    @Test
    public void copyPutsTheSelectedFilesIntoThePickedFolder() {
        Device.longPress(grid, 1);
        edit(R.id.menuCopy);
        Device.choose("Backup");
        // Copying keeps the original and clears the selection once done.
        assertTrue(new File(root, "Backup/b.jpg").exists());
        assertEquals(b.length(), new File(root, "Backup/b.jpg").length());
        assertTrue(b.exists());
        assertEquals("Selected Files copied to destination", ShadowToast.getTextOfLatestToast());
        assertTrue(album.selectedImagePosition.isEmpty());

        // Copied into the folder it is in, the file stays whole.
        long size = b.length();
        Device.longPress(grid, 1);
        edit(R.id.menuCopy);
        Device.choose("DCIM", "Camera");
        assertEquals(size, b.length());
    }

    @Test
    public void moveTakesTheSelectedFilesToATypedFolder() {
        Device.longPress(grid, 0);
        edit(R.id.menuMove);
        // The typed folder does not exist yet; the move creates it, and the grid drops to two
        // files.
        Device.type(new File(root, "Moved").getAbsolutePath());
        assertTrue(new File(root, "Moved/a.jpg").exists());
        assertFalse(a.exists());
        assertEquals(2, grid.getCount());
        assertEquals("Selected Files moved to destination", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moveAndHideAcrossVolumesSayTheyFailed() throws Exception {
        Device.longPress(grid, 0);
        edit(R.id.menuMove);
        // A rename cannot cross to the /dev/shm card, so the file stays, the grid keeps three
        // cells and a failure toast shows.
        Device.type(card.getRoot().getAbsolutePath());
        assertTrue(a.exists());
        assertEquals(3, grid.getCount());
        assertEquals("Some Files could not be moved", ShadowToast.getTextOfLatestToast());

        // Pointing the hidden folder at the card makes hiding fail in the same way.
        Glob.fileHiddenImageFolder = card.newFolder("hidden");
        Device.longPress(grid, 1);
        edit(R.id.menuMoveToHidden);
        assertTrue(b.exists());
        assertEquals("Some Files could not be moved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hideMovesTheSelectedFilesIntoTheHiddenFolder() {
        Device.longPress(grid, 1);
        edit(R.id.menuMoveToHidden);
        // Hiding moves the file into the hidden image folder that Device.storage set.
        assertTrue(new File(Glob.fileHiddenImageFolder, "b.jpg").exists());
        assertFalse(b.exists());
        assertEquals(2, grid.getCount());
        assertEquals("Files Moved to hidden Folder...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesTheSelectedFilesOnlyAfterYes() {
        Device.longPress(grid, 0);
        tap(2);
        edit(R.id.menuDelete);
        // button2 is No: nothing is deleted, yet the selection is still cleared.
        Device.answer(android.R.id.button2);
        assertTrue(a.exists() && c.exists());
        assertTrue(album.selectedImagePosition.isEmpty());

        Device.longPress(grid, 0);
        tap(2);
        edit(R.id.menuDelete);
        // button1 is Yes: only the two selected files are deleted, and one cell remains.
        Device.answer(android.R.id.button1);
        assertFalse(a.exists());
        assertFalse(c.exists());
        assertTrue(b.exists());
        assertEquals(1, grid.getCount());
    }

    @Test
    public void everyActionWithNothingSelectedOnlyToasts() {
        Device.longPress(grid, 0);
        // Tapping 0 again leaves nothing selected.
        tap(0);
        int[] items = {R.id.menuShare, R.id.menuCopy, R.id.menuMove, R.id.menuMoveToHidden, R.id.menuDelete};
        // Each action has its own wording, letter case included, so the toasts are matched item by
        // item.
        String[] toasts = {"Please Select Image First", "Select some Images.", "Select some images.", "Please Select Image First", "Please Select Image First"};
        for (int i = 0; i < items.length; i++) {
            edit(items[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(album).getNextStartedActivity());
        assertEquals(3, camera.list().length);
    }

    @Test
    public void tapOpensTheImageInTheViewer() {
        // Outside selection mode, a tap opens the viewer with the tapped position and the whole
        // list of three.
        tap(1);
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals(3, ((ArrayList<?>) intent.getSerializableExtra("imageList")).size());
    }

    @Test
    public void videoGridOpensAPlayerHidesCopiesAndMoves() throws Exception {
        // The video screen uses ivMore for its menu and gvFolderVideos for its grid; the files are
        // the eight-byte stubs that Device.video writes.
        File movie = Device.video(new File(root, "Movies"), "m.mp4");
        File clip = Device.video(new File(root, "Movies"), "n.mp4");
        VideoListByAlbumActivity videos = Robolectric.buildActivity(VideoListByAlbumActivity.class, new Intent().putExtra("name", "Movies")).setup().get();
        GridView gvVideos = videos.findViewById(R.id.gvFolderVideos);

        gvVideos.performItemClick(null, 0, 0);
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals(Uri.fromFile(movie), play.getData());

        Device.longPress(gvVideos, 1);
        assertEquals(View.VISIBLE, videos.findViewById(R.id.ivMore).getVisibility());
        videos.findViewById(R.id.ivMore).performClick();
        Device.menu(R.id.menuMoveToHidden);
        assertTrue(new File(Glob.fileHiddenVideoFolder, "n.mp4").exists());
        assertFalse(clip.exists());
        assertEquals(1, gvVideos.getCount());

        Device.longPress(gvVideos, 0);
        videos.findViewById(R.id.ivMore).performClick();
        Device.menu(R.id.menuCopy);
        Device.choose("Backup");
        assertTrue(new File(root, "Backup/m.mp4").exists());
        assertTrue(videos.selectedVideoPosition.isEmpty());

        Device.longPress(gvVideos, 0);
        videos.findViewById(R.id.ivMore).performClick();
        Device.menu(R.id.menuCopy);
        Device.choose("Movies");
        // Copying m.mp4 into Movies, its own folder, keeps all eight bytes.
        assertEquals(8, movie.length());
        Device.longPress(gvVideos, 0);
        videos.findViewById(R.id.ivMore).performClick();
        Device.menu(R.id.menuMove);
        Device.type(card.getRoot().getAbsolutePath());
        assertTrue(movie.exists());
        assertEquals("Some Files could not be moved", ShadowToast.getTextOfLatestToast());
        videos.onBackPressed();
        assertTrue(videos.isFinishing());
    }
}

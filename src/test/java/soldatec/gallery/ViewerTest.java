/*
 * Opens the image viewer the way the album would, then drives its pager, thumbnail strip, slide
 * show and overflow menu actions. setUp writes a.jpg, b.jpg and c.png, each 40x30, to DCIM/Camera,
 * taps the album grid at position 1 and builds the viewer from the intent that tap started, so
 * every test begins on b, the second of three images. The ActivityController is kept so a test can
 * end the viewer's lifecycle. The main looper is advanced by hand with idleFor to step the slide
 * show.
 */
package soldatec.gallery;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import soldatec.gallery.Activity.ImageListByAlbumActivity;
import soldatec.gallery.Activity.ViewImageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The viewer opened by a tap in an album grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {
    /**
     * The three pictures, in the album order the positions assume: 0 is a, 1 is b and 2 is c.
     */
    private File a, b, c;
    /**
     * Kept so slideShowEndsWithTheScreen can pause, stop and destroy the viewer.
     */
    private ActivityController<ViewImageActivity> controller;
    private ViewImageActivity viewer;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        File camera = new File(Device.storage(), "DCIM/Camera");
        a = Device.jpeg(camera, "a.jpg", 40, 30);
        b = Device.jpeg(camera, "b.jpg", 40, 30);
        c = Device.jpeg(camera, "c.png", 40, 30);
        ImageListByAlbumActivity album = Robolectric.buildActivity(ImageListByAlbumActivity.class, new Intent().putExtra("name", "Camera")).setup().get();
        ((GridView) album.findViewById(R.id.gvFolderImages)).performItemClick(null, 1, 1);
        // setup() runs create, start and resume, so the pager and strip exist right after.
        controller = Robolectric.buildActivity(ViewImageActivity.class, shadowOf(album).getNextStartedActivity()).setup();
        viewer = controller.get();
        pager = viewer.findViewById(R.id.viewPager);
        Device.idle();
    }

    private void menu(int itemId) {
        viewer.findViewById(R.id.ivMoreForSingleImage).performClick();
        Device.menu(itemId);
    }

    /**
     * Idles first so the strip lays out. findViewHolderForAdapterPosition returns null for a
     * position with no bound view, which would throw here.
     */
    private int thumbnailWidth(int position) {
        RecyclerView strip = viewer.findViewById(R.id.rvImageList);
        Device.idle();
        return strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.hlMainContainer).getLayoutParams().width;
    }

    @Test
    public void pagerAndThumbnailStripFollowEachOther() {
        // The album's tap at position 1 opens the viewer on that item of 3.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());

        pager.setCurrentItem(2);
        // The current item's thumbnail is drawn wider than the others.
        assertTrue(thumbnailWidth(1) < thumbnailWidth(2));

        RecyclerView strip = viewer.findViewById(R.id.rvImageList);
        // A thumbnail tap moves the pager the other way, here to item 0.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivImageIcon).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(thumbnailWidth(2) < thumbnailWidth(0));
    }

    @Test
    public void setAsWallpaperSetsTheShownImage() throws Exception {
        menu(R.id.menuSetAsWallpaper);
        // Polled up to 50 times at 50 ms each, about 2.5 s, because the wallpaper may be set off
        // the main thread; the 40x30 result shows the picture is set unscaled.
        Bitmap wallpaper = null;
        for (int i = 0; i < 50 && wallpaper == null; i++) {
            Thread.sleep(50);
            Device.idle();
            wallpaper = shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(WallpaperManager.FLAG_SYSTEM);
        }
        assertNotNull(wallpaper);
        assertEquals(40, wallpaper.getWidth());
        assertEquals(30, wallpaper.getHeight());
    }

    @Test
    public void slideShowAdvancesEveryThreeSecondsAndBackStopsIt() {
        menu(R.id.menuSlideShow);
        View header = viewer.findViewById(R.id.llTopHeaderContainer);
        // The slide show hides the top header.
        assertEquals(View.INVISIBLE, header.getVisibility());
        // One step every 3000 ms from b at 1 wraps round: 2, then 0, then 1.
        int[] expected = {2, 0, 1};
        for (int position : expected) {
            shadowOf(viewer.getMainLooper()).idleFor(Duration.ofMillis(3000));
            assertEquals(position, pager.getCurrentItem());
        }

        // The first back press ends the slide show and brings the header back without leaving.
        // 9000 ms later the pager is still at 1, which three more steps would have moved past.
        viewer.onBackPressed();
        assertEquals(View.VISIBLE, header.getVisibility());
        assertFalse(viewer.isFinishing());
        shadowOf(viewer.getMainLooper()).idleFor(Duration.ofMillis(9000));
        assertEquals(1, pager.getCurrentItem());
        // Only the second back press finishes the viewer.
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void slideShowEndsWithTheScreen() {
        menu(R.id.menuSlideShow);
        // Destroying the viewer must cancel its timer, so the pager stays at 1 after a full
        // interval.
        controller.pause().stop().destroy();
        shadowOf(viewer.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, pager.getCurrentItem());
    }

    /** Renames the shown image; null confirms the name the dialog offers. */
    private void rename(String strName) {
        menu(R.id.menuRename);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        EditText etRenameFile = dialog.findViewById(R.id.etRenameFile);
        // With null, the text the dialog already put in the field is kept.
        if (strName != null) {
            etRenameFile.setText(strName);
        }
        dialog.findViewById(R.id.btnRename).performClick();
        // The dialog closes whether or not the rename worked.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void renameKeepsTheExtensionAndTheFolder() {
        // Confirming the offered name leaves b where it is.
        rename(null);
        assertTrue(b.exists());
        pager.setCurrentItem(2);
        // Only the base name is typed; the .png extension and the Camera folder are kept.
        rename("trip");
        assertTrue(new File(c.getParentFile(), "trip.png").exists());
        // Back at position 1, which still shows b.
        pager.setCurrentItem(1);
        rename("holiday");
        assertFalse(b.exists());
        assertTrue(new File(b.getParentFile(), "holiday.jpg").exists());
        assertEquals("Rename File Successfully...", ShadowToast.getTextOfLatestToast());

        // A name the folder cannot take leaves the file as it was.
        rename("no/such/folder");
        assertTrue(new File(b.getParentFile(), "holiday.jpg").exists());
        assertEquals("Something Went Wrong...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesTheShownImageOnlyAfterYes() {
        menu(R.id.menuDelete);
        // button2 is the negative answer: nothing is deleted and the pager keeps 3 items.
        Device.answer(android.R.id.button2);
        assertTrue(b.exists());
        assertEquals(3, pager.getAdapter().getCount());

        // The image after it takes its place on screen.
        pager.setCurrentItem(0);
        menu(R.id.menuDelete);
        // After a at 0 is deleted, b moves up to position 0 and stays on screen.
        Device.answer(android.R.id.button1);
        assertFalse(a.exists());
        assertTrue(b.exists() && c.exists());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void shareScansTheShownImageFirst() {
        // The chooser opens when the scan completes, which Robolectric's scanner never reports.
        menu(R.id.menuShare);
        // b is the item shown, at position 1, and its path is what gets handed to the scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(b.getAbsolutePath()));
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }
}

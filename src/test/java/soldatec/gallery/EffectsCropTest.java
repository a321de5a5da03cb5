/*
 * Drives the image-effects and crop screens through Robolectric with native graphics, so saved
 * files are real JPEGs that can be decoded and sampled. Each test reaches its screen the way a
 * user would. setUp writes a 400x300 picture into DCIM/Camera. fromViewer then opens the Camera
 * album, taps its first tile, opens the viewer's overflow menu and returns the intent the chosen
 * item starts. The effects test compares color filters as value lists built by matrix and values,
 * and both tests read back the one file that onlySaved finds in the Gallery folder under the
 * storage root.
 */
package soldatec.gallery;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import soldatec.gallery.Activity.CropActivity;
import soldatec.gallery.Activity.ImageEffectActivity;
import soldatec.gallery.Activity.ImageListByAlbumActivity;
import soldatec.gallery.Activity.ViewImageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Effects and crop, opened from the viewer's menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsCropTest {
    /**
     * The storage root from setUp and the only picture in the Camera album; the crop test expects
     * this picture's absolute path back in the intent.
     */
    private File root, picture;

    @Before
    public void setUp() throws Exception {
        root = Device.storage();
        // The crop test maps pixel corners (0,0) and (200,150) of this 400x300 picture, so
        // changing its size changes which part gets cropped.
        picture = Device.jpeg(new File(root, "DCIM/Camera"), "a.jpg", 400, 300);
    }

    /** The intent the viewer sends for a menu item, the viewer opened by a tap in the album. */
    private Intent fromViewer(int itemId) {
        // The album is chosen by the "name" extra; with one picture in Camera, grid position 0 is
        // that picture.
        ImageListByAlbumActivity album = Robolectric.buildActivity(ImageListByAlbumActivity.class, new Intent().putExtra("name", "Camera")).setup().get();
        ((GridView) album.findViewById(R.id.gvFolderImages)).performItemClick(null, 0, 0);
        // The viewer is built from the intent the album tap started, so it sees the same extras a
        // real launch would carry.
        ViewImageActivity viewer = Robolectric.buildActivity(ViewImageActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        // The overflow menu is opened first so that the item chosen next belongs to it.
        viewer.findViewById(R.id.ivMoreForSingleImage).performClick();
        Device.menu(itemId);
        // Returns the activity intent the menu item started; each caller builds its target screen
        // from it.
        return shadowOf(viewer).getNextStartedActivity();
    }

    /**
     * Reads an ImageView's color filter back as a flat list. The cast needs a
     * ColorMatrixColorFilter, and a view with no filter throws NullPointerException here, which is
     * why ivEffectNone is checked with assertNull instead.
     */
    private static List<Float> matrix(ImageView imageView) {
        ColorMatrix colorMatrix = new ColorMatrix();
        ((ColorMatrixColorFilter) imageView.getColorFilter()).getColorMatrix(colorMatrix);
        return values(colorMatrix);
    }

    /**
     * Copies the 20 floats of the 4x5 matrix into a List, because float arrays compare by identity
     * while lists compare element by element, so matrices can go into a HashSet or assertEquals.
     */
    private static List<Float> values(ColorMatrix colorMatrix) {
        List<Float> values = new ArrayList<>();
        for (float value : colorMatrix.getArray()) {
            values.add(value);
        }
        return values;
    }

    /**
     * Returns the one file a save produced. listFiles gives null for a missing folder, so a save
     * that never created the folder fails here with NullPointerException rather than with an
     * assertion.
     */
    private static File onlySaved(File folder) {
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpeg"));
        return saved[0];
    }

    @Test
    public void effectsPreviewTapOpacityAndSave() {
        ImageEffectActivity effects = Robolectric.buildActivity(ImageEffectActivity.class, fromViewer(R.id.menuEffects)).setup().get();
        // The screen is idled before any filter is read; the checks below assume the thumbnails
        // are already tinted.
        Device.idle();
        ImageView ivEffect = effects.findViewById(R.id.ivEffect);

        assertNull(((ImageView) effects.findViewById(R.id.ivEffectNone)).getColorFilter());
        Set<List<Float>> distinct = new HashSet<>();
        // The identity matrix is added first, so a count of 23 proves the 22 thumbnail matrices
        // differ from each other and from no change at all: one duplicate or identity would leave
        // 22.
        distinct.add(values(new ColorMatrix()));
        for (int i = 1; i <= 22; i++) {
            // Thumbnails ivEffect1 to ivEffect22 are looked up by resource name, so adding or
            // removing one means changing both the loop bound and the expected count.
            distinct.add(matrix(effects.findViewById(effects.getResources().getIdentifier("ivEffect" + i, "id", effects.getPackageName()))));
        }
        assertEquals("22 effects, each its own and none the identity", 23, distinct.size());

        ImageView ivEffect3 = effects.findViewById(R.id.ivEffect3);
        ivEffect3.performClick();
        // Tapping a thumbnail puts its matrix on the main image, compared here by value.
        assertEquals(matrix(ivEffect3), matrix(ivEffect));
        effects.findViewById(R.id.ivEffectNone).performClick();
        // None clears the filter outright rather than setting the identity matrix.
        assertNull(ivEffect.getColorFilter());

        SeekBar sbOpacity = effects.findViewById(R.id.sbOpacity);
        // Opacity is reached through the ivMore menu; the seek bar is only checked visible after
        // that.
        effects.findViewById(R.id.ivMore).performClick();
        Device.menu(R.id.menuOpacity);
        assertEquals(View.VISIBLE, sbOpacity.getVisibility());
        sbOpacity.setProgress(51);
        // Progress maps to alpha over 0 to 255: 51 / 255 = 0.2.
        assertEquals(0.2f, ivEffect.getAlpha(), 0.001f);
        effects.findViewById(R.id.flMainImageContainer).performClick();
        // A tap on the image container hides the bar again.
        assertEquals(View.GONE, sbOpacity.getVisibility());
        // Back to 255, full opacity, so the saved pixels below are not faded.
        sbOpacity.setProgress(255);
        Device.idle();

        // Grey, then save: the file holds the container as it is drawn.
        effects.findViewById(R.id.ivEffect1).performClick();
        effects.findViewById(R.id.ivMore).performClick();
        Device.menu(R.id.menuSave);
        // Saving finishes the screen and requests WRITE_EXTERNAL_STORAGE as its first permission.
        assertTrue(effects.isFinishing());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(effects).getLastRequestedPermission().requestedPermissions[0]);
        File saved = onlySaved(new File(root, "Gallery"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("New Image Created to "));
        View container = effects.findViewById(R.id.flMainImageContainer);
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getAbsolutePath());
        // Scaled down to fit the display, the container's proportions kept.
        int displayHeight = effects.getWindowManager().getDefaultDisplay().getHeight();
        // The height is capped by the display. For example, a container 1500 tall on a 1200-high
        // display gives a 1200-high file; a container that fits keeps its own height.
        assertEquals(Math.min(container.getHeight(), displayHeight), bitmap.getHeight());
        // The width follows with integer division: a 1080x1500 container saved at height 1200
        // gives 1080 * 1200 / 1500 = 864.
        assertEquals(container.getWidth() * bitmap.getHeight() / container.getHeight(), bitmap.getWidth());
        // Sampled a quarter across and halfway down. Grey means red and blue within 12 of each
        // other, and red above 40 rules out a black pixel.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 2);
        assertTrue(Color.red(pixel) > 40);
        assertEquals(Color.red(pixel), Color.blue(pixel), 12);
    }

    @Test
    public void cropSavesTheDraggedArea() {
        Intent intent = fromViewer(R.id.menuCrop);
        // The crop intent carries the file's absolute path, not a content URI, under "image_Uri".
        assertEquals(picture.getAbsolutePath(), intent.getStringExtra("image_Uri"));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        Device.idle();
        ImageView ivCropImage = crop.findViewById(R.id.ivCropImage);

        // Drag from the image's top left corner to its middle, as drawn on screen.
        float[] corners = {0, 0, 200, 150};
        // The image matrix turns picture pixels into view coordinates, so the drag covers the
        // top-left quarter however the picture is scaled and placed.
        ivCropImage.getImageMatrix().mapPoints(corners);
        // All three events share one down time as parts of a single gesture; the move lands
        // halfway to the end point.
        long now = SystemClock.uptimeMillis();
        ivCropImage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, corners[0], corners[1], 0));
        ivCropImage.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, corners[2] / 2, corners[3] / 2, 0));
        ivCropImage.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, corners[2], corners[3], 0));
        View vCropArea = crop.findViewById(R.id.vCropArea);
        // The crop overlay is sized in screen pixels, so its width equals the mapped span,
        // rounded.
        assertEquals(Math.round(corners[2] - corners[0]), vCropArea.getLayoutParams().width);

        crop.findViewById(R.id.btnSaveCrop).performClick();
        assertTrue(crop.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cropped Image saved to "));
        Bitmap bitmap = BitmapFactory.decodeFile(onlySaved(new File(root, "Gallery")).getAbsolutePath());
        // The saved file is back in picture pixels: a quarter of 400x300 is 200x150, with 1 pixel
        // of rounding allowed.
        assertEquals(200, bitmap.getWidth(), 1);
        assertEquals(150, bitmap.getHeight(), 1);
        // The test expects the picture's top-left quarter to be strongly red with little blue at
        // its centre.
        int pixel = bitmap.getPixel(100, 75);
        assertTrue(Color.red(pixel) > 200 && Color.blue(pixel) < 60);
    }
}

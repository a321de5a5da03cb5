package soldatec.gallery;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import host.MediaStoreProvider;
import soldatec.gallery.Other_Class.Glob;

import static org.robolectric.Shadows.shadowOf;

/** What a device gives the app: mounted storage with the media store over it, and a finger. */
public class Device {

    public static File storage() {
        File root = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Glob computes its folders once per run; this test's storage is new.
        Glob.fileHiddenImageFolder = new File(root, "Android/data/soldatec.gallery/.MyHiddenImages/");
        Glob.fileHiddenVideoFolder = new File(root, "Android/data/soldatec.gallery/.MyHiddenVideos/");
        Glob.fileList.clear();
        return root;
    }

    public static File jpeg(File folder, String name, int width, int height) throws IOException {
        folder.mkdirs();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, (x < width / 2 ? Color.RED : Color.BLUE).getRGB());
            }
        }
        File file = new File(folder, name);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    public static File video(File folder, String name) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        return file;
    }

    /** A long press on a grid cell, as the grid reports it. */
    public static void longPress(GridView grid, int position) {
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
    }

    /** Taps an item of the popup menu that is open. */
    public static void menu(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    /** Picks a folder in the storage chooser: a tap on each folder on the way, then "Select". */
    public static void choose(String... folders) {
        for (String folder : folders) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(folder));
            idle();
        }
        answer(android.R.id.button1);
    }

    /** Types a folder path into the storage chooser, then "Select". */
    public static void type(String path) {
        ((EditText) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).setText(path);
        answer(android.R.id.button1);
    }

    /** Taps a button of the dialog that is open: android.R.id.button1 is "Yes", button2 "No". */
    public static void answer(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

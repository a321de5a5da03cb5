package soldatec.gallery.Other_Class;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import soldatec.gallery.Model.Album;

/**
 * Every field is public, static and non-final, so all callers share and can overwrite the same
 * values.
 */
public class Glob {

    public static String app_name = "Gallery";

// for developers

    public static String acc_link = "https://play.google.com/store/apps/developer?id=Example+Studio"; //here paste teh developer page link of play store
    public static String privacy_link = "http://example-studio.example/"; // here past teh privacy policy link
    public static String GSM_link = "http://push.example/api/service/storeGCM/example_studio"; // here paste teh link of GSM
    public static String app_link = "https://play.google.com/store/apps/details?id=soldatec.gallery";
    public static int appID = 0; // here paste teh app id

// for screen
    public static int intScreenWidth = 0;
    /**
     * Width and height start at 0, so code reading them before they are assigned gets 0.
     */
    public static int intScreenHeight = 0;

// Modal to store Album of files
    public static ArrayList<Album> fileList = new ArrayList<>();

// for temp store bitmap
    public static Bitmap bitmap = null;

// Personal directories for hide files
            public static File fileHiddenImageFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/soldatec.gallery/.MyHiddenImages/");
    /**
     * Both paths are built once, when this class first loads, from the external storage root; the
     * leading dot in the folder names marks them as hidden in ordinary directory listings.
     */
    public static File fileHiddenVideoFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/soldatec.gallery/.MyHiddenVideos/");

}

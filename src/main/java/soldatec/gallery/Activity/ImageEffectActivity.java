/*
 * Shows the image whose file path arrives in the "image_path" extra, above a strip of 64-pixel
 * thumbnails that each preview one of the Effects methods. Tapping a thumbnail applies the
 * matching Effects call to the large ivEffect view. onCreate builds the shared thumbnail before
 * bindView hands it to every circle view, and bindEffects runs last so each thumbnail receives its
 * own effect. A popup menu on ivMore either reveals an opacity SeekBar that sets ivEffect's alpha,
 * or saves: the image container is captured from its drawing cache, scaled to fit the display,
 * kept in Glob.bitmap, written as a timestamped JPEG and registered with the media store before
 * the activity finishes.
 */
package soldatec.gallery.Activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import soldatec.gallery.Other_Class.Effects;
import soldatec.gallery.Other_Class.Glob;
import soldatec.gallery.R;

/**
 * Every clickable view in the screen routes to the single onClick below, which tells them apart by
 * view id.
 */
public class ImageEffectActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The same string is used both as a file path for BitmapFactory.decodeFile and, through
     * Uri.parse, as the source of the large image view.
     */
    private String strImageEffectUri;
    private FrameLayout flMainImageContainer;
    private ImageView ivBackForImageEffect, ivMore, ivEffect;
    private CircleImageView ivEffectNone, ivEffect1, ivEffect2, ivEffect3, ivEffect4, ivEffect5, ivEffect6, ivEffect7, ivEffect8, ivEffect9, ivEffect10, ivEffect11, ivEffect12, ivEffect13, ivEffect14, ivEffect15, ivEffect16, ivEffect17, ivEffect18, ivEffect19, ivEffect20, ivEffect21, ivEffect22;
    private PopupMenu popup;
    private SeekBar sbOpacity;
    /**
     * One Bitmap instance is set on all 23 circle views, so each of them previews the effect on
     * the same pixels.
     */
    private Bitmap ThumbImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_effect);

        // This must be read before bindView, which loads the large image from it.
        strImageEffectUri = getIntent().getStringExtra("image_path");
        int THUMBSIZE = 64;
        // extractThumbnail centre-crops and scales the decoded image to a 64 by 64 square for the
        // effect previews.
        ThumbImage = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(strImageEffectUri), THUMBSIZE, THUMBSIZE);

        // The order matters: bindView needs ThumbImage and the path, and bindEffects needs the
        // circle views that bindView looks up.
        bindView();
        bindEffects();

        sbOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Maps the bar position to an alpha fraction, so progress 255 gives full opacity
                // and progress 128 gives about 0.50.
                ivEffect.setAlpha(progress / 255f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Looks up every view, puts the image and thumbnails in place and registers this activity as
     * the click listener; it depends on onCreate having set strImageEffectUri and ThumbImage
     * first.
     */
    private void bindView() {
        ////// Opacity SeekBar Layout :
        sbOpacity = (SeekBar) findViewById(R.id.sbOpacity);

        ////// Main Container for Image :
        flMainImageContainer = (FrameLayout) findViewById(R.id.flMainImageContainer);
        ////// back Button & More Button :
        ivBackForImageEffect = (ImageView) findViewById(R.id.ivBackForImageEffect);
        ivMore = (ImageView) findViewById(R.id.ivMore);

        ////// Main Effect Image :
        ivEffect = (ImageView) findViewById(R.id.ivEffect);


        ////// Different Effects :
        ivEffectNone = (CircleImageView) findViewById(R.id.ivEffectNone);
        ivEffect1 = (CircleImageView) findViewById(R.id.ivEffect1);
        ivEffect2 = (CircleImageView) findViewById(R.id.ivEffect2);
        ivEffect3 = (CircleImageView) findViewById(R.id.ivEffect3);
        ivEffect4 = (CircleImageView) findViewById(R.id.ivEffect4);
        ivEffect5 = (CircleImageView) findViewById(R.id.ivEffect5);
        ivEffect6 = (CircleImageView) findViewById(R.id.ivEffect6);
        ivEffect7 = (CircleImageView) findViewById(R.id.ivEffect7);
        ivEffect8 = (CircleImageView) findViewById(R.id.ivEffect8);
        ivEffect9 = (CircleImageView) findViewById(R.id.ivEffect9);
        ivEffect10 = (CircleImageView) findViewById(R.id.ivEffect10);
        ivEffect11 = (CircleImageView) findViewById(R.id.ivEffect11);
        ivEffect12 = (CircleImageView) findViewById(R.id.ivEffect12);
        ivEffect13 = (CircleImageView) findViewById(R.id.ivEffect13);
        ivEffect14 = (CircleImageView) findViewById(R.id.ivEffect14);
        ivEffect15 = (CircleImageView) findViewById(R.id.ivEffect15);
        ivEffect16 = (CircleImageView) findViewById(R.id.ivEffect16);
        ivEffect17 = (CircleImageView) findViewById(R.id.ivEffect17);
        ivEffect18 = (CircleImageView) findViewById(R.id.ivEffect18);
        ivEffect19 = (CircleImageView) findViewById(R.id.ivEffect19);
        ivEffect20 = (CircleImageView) findViewById(R.id.ivEffect20);
        ivEffect21 = (CircleImageView) findViewById(R.id.ivEffect21);
        ivEffect22 = (CircleImageView) findViewById(R.id.ivEffect22);


        // The full-size image is shown from the same path string that the thumbnail was decoded
        // from.
        ivEffect.setImageURI(Uri.parse(strImageEffectUri));

        // All thumbnails start from the same bitmap; bindEffects then styles each view
        // differently.
        ivEffectNone.setImageBitmap(ThumbImage);
        ivEffect1.setImageBitmap(ThumbImage);
        ivEffect2.setImageBitmap(ThumbImage);
        ivEffect3.setImageBitmap(ThumbImage);
        ivEffect4.setImageBitmap(ThumbImage);
        ivEffect5.setImageBitmap(ThumbImage);
        ivEffect6.setImageBitmap(ThumbImage);
        ivEffect7.setImageBitmap(ThumbImage);
        ivEffect8.setImageBitmap(ThumbImage);
        ivEffect9.setImageBitmap(ThumbImage);
        ivEffect10.setImageBitmap(ThumbImage);
        ivEffect11.setImageBitmap(ThumbImage);
        ivEffect12.setImageBitmap(ThumbImage);
        ivEffect13.setImageBitmap(ThumbImage);
        ivEffect14.setImageBitmap(ThumbImage);
        ivEffect15.setImageBitmap(ThumbImage);
        ivEffect16.setImageBitmap(ThumbImage);
        ivEffect17.setImageBitmap(ThumbImage);
        ivEffect18.setImageBitmap(ThumbImage);
        ivEffect19.setImageBitmap(ThumbImage);
        ivEffect20.setImageBitmap(ThumbImage);
        ivEffect21.setImageBitmap(ThumbImage);
        ivEffect22.setImageBitmap(ThumbImage);

        ivBackForImageEffect.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        ivEffectNone.setOnClickListener(this);
        ivEffect1.setOnClickListener(this);
        ivEffect2.setOnClickListener(this);
        ivEffect3.setOnClickListener(this);
        ivEffect4.setOnClickListener(this);
        ivEffect5.setOnClickListener(this);
        ivEffect6.setOnClickListener(this);
        ivEffect7.setOnClickListener(this);
        ivEffect8.setOnClickListener(this);
        ivEffect9.setOnClickListener(this);
        ivEffect10.setOnClickListener(this);

        ivEffect11.setOnClickListener(this);
        ivEffect12.setOnClickListener(this);
        ivEffect13.setOnClickListener(this);
        ivEffect14.setOnClickListener(this);
        ivEffect15.setOnClickListener(this);
        ivEffect16.setOnClickListener(this);
        ivEffect17.setOnClickListener(this);
        ivEffect18.setOnClickListener(this);
        ivEffect19.setOnClickListener(this);
        ivEffect20.setOnClickListener(this);
        ivEffect21.setOnClickListener(this);
        ivEffect22.setOnClickListener(this);

        // A tap on the image area is used only to hide the opacity bar, as handled in onClick.
        flMainImageContainer.setOnClickListener(this);
    }

    /**
     * Each thumbnail gets the Effects method whose number matches its view id, the same pairing
     * onClick uses, so a preview shows what a tap applies; adding an effect means extending both
     * lists.
     */
    private void bindEffects() {
        Effects.applyEffectNone(ivEffectNone);
        Effects.applyEffect1(ivEffect1);
        Effects.applyEffect2(ivEffect2);
        Effects.applyEffect3(ivEffect3);
        Effects.applyEffect4(ivEffect4);
        Effects.applyEffect5(ivEffect5);

        Effects.applyEffect6(ivEffect6);
        Effects.applyEffect7(ivEffect7);
        Effects.applyEffect8(ivEffect8);
        Effects.applyEffect9(ivEffect9);
        Effects.applyEffect10(ivEffect10);

        Effects.applyEffect11(ivEffect11);
        Effects.applyEffect12(ivEffect12);
        Effects.applyEffect13(ivEffect13);
        Effects.applyEffect14(ivEffect14);
        Effects.applyEffect15(ivEffect15);
        Effects.applyEffect16(ivEffect16);

        Effects.applyEffect17(ivEffect17);
        Effects.applyEffect18(ivEffect18);
        Effects.applyEffect19(ivEffect19);
        Effects.applyEffect20(ivEffect20);
        Effects.applyEffect21(ivEffect21);
        Effects.applyEffect22(ivEffect22);
    }

    /**
     * View ids not listed in the switch fall through and do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flMainImageContainer:
                // The bar is only hidden here; the menuOpacity item is the only place that shows
                // it again.
                if (sbOpacity.getVisibility() == View.VISIBLE) {
                    sbOpacity.setVisibility(View.GONE);
                }
                break;

            case R.id.ivBackForImageEffect:
                onBackPressed();
                break;

            case R.id.ivMore:
                // A new PopupMenu anchored to ivMore is built on each tap, with items inflated
                // from menu_effect.
                popup = new PopupMenu(ImageEffectActivity.this, ivMore);
                popup.getMenuInflater().inflate(R.menu.menu_effect, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menuOpacity:
                                sbOpacity.setVisibility(View.VISIBLE);
                                break;

                            case R.id.menuSave:
                                // The bar is hidden first, then the image is saved and the
                                // activity closes, even when saving reports an error.
                                sbOpacity.setVisibility(View.GONE);
                                saveImage();
                                finish();
                                break;
                        }
                        // Returning true marks any item click as handled, including ids the switch
                        // does not list.
                        return true;
                    }
                });

                popup.show();
                break;


            case R.id.ivEffectNone:
                // The tapped thumbnail's effect goes to the large view, which is the one the save
                // step captures.
                Effects.applyEffectNone(ivEffect);
                break;
            case R.id.ivEffect1:
                Effects.applyEffect1(ivEffect);
                break;
            case R.id.ivEffect2:
                Effects.applyEffect2(ivEffect);
                break;
            case R.id.ivEffect3:
                Effects.applyEffect3(ivEffect);
                break;
            case R.id.ivEffect4:
                Effects.applyEffect4(ivEffect);
                break;
            case R.id.ivEffect5:
                Effects.applyEffect5(ivEffect);
                break;
            case R.id.ivEffect6:
                Effects.applyEffect6(ivEffect);
                break;
            case R.id.ivEffect7:
                Effects.applyEffect7(ivEffect);
                break;
            case R.id.ivEffect8:
                Effects.applyEffect8(ivEffect);
                break;
            case R.id.ivEffect9:
                Effects.applyEffect9(ivEffect);
                break;
            case R.id.ivEffect10:
                Effects.applyEffect10(ivEffect);
                break;
            case R.id.ivEffect11:
                Effects.applyEffect11(ivEffect);
                break;
            case R.id.ivEffect12:
                Effects.applyEffect12(ivEffect);
                break;
            case R.id.ivEffect13:
                Effects.applyEffect13(ivEffect);
                break;
            case R.id.ivEffect14:
                Effects.applyEffect14(ivEffect);
                break;
            case R.id.ivEffect15:
                Effects.applyEffect15(ivEffect);
                break;
            case R.id.ivEffect16:
                Effects.applyEffect16(ivEffect);
                break;
            case R.id.ivEffect17:
                Effects.applyEffect17(ivEffect);
                break;
            case R.id.ivEffect18:
                Effects.applyEffect18(ivEffect);
                break;
            case R.id.ivEffect19:
                Effects.applyEffect19(ivEffect);
                break;
            case R.id.ivEffect20:
                Effects.applyEffect20(ivEffect);
                break;
            case R.id.ivEffect21:
                Effects.applyEffect21(ivEffect);
                break;
            case R.id.ivEffect22:
                Effects.applyEffect22(ivEffect);
                break;
        }
    }

    /**
     * Captures the container as it is drawn on screen, including the chosen effect and opacity, so
     * the saved file holds the rendered view rather than the original image file.
     */
    public void saveImage() {
        // Create the bitmap from the view
        flMainImageContainer.setDrawingCacheEnabled(true);

        // getDrawingCache only gives a bitmap while the cache is enabled, so it is turned on just
        // before this capture and off again after the copy.
        Glob.bitmap = Bitmap.createBitmap(flMainImageContainer.getDrawingCache());

        // The capture is converted to ARGB_8888 in a copy, because the bitmap from createBitmap may
        // be immutable or too small to be reconfigured. Devices before API 19 keep whatever config
        // the cache had.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Glob.bitmap = Glob.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        flMainImageContainer.setDrawingCacheEnabled(false);

        // Scale the bitmap down so that it fits the screen
        Display display = getWindowManager().getDefaultDisplay();
        // The display size in pixels is the bound that the captured bitmap is shrunk to fit.
        int w = display.getWidth();
        int h = display.getHeight();

        // For a tall bitmap the height is fitted first; for example, 1080x2400 on a 1080x1920
        // display becomes 864x1920, after which the width check leaves it alone.
        if (Glob.bitmap.getHeight() > Glob.bitmap.getWidth()) {
            if (Glob.bitmap.getHeight() > h) {

                // Width is scaled by the same ratio in integer arithmetic, so fractions are
                // dropped; filter false turns off bilinear filtering.
                Glob.bitmap = Bitmap.createScaledBitmap(Glob.bitmap, (Glob.bitmap.getWidth() * h) / Glob.bitmap.getHeight() , h, false);
            }
            // This second check catches a tall bitmap still wider than the display; for example,
            // 1500x1600 on a 1080x1920 display skips the height step and becomes 1080x1152 here.
            if (Glob.bitmap.getWidth() > w) {

                Glob.bitmap = Bitmap.createScaledBitmap(Glob.bitmap, w, (Glob.bitmap.getHeight() * w) / Glob.bitmap.getWidth(), false);
            }
        } else {
            // For a wide or square bitmap the width is fitted first; for example, 3000x1500 on a
            // 1080x1920 display becomes 1080x540, and the height check then does nothing.
            if (Glob.bitmap.getWidth() > w) {

                Glob.bitmap = Bitmap.createScaledBitmap(Glob.bitmap, w, (Glob.bitmap.getHeight() * w) / Glob.bitmap.getWidth(), false);
            }
            if (Glob.bitmap.getHeight() > h) {

                Glob.bitmap = Bitmap.createScaledBitmap(Glob.bitmap, (Glob.bitmap.getWidth() * h) / Glob.bitmap.getHeight() , h, false);
            }
        }

        // The scaled result, also left in Glob.bitmap, is handed to the private overload that
        // writes it to storage.
        saveImage(Glob.bitmap);
    }

    /**
     * Writes the bitmap as a JPEG under a folder named after the app on external storage, then
     * registers the file with the media scanner and the media store.
     */
    private void saveImage(Bitmap bitmap) {
        int REQUEST_CODE_FOR_WRITE_STORAGE = 20;
        // When write access is currently denied, the system permission request is made with
        // request code 20.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_FOR_WRITE_STORAGE);
        }
        Log.v("TAG", "saveImageInCache is called");


        File filepath = Environment.getExternalStorageDirectory();
        // The folder sits at the external storage root; mkdirs returns false when the folder
        // already exists, and that result is not checked.
        File dir = new File(filepath.getAbsolutePath() + "/" + getApplicationContext().getString(R.string.app_name));
        dir.mkdirs();
        // Names have one-second resolution, so a second save within the same second reuses the
        // name and FileOutputStream replaces the earlier file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        String FileName = timeStamp + ".jpeg";
        File file = new File(dir, FileName);
        file.renameTo(file);
        // This string is built from the same parts as the file path and is used only for the
        // success message.
        String _uri = "file://" + filepath.getAbsolutePath() + "/" + getApplicationContext().getString(R.string.app_name) + "/" + FileName;
        // The stream is also closed when compress or flush throws.
        try (OutputStream output = new FileOutputStream(file)) {

            // Quality 100 is the highest JPEG setting; JPEG keeps no alpha channel, so any
            // transparency in the capture is not stored.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            output.flush();
            output.close();

            // Let the media scanner pick up the new file
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

            MediaScannerConnection.scanFile(ImageEffectActivity.this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                }

                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            // A MediaStore row is also inserted for the file directly, alongside the scans above.
            addImageGallery(ImageEffectActivity.this, file);
            Toast.makeText(getApplicationContext(), "New Image Created to " + new File(_uri).getPath(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from opening the stream, compressing or inserting ends up here, and
            // only a generic message is shown to the user.
            Toast.makeText(getApplicationContext(), "Something Went Wrong...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inserts a row into the external images table with the file's absolute path, a JPEG MIME type
     * and the file name as description; the returned Uri is not used.
     */
    private static void addImageGallery(Context context, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DESCRIPTION, file.getName());
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}

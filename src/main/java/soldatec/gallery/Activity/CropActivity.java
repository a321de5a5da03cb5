/*
 * Crops one image file from storage and saves the result as a new JPEG. onCreate decodes the file
 * and starts with the whole bitmap selected. Each touch event on the image redraws the selection
 * view over the finger's rectangle, then maps that rectangle through the inverse image matrix into
 * bitmap pixels, updating rectCrop only when the mapped area overlaps the bitmap. Save cuts
 * rectCrop out of the bitmap, writes it to a folder named after the app, has the media scanner
 * index it and closes the screen.
 */
package soldatec.gallery.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import soldatec.gallery.R;

/**
 * Shows the image given by path in "image_Uri"; a drag selects the area that Save keeps.
 */
public class CropActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    private ImageView ivCropImage;
    private View vCropArea;
    private Button btnSaveCrop;
    private Bitmap bitmap;
    private float fltStartX, fltStartY;
    // The selected area in the bitmap's pixels; the whole image until the user drags.
    private Rect rectCrop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        bindView();

        bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("image_Uri"));
        ivCropImage.setImageBitmap(bitmap);
        // Until a drag produces a usable area, Save writes the full image, so rectCrop is never
        // null once onCreate has run.
        rectCrop = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    private void bindView() {
        ivCropImage = (ImageView) findViewById(R.id.ivCropImage);
        vCropArea = findViewById(R.id.vCropArea);
        btnSaveCrop = (Button) findViewById(R.id.btnSaveCrop);
        ivCropImage.setOnTouchListener(this);
        btnSaveCrop.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fltStartX = event.getX();
            fltStartY = event.getY();
        }
        // Taking the min and max of the start and current points lets a drag go in any direction;
        // a drag from (120, 80) back to (20, 30) gives left 20, top 30, right 120, bottom 80.
        float left = Math.min(fltStartX, event.getX()), top = Math.min(fltStartY, event.getY());
        float right = Math.max(fltStartX, event.getX()), bottom = Math.max(fltStartY, event.getY());

        // The drawn rectangle follows the finger on screen.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(right - left), Math.round(bottom - top));
        params.leftMargin = Math.round(left);
        params.topMargin = Math.round(top);
        vCropArea.setLayoutParams(params);

        // The same corners in bitmap pixels, kept inside the image.
        float[] corners = {left, top, right, bottom};
        Matrix inverse = new Matrix();
        // The image matrix maps bitmap pixels to view coordinates, so its inverse takes the touch
        // corners back; with a scale of 2 and no offset, the view corners (10, 20) and (110, 220)
        // become (5, 10) and (55, 110).
        ivCropImage.getImageMatrix().invert(inverse);
        inverse.mapPoints(corners);
        Rect rect = new Rect(Math.round(corners[0]), Math.round(corners[1]), Math.round(corners[2]), Math.round(corners[3]));
        // intersect clips the area to the bitmap and returns false when they do not overlap;
        // together with isEmpty it also drops a bare tap, whose zero-size rectangle would
        // otherwise replace a good selection.
        if (rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) && !rect.isEmpty()) {
            rectCrop = rect;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSaveCrop) {
            // The screen closes after every save attempt, whether it succeeded or only showed the
            // error toast.
            saveCroppedImage();
            finish();
        }
    }

    private void saveCroppedImage() {
        // rectCrop always lies inside the bitmap and has a positive size, which createBitmap
        // requires of the area it cuts.
        Bitmap bmpCropped = Bitmap.createBitmap(bitmap, rectCrop.left, rectCrop.top, rectCrop.width(), rectCrop.height());
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name));
        dir.mkdirs();
        File file = new File(dir, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg");
        try (OutputStream output = new FileOutputStream(file)) {
            bmpCropped.compress(Bitmap.CompressFormat.JPEG, 100, output);
            output.close();
            // Scanning adds the new file to the media store, which is what the album lists query.
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
            Toast.makeText(this, "Cropped Image saved to " + file.getPath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Something Went Wrong...", Toast.LENGTH_SHORT).show();
        }
    }
}

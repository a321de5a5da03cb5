/*
 * Shows a full-screen pager of the images passed in by the launching intent, with a horizontal
 * strip of thumbnails below it that follows the pager and can also move it. The pager adapter and
 * the inner thumbnail adapter share the same imageList. The thumbnail adapter also shares
 * selectedImagePosition, which marks the single enlarged thumbnail. A popup menu in the header
 * acts on the pager's current item: set it as wallpaper on a background task, open the effects or
 * crop screens, start a slide show, rename, delete or share. The slide show is a Runnable that
 * reposts itself on a Handler and stops on Back or in onDestroy.
 */
package soldatec.gallery.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import soldatec.gallery.Adapter.CustomPagerAdapter;
import soldatec.gallery.Model.Album;
import soldatec.gallery.R;

/**
 * Implements View.OnClickListener only for the rename dialog's button, which renameFileDialog
 * registers with this activity.
 */
public class ViewImageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Albums received from the intent; the same list object goes to both adapters, so a removal or
     * path change here shows in both after a refresh.
     */
    private ArrayList<Album> imageList;
    /**
     * Starts as the index from the intent, then serves as the slide show's current index and is
     * also set by thumbnail taps.
     */
    private int intPosition = 0;
    private LinearLayout llTopHeaderContainer;
    private PopupMenu popup;
    private ImageView ivMoreForSingleImage;
    private RecyclerView rvImageList;
    private LinearLayoutManager linearLayoutManager;
    private CustomPagerAdapter customPagerAdapter;
    private ImageListAdapter2 imageListAdapter;
    private ViewPager viewPager;
    private Dialog dialog;
    private Button btnRename;
    private EditText etRenameFile;
    private Display display;
    /**
     * After addSingleImage it holds exactly one index, the thumbnail drawn at 70 dp instead of 50
     * dp.
     */
    private ArrayList<Integer> selectedImagePosition;

    /**
     * Each run advances one slide, and AnimateandSlideShow reposts this same Runnable, giving a
     * 3-second loop until the flag is cleared or the callbacks are removed.
     */
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            AnimateandSlideShow();
        }
    };
    /**
     * Created on the main thread when the activity is built, so posted runs execute on the UI
     * thread and can change the pager.
     */
    private Handler handler = new Handler();
    /**
     * Set by the slide show menu item and cleared by Back; AnimateandSlideShow checks it before
     * every step.
     */
    private boolean blnIsSlideShowOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        selectedImagePosition = new ArrayList<>();
        selectedImagePosition.clear();
        display = getWindowManager().getDefaultDisplay();
        // The caller must put a serializable ArrayList of Album under "imageList" for this cast to
        // hold.
        imageList = (ArrayList<Album>) getIntent().getSerializableExtra("imageList");
        // Opens on the first image when no "position" extra is given.
        intPosition = getIntent().getIntExtra("position", 0);

        // Must run before the code below, which uses viewPager and the imageListAdapter that
        // bindView creates.
        bindView();

        customPagerAdapter = new CustomPagerAdapter(ViewImageActivity.this, imageList);
        viewPager.setAdapter(customPagerAdapter);
        viewPager.setCurrentItem(intPosition);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                // Keeps the strip in step with swipes by enlarging the matching thumbnail and
                // scrolling it toward the middle of the screen.
                imageListAdapter.addSingleImage(position, linearLayoutManager, display.getWidth());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Looks up the views, wires the overflow menu and builds the thumbnail strip; the menu reads
     * viewPager when an item is clicked, so every action applies to the page shown at that moment.
     */
    private void bindView() {
        llTopHeaderContainer = (LinearLayout) findViewById(R.id.llTopHeaderContainer);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        ivMoreForSingleImage = (ImageView) findViewById(R.id.ivMoreForSingleImage);

        ivMoreForSingleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // create an instance of the popup menu
                popup = new PopupMenu(ViewImageActivity.this, ivMoreForSingleImage);
                // inflate the menu with our xml layout
                popup.getMenuInflater().inflate(R.menu.image_edit_options_for_single_image, popup.getMenu());

                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.menuSetAsWallpaper:
                                // The index is captured now, so the task uses the image that was
                                // showing when the item was chosen even if the user swipes
                                // afterwards.
                                new SetImageAsWallpaperTask(viewPager.getCurrentItem()).execute();
                                break;
                            case R.id.menuEffects:
                                startActivity(new Intent(ViewImageActivity.this, ImageEffectActivity.class).putExtra("image_path", imageList.get(viewPager.getCurrentItem()).strImagePath));
                                break;
                            case R.id.menuSlideShow:
                                // The show starts from the current page, hides the header until
                                // Back, and takes its first step 3000 ms later.
                                blnIsSlideShowOn = true;
                                intPosition = viewPager.getCurrentItem();
                                llTopHeaderContainer.setVisibility(View.INVISIBLE);
                                handler.postDelayed(mUpdateResults, 3000);
                                break;
                            case R.id.menuRename:
                                // Only opens the dialog; the rename itself happens in onClick when
                                // the dialog's button is pressed.
                                renameFileDialog();

                                break;
                            case R.id.menuDelete:
                                deletefileDialog(imageList.get(viewPager.getCurrentItem()).strImagePath);
                                break;
                            case R.id.menuShare:
                                shareImage(imageList.get(viewPager.getCurrentItem()).strImagePath);
                                break;
                            case R.id.menuCrop:
                                Intent i = new Intent(ViewImageActivity.this, CropActivity.class);
                                i.putExtra("image_Uri", imageList.get(viewPager.getCurrentItem()).strImagePath);
                                startActivity(i);
                                break;
                        }
                        // Returns true for every item id, including ones not listed, so each click
                        // counts as handled.
                        return true;
                    }
                });
                //displaying the popup
                popup.show();
            }
        });

        rvImageList = (RecyclerView) findViewById(R.id.rvImageList);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvImageList.setLayoutManager(linearLayoutManager);
        // The strip adapter shares imageList and selectedImagePosition with the activity rather
        // than holding its own copies.
        imageListAdapter = new ImageListAdapter2(imageList, this, selectedImagePosition);
        rvImageList.setAdapter(imageListAdapter);
    }

    /**
     * Asks for confirmation, and on Yes deletes the file at strImagePath, which every caller takes
     * from the current page.
     */
    private void deletefileDialog(final String strImagePath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirmation");
        builder.setMessage("Are you sure you want to delete this file ?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // The index is saved before the list shrinks and both adapters are replaced.
                int temp = viewPager.getCurrentItem();
                File file = new File(strImagePath);
                file.delete();
                // Success is judged by whether the file still exists after delete, not by delete's
                // return value; on failure the list and views stay as they were.
                if (file.exists()) {
                    Toast.makeText(ViewImageActivity.this, "Something Went Wrong...", Toast.LENGTH_LONG).show();
                    dialogInterface.dismiss();
                    return;
                }
                // The entry is removed from the shared list, then fresh adapters are built over it
                // so both views drop that image.
                imageList.remove(viewPager.getCurrentItem());
                imageListAdapter = new ImageListAdapter2(imageList, ViewImageActivity.this, selectedImagePosition);
                customPagerAdapter = new CustomPagerAdapter(ViewImageActivity.this, imageList);
                rvImageList.setAdapter(imageListAdapter);
                viewPager.setAdapter(customPagerAdapter);

                imageListAdapter.notifyDataSetChanged();
                customPagerAdapter.notifyDataSetChanged();
                // The image after the deleted one now has its index; after the last, the first shows.
                if (temp >= imageList.size()) {
                    // For example, with 5 images and index 4 deleted, 4 remain and temp 4 is out
                    // of range, so the pager returns to page 0.
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(temp);
                }
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View view) {
        // Only btnRename is handled; clicks from any other view id fall through and do nothing.
        switch (view.getId()) {
            case R.id.btnRename:
                // The typed text is used as it stands, with no trimming or check for an empty
                // value.
                String strNewName = etRenameFile.getText().toString();
                File currentName = new File(imageList.get(viewPager.getCurrentItem()).strImagePath);
                // The file keeps its extension, which is appended to whatever text is in the field,
                // and stays in its current folder.
                String strExtension = currentName.getName().substring(currentName.getName().replaceFirst("\\.[^.]*$", "").length());
                // For example, photo.jpg renamed to beach: the regex strips .jpg to leave photo,
                // five characters long, so substring(5) yields .jpg and the new file is beach.jpg
                // in the same folder, while a name with no dot gets no extension.
                File newName = new File(currentName.getParentFile(), strNewName + strExtension);
                boolean success = currentName.renameTo(newName);
                if (success) {
                    // The shared list entry is updated, so later menu actions on this page use the
                    // new path.
                    imageList.get(viewPager.getCurrentItem()).strImagePath = newName.getPath();
                    Toast.makeText(this, "Rename File Successfully...", Toast.LENGTH_LONG).show();
                    // Both the old and the new path are scanned, letting the media index catch up
                    // with the vanished old file and the new one.
                    MediaScannerConnection.scanFile(this, new String[]{currentName.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                        public void onMediaScannerConnected() {
                        }

                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

                    MediaScannerConnection.scanFile(this, new String[]{newName.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                        public void onMediaScannerConnected() {
                        }

                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });

                } else {
                    Toast.makeText(this, "Something Went Wrong...", Toast.LENGTH_LONG).show();
                }
                // The dialog closes whether or not the rename worked.
                dialog.dismiss();
                break;
        }
    }

    private void shareImage(final String strImagePath) {
        // The file is scanned first because the share needs the content Uri the media store hands
        // back, and that Uri only arrives in this callback, where the chooser is launched.
        MediaScannerConnection.scanFile(this, new String[]{strImagePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, new File(strImagePath).getName());
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        startActivity(Intent.createChooser(shareIntent, "Share Using"));
                    }
                });
    }

    /**
     * Builds a dialog with no title bar that spans the full screen width and a third of its
     * height, for example 1080 by 640 px on a 1080 by 1920 display.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void renameFileDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rename_file);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        dialog.getWindow().setLayout(metrics.widthPixels, metrics.heightPixels / 3);
        etRenameFile = (EditText) dialog.findViewById(R.id.etRenameFile);
        // The regex removes the last dot and everything after it, so the field shows only the base
        // name and onClick adds the extension back.
        etRenameFile.setText(new File(imageList.get(viewPager.getCurrentItem()).strImagePath).getName().replaceFirst("\\.[^.]*$", ""));
        btnRename = (Button) dialog.findViewById(R.id.btnRename);
        btnRename.setOnClickListener(this);
        dialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending posts keeps the slide show Runnable from touching the pager after
        // the activity is destroyed.
        handler.removeCallbacks(mUpdateResults);
    }

    @Override
    public void onBackPressed() {
        // While a slide show runs, Back only stops it and brings the header back instead of
        // leaving the screen.
        if (blnIsSlideShowOn) {
            blnIsSlideShowOn = false;
            llTopHeaderContainer.setVisibility(View.VISIBLE);
            handler.removeCallbacks(mUpdateResults);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * An inner, non-static class, so it can reach the activity's viewPager, intPosition,
     * linearLayoutManager and display.
     */
    public class ImageListAdapter2 extends RecyclerView.Adapter<ImageListAdapter2.ViewHolder> {
        private final ArrayList<Album> imageList;
        private final ArrayList<Integer> selectedImagePosition;
        private final Context mContext;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hl_image_listitem, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            Album album = imageList.get(position);
            Glide.with(mContext)
                    .load(new File(album.strImagePath))
                    .centerCrop()
                    .into(viewHolder.ivImageIcon);
            // The selected thumbnail is drawn as a 70 dp square and all the others as 50 dp
            // squares.
            if (selectedImagePosition.contains(position)) {
                viewHolder.hlMainContainer.setLayoutParams(new LinearLayout.LayoutParams(convertDpToPx(70), convertDpToPx(70), Gravity.CENTER));
            } else {
                viewHolder.hlMainContainer.setLayoutParams(new LinearLayout.LayoutParams(convertDpToPx(50), convertDpToPx(50), Gravity.CENTER));
            }
            viewHolder.ivImageIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recording the tapped index lets a running slide show carry on from the
                    // tapped image.
                    intPosition = position;
                    addSingleImage(position, linearLayoutManager, display.getWidth());
                }
            });
        }

        private int convertDpToPx(int dpvalue) {
            // For example, with density 2, 50 dp becomes 100 px and 70 dp becomes 140 px.
            return Math.round(dpvalue * mContext.getResources().getDisplayMetrics().density);
        }

        @Override
        public int getItemCount() {
            return imageList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView cbIsImageSelected, ivImageIcon;
            public FrameLayout hlMainContainer;

            public ViewHolder(View itemView) {
                super(itemView);
                ivImageIcon = (ImageView) itemView.findViewById(R.id.ivImageIcon);
                cbIsImageSelected = (ImageView) itemView.findViewById(R.id.cbIsImageSelected);
                hlMainContainer = (FrameLayout) itemView.findViewById(R.id.hlMainContainer);
            }
        }

        public ImageListAdapter2(ArrayList<Album> imageList, Context mContext, ArrayList<Integer> selectedImagePosition) {
            this.selectedImagePosition = selectedImagePosition;
            this.mContext = mContext;
            this.imageList = imageList;
        }

        /**
         * The parameter shadows the activity's intPosition field. It moves the pager, makes the
         * given index the only selected one, scrolls the strip so that item starts at half the
         * display width (540 px on a 1080 px display), then rebinds every row so the sizes update.
         */
        public void addSingleImage(int intPosition, LinearLayoutManager linearLayoutManager, int intDisplayWidth) {
            viewPager.setCurrentItem(intPosition);
            selectedImagePosition.clear();
            selectedImagePosition.add(intPosition);
            linearLayoutManager.scrollToPositionWithOffset(intPosition, (intDisplayWidth / 2));
            notifyDataSetChanged();
        }
    }

    /**
     * Steps forward and wraps from the last image to the first: with 5 images, index 4 goes to 0,
     * and with a single image the index stays at 0. It reposts itself only while the flag is on.
     */
    private void AnimateandSlideShow() {
        if (blnIsSlideShowOn) {
            if (intPosition >= imageList.size() - 1) {
                intPosition = 0;
            } else {
                intPosition++;
            }
            viewPager.setCurrentItem(intPosition);
            handler.postDelayed(mUpdateResults, 3000);
        }
    }

    /**
     * Decodes the image and sets the wallpaper off the UI thread, while a progress dialog that
     * cannot be cancelled blocks input.
     */
    private class SetImageAsWallpaperTask extends AsyncTask {
        private ProgressDialog progressDialog;
        private int position;

        public SetImageAsWallpaperTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ViewImageActivity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Your image is setting as wallpaper...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(ViewImageActivity.this);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // Decodes the full image at its stored path in ARGB_8888 without scaling it down.
                Bitmap bitmap = BitmapFactory.decodeFile(imageList.get(position).strImagePath, options);
                wallpaperManager.setBitmap(bitmap);
                // Suggests half the screen size, for example 540 by 960 on a 1080 by 1920 display;
                // an IOException is only logged, and the task still finishes.
                wallpaperManager.suggestDesiredDimensions(width / 2, height / 2);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Runs on the main thread after doInBackground, so the dialog closes whether or not
            // the wallpaper was set.
            progressDialog.dismiss();
        }
    }
}

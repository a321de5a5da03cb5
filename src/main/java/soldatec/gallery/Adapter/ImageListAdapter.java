/*
 * Backs a list of images in one of two row layouts and marks the rows whose positions are in a
 * selection list. The constructor's layout id picks the layout. The selection list is the caller's
 * own object. addSelectedImage toggles one position for multi-select, and addSingleImage replaces
 * the selection with one position. Both call notifyDataSetChanged, so getView redraws the visible
 * rows with the new marks.
 */
package soldatec.gallery.Adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

import soldatec.gallery.Model.Album;
import soldatec.gallery.R;

public class ImageListAdapter extends BaseAdapter {
    public Context context;
    /**
     * Every row is inflated from this layout. getView compares it with hl_image_listitem and
     * image_list_item to choose which views to bind; any other layout is inflated but left
     * unfilled.
     */
    private final int intResourceID;

    ArrayList<Album> albumArrayList;
    /**
     * Positions are stored as boxed Integers, and both contains and the value-based remove depend
     * on Integer equality.
     */
    private final ArrayList<Integer> selectedImagePosition;

    public ImageListAdapter(int intResourceID, ArrayList<Album> albumArrayList, Context context, ArrayList<Integer> selectedImagePosition) {
        this.intResourceID = intResourceID;
        this.selectedImagePosition = selectedImagePosition;
        this.albumArrayList = albumArrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return albumArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return albumArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder = new ViewHolder();
        ViewHolder1 viewHolder1 = new ViewHolder1();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(intResourceID, null);
        }

        // In this layout a selected image is shown larger, 65dp against 50dp and centered in its
        // frame, instead of with a check mark.
        if (intResourceID == R.layout.hl_image_listitem) {

            viewHolder1.ivImageIcon = (CircleImageView) convertView.findViewById(R.id.ivImageIcon);
            viewHolder1.hlMainContainer = (FrameLayout) convertView.findViewById(R.id.hlMainContainer);

            Glide.with(context).load(new File(albumArrayList.get(position).strImagePath)).centerCrop().into(viewHolder1.ivImageIcon);
            if (selectedImagePosition.contains(position))
                viewHolder1.ivImageIcon.setLayoutParams(new FrameLayout.LayoutParams(convertDpToPx(65), convertDpToPx(65), Gravity.CENTER));
            else
                viewHolder1.ivImageIcon.setLayoutParams(new FrameLayout.LayoutParams(convertDpToPx(50), convertDpToPx(50), Gravity.CENTER));
        } else if (intResourceID == R.layout.image_list_item) {
            viewHolder.ivImageIcon = (ImageView) convertView.findViewById(R.id.ivImageIcon);
            viewHolder.cbIsImageSelected = (ImageView) convertView.findViewById(R.id.cbIsImageSelected);
            viewHolder.hlMainContainer = (FrameLayout) convertView.findViewById(R.id.hlMainContainer);

            Glide.with(context).load(new File(albumArrayList.get(position).strImagePath)).centerCrop().into(viewHolder.ivImageIcon);
            if (selectedImagePosition.contains(position))
                viewHolder.cbIsImageSelected.setVisibility(View.VISIBLE);
            else
                viewHolder.cbIsImageSelected.setVisibility(View.GONE);
        }


        return convertView;
    }

    public class ViewHolder1 {
        CircleImageView ivImageIcon;
        ImageView cbIsImageSelected;
        FrameLayout hlMainContainer;
    }

    public class ViewHolder {
        ImageView ivImageIcon;
        ImageView cbIsImageSelected;
        FrameLayout hlMainContainer;
    }

    public void addSelectedImage(int intPosition) {
        if (selectedImagePosition.contains(intPosition)) {
            // Integer.valueOf makes this remove the value, not the element at that index. With [2,
            // 5], toggling 5 leaves [2], whereas remove(5) would ask for index 5 of a two-element
            // list and throw.
            selectedImagePosition.remove(Integer.valueOf(intPosition));
        } else {
            selectedImagePosition.add(intPosition);
        }
        notifyDataSetChanged();
    }

    public void addSingleImage(int intPosition) {
        // Clearing first leaves exactly one selected position, for single-choice use.
        selectedImagePosition.clear();
        selectedImagePosition.add(intPosition);
        notifyDataSetChanged();
    }

    private int convertDpToPx(int dpvalue) {
        // Scales dp by the screen density and rounds. At density 1.5, 65dp gives 97.5, which
        // rounds to 98px; at 2.0, 50dp gives 100px.
        return Math.round(dpvalue * context.getResources().getDisplayMetrics().density);
    }
}

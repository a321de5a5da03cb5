/*
 * Backs a list of videos with one row layout. Each row shows the picture at the item's
 * strImagePath as a center-cropped thumbnail, plus a check mark if its position is in the
 * selection list. The caller supplies that list, and it is changed in place by addSelectedImage,
 * which toggles one position, and addSingleImage, which keeps only one. Both redraw through
 * notifyDataSetChanged.
 */
package soldatec.gallery.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import soldatec.gallery.Model.Album;
import soldatec.gallery.R;

public class VideoListAdapter extends BaseAdapter {
    public Context context;
    private final int intResourceID;
    ArrayList<Album> albumArrayList;

    private final ArrayList<Integer> selectedImagePosition;

    public VideoListAdapter(int intResourceID, ArrayList<Album> albumArrayList, Context context, ArrayList<Integer> selectedImagePosition) {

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
        if (convertView == null) {
            // Only a missing row is inflated. A recycled row keeps its views, which are looked up
            // again below on every call.
            convertView = LayoutInflater.from(context).inflate(intResourceID, null);
        }


        viewHolder.ivVideoIcon = (ImageView) convertView.findViewById(R.id.ivVideoIcon);
        viewHolder.cbIsVideoSelected = (ImageView) convertView.findViewById(R.id.cbIsVideoSelected);
        viewHolder.hlMainContainer = (FrameLayout) convertView.findViewById(R.id.hlMainContainer);


        Glide.with(context).load(new File(albumArrayList.get(position).strImagePath)).centerCrop().into(viewHolder.ivVideoIcon);
        // Visibility is set in both branches because a recycled row may still show the previous
        // item's mark.
        if (selectedImagePosition.contains(position))
            viewHolder.cbIsVideoSelected.setVisibility(View.VISIBLE);
        else
            viewHolder.cbIsVideoSelected.setVisibility(View.GONE);

        return convertView;
    }

    public class ViewHolder {
        ImageView ivVideoIcon;
        ImageView cbIsVideoSelected;
        FrameLayout hlMainContainer;
    }

    public void addSelectedImage(int intPosition) {
        if (selectedImagePosition.contains(intPosition)) {
            // Removal is by value, not by index, through Integer.valueOf. With [1, 3], toggling 3
            // leaves [1].
            selectedImagePosition.remove(Integer.valueOf(intPosition));
        } else {
            selectedImagePosition.add(intPosition);
        }
        notifyDataSetChanged();
    }

    public void addSingleImage(int intPosition) {
        // Single-choice mode: the list ends up holding only this position.
        selectedImagePosition.clear();
        selectedImagePosition.add(intPosition);
        notifyDataSetChanged();
    }
}

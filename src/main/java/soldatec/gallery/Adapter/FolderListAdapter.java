/*
 * Shows one row per Album: the count and items come from the list passed to the constructor, and
 * getView fills each row with the album's name and a center-cropped picture loaded from its
 * strImagePath. The list is held by reference, so later changes the caller makes to it are what
 * the adapter reads.
 */
package soldatec.gallery.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import soldatec.gallery.Model.Album;
import soldatec.gallery.R;

public class FolderListAdapter extends BaseAdapter {
    ArrayList<Album> albumArrayList;
    Context context;
    public FolderListAdapter(ArrayList<Album> albumArrayList, Context context) {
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
        // Ids are just positions, so an album that moves in the list also gets a new id.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder = new ViewHolder();
        // A recycled row is reused as it is and only a missing one is inflated. Both views are
        // looked up again on every call, so the holder lasts only for this call.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.folder_list_item, null);

        viewHolder.ivFolderIcon = (ImageView) convertView.findViewById(R.id.ivFolderIcon);
        viewHolder.tvFolderName = (TextView) convertView.findViewById(R.id.tvFolderName);


        Glide.with(context).load(albumArrayList.get(position).strImagePath).centerCrop().into(viewHolder.ivFolderIcon);
        viewHolder.tvFolderName.setText(albumArrayList.get(position).name);
        return convertView;
    }

    public class ViewHolder {
         ImageView ivFolderIcon;
         TextView tvFolderName;
    }
}

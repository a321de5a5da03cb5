/*
 * Supplies the pages of a swipe pager, one for each Album in the list. instantiateItem makes an
 * ImageView, has Glide load the album's file path into it scaled to fit, adds it to the container
 * and returns the view itself as the page key. That is why isViewFromObject compares by identity
 * and destroyItem casts the key back to a view to remove it.
 */
package soldatec.gallery.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import soldatec.gallery.Model.Album;

public class CustomPagerAdapter extends PagerAdapter {
    Context context;
    ArrayList<Album> imageList;

    public CustomPagerAdapter(Context context, ArrayList<Album> imageList) {
        this.context = context;
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView ivImage = new ImageView(context);
        Glide.with(context).load(new File(imageList.get(position).strImagePath)).fitCenter().into(ivImage);
        container.addView(ivImage);
        return ivImage;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

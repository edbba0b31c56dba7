/*
 * Feeds a ViewPager from a list of drawable resource ids. instantiateItem builds a centre-cropped
 * ImageView for the position, adds it to the container and returns that view as the page's key
 * object. This is why isViewFromObject compares by identity and destroyItem removes that same
 * view.
 */
package com.brirefen.jaalidekho.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The banner pager: one page per drawable id.
 */
public class MyAda extends PagerAdapter {
    private final Context context;
    private final ArrayList<Integer> images;

    public MyAda(Context context, ArrayList<Integer> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // The count follows the list, so a change to the list needs notifyDataSetChanged before
        // the pager sees it.
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(images.get(position));
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

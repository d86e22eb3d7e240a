/*
 * Supplies one page per string in sliderImages to a pager. Each page is inflated from
 * layout_slider, and its ImageView is given the string parsed as a URI. The page View itself is
 * the key object, which is why isViewFromObject compares by identity and destroyItem can cast the
 * object back to a View.
 */
package com.dramerio.CustAdapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dramerio.drawerwithswipetabs.R;

import java.util.ArrayList;

public class SliderPagerAdapter extends PagerAdapter {

    Activity activity;
    ArrayList<String> sliderImages;
    private LayoutInflater layoutInflater;

    public SliderPagerAdapter(Activity activity, ArrayList<String> sliderImages) {
        this.activity = activity;
        this.sliderImages = sliderImages;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_slider, container, false);
        // If finding the ImageView or loading the URI throws, the view is still returned, but it
        // was never added to the container.
        try {
            final ImageView im_slider = (ImageView) view.findViewById(R.id.im_slider);
            im_slider.setImageURI(Uri.parse(sliderImages.get(position)));
            container.addView(view);
        } catch (Exception ex) {
            ex.getMessage();
        }
        return view;
    }

    @Override
    public int getCount() {
        return sliderImages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {

        return (view == object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }
}

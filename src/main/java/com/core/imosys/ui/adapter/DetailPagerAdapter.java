/*
 * Shows one stored item in a ViewPager, so there is always exactly one page, built from the
 * VideoItem given to the constructor. instantiateItem inflates the page, has ImageLoader load the
 * local file into the thumbnail and adds the page to the container. destroyItem removes it, and
 * isViewFromObject works because the page view itself is the key object.
 */
package com.core.imosys.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.core.imosys.data.db.model.VideoItem;
import com.ezoapps.facebookvideodownloader.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page: the stored item's file, with the play mark for a video.
 */
public class DetailPagerAdapter extends PagerAdapter {
    private final Context context;
    private final VideoItem video;

    public DetailPagerAdapter(Context context, VideoItem video) {
        this.context = context;
        this.video = video;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.item_detail, container, false);
        ImageLoader.getInstance().displayImage("file://" + video.getPath(), (ImageView) page.findViewById(R.id.thumbnail));
        // Only a marker: this adapter sets no click listener, so nothing on the page starts
        // playback.
        page.findViewById(R.id.view_playable).setVisibility(video.isVideo() ? View.VISIBLE : View.GONE);
        // Adding and returning the same view keeps the PagerAdapter contract, so destroyItem
        // removes exactly this page.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

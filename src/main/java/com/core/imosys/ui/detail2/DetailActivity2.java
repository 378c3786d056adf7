/*
 * Shows one stored media item in a swipeable pager and lets the user close it. initView injects
 * and attaches the presenter, reads the item URL and the allow-download flag from the launching
 * intent, and asks the presenter to load the item. The presenter answers through showVideo, which
 * fills the pager and then reports the selected page back to the presenter on each change. On
 * destroy the presenter is told the screen is closing, so it may show an ad, before it is
 * detached.
 */
package com.core.imosys.ui.detail2;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.core.imosys.data.db.model.VideoItem;
import com.core.imosys.ui.adapter.DetailPagerAdapter;
import com.core.imosys.ui.base.BaseActivity;
import com.core.imosys.utils.AssetUtils;
import com.ezoapps.facebookvideodownloader.R;
import com.googe.android.apptracking.ads.NativeAd;

public class DetailActivity2 extends BaseActivity implements DetailMvpView {

    DetailMvpPresenter<DetailMvpView> presenter;
    @BindView(R.id.viewpaper)
    ViewPager viewpaper;
    @BindView(R.id.pageIndex)
    TextView pageIndex;
    @BindView(R.id.action_save)
    ImageButton actionSave;

    /**
     * Index of the page the pager last reported as selected; starts at the first page.
     */
    private int currentPage = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_2;
    }

    @Override
    public void initView() {
        // Injection has to come first, because the presenter field stays null until then and is
        // used two lines below.
        getActivityComponent().inject(this);
        // Views are bound before actionSave is touched on the next lines; until this call the
        // field is null.
        setUnBinder(ButterKnife.bind(this));
        presenter.onAttach(this);
        String url = getIntent().getStringExtra("EXTRA_INSTAGRAM_URL");
        boolean isPro = getIntent().getBooleanExtra("EXTRA_ALLOW_DOWNLOAD", false);
        // A missing extra reads as false, so the save button is hidden unless the caller asks for
        // it.
        actionSave.setVisibility(isPro?View.VISIBLE:View.GONE);
        // If no stored item matches the URL, the presenter never calls showVideo and the pager
        // stays without an adapter.
        presenter.loadMedia(url);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected void onDataReady() {
    }

    @Override
    public void showAds() {
        AssetUtils.showAds(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void showVideo(VideoItem video) {
        viewpaper.setAdapter(new DetailPagerAdapter(this, video));
        // The listener below only fires on later page changes, so the starting page is reported
        // here once.
        presenter.onPageRequested(currentPage, this);
        viewpaper.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                presenter.onPageRequested(currentPage, DetailActivity2.this);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onAdLoaded(NativeAd ad) {

    }

    @OnClick(R.id.action_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // This runs before onDetach, so the presenter can still reach this view to show an ad.
        presenter.onViewClosing();
        presenter.onDetach();
        super.onDestroy();
    }
}

/*
 * Lists downloaded videos, mixed with ad slots, in a RecyclerView, and turns taps into screen
 * launches, downloads or deletions. The presenter is injected and attached in initView; setupList
 * sets up the list, registers a receiver for download broadcasts and asks the presenter for the
 * videos. The presenter calls back showItems with the built list and updateItem for each download
 * event. The host activity drives edit mode, select-all and delete through
 * DownloadFragmentCallbacks. onDestroyView detaches the presenter and unregisters the receiver.
 */
package com.core.imosys.ui.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.core.imosys.data.db.model.DownloadEvent;
import com.core.imosys.data.db.model.DownloadRequest;
import com.core.imosys.data.db.model.ListItem;
import com.core.imosys.data.db.model.VideoItem;
import com.core.imosys.exoplayer.PlayerActivity;
import com.core.imosys.service.ProcessRepostIntentService;
import com.core.imosys.ui.adapter.DownloadListAdapter;
import com.core.imosys.ui.base.BaseFragment;
import com.core.imosys.ui.detail2.DetailActivity2;
import com.core.imosys.ui.main.MainActivity;
import com.ezoapps.facebookvideodownloader.R;
import com.googe.android.apptracking.ads.NativeAd;

import java.util.ArrayList;

public class DownloadFragment extends BaseFragment implements DownloadListAdapter.OnItemActionListener, DownloadMvpView {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    private LinearLayoutManager layoutManager;
    private BroadcastReceiver downloadReceiver;


    /**
     * Set by getActivityComponent().inject in initView and null before that.
     */
    DownloadMvpPresenter<DownloadMvpView> presenter;
    /**
     * Created on the first showItems; setEditMode, selectAll, deleteSelected and refreshList
     * dereference it, so they must only run after that.
     */
    private DownloadListAdapter adapter;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment DownloadFragment.
     */
    public static DownloadFragment newInstance() {
        // The arguments bundle is empty; the fragment reads no arguments.
        DownloadFragment fragment = new DownloadFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        getActivityComponent().inject(this);
        setUnBinder(ButterKnife.bind(this, view));
        presenter.onAttach(this);

    }

    Unbinder unbinder;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        ((MainActivity) getBaseActivity()).setDownloadActionListener(new DownloadFragmentCallbacks(this));
        return view;
    }

    @Override
    public void onVideoSelected(VideoItem video) {
        // The player gets both the item's source URL and its stored path, so it can play the local
        // copy.
        Intent i = new Intent(getBaseActivity(), PlayerActivity.class);
        i.putExtra("com.imosys.action.VIEW", "com.imosys.action.VIEW");
        i.putExtra("EXTRA_INSTAGRAM_URL", video.getUrl());
        i.putExtra("ETRA_VIDEO_URL", video.getPath());
        i.putExtra("EXTRA_ALLOW_DOWNLOAD", false);
        // Started through the activity with request code 10001, so the result is delivered to the
        // activity, not to this fragment.
        getBaseActivity().startActivityForResult(i, 10001);
    }


    @Override
    public void updateItem(ListItem item, int eventType) {
        adapter.dispatchEvent(item, eventType);
        // Event type 4, a new download, also scrolls back to the top.
        if (eventType == 4) {
            layoutManager.scrollToPosition(0);
        }
    }

    @Override
    public void onAdLoaded(NativeAd ad) {
        presenter.onAdLoaded(ad);
        // The ad is posted to the main looper, so the adapter changes on the UI thread whatever
        // thread delivered it. When there is no adapter yet, the ad is still kept by the presenter
        // for the next list build.
        if (adapter != null)
            new Handler(getBaseActivity().getMainLooper()).post(() -> adapter.addNativeAd(ad));
    }

    @Override
    public void onImageSelected(String originalUrl) {
        Intent i = new Intent(getBaseActivity(), DetailActivity2.class);
        i.putExtra("EXTRA_INSTAGRAM_URL", originalUrl);
        // DetailActivity2 hides its save button when this flag is false.
        i.putExtra("EXTRA_ALLOW_DOWNLOAD", false);
        startActivity(i);
    }

    @Override
    public void onItemSelected(String originalUrl, boolean isVideo) {
        // Offline, the user only sees a message and no service is started.
        if (!isNetworkConnected()) {
            showMessage(R.string.no_internet);
        }else {
            Intent repostServiceIntent = new Intent(getBaseActivity(), ProcessRepostIntentService.class);
            repostServiceIntent.putExtra("EXTRA_FACEBOOK_URL", new DownloadRequest(originalUrl, "", isVideo));
            getBaseActivity().startService(repostServiceIntent);
        }
    }

    @Override
    public void showItems(ArrayList<ListItem> items) {
        // The first adapter is kept, so items passed to a later showItems call are not applied to
        // it.
        if (adapter == null) {
            adapter = new DownloadListAdapter(getBaseActivity(), items, this);
        }
        recyclerview.setAdapter(adapter);
        adapter.setRecyclerView(recyclerview);
        // Ads are requested only after the list is up; each loaded ad comes back through
        // onAdLoaded.
        presenter.loadAds(getBaseActivity());

    }

    public void setEditMode(boolean editMode) {
        adapter.setEditMode(editMode);
    }

    @Override
    public void onItemDeleted(String url) {
        presenter.deleteVideo(url, getBaseActivity());
    }

    public void selectAll(boolean select) {
        adapter.selectAll(select);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download;
    }

    @Override
    protected void setupList() {
        layoutManager = new LinearLayoutManager(getBaseActivity());
        recyclerview.setLayoutManager(layoutManager);
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without this extra is ignored.
                DownloadEvent event = (DownloadEvent) intent.getSerializableExtra("BROAD_CAST_DATA");
                if (event != null) {
                    presenter.onDownloadEvent(event);
                }
            }
        };
        // Registered on the host activity, so it must be unregistered in onDestroyView, or the
        // activity keeps the receiver and this fragment alive.
        getBaseActivity().registerReceiver(downloadReceiver, new IntentFilter("ProcessRepostIntentService.RECEIVER"));
        presenter.loadVideos(getBaseActivity());
    }

    @Override
    protected void onDataReady() {

    }

    @Override
    public void refreshList() {
        adapter.removeInvalidItems();
    }

    public void deleteSelected() {
        // Rows are removed from the store first and then from the adapter, both using the
        // adapter's current selection.
        presenter.deleteVideos(adapter.getSelectedUrls());
        adapter.removeItems(adapter.getSelectedUrls());

    }

    @Override
    public void onDestroyView() {
        // The presenter is detached first, which also stops its store change listener before the
        // views go away.
        presenter.onDetach();
        getBaseActivity().unregisterReceiver(downloadReceiver);
        super.onDestroyView();
        unbinder.unbind();
    }
}

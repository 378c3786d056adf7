/*
 * Feeds a RecyclerView with a mixed list of download rows and ad slots, where each ListItem either
 * wraps a video download or stands for an ad slot. Download events arrive through dispatchEvent as
 * numeric codes and are routed to private methods that find the matching row by download URL,
 * update its state and notify the affected positions. Ad slots are inserted as new downloads are
 * added and are filled by addNativeAd, and getItemViewType picks one of three layouts for each
 * row. Selection for bulk actions lives on each video item and is read back by getSelectedUrls,
 * while editMode switches rows between action buttons and checkboxes.
 */
package com.core.imosys.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.core.imosys.data.db.model.ListItem;
import com.core.imosys.data.db.model.VideoItem;
import com.core.imosys.utils.AdConfig;
import com.core.imosys.utils.AssetUtils;
import com.ezoapps.facebookvideodownloader.R;
import com.googe.android.apptracking.ads.NativeAd;
import com.googe.android.apptracking.ads.view.binder.AdViewBinder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.santalu.aspectratioimageview.AspectRatioImageView;

import java.util.ArrayList;

public class DownloadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Held by reference, not copied; positions in this list are the adapter positions, ad slots
     * included.
     */
    private ArrayList<ListItem> items;
    private OnItemActionListener listener;

    /**
     * Optional; when set, progress updates write straight into the visible row instead of
     * rebinding it.
     */
    private RecyclerView recyclerView;
    private boolean editMode = false;

    /**
     * Every ad received by addNativeAd, in order of arrival; insertNewItem takes the last one for
     * a new slot.
     */
    private ArrayList<NativeAd> nativeAds = new ArrayList<>();
    /**
     * Counts calls to insertNewItem and decides when the next ad slot is due; nothing in this
     * class resets it.
     */
    private int adCounter = 0;

    public DownloadListAdapter(Context context, ArrayList<ListItem> items, OnItemActionListener listener) {
        this.context = context;
        this.items = items;
        // Every video starts selected, so getSelectedUrls returns all of them until the user
        // unchecks some.
        for (ListItem i : this.items) {
            if (i.isVideo()) i.getVideo().setSelected(true);
        }
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode discards any partial selection by reselecting every video.
        if (!this.editMode) {
            for (ListItem i : this.items) {
                if (i.isVideo()) i.getVideo().setSelected(true);
            }
        }
        notifyDataSetChanged();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Codes: 1 complete, 2 pause, 3 progress, 4 new item, 5 cancel; any other value is ignored.
     * Only completion rebinds every row and shows a toast.
     */
    public void dispatchEvent(ListItem item, int event) {
        switch (event) {
            case 1:
                completeDownload(item);
                notifyDataSetChanged();
                Toast.makeText(context, R.string.download_complete, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                pauseDownload(item);
                break;
            case 3:
                updateProgress(item);
                break;
            case 4:
                insertNewItem(item);
                break;
            case 5:
                cancelDownload(item);
                break;
        }
    }

    public void addNativeAd(NativeAd nativeAd) {
        Log.e("AddNativeAds","AddNativeAds");
        nativeAds.add(nativeAd);
        // If no empty slot exists, index stays 0 and row 0 is refreshed; the ad is still kept in
        // nativeAds for slots added later.
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            ListItem item = items.get(i);
            // Fills the first non-video item without an ad, so slots are filled top to bottom, one
            // per call.
            if (!item.isVideo() && item.getNativeAd() == null) {
                index = i;
                items.get(i).setNativeAd(nativeAd);
                break;
            }
        }
        notifyItemChanged(index);
    }

    public void removeItems(ArrayList<String> urls) {
        // Each URL removes at most one row, the first video whose download URL matches; a URL with
        // no match removes nothing.
        for (String url : urls) {
            int index = 0;
            for (ListItem item : items) {
                if (item.isVideo()) {
                    if (item.getDownload().getUrl().equals(url)) {
                        // index counts every row, ad slots included, so it equals the adapter
                        // position passed to notifyItemRemoved.
                        items.remove(index);
                        notifyItemRemoved(index);
                        // Breaking right after the removal ends the for-each loop before it steps
                        // on the changed list, which would throw ConcurrentModificationException.
                        break;
                    }
                }
                index += 1;
            }

        }

    }

    /**
     * Drops every ad or empty slot, leaving only download rows.
     */
    public void removeInvalidItems() {
        ArrayList<Integer> removes = new ArrayList<>();

        int index = 0;
        for (ListItem item : items) {
            if (!item.isVideo()) {
                removes.add(index);
            }
            index += 1;
        }

        // remove from the end so the collected indices stay valid
        for (int k = removes.size() - 1; k >= 0; k--) {
            // Unboxing to int selects List.remove(int) by position; passing the Integer would call
            // remove(Object) and look for an equal element instead.
            int removeIndex = removes.get(k);
            items.remove(removeIndex);
            notifyItemRemoved(removeIndex);
        }

    }

    /**
     * Changes only video rows; ad slots have no selection state.
     */
    public void selectAll(boolean select) {
        for (ListItem item : items) {
            if (item.isVideo()) {
                item.getVideo().setSelected(select);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Collects the URL of each selected video in list order, skipping ad slots.
     */
    public ArrayList<String> getSelectedUrls() {
        ArrayList<String> results = new ArrayList<>();
        for (ListItem item : items) {
            if (item.isVideo() && item.getVideo().isSelected()) {
                results.add(item.getVideo().getUrl());
            }
        }
        return results;
    }

    //--------------------------------------------------------------------------------
    //----- Private Download Methods
    //--------------------------------------------------------------------------------

    private void insertNewItem(ListItem item) {
        adCounter += 1;

        // New rows start selected, matching the default set in the constructor.
        item.getDownload().setSelected(true);
        items.add(0, item);
        notifyItemInserted(0);

        // every AdConfig.AD_INTERVAL new downloads an ad slot is inserted
        int size = items.size();
        // For example, with an interval of 5, the 10th insertion gives adNum 2 and puts a slot at
        // position 10, but only when the list already holds more than 10 rows; otherwise this
        // interval gets no slot.
        if(adCounter % AdConfig.AD_INTERVAL == 0) {
            int adNum = adCounter / AdConfig.AD_INTERVAL;
            if(AdConfig.AD_INTERVAL*adNum < size) {
                // The slot takes the most recent ad received, or none when no ad has arrived yet;
                // such a slot shows the blank layout until addNativeAd fills it.
                ListItem ads = new ListItem(null,nativeAds.size() > 0 ? nativeAds.get(nativeAds.size()-1) : null,false);
                items.add(AdConfig.AD_INTERVAL*adNum, ads);
                notifyItemInserted(AdConfig.AD_INTERVAL*adNum);
            }
        }

        // move each ad slot up by one position
        int index = 0;
        // Inserting at 0 pushed every slot down by one; swapping each non-video row with its
        // predecessor moves the slots back up. set does not change the list's structure, so the
        // for-each loop keeps running.
        for (ListItem i : items) {
            if (!i.isVideo() && index > 0) {
                ListItem prevItem = items.get(index - 1);
                items.set(index - 1, i);
                items.set(index, prevItem);
                notifyItemChanged(index);
                notifyItemChanged(index - 1);
            }
            index++;
        }
    }

    /**
     * The incoming item is marked as running, and only its progress value is copied to the
     * matching row.
     */
    private void updateProgress(ListItem item) {
        item.getDownload().setFinished(false);
        item.getDownload().setPaused(false);

        int index = 0;
        for (ListItem i : items) {
            if (i.isVideo() && items.get(index).getDownload().getUrl().equals(item.getDownload().getUrl())) {
                items.get(index).getDownload().setProgress(item.getDownload().getProgress());
                items.get(index).getDownload().setPaused(false);
                break;
            }
            index++;
        }

        if (recyclerView != null) {
            // Writing into the visible holder avoids a full rebind on each progress tick; when the
            // row is not laid out the lookup returns null, and the resulting exception falls back
            // to notifyItemChanged so the next bind shows the new value.
            try {
                VHInstagram holder = (VHInstagram) recyclerView.findViewHolderForLayoutPosition(index);
                String string = String.format(context.getString(R.string.format_pecent), item.getDownload().getProgress());
                holder.progressText.setText(string + "%");
                holder.progressBar.setProgress(item.getDownload().getProgress());
            } catch (Exception e) {
                notifyItemChanged(index);
            }
        } else {
            notifyItemChanged(index);
        }
    }

    private void completeDownload(ListItem item) {
        // Finished is set both on the incoming item and on the matching row, which can be
        // different objects.
        item.getDownload().setFinished(true);

        // find the matching item and update its state
        int index = 0;
        for (ListItem i : items) {
            if (i.isVideo() && items.get(index).getDownload().getUrl().equals(item.getDownload().getUrl())) {
                items.get(index).getDownload().setFinished(true);
                notifyItemChanged(index);
                break;
            }

            index++;
        }
    }

    private void pauseDownload(ListItem item) {
        item.getDownload().setFinished(false);
        item.getDownload().setPaused(true);

        // find the matching item and update its state
        int index = 0;
        for (ListItem i : items) {
            if (i.isVideo() && items.get(index).getDownload().getUrl().equals(item.getDownload().getUrl())) {
                items.get(index).getDownload().setPaused(item.getDownload().isFailed());
                notifyItemChanged(index);
                break;
            }
            index++;
        }
    }

    private void cancelDownload(ListItem item) {
        // Differs from pauseDownload only in leaving the incoming item unpaused; the matching row
        // is updated the same way.
        item.getDownload().setFinished(false);
        item.getDownload().setPaused(false);

        // find the matching item and update its state
        int index = 0;
        for (ListItem i : items) {
            if (i.isVideo() && items.get(index).getDownload().getUrl().equals(item.getDownload().getUrl())) {
                items.get(index).getDownload().setPaused(item.getDownload().isFailed());
                notifyItemChanged(index);
                break;
            }
            index++;
        }
    }

    //--------------------------------------------------------------------------------
    //----- Override Methods
    //--------------------------------------------------------------------------------

    @Override
    public int getItemCount() {
        // Ad slots count too, since each occupies a row.
        return items.size();
    }

    /**
     * 0 for a download row, 1 for a slot holding an ad, 2 for a slot without one;
     * onCreateViewHolder picks the layout from this. A slot filled later by addNativeAd turns from
     * 2 into 1 on its next notifyItemChanged.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).isVideo() ? 0 :
                items.get(position).isVideo() == false
                        && items.get(position).getNativeAd() != null ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ListItem item = items.get(position);
        // Holders are recycled, so each visibility below is set on every bind, or a row would keep
        // state from the item it showed before.
        if (item.isVideo()) {
            VHInstagram holder = (VHInstagram) viewHolder;
            VideoItem data = item.getVideo();

            holder.instagramCaption.setText(data.getCaption());

            // Finished rows show the saved file as thumbnail, loaded from its local path; the play
            // marker appears only for videos, and sharing controls hide in edit mode.
            if (data.isFinished()) {
                holder.thumbnail.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("file:///" + data.getPath(), holder.thumbnail);
                holder.viewPlayable.setVisibility(data.isVideo() ? View.VISIBLE : View.GONE);
                holder.actionRepost.setVisibility(editMode ? View.GONE : View.VISIBLE);
                holder.actionMore.setVisibility(editMode ? View.GONE : View.VISIBLE);

                holder.layoutProgress.setVisibility(View.GONE);
            } else {
                // Unfinished rows hide the thumbnail and its controls and show progress against
                // the bar's maximum of 100.
                holder.thumbnail.setVisibility(View.GONE);
                holder.thumbnail.setBackgroundColor(context.getResources().getColor(R.color.gray));
                holder.viewPlayable.setVisibility(View.GONE);
                holder.actionRepost.setVisibility(View.GONE);
                holder.actionMore.setVisibility(View.GONE);

                holder.progressBar.setProgress(data.getProgress());
                String msg = String.format(context.getString(R.string.format_pecent), data.getProgress());
                holder.progressText.setText(msg+"%");
            }

            // A failed, unfinished download swaps the progress view for the reload button; a
            // finished row keeps the progress view hidden by the branch above.
            if (data.isFailed() && !data.isFinished()) {
                holder.layoutProgress.setVisibility(View.GONE);
                holder.cmdReload.setVisibility(View.VISIBLE);
            } else {
                if (!data.isFinished())
                    holder.layoutProgress.setVisibility(View.VISIBLE);

                holder.cmdReload.setVisibility(View.GONE);
            }

            // Edit mode swaps the delete button for the selection checkbox, whose state comes from
            // the item.
            holder.actionDelete.setVisibility(editMode ? View.GONE : View.VISIBLE);
            holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.checkBox.setChecked(data.isSelected());

        } else if (viewHolder instanceof AdsViewHolder){
            AdsViewHolder holder = (AdsViewHolder) viewHolder;
            if(item.getNativeAd() == null){
                holder.adsRoot.setVisibility(View.GONE);
            } else {
                // Clears the ad view left by an earlier bind of this recycled holder before adding
                // the new one.
                holder.adsRoot.removeAllViews();
                // The binder maps each part of the ad to its view id in layout_native_ads; when
                // createView returns null the card stays empty.
                View view = item.getNativeAd().createView(new AdViewBinder.Builder(R.layout.layout_native_ads)
                    .sponsorNameId(R.id.ads_sponsor_name)
                    .adChoiceId(R.id.ads_adchoice)
                    .coverId(R.id.ads_cover)
                    .iconId(R.id.ads_icon)
                    .titleId(R.id.ads_title)
                    .installId(R.id.ads_install)
                    .build());

                if(view != null)
                holder.adsRoot.addView(view);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Values match getItemViewType: 0 a download row, 1 an ad, anything else a blank row.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_instagram, parent, false);
            viewHolder = new VHInstagram(view);
        } else if(viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_native_ads, parent, false);
            viewHolder = new AdsViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_empty, parent, false);
            viewHolder = new EmptyViewHolder(view);
        }

        return viewHolder;
    }

    //--------------------------------------------------------------------------------
    //----- Private Share Methods
    //--------------------------------------------------------------------------------

    private void shareMedia(VideoItem video, Context context) {
        // Sends the saved file through the system chooser, typed as a video or a JPEG image
        // depending on the item.
        Intent share = new Intent(Intent.ACTION_SEND);

        Uri fileUri = AssetUtils.getUri(context,video.getPath());
        share.setType(video.isVideo() ? "video/*" : "image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, fileUri);
        // Grants the receiving app read access to the URI for this share.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Starts the chooser from the adapter's own context, not the one passed in.
        this.context.startActivity(Intent.createChooser(share, this.context.getString(R.string.share_content_title)));
    }

    //--------------------------------------------------------------------------------
    //----- View Holders
    //--------------------------------------------------------------------------------

    public interface OnItemActionListener {
        /**
         * The adapter calls onImageSelected, onVideoSelected and onItemSelected from row taps, and
         * onItemDeleted from the delete button.
         */
        void onImageSelected(String url);

        void onVideoSelected(VideoItem item);

        void onItemSelected(String imgUrl, boolean isVideo);

        void onItemDeleted(String url);
    }

    /**
     * Each listener reads its item by getAdapterPosition at click time, because positions shift as
     * rows are inserted, removed or swapped.
     */
    class VHInstagram extends RecyclerView.ViewHolder {

        @BindView(R.id.thumbnail)
        AspectRatioImageView thumbnail;

        @BindView(R.id.view_playable)
        ImageView viewPlayable;

        @BindView(R.id.view_multi)
        ImageView viewMulti;

        @BindView(R.id.instagram_caption)
        TextView instagramCaption;

        @BindView(R.id.instagram_tag)
        TextView instagramTag;

        @BindView(R.id.action_more)
        ImageButton actionMore;

        @BindView(R.id.action_repost)
        Button actionRepost;

        @BindView(R.id.action_delete)
        Button actionDelete;

        @BindView(android.support.design.R.id.checkbox)
        CheckBox checkBox;

        @BindView(R.id.item_root)
        LinearLayout root;

        @BindView(R.id.layout_progress)
        FrameLayout layoutProgress;

        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        @BindView(R.id.progress_text)
        TextView progressText;

        @BindView(R.id.cmd_reload)
        ImageView cmdReload;

        public VHInstagram(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            // A maximum of 100 makes the stored progress a percentage.
            progressBar.setSecondaryProgress(100);
            progressBar.setMax(100);
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.circular));

            // The overflow menu offers copying the download URL or posting the saved file to
            // Instagram with an empty caption.
            actionMore.setOnClickListener(btn -> {
                PopupMenu popup = new PopupMenu(context, btn);
                popup.setOnMenuItemClickListener(item -> {
                    boolean mHandled = false;

                    int pos = getAdapterPosition();
                    ListItem mItem = items.get(pos);

                    switch (item.getItemId()) {
                        case R.id.pop_action_copyurl:
                            AssetUtils.copyUrl(mItem.getDownload().getUrl(), context);
                            mHandled = true;
                            break;
                        case R.id.pop_action_postinsta:
                            String mediaType = mItem.getDownload().isVideo() ? "video/*" : "image/jpeg";
                            Uri mUri = AssetUtils.getUri(context,mItem.getVideo().getPath());
                            String caption = "";
                            AssetUtils.shareToInstagram(context, mediaType, mUri, caption);
                            mHandled = true;
                            break;
                    }
                    return mHandled;
                });

                // The menu items are inflated after the click listener is set and before the popup
                // is shown.
                popup.inflate(R.menu.menu_facebook);
                popup.show();
            });

            // Sharing runs only when a listener is set, though the listener itself is not called.
            actionRepost.setOnClickListener(btn -> {
                if (listener != null) {
                    ListItem item = items.get(getAdapterPosition());
                    shareMedia(item.getVideo(), context);
                }
            });

            // The listener gets the URL before the row leaves the list; any exception, such as an
            // index out of range, is caught and printed instead of escaping the click.
            actionDelete.setOnClickListener(btn -> {
                if (listener != null) {
                    try {
                        int position = getAdapterPosition();
                        ListItem item = items.get(position);
                        listener.onItemDeleted(item.getVideo().getUrl());
                        items.remove(position);
                        notifyItemRemoved(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });

            // Finished images go to onImageSelected, finished videos to onVideoSelected and failed
            // downloads to onItemSelected; a tap on a row still downloading does nothing.
            root.setOnClickListener(btn -> {
                if (listener != null) {
                    int position = getAdapterPosition();
                    ListItem item = items.get(position);
                    if (item.getDownload().isFinished() && !item.getDownload().isVideo()) {
                        listener.onImageSelected(item.getVideo().getUrl());
                    } else if (item.getDownload().isFinished() && item.getDownload().isVideo()) {
                        listener.onVideoSelected(item.getDownload());
                    } else if (item.isVideo() && item.getDownload().isFailed()) {
                        listener.onItemSelected(item.getVideo().getUrl(), item.getDownload().isVideo());
                    }
                }
            });

            // Writes the box state back to the item, so it survives recycling and is seen by
            // getSelectedUrls.
            checkBox.setOnClickListener(v ->{
                ListItem item = items.get(getAdapterPosition());
                item.getVideo().setSelected(checkBox.isChecked());
                Log.e("VVV","VVV");
            });
        }
    }

    /**
     * onBindViewHolder uses only adsRoot, filling it with the view that the ad creates.
     */
    class AdsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ads_icon)
        AspectRatioImageView adsIcon;

        @BindView(R.id.ads_title)
        TextView adsTitle;

        @BindView(R.id.ads_install)
        Button adsInstall;

        @BindView(R.id.ads_root)
        CardView adsRoot;

        @BindView(R.id.ads_adchoice)
        ImageView adsChoice;

        public AdsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Stands for an ad slot without an ad; it binds no views and its row is left blank.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View view) {
            super(view);
        }

    }
}

/*
 * Binds the fourteen views of a download row to the fields of DownloadListAdapter.VHInstagram by
 * resource id, with a type check on each, and releases them again in unbind. The constructor must
 * run before any holder field is read, and unbind may run only once per binding.
 */
package com.core.imosys.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ezoapps.facebookvideodownloader.R;
import com.santalu.aspectratioimageview.AspectRatioImageView;

public class DownloadListAdapter$VHInstagram_ViewBinding implements Unbinder {
  private DownloadListAdapter.VHInstagram target;

  /**
   * Every lookup is required: a missing id or a view of another type stops the bind with an error
   * naming the field, so the row layout must contain all fourteen ids with the expected view
   * types.
   */
  public DownloadListAdapter$VHInstagram_ViewBinding(DownloadListAdapter.VHInstagram target,
      View source) {
    this.target = target;

    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", AspectRatioImageView.class);
    target.viewPlayable = Utils.findRequiredViewAsType(source, R.id.view_playable, "field 'viewPlayable'", ImageView.class);
    target.viewMulti = Utils.findRequiredViewAsType(source, R.id.view_multi, "field 'viewMulti'", ImageView.class);
    target.instagramCaption = Utils.findRequiredViewAsType(source, R.id.instagram_caption, "field 'instagramCaption'", TextView.class);
    target.instagramTag = Utils.findRequiredViewAsType(source, R.id.instagram_tag, "field 'instagramTag'", TextView.class);
    target.actionMore = Utils.findRequiredViewAsType(source, R.id.action_more, "field 'actionMore'", ImageButton.class);
    target.actionRepost = Utils.findRequiredViewAsType(source, R.id.action_repost, "field 'actionRepost'", Button.class);
    target.actionDelete = Utils.findRequiredViewAsType(source, R.id.action_delete, "field 'actionDelete'", Button.class);
    // The checkbox id comes from the design support library's resources rather than the app's own
    // R class, so the row layout must use that id.
    target.checkBox = Utils.findRequiredViewAsType(source, android.support.design.R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.item_root, "field 'root'", LinearLayout.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layoutProgress'", FrameLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    target.cmdReload = Utils.findRequiredViewAsType(source, R.id.cmd_reload, "field 'cmdReload'", ImageView.class);
  }

  @Override
  public void unbind() {
    DownloadListAdapter.VHInstagram target = this.target;
    // A second unbind throws; clearing target before the fields means this binding cannot release
    // the holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views.
    target.thumbnail = null;
    target.viewPlayable = null;
    target.viewMulti = null;
    target.instagramCaption = null;
    target.instagramTag = null;
    target.actionMore = null;
    target.actionRepost = null;
    target.actionDelete = null;
    target.checkBox = null;
    target.root = null;
    target.layoutProgress = null;
    target.progressBar = null;
    target.progressText = null;
    target.cmdReload = null;
  }
}

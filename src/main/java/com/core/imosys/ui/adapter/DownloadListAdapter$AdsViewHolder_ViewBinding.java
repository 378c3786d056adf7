/*
 * Looks up the five views of an ad row in a given root view by their resource ids, checks each
 * one's type and stores it in the matching field of DownloadListAdapter.AdsViewHolder; unbind
 * later clears those fields again.
 */
package com.core.imosys.ui.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ezoapps.facebookvideodownloader.R;
import com.santalu.aspectratioimageview.AspectRatioImageView;

public class DownloadListAdapter$AdsViewHolder_ViewBinding implements Unbinder {
  private DownloadListAdapter.AdsViewHolder target;

  /**
   * Each lookup throws if the id is missing or the view has another type, naming the field in the
   * message, so a layout mismatch fails as soon as the holder is bound.
   */
  public DownloadListAdapter$AdsViewHolder_ViewBinding(DownloadListAdapter.AdsViewHolder target,
      View source) {
    this.target = target;

    target.adsIcon = Utils.findRequiredViewAsType(source, R.id.ads_icon, "field 'adsIcon'", AspectRatioImageView.class);
    target.adsTitle = Utils.findRequiredViewAsType(source, R.id.ads_title, "field 'adsTitle'", TextView.class);
    target.adsInstall = Utils.findRequiredViewAsType(source, R.id.ads_install, "field 'adsInstall'", Button.class);
    target.adsRoot = Utils.findRequiredViewAsType(source, R.id.ads_root, "field 'adsRoot'", CardView.class);
    target.adsChoice = Utils.findRequiredViewAsType(source, R.id.ads_adchoice, "field 'adsChoice'", ImageView.class);
  }

  @Override
  public void unbind() {
    DownloadListAdapter.AdsViewHolder target = this.target;
    // A second unbind throws; target is cleared before the fields, so one binding releases its
    // holder only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adsIcon = null;
    target.adsTitle = null;
    target.adsInstall = null;
    target.adsRoot = null;
    target.adsChoice = null;
  }
}

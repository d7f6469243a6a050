/*
 * Holds typed references to every view the fragment_main layout needs, so callers use fields
 * instead of looking views up by id. Callers get an instance through inflate, which inflates the
 * layout and passes the root to bind, or they call bind directly on a root they already have. bind
 * looks up each id in a fixed order, wraps four sub-trees in their own binding classes, and hands
 * everything to the private constructor. The first id it cannot find ends the lookups with a
 * NullPointerException naming that id. All fields are final, so one binding describes one view
 * tree for its whole life.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.views.HeaderViewPager;

public final class FragmentMainBinding implements ViewBinding {
  /**
   * The same object bind received; getRoot returns it, and mainGraphLayout points at it too.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout centerMessageAreaChild;

  @NonNull
  public final LinearLayout centerMessageAreaParent;

  @NonNull
  public final FrameLayout commentAreaParent;

  @NonNull
  public final ImageView commentDrugImg;

  @NonNull
  public final TextView commentMultiDrugText;

  @NonNull
  public final ImageView commentPainImg;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final FrameLayout flAdReward;

  @NonNull
  public final FrameLayout flMovieRewardParent;

  @NonNull
  public final ImageButton footerEdit;

  @NonNull
  public final FrameLayout footerEditParent;

  @NonNull
  public final HeaderViewPager graphHeaderArea;

  @NonNull
  public final LinearLayout graphHorizontalView;

  @NonNull
  public final LinearLayout graphLineView;

  @NonNull
  public final LinearLayout graphScaleView;

  @NonNull
  public final ImageView headerBar;

  @NonNull
  public final ImageView ivAdOff;

  @NonNull
  public final ImageView ivAdOffTime;

  /**
   * Holds a binding object wrapping the view found under layout_graph_banner_parent, not the view
   * itself.
   */
  @NonNull
  public final LayoutGraphBannerBinding layoutGraphBannerParent;

  /**
   * Likewise a wrapper binding, built from the view under layout_graph_footer_parent.
   */
  @NonNull
  public final LayoutGraphFooterBinding layoutGraphFooterParent;

  /**
   * A wrapper binding for the view under layout_sub_account_icon_list_parent.
   */
  @NonNull
  public final LayoutSubAccountIconListBinding layoutSubAccountIconListParent;

  @NonNull
  public final LinearLayout llBgSample;

  @NonNull
  public final FrameLayout llCommentDrugParent;

  /**
   * bind looks this up as a plain View, so callers get only View methods here unless they cast it
   * themselves.
   */
  @NonNull
  public final View mainGraphGround;

  /**
   * Never looked up by id: bind assigns the root itself, so this field and getRoot() return the
   * same object.
   */
  @NonNull
  public final RelativeLayout mainGraphLayout;

  /**
   * A wrapper binding built from the view under mask_layout, the last of the four sub-trees that
   * bind wraps.
   */
  @NonNull
  public final LayoutPremiumFutureBinding maskLayout;

  @NonNull
  public final FrameLayout messageArea;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TabLayout tablHeaderInfo;

  @NonNull
  public final TextView tvAdOffTime;

  @NonNull
  public final TextView tvDrugName;

  @NonNull
  public final TextView tvDrugNameMulti;

  /**
   * Only bind calls this, and only after every lookup succeeded, so each argument is non-null. The
   * parameter order must match the call in bind exactly, since many parameters share a type and a
   * swap would still compile.
   */
  private FragmentMainBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout centerMessageAreaChild, @NonNull LinearLayout centerMessageAreaParent,
      @NonNull FrameLayout commentAreaParent, @NonNull ImageView commentDrugImg,
      @NonNull TextView commentMultiDrugText, @NonNull ImageView commentPainImg,
      @NonNull TextView commentText, @NonNull FrameLayout flAdReward,
      @NonNull FrameLayout flMovieRewardParent, @NonNull ImageButton footerEdit,
      @NonNull FrameLayout footerEditParent, @NonNull HeaderViewPager graphHeaderArea,
      @NonNull LinearLayout graphHorizontalView, @NonNull LinearLayout graphLineView,
      @NonNull LinearLayout graphScaleView, @NonNull ImageView headerBar,
      @NonNull ImageView ivAdOff, @NonNull ImageView ivAdOffTime,
      @NonNull LayoutGraphBannerBinding layoutGraphBannerParent,
      @NonNull LayoutGraphFooterBinding layoutGraphFooterParent,
      @NonNull LayoutSubAccountIconListBinding layoutSubAccountIconListParent,
      @NonNull LinearLayout llBgSample, @NonNull FrameLayout llCommentDrugParent,
      @NonNull View mainGraphGround, @NonNull RelativeLayout mainGraphLayout,
      @NonNull LayoutPremiumFutureBinding maskLayout, @NonNull FrameLayout messageArea,
      @NonNull RecyclerView recyclerView, @NonNull TabLayout tablHeaderInfo,
      @NonNull TextView tvAdOffTime, @NonNull TextView tvDrugName,
      @NonNull TextView tvDrugNameMulti) {
    this.rootView = rootView;
    this.centerMessageAreaChild = centerMessageAreaChild;
    this.centerMessageAreaParent = centerMessageAreaParent;
    this.commentAreaParent = commentAreaParent;
    this.commentDrugImg = commentDrugImg;
    this.commentMultiDrugText = commentMultiDrugText;
    this.commentPainImg = commentPainImg;
    this.commentText = commentText;
    this.flAdReward = flAdReward;
    this.flMovieRewardParent = flMovieRewardParent;
    this.footerEdit = footerEdit;
    this.footerEditParent = footerEditParent;
    this.graphHeaderArea = graphHeaderArea;
    this.graphHorizontalView = graphHorizontalView;
    this.graphLineView = graphLineView;
    this.graphScaleView = graphScaleView;
    this.headerBar = headerBar;
    this.ivAdOff = ivAdOff;
    this.ivAdOffTime = ivAdOffTime;
    this.layoutGraphBannerParent = layoutGraphBannerParent;
    this.layoutGraphFooterParent = layoutGraphFooterParent;
    this.layoutSubAccountIconListParent = layoutSubAccountIconListParent;
    this.llBgSample = llBgSample;
    this.llCommentDrugParent = llCommentDrugParent;
    this.mainGraphGround = mainGraphGround;
    this.mainGraphLayout = mainGraphLayout;
    this.maskLayout = maskLayout;
    this.messageArea = messageArea;
    this.recyclerView = recyclerView;
    this.tablHeaderInfo = tablHeaderInfo;
    this.tvAdOffTime = tvAdOffTime;
    this.tvDrugName = tvDrugName;
    this.tvDrugNameMulti = tvDrugNameMulti;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container; use the
   * three-argument form when it will sit in one.
   */
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater uses parent only to build layout params; attaching here
    // would make inflate return parent instead of the new root, and bind needs the new root.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs a root that is a RelativeLayout: the cast for mainGraphLayout runs midway through the
   * lookups, so a root of another class fails with ClassCastException, but only once every earlier
   * id has been found.
   */
  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its id.
    int id;
    missingId: {
      // id is reassigned before every lookup, so after a break it names the view that was missing.
      // For example, if comment_text and tv_drug_name are both absent, only comment_text is
      // reported, because the lookups stop there.
      id = R.id.center_message_area_child;
      // findChildViewById searches the views under rootView and returns null rather than throwing
      // when the id is absent; every null check in this block relies on that.
      LinearLayout centerMessageAreaChild = ViewBindings.findChildViewById(rootView, id);
      if (centerMessageAreaChild == null) {
        break missingId;
      }

      id = R.id.center_message_area_parent;
      LinearLayout centerMessageAreaParent = ViewBindings.findChildViewById(rootView, id);
      if (centerMessageAreaParent == null) {
        break missingId;
      }

      id = R.id.comment_area_parent;
      FrameLayout commentAreaParent = ViewBindings.findChildViewById(rootView, id);
      if (commentAreaParent == null) {
        break missingId;
      }

      id = R.id.comment_drug_img;
      ImageView commentDrugImg = ViewBindings.findChildViewById(rootView, id);
      if (commentDrugImg == null) {
        break missingId;
      }

      id = R.id.comment_multi_drug_text;
      TextView commentMultiDrugText = ViewBindings.findChildViewById(rootView, id);
      if (commentMultiDrugText == null) {
        break missingId;
      }

      id = R.id.comment_pain_img;
      ImageView commentPainImg = ViewBindings.findChildViewById(rootView, id);
      if (commentPainImg == null) {
        break missingId;
      }

      id = R.id.comment_text;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.fl_ad_reward;
      FrameLayout flAdReward = ViewBindings.findChildViewById(rootView, id);
      if (flAdReward == null) {
        break missingId;
      }

      id = R.id.fl_movie_reward_parent;
      FrameLayout flMovieRewardParent = ViewBindings.findChildViewById(rootView, id);
      if (flMovieRewardParent == null) {
        break missingId;
      }

      id = R.id.footer_edit;
      ImageButton footerEdit = ViewBindings.findChildViewById(rootView, id);
      if (footerEdit == null) {
        break missingId;
      }

      id = R.id.footer_edit_parent;
      FrameLayout footerEditParent = ViewBindings.findChildViewById(rootView, id);
      if (footerEditParent == null) {
        break missingId;
      }

      id = R.id.graph_header_area;
      // The generic lookup casts to the declared type, so a view of another class under this id
      // fails here with ClassCastException, not with the missing-view error.
      HeaderViewPager graphHeaderArea = ViewBindings.findChildViewById(rootView, id);
      if (graphHeaderArea == null) {
        break missingId;
      }

      id = R.id.graph_horizontal_view;
      LinearLayout graphHorizontalView = ViewBindings.findChildViewById(rootView, id);
      if (graphHorizontalView == null) {
        break missingId;
      }

      id = R.id.graph_line_view;
      LinearLayout graphLineView = ViewBindings.findChildViewById(rootView, id);
      if (graphLineView == null) {
        break missingId;
      }

      id = R.id.graph_scale_view;
      LinearLayout graphScaleView = ViewBindings.findChildViewById(rootView, id);
      if (graphScaleView == null) {
        break missingId;
      }

      id = R.id.header_bar;
      ImageView headerBar = ViewBindings.findChildViewById(rootView, id);
      if (headerBar == null) {
        break missingId;
      }

      id = R.id.iv_ad_off;
      ImageView ivAdOff = ViewBindings.findChildViewById(rootView, id);
      if (ivAdOff == null) {
        break missingId;
      }

      id = R.id.iv_ad_off_time;
      ImageView ivAdOffTime = ViewBindings.findChildViewById(rootView, id);
      if (ivAdOffTime == null) {
        break missingId;
      }

      id = R.id.layout_graph_banner_parent;
      View layoutGraphBannerParent = ViewBindings.findChildViewById(rootView, id);
      if (layoutGraphBannerParent == null) {
        break missingId;
      }
      // The wrapper is built before the remaining lookups, so any exception its bind throws ends
      // this method before the later ids are checked.
      LayoutGraphBannerBinding binding_layoutGraphBannerParent = LayoutGraphBannerBinding.bind(layoutGraphBannerParent);

      id = R.id.layout_graph_footer_parent;
      View layoutGraphFooterParent = ViewBindings.findChildViewById(rootView, id);
      if (layoutGraphFooterParent == null) {
        break missingId;
      }
      LayoutGraphFooterBinding binding_layoutGraphFooterParent = LayoutGraphFooterBinding.bind(layoutGraphFooterParent);

      id = R.id.layout_sub_account_icon_list_parent;
      View layoutSubAccountIconListParent = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubAccountIconListParent == null) {
        break missingId;
      }
      LayoutSubAccountIconListBinding binding_layoutSubAccountIconListParent = LayoutSubAccountIconListBinding.bind(layoutSubAccountIconListParent);

      id = R.id.ll_bg_sample;
      LinearLayout llBgSample = ViewBindings.findChildViewById(rootView, id);
      if (llBgSample == null) {
        break missingId;
      }

      id = R.id.ll_comment_drug_parent;
      FrameLayout llCommentDrugParent = ViewBindings.findChildViewById(rootView, id);
      if (llCommentDrugParent == null) {
        break missingId;
      }

      id = R.id.main_graph_ground;
      View mainGraphGround = ViewBindings.findChildViewById(rootView, id);
      if (mainGraphGround == null) {
        break missingId;
      }

      // The root takes the place of a lookup here. Any cast failure surfaces at this step, after
      // main_graph_ground was found and before mask_layout is tried.
      RelativeLayout mainGraphLayout = (RelativeLayout) rootView;

      id = R.id.mask_layout;
      // Lookups resume after the root cast, so a missing mask_layout still ends in the normal
      // missing-view exception below.
      View maskLayout = ViewBindings.findChildViewById(rootView, id);
      if (maskLayout == null) {
        break missingId;
      }
      LayoutPremiumFutureBinding binding_maskLayout = LayoutPremiumFutureBinding.bind(maskLayout);

      id = R.id.message_area;
      FrameLayout messageArea = ViewBindings.findChildViewById(rootView, id);
      if (messageArea == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tabl_header_info;
      TabLayout tablHeaderInfo = ViewBindings.findChildViewById(rootView, id);
      if (tablHeaderInfo == null) {
        break missingId;
      }

      id = R.id.tv_ad_off_time;
      TextView tvAdOffTime = ViewBindings.findChildViewById(rootView, id);
      if (tvAdOffTime == null) {
        break missingId;
      }

      id = R.id.tv_drug_name;
      TextView tvDrugName = ViewBindings.findChildViewById(rootView, id);
      if (tvDrugName == null) {
        break missingId;
      }

      id = R.id.tv_drug_name_multi;
      TextView tvDrugNameMulti = ViewBindings.findChildViewById(rootView, id);
      if (tvDrugNameMulti == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, with the four wrapper bindings
      // passed in place of the raw views they were built from.
      return new FragmentMainBinding((RelativeLayout) rootView, centerMessageAreaChild,
          centerMessageAreaParent, commentAreaParent, commentDrugImg, commentMultiDrugText,
          commentPainImg, commentText, flAdReward, flMovieRewardParent, footerEdit,
          footerEditParent, graphHeaderArea, graphHorizontalView, graphLineView, graphScaleView,
          headerBar, ivAdOff, ivAdOffTime, binding_layoutGraphBannerParent,
          binding_layoutGraphFooterParent, binding_layoutSubAccountIconListParent, llBgSample,
          llCommentDrugParent, mainGraphGround, mainGraphLayout, binding_maskLayout, messageArea,
          recyclerView, tablHeaderInfo, tvAdOffTime, tvDrugName, tvDrugNameMulti);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message; if the
    // id has no name, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException whose message carries that resource name. For example,
    // the message ends in tv_drug_name_multi when that view is the first one absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

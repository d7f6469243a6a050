/*
 * Declares the data-binding contract for the fragment_note_profile layout: public references to
 * its progress bar, text views, WebViews and four included sections, plus a bindable
 * NoteProfileViewModel slot. A subclass fills the fields through the protected constructor and
 * implements setViewModel. Every factory method ends in ViewDataBinding.inflateInternal or the
 * base bind, which pick the concrete binding from the layout ID and the binding component. The
 * overloads without a component pass DataBindingUtil.getDefaultComponent().
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.viewmodel.NoteProfileViewModel;
import jp.co.bravazo.android.zutsu.views.CustomProgressBar;

public abstract class FragmentNoteProfileBinding extends ViewDataBinding {
  @NonNull
  public final CustomProgressBar cpbNoteProfile;

  @NonNull
  public final FrameLayout flMenstrualMoreParent;

  /**
   * Included sections are exposed as their own binding objects, so their inner views are reached
   * through these fields rather than directly on this binding.
   */
  @NonNull
  public final LayoutNoteProfileFamilyCareBannerBinding includeLayoutNoteProfileFamilyCare;

  @NonNull
  public final LayoutNoteProfileAiReportBinding includeLayoutNoteProfileGauge;

  @NonNull
  public final LayoutNoteProfilePetVoiceDataBinding includeLayoutNoteProfilePetData;

  @NonNull
  public final LayoutNoteProfilePetVoiceBannerBinding includeLayoutNoteProfilePetVoice;

  @NonNull
  public final ImageView ivNoteProfileIcon;

  @NonNull
  public final AppBarLayout llNoteProfile;

  /**
   * rlNoteProfileParent is the layout's root view, taken from slot 0 of the mapped bindings in the
   * subclass.
   */
  @NonNull
  public final ConstraintLayout rlNoteProfileParent;

  @NonNull
  public final ScrollView svNoteProfile;

  @NonNull
  public final TextView tvNoteProfileDisease;

  @NonNull
  public final TextView tvNoteProfileDiseaseLabel;

  @NonNull
  public final TextView tvNoteProfileEdit;

  @NonNull
  public final TextView tvNoteProfileNickname;

  @NonNull
  public final TextView tvNoteProfileNicknameUnset;

  @NonNull
  public final WebView wvFitbit;

  @NonNull
  public final WebView wvMenstrual;

  @NonNull
  public final WebView wvMenstrualMore;

  @Bindable
  protected NoteProfileViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; the subclass passes
   * 1, for the included pet data binding.
   */
  protected FragmentNoteProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomProgressBar cpbNoteProfile, FrameLayout flMenstrualMoreParent,
      LayoutNoteProfileFamilyCareBannerBinding includeLayoutNoteProfileFamilyCare,
      LayoutNoteProfileAiReportBinding includeLayoutNoteProfileGauge,
      LayoutNoteProfilePetVoiceDataBinding includeLayoutNoteProfilePetData,
      LayoutNoteProfilePetVoiceBannerBinding includeLayoutNoteProfilePetVoice,
      ImageView ivNoteProfileIcon, AppBarLayout llNoteProfile,
      ConstraintLayout rlNoteProfileParent, ScrollView svNoteProfile,
      TextView tvNoteProfileDisease, TextView tvNoteProfileDiseaseLabel,
      TextView tvNoteProfileEdit, TextView tvNoteProfileNickname,
      TextView tvNoteProfileNicknameUnset, WebView wvFitbit, WebView wvMenstrual,
      WebView wvMenstrualMore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cpbNoteProfile = cpbNoteProfile;
    this.flMenstrualMoreParent = flMenstrualMoreParent;
    this.includeLayoutNoteProfileFamilyCare = includeLayoutNoteProfileFamilyCare;
    this.includeLayoutNoteProfileGauge = includeLayoutNoteProfileGauge;
    this.includeLayoutNoteProfilePetData = includeLayoutNoteProfilePetData;
    this.includeLayoutNoteProfilePetVoice = includeLayoutNoteProfilePetVoice;
    this.ivNoteProfileIcon = ivNoteProfileIcon;
    this.llNoteProfile = llNoteProfile;
    this.rlNoteProfileParent = rlNoteProfileParent;
    this.svNoteProfile = svNoteProfile;
    this.tvNoteProfileDisease = tvNoteProfileDisease;
    this.tvNoteProfileDiseaseLabel = tvNoteProfileDiseaseLabel;
    this.tvNoteProfileEdit = tvNoteProfileEdit;
    this.tvNoteProfileNickname = tvNoteProfileNickname;
    this.tvNoteProfileNicknameUnset = tvNoteProfileNicknameUnset;
    this.wvFitbit = wvFitbit;
    this.wvMenstrual = wvMenstrual;
    this.wvMenstrualMore = wvMenstrualMore;
  }

  /**
   * Implementations store the model, mark it dirty and schedule a rebind rather than updating
   * views at once; null is accepted.
   */
  public abstract void setViewModel(@Nullable NoteProfileViewModel viewModel);

  /**
   * Returns whatever was last set, or null before any setViewModel call.
   */
  @Nullable
  public NoteProfileViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentNoteProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the app-wide default DataBindingComponent, which is null when none has been
    // registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNoteProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout, honours root and attachToRoot, and binds the result;
    // the type argument gives the cast to this class.
    return ViewDataBinding.<FragmentNoteProfileBinding>inflateInternal(inflater, R.layout.fragment_note_profile, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNoteProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNoteProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the overload above but with no parent, so the root gets no parent layout params and
    // is not attached.
    return ViewDataBinding.<FragmentNoteProfileBinding>inflateInternal(inflater, R.layout.fragment_note_profile, null, false, component);
  }

  @NonNull
  public static FragmentNoteProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNoteProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind finds the concrete class by layout ID and returns a general ViewDataBinding,
    // hence the cast.
    return (FragmentNoteProfileBinding)bind(component, view, R.layout.fragment_note_profile);
  }
}

/*
 * Declares the data-binding type for layout_note_profile_pet_voice_data, with a
 * NoteProfileViewModel slot. Every inflate and bind overload resolves to
 * ViewDataBinding.inflateInternal or bind on that layout id. The overloads without a component
 * supply DataBindingUtil.getDefaultComponent. A concrete subclass implements setViewModel and does
 * the view updates.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.viewmodel.NoteProfileViewModel;

/**
 * Base binding for the note profile pet voice data card. It holds the bound NoteProfileViewModel, and the
 * subclass does the view wiring.
 */
public abstract class LayoutNoteProfilePetVoiceDataBinding extends ViewDataBinding {
  @Bindable
  protected NoteProfileViewModel mViewModel;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields the subclass watches.
   */
  protected LayoutNoteProfilePetVoiceDataBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Abstract because storing the value and scheduling the rebind happen in the subclass.
   */
  public abstract void setViewModel(@Nullable NoteProfileViewModel viewModel);

  @Nullable
  public NoteProfileViewModel getViewModel() {
    // Returns the last value passed to setViewModel. It is null until one is set.
    return mViewModel;
  }

  @NonNull
  public static LayoutNoteProfilePetVoiceDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil. The view is attached to root only when
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutNoteProfilePetVoiceDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root still gives the inflated view its layout params when attachToRoot is false.
    return ViewDataBinding.<LayoutNoteProfilePetVoiceDataBinding>inflateInternal(inflater, R.layout.layout_note_profile_pet_voice_data, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutNoteProfilePetVoiceDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the deprecated overload with no parent and the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutNoteProfilePetVoiceDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent, so the view is not attached and no parent layout params apply.
    return ViewDataBinding.<LayoutNoteProfilePetVoiceDataBinding>inflateInternal(inflater, R.layout.layout_note_profile_pet_voice_data, null, false, component);
  }

  public static LayoutNoteProfilePetVoiceDataBinding bind(@NonNull View view) {
    // Wraps an existing view rather than inflating one, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutNoteProfilePetVoiceDataBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of layout_note_profile_pet_voice_data for the cast to hold.
    return (LayoutNoteProfilePetVoiceDataBinding)bind(component, view, R.layout.layout_note_profile_pet_voice_data);
  }
}

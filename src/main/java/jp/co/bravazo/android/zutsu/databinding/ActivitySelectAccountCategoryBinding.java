/*
 * Declares the data-bound view set for the account category screen. It holds final references to a
 * next button, human and pet type buttons, the main layout, an image, a toolbar and a text view,
 * plus a bindable SelectAccountCategoryViewModel. A subclass must implement
 * setAccountListViewModel, which stores the model in mAccountListViewModel, where
 * getAccountListViewModel reads it. The static inflate and bind methods go through ViewDataBinding
 * with this screen's layout. The non-deprecated overloads supply DataBindingUtil's default
 * component.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.viewmodel.SelectAccountCategoryViewModel;

public abstract class ActivitySelectAccountCategoryBinding extends ViewDataBinding {
  @NonNull
  public final Button btnGoNext;

  @NonNull
  public final Button btnTypeHuman;

  @NonNull
  public final Button btnTypePet;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final ImageView profHiroshiImage;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvSelectAccountCategoryText;

  /**
   * Marked Bindable and protected so the subclass setter can write it. The getter returns whatever
   * was last set, or null before any set.
   */
  @Bindable
  protected SelectAccountCategoryViewModel mAccountListViewModel;

  /**
   * The local field count is passed to ViewDataBinding and sizes its tracking of observable
   * fields; the views arrive already resolved by the subclass.
   */
  protected ActivitySelectAccountCategoryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnGoNext, Button btnTypeHuman, Button btnTypePet,
      LinearLayout main, ImageView profHiroshiImage, Toolbar toolbar,
      TextView tvSelectAccountCategoryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnGoNext = btnGoNext;
    this.btnTypeHuman = btnTypeHuman;
    this.btnTypePet = btnTypePet;
    this.main = main;
    this.profHiroshiImage = profHiroshiImage;
    this.toolbar = toolbar;
    this.tvSelectAccountCategoryText = tvSelectAccountCategoryText;
  }

  /**
   * Abstract: the concrete subclass decides how setting the model updates its dirty state and
   * schedules a rebind.
   */
  public abstract void setAccountListViewModel(
      @Nullable SelectAccountCategoryViewModel accountListViewModel);

  @Nullable
  public SelectAccountCategoryViewModel getAccountListViewModel() {
    return mAccountListViewModel;
  }

  @NonNull
  public static ActivitySelectAccountCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component set through DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySelectAccountCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this screen's layout and, when attachToRoot is true, attaches it to
    // root. It returns the binding for that layout.
    return ViewDataBinding.<ActivitySelectAccountCategoryBinding>inflateInternal(inflater, R.layout.activity_select_account_category, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySelectAccountCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySelectAccountCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySelectAccountCategoryBinding>inflateInternal(inflater, R.layout.activity_select_account_category, null, false, component);
  }

  @NonNull
  public static ActivitySelectAccountCategoryBinding bind(@NonNull View view) {
    // Binds an already inflated view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySelectAccountCategoryBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result is cast to this type, so the view must come from the account category layout or
    // the call fails.
    return (ActivitySelectAccountCategoryBinding)bind(component, view, R.layout.activity_select_account_category);
  }
}

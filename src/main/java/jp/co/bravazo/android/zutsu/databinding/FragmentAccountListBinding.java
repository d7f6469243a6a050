/*
 * Declares the data-binding holder for the fragment_account_list layout: seven child references
 * fixed at construction plus one bindable AccountListViewModel slot. A concrete subclass supplies
 * setAccountListViewModel and does the view mapping; this class holds the results and routes
 * creation through ViewDataBinding. The inflate and bind overloads without a component argument
 * fetch DataBindingUtil.getDefaultComponent(). They then delegate to the deprecated overloads that
 * take one, which hand the layout id to ViewDataBinding for inflation or binding.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.viewmodel.AccountListViewModel;

public abstract class FragmentAccountListBinding extends ViewDataBinding {
  /**
   * Nested binding for the included account item layout; it is a binding object rather than a
   * View.
   */
  @NonNull
  public final LayoutAccountItemBinding includeAccountMainItem;

  @NonNull
  public final ImageView ivCreateAccount;

  @NonNull
  public final LinearLayout llFamilyAccountList;

  @NonNull
  public final LinearLayout llMainAccountItem;

  @NonNull
  public final RecyclerView rvFamilyAccountList;

  @NonNull
  public final TextView tvFamilyAccountCount;

  @NonNull
  public final TextView tvFamilyAccountTitle;

  /**
   * Written through setAccountListViewModel and read by the getter below; null until a model is
   * set.
   */
  @Bindable
  protected AccountListViewModel mAccountListViewModel;

  protected FragmentAccountListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutAccountItemBinding includeAccountMainItem, ImageView ivCreateAccount,
      LinearLayout llFamilyAccountList, LinearLayout llMainAccountItem,
      RecyclerView rvFamilyAccountList, TextView tvFamilyAccountCount,
      TextView tvFamilyAccountTitle) {
    // _localFieldCount tells ViewDataBinding how many observable fields the binding tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.includeAccountMainItem = includeAccountMainItem;
    this.ivCreateAccount = ivCreateAccount;
    this.llFamilyAccountList = llFamilyAccountList;
    this.llMainAccountItem = llMainAccountItem;
    this.rvFamilyAccountList = rvFamilyAccountList;
    this.tvFamilyAccountCount = tvFamilyAccountCount;
    this.tvFamilyAccountTitle = tvFamilyAccountTitle;
  }

  public abstract void setAccountListViewModel(@Nullable AccountListViewModel accountListViewModel);

  @Nullable
  public AccountListViewModel getAccountListViewModel() {
    return mAccountListViewModel;
  }

  @NonNull
  public static FragmentAccountListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAccountListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_account_list and builds the binding registered
    // for that layout, cast to this abstract type.
    return ViewDataBinding.<FragmentAccountListBinding>inflateInternal(inflater, R.layout.fragment_account_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAccountListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAccountListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAccountListBinding>inflateInternal(inflater, R.layout.fragment_account_list, null, false, component);
  }

  public static FragmentAccountListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAccountListBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding which concrete binding to create for this existing view;
    // the result is cast back to the abstract type.
    return (FragmentAccountListBinding)bind(component, view, R.layout.fragment_account_list);
  }
}

/*
 * Connects layout resources in this package to their binding classes, checking each root view's
 * tag before building a binding. getDataBinder looks a resource id up in INTERNAL_LAYOUT_ID_LOOKUP
 * to get a local constant from 1 to 24. It then checks that the view's tag is exactly
 * "layout/<name>_0" and constructs the matching BindingImpl. getLayoutId goes the other way, from
 * tag string to resource id, through InnerLayoutIdLookup, and convertBrIdToString turns BR ids
 * into names through InnerBrLookup. All tables are static, filled once in static initializers and
 * only read afterward, and collectDependencies adds the base adapters mapper alongside this one.
 */
package jp.co.bravazo.android.zutsu;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.bravazo.android.zutsu.databinding.ActivityFitbitBodyInfoBindingImpl;
import jp.co.bravazo.android.zutsu.databinding.ActivityFitbitConnectBindingImpl;
import jp.co.bravazo.android.zutsu.databinding.ActivityFitbitInfoBindingImpl;
import jp.co.bravazo.android.zutsu.databinding.ActivityLocationListBindingImpl;
import jp.co.bravazo.android.zutsu.databinding.ActivityLocationSettingBindingImpl;
import jp.co.bravazo.android.zutsu.databinding.ActivityManageFamilyBindingImpl;
import jp.co.bravazo.android.zutsu.databinding.ActivityNewSelectStateSettingBindingImpl;
import jp.co.bravazo.android.zutsu.databinding.ActivitySelectAccountCategoryBindingImpl;
import jp.co.bravazo.android.zutsu.databinding.ActivitySelectAreaSettingBindingImpl;
import jp.co.bravazo.android.zutsu.databinding.FragmentAccountListBindingImpl;
import jp.co.bravazo.android.zutsu.databinding.FragmentDataFitbitConnectBindingImpl;
import jp.co.bravazo.android.zutsu.databinding.FragmentFitbitGuideBindingImpl;
import jp.co.bravazo.android.zutsu.databinding.FragmentFitbitLpBindingImpl;
import jp.co.bravazo.android.zutsu.databinding.FragmentNoteProfileBindingImpl;
import jp.co.bravazo.android.zutsu.databinding.FragmentPetVoiceAccountListBindingImpl;
import jp.co.bravazo.android.zutsu.databinding.FragmentPetVoiceCoreIdEnterForFamilyAccountBindingImpl;
import jp.co.bravazo.android.zutsu.databinding.FragmentPetVoiceCoreIdEnterForOwnerAccountBindingImpl;
import jp.co.bravazo.android.zutsu.databinding.FragmentPetVoiceGuideBindingImpl;
import jp.co.bravazo.android.zutsu.databinding.FragmentPetVoiceLpBindingImpl;
import jp.co.bravazo.android.zutsu.databinding.FragmentPetWeatherBindingImpl;
import jp.co.bravazo.android.zutsu.databinding.FragmentPetvoiceNoConnectAccountBindingImpl;
import jp.co.bravazo.android.zutsu.databinding.LayoutNoteProfilePetVoiceDataBindingImpl;
import jp.co.bravazo.android.zutsu.databinding.RowPetVoiceAccountBindingImpl;
import jp.co.bravazo.android.zutsu.databinding.RowPetVoiceOwnerAccountBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0
   * can only mean "this layout is not handled here". The numbers follow the alphabetical order of
   * the layout names and are used only as switch labels in getDataBinder.
   */
  private static final int LAYOUT_ACTIVITYFITBITBODYINFO = 1;

  private static final int LAYOUT_ACTIVITYFITBITCONNECT = 2;

  private static final int LAYOUT_ACTIVITYFITBITINFO = 3;

  private static final int LAYOUT_ACTIVITYLOCATIONLIST = 4;

  private static final int LAYOUT_ACTIVITYLOCATIONSETTING = 5;

  private static final int LAYOUT_ACTIVITYMANAGEFAMILY = 6;

  private static final int LAYOUT_ACTIVITYNEWSELECTSTATESETTING = 7;

  private static final int LAYOUT_ACTIVITYSELECTACCOUNTCATEGORY = 8;

  private static final int LAYOUT_ACTIVITYSELECTAREASETTING = 9;

  private static final int LAYOUT_FRAGMENTACCOUNTLIST = 10;

  private static final int LAYOUT_FRAGMENTDATAFITBITCONNECT = 11;

  private static final int LAYOUT_FRAGMENTFITBITGUIDE = 12;

  private static final int LAYOUT_FRAGMENTFITBITLP = 13;

  private static final int LAYOUT_FRAGMENTNOTEPROFILE = 14;

  private static final int LAYOUT_FRAGMENTPETVOICEACCOUNTLIST = 15;

  private static final int LAYOUT_FRAGMENTPETVOICECOREIDENTERFORFAMILYACCOUNT = 16;

  private static final int LAYOUT_FRAGMENTPETVOICECOREIDENTERFOROWNERACCOUNT = 17;

  private static final int LAYOUT_FRAGMENTPETVOICEGUIDE = 18;

  private static final int LAYOUT_FRAGMENTPETVOICELP = 19;

  private static final int LAYOUT_FRAGMENTPETWEATHER = 20;

  private static final int LAYOUT_FRAGMENTPETVOICENOCONNECTACCOUNT = 21;

  private static final int LAYOUT_LAYOUTNOTEPROFILEPETVOICEDATA = 22;

  private static final int LAYOUT_ROWPETVOICEACCOUNT = 23;

  private static final int LAYOUT_ROWPETVOICEOWNERACCOUNT = 24;

  /**
   * Keys are R.layout resource ids and values are the local constants above; the capacity of 24
   * matches the 24 puts in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(24);

  static {
    // Runs once when the class is initialized. A layout added here with no case in getDataBinder's
    // switch gets a positive local id, matches no case, and falls through to return null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.bravazo.android.zutsu.R.layout.activity_fitbit_body_info, LAYOUT_ACTIVITYFITBITBODYINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.bravazo.android.zutsu.R.layout.activity_fitbit_connect, LAYOUT_ACTIVITYFITBITCONNECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.bravazo.android.zutsu.R.layout.activity_fitbit_info, LAYOUT_ACTIVITYFITBITINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.bravazo.android.zutsu.R.layout.activity_location_list, LAYOUT_ACTIVITYLOCATIONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.bravazo.android.zutsu.R.layout.activity_location_setting, LAYOUT_ACTIVITYLOCATIONSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.bravazo.android.zutsu.R.layout.activity_manage_family, LAYOUT_ACTIVITYMANAGEFAMILY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.bravazo.android.zutsu.R.layout.activity_new_select_state_setting, LAYOUT_ACTIVITYNEWSELECTSTATESETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.bravazo.android.zutsu.R.layout.activity_select_account_category, LAYOUT_ACTIVITYSELECTACCOUNTCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.bravazo.android.zutsu.R.layout.activity_select_area_setting, LAYOUT_ACTIVITYSELECTAREASETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.bravazo.android.zutsu.R.layout.fragment_account_list, LAYOUT_FRAGMENTACCOUNTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.bravazo.android.zutsu.R.layout.fragment_data_fitbit_connect, LAYOUT_FRAGMENTDATAFITBITCONNECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.bravazo.android.zutsu.R.layout.fragment_fitbit_guide, LAYOUT_FRAGMENTFITBITGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.bravazo.android.zutsu.R.layout.fragment_fitbit_lp, LAYOUT_FRAGMENTFITBITLP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.bravazo.android.zutsu.R.layout.fragment_note_profile, LAYOUT_FRAGMENTNOTEPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.bravazo.android.zutsu.R.layout.fragment_pet_voice_account_list, LAYOUT_FRAGMENTPETVOICEACCOUNTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.bravazo.android.zutsu.R.layout.fragment_pet_voice_core_id_enter_for_family_account, LAYOUT_FRAGMENTPETVOICECOREIDENTERFORFAMILYACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.bravazo.android.zutsu.R.layout.fragment_pet_voice_core_id_enter_for_owner_account, LAYOUT_FRAGMENTPETVOICECOREIDENTERFOROWNERACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.bravazo.android.zutsu.R.layout.fragment_pet_voice_guide, LAYOUT_FRAGMENTPETVOICEGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.bravazo.android.zutsu.R.layout.fragment_pet_voice_lp, LAYOUT_FRAGMENTPETVOICELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.bravazo.android.zutsu.R.layout.fragment_pet_weather, LAYOUT_FRAGMENTPETWEATHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.bravazo.android.zutsu.R.layout.fragment_petvoice_no_connect_account, LAYOUT_FRAGMENTPETVOICENOCONNECTACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.bravazo.android.zutsu.R.layout.layout_note_profile_pet_voice_data, LAYOUT_LAYOUTNOTEPROFILEPETVOICEDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.bravazo.android.zutsu.R.layout.row_pet_voice_account, LAYOUT_ROWPETVOICEACCOUNT);
    // The last of the 24 pairs, so every local constant from 1 to 24 has exactly one resource id
    // pointing at it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.bravazo.android.zutsu.R.layout.row_pet_voice_owner_account, LAYOUT_ROWPETVOICEOWNERACCOUNT);
  }

  /**
   * Builds the binding for a single root view. A layout not listed here yields null. A listed
   * layout with a null tag throws RuntimeException, and one with any other wrong tag throws
   * IllegalArgumentException, so a caller gets null only for layouts this mapper does not own.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.fragment_pet_weather gives 20 and selects the
    // LAYOUT_FRAGMENTPETWEATHER case, while an unlisted resource id gives 0 and skips straight to
    // the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // This test relies on the local constants starting at 1, so that the 0 returned for a missing
    // key is never mistaken for a real layout.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong here, so views from unlisted
      // layouts are never required to carry a tag.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the tag string ending in "_0" for its layout. Any other string,
      // even the tag of a different listed layout, throws an IllegalArgumentException that names
      // the expected layout and the received tag.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYFITBITBODYINFO: {
          // Calling equals on the string literal means a tag that is not a String compares false
          // and reaches the throw below rather than causing a cast error.
          if ("layout/activity_fitbit_body_info_0".equals(tag)) {
            return new ActivityFitbitBodyInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_fitbit_body_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFITBITCONNECT: {
          if ("layout/activity_fitbit_connect_0".equals(tag)) {
            return new ActivityFitbitConnectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_fitbit_connect is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFITBITINFO: {
          if ("layout/activity_fitbit_info_0".equals(tag)) {
            return new ActivityFitbitInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_fitbit_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOCATIONLIST: {
          if ("layout/activity_location_list_0".equals(tag)) {
            return new ActivityLocationListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_location_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOCATIONSETTING: {
          if ("layout/activity_location_setting_0".equals(tag)) {
            return new ActivityLocationSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_location_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMANAGEFAMILY: {
          if ("layout/activity_manage_family_0".equals(tag)) {
            return new ActivityManageFamilyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_manage_family is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWSELECTSTATESETTING: {
          if ("layout/activity_new_select_state_setting_0".equals(tag)) {
            return new ActivityNewSelectStateSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_select_state_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSELECTACCOUNTCATEGORY: {
          if ("layout/activity_select_account_category_0".equals(tag)) {
            return new ActivitySelectAccountCategoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_account_category is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSELECTAREASETTING: {
          if ("layout/activity_select_area_setting_0".equals(tag)) {
            return new ActivitySelectAreaSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_area_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACCOUNTLIST: {
          if ("layout/fragment_account_list_0".equals(tag)) {
            return new FragmentAccountListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_account_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDATAFITBITCONNECT: {
          if ("layout/fragment_data_fitbit_connect_0".equals(tag)) {
            return new FragmentDataFitbitConnectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_data_fitbit_connect is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFITBITGUIDE: {
          if ("layout/fragment_fitbit_guide_0".equals(tag)) {
            return new FragmentFitbitGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fitbit_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFITBITLP: {
          if ("layout/fragment_fitbit_lp_0".equals(tag)) {
            return new FragmentFitbitLpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fitbit_lp is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTEPROFILE: {
          if ("layout/fragment_note_profile_0".equals(tag)) {
            return new FragmentNoteProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_note_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPETVOICEACCOUNTLIST: {
          if ("layout/fragment_pet_voice_account_list_0".equals(tag)) {
            return new FragmentPetVoiceAccountListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pet_voice_account_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPETVOICECOREIDENTERFORFAMILYACCOUNT: {
          if ("layout/fragment_pet_voice_core_id_enter_for_family_account_0".equals(tag)) {
            return new FragmentPetVoiceCoreIdEnterForFamilyAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pet_voice_core_id_enter_for_family_account is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPETVOICECOREIDENTERFOROWNERACCOUNT: {
          if ("layout/fragment_pet_voice_core_id_enter_for_owner_account_0".equals(tag)) {
            return new FragmentPetVoiceCoreIdEnterForOwnerAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pet_voice_core_id_enter_for_owner_account is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPETVOICEGUIDE: {
          if ("layout/fragment_pet_voice_guide_0".equals(tag)) {
            return new FragmentPetVoiceGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pet_voice_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPETVOICELP: {
          if ("layout/fragment_pet_voice_lp_0".equals(tag)) {
            return new FragmentPetVoiceLpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pet_voice_lp is invalid. Received: " + tag);
        }
        // For example, layout id 20 with tag "layout/fragment_pet_weather_0" returns a new
        // FragmentPetWeatherBindingImpl, and the same id with tag "layout/fragment_pet_voice_lp_0"
        // throws.
        case  LAYOUT_FRAGMENTPETWEATHER: {
          if ("layout/fragment_pet_weather_0".equals(tag)) {
            return new FragmentPetWeatherBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pet_weather is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPETVOICENOCONNECTACCOUNT: {
          if ("layout/fragment_petvoice_no_connect_account_0".equals(tag)) {
            return new FragmentPetvoiceNoConnectAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_petvoice_no_connect_account is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTNOTEPROFILEPETVOICEDATA: {
          if ("layout/layout_note_profile_pet_voice_data_0".equals(tag)) {
            return new LayoutNoteProfilePetVoiceDataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_note_profile_pet_voice_data is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWPETVOICEACCOUNT: {
          if ("layout/row_pet_voice_account_0".equals(tag)) {
            return new RowPetVoiceAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_pet_voice_account is invalid. Received: " + tag);
        }
        // This is the final case. A local id that matches none of the cases leaves the switch and
        // returns null below.
        case  LAYOUT_ROWPETVOICEOWNERACCOUNT: {
          if ("layout/row_pet_voice_owner_account_0".equals(tag)) {
            return new RowPetVoiceOwnerAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_pet_voice_owner_account is invalid. Received: " + tag);
        }
      }
    }
    // Reached when the resource id is not in INTERNAL_LAYOUT_ID_LOOKUP, or when its local id has
    // no case in the switch.
    return null;
  }

  /**
   * Multi-root form. It returns null at once for a null or empty array, and otherwise reads the
   * tag of only the first view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same lookup as the single-view method, so a resource id missing from the table
    // returns null without any tag being read.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is checked for a tag; the other elements of the array are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // None of the 24 layouts has a case here. For a listed layout with a non-null tag the switch
      // does nothing and the method returns null, while a null tag still throws above.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root view's tag to its layout resource id. For example,
   * "layout/fragment_pet_weather_0" gives R.layout.fragment_pet_weather. A null tag returns 0
   * without touching the map.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reading sKeys here initializes InnerLayoutIdLookup the first time this method runs, not when
    // DataBinderMapperImpl itself loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check guards the unboxing. An unknown tag returns 0, the same "not found" value
    // that getDataBinder's lookup uses.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a BR id to its variable name. For example, 11 gives "viewModel", and any id outside 0 to
   * 11 gives null, because SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new one-element list on each call. That lets the data binding library also consult
   * the base adapters' own mapper, whose layouts and ids are not covered by the tables in this
   * class.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the id-to-name table. It is initialized on the first convertBrIdToString call, so
   * apps that never ask for names never fill it.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 12 matches the twelve BR constants, 0 through 11.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(12);

    static {
      // Each key must equal the value of the BR constant with the same name. If BR is renumbered
      // without changing these lines, convertBrIdToString will report the wrong names.
      sKeys.put(0, "_all");
      sKeys.put(1, "accountListViewModel");
      sKeys.put(2, "familyAccount");
      sKeys.put(3, "fitbitBodyInfoViewModel");
      sKeys.put(4, "fitbitInfoViewModel");
      sKeys.put(5, "fitbitViewModel");
      sKeys.put(6, "locationListViewModel");
      sKeys.put(7, "locationSettingViewModel");
      sKeys.put(8, "manageFamilyViewModel");
      sKeys.put(9, "selectAreaViewModel");
      sKeys.put(10, "selectCityViewModel");
      sKeys.put(11, "viewModel");
    }
  }

  /**
   * Holder for the tag-to-resource-id table. It is the inverse of the tag checks in getDataBinder
   * and is initialized on the first getLayoutId call.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The 24 entries correspond one to one with INTERNAL_LAYOUT_ID_LOOKUP, but here they are keyed
     * by tag string rather than resource id.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(24);

    static {
      // Each key must match character for character the literal that getDataBinder compares
      // against for the same layout, or getLayoutId and getDataBinder will disagree about which
      // tag belongs to which layout.
      sKeys.put("layout/activity_fitbit_body_info_0", jp.co.bravazo.android.zutsu.R.layout.activity_fitbit_body_info);
      sKeys.put("layout/activity_fitbit_connect_0", jp.co.bravazo.android.zutsu.R.layout.activity_fitbit_connect);
      sKeys.put("layout/activity_fitbit_info_0", jp.co.bravazo.android.zutsu.R.layout.activity_fitbit_info);
      sKeys.put("layout/activity_location_list_0", jp.co.bravazo.android.zutsu.R.layout.activity_location_list);
      sKeys.put("layout/activity_location_setting_0", jp.co.bravazo.android.zutsu.R.layout.activity_location_setting);
      sKeys.put("layout/activity_manage_family_0", jp.co.bravazo.android.zutsu.R.layout.activity_manage_family);
      sKeys.put("layout/activity_new_select_state_setting_0", jp.co.bravazo.android.zutsu.R.layout.activity_new_select_state_setting);
      sKeys.put("layout/activity_select_account_category_0", jp.co.bravazo.android.zutsu.R.layout.activity_select_account_category);
      sKeys.put("layout/activity_select_area_setting_0", jp.co.bravazo.android.zutsu.R.layout.activity_select_area_setting);
      sKeys.put("layout/fragment_account_list_0", jp.co.bravazo.android.zutsu.R.layout.fragment_account_list);
      sKeys.put("layout/fragment_data_fitbit_connect_0", jp.co.bravazo.android.zutsu.R.layout.fragment_data_fitbit_connect);
      sKeys.put("layout/fragment_fitbit_guide_0", jp.co.bravazo.android.zutsu.R.layout.fragment_fitbit_guide);
      sKeys.put("layout/fragment_fitbit_lp_0", jp.co.bravazo.android.zutsu.R.layout.fragment_fitbit_lp);
      sKeys.put("layout/fragment_note_profile_0", jp.co.bravazo.android.zutsu.R.layout.fragment_note_profile);
      sKeys.put("layout/fragment_pet_voice_account_list_0", jp.co.bravazo.android.zutsu.R.layout.fragment_pet_voice_account_list);
      sKeys.put("layout/fragment_pet_voice_core_id_enter_for_family_account_0", jp.co.bravazo.android.zutsu.R.layout.fragment_pet_voice_core_id_enter_for_family_account);
      sKeys.put("layout/fragment_pet_voice_core_id_enter_for_owner_account_0", jp.co.bravazo.android.zutsu.R.layout.fragment_pet_voice_core_id_enter_for_owner_account);
      sKeys.put("layout/fragment_pet_voice_guide_0", jp.co.bravazo.android.zutsu.R.layout.fragment_pet_voice_guide);
      sKeys.put("layout/fragment_pet_voice_lp_0", jp.co.bravazo.android.zutsu.R.layout.fragment_pet_voice_lp);
      sKeys.put("layout/fragment_pet_weather_0", jp.co.bravazo.android.zutsu.R.layout.fragment_pet_weather);
      sKeys.put("layout/fragment_petvoice_no_connect_account_0", jp.co.bravazo.android.zutsu.R.layout.fragment_petvoice_no_connect_account);
      sKeys.put("layout/layout_note_profile_pet_voice_data_0", jp.co.bravazo.android.zutsu.R.layout.layout_note_profile_pet_voice_data);
      sKeys.put("layout/row_pet_voice_account_0", jp.co.bravazo.android.zutsu.R.layout.row_pet_voice_account);
      // Closes the table. A layout added to INTERNAL_LAYOUT_ID_LOOKUP needs its tag entry here
      // too, or getLayoutId returns 0 for it.
      sKeys.put("layout/row_pet_voice_owner_account_0", jp.co.bravazo.android.zutsu.R.layout.row_pet_voice_owner_account);
    }
  }
}

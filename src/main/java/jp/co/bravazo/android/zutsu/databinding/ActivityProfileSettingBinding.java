/*
 * Gives typed, final access to every view in the profile setting layout, so callers need no
 * lookups of their own. A caller either inflates the layout through inflate, which creates the
 * view tree and hands it to bind, or passes an existing tree to bind directly. bind looks up each
 * required child by resource ID in a fixed order, wraps the icon bottom sheet in its own nested
 * binding, and passes everything to the private constructor. The first lookup that finds nothing
 * stops the work with a NullPointerException naming that ID. Afterwards getRoot returns the top
 * RelativeLayout, which is also exposed as mainLayout.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

/**
 * Instances come only from bind, called directly or through inflate, because the constructor is
 * private. Every field is final, so a binding stays tied to the one view tree it was built from.
 * Binding a freshly inflated tree needs a new call to bind, not a reassignment.
 */
public final class ActivityProfileSettingBinding implements ViewBinding {
  /**
   * The top view of the tree. bind passes the same cast object here and as mainLayout, so
   * getRoot() and mainLayout are one instance.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Like every public view field below, this holds the child that bind found under the matching
   * R.id value. It is never null, because bind throws before construction if any lookup fails.
   */
  @NonNull
  public final Button btnDisease14;

  @NonNull
  public final Button btnDiseaseBtnDiseaseSonota;

  @NonNull
  public final Button btnDiseaseMeniere;

  @NonNull
  public final Button btnDiseaseSenniKintsuSho;

  @NonNull
  public final Button btnDiseaseShinkeitsu;

  @NonNull
  public final Button btnDiseaseShinkekkanShikkan;

  @NonNull
  public final Button btnDiseaseTeiketsuatsu;

  @NonNull
  public final Button btnDiseaseYoutsu;

  @NonNull
  public final Button btnDiseaseZensoku;

  @NonNull
  public final Button btnDiseaseZutsu;

  @NonNull
  public final Button btnGenderFemale;

  @NonNull
  public final Button btnGenderMale;

  @NonNull
  public final Button btnGenderUnanswered;

  @NonNull
  public final Button btnMigraineNo;

  @NonNull
  public final Button btnMigraineYes;

  @NonNull
  public final Button btnTypeBird;

  @NonNull
  public final Button btnTypeCat;

  @NonNull
  public final Button btnTypeDog;

  @NonNull
  public final Button btnTypeFish;

  @NonNull
  public final Button btnTypeHamster;

  @NonNull
  public final Button btnTypeOther;

  @NonNull
  public final Button btnTypeRabbit;

  @NonNull
  public final Button btnTypeTurtle;

  /**
   * Holds a reference to the input view, not its text. Reading it always gives the view's current
   * state; the binding keeps no copy of what was typed.
   */
  @NonNull
  public final EditText edittextProfileBirthday;

  @NonNull
  public final EditText etNickname;

  @NonNull
  public final EditText etOtherType;

  @NonNull
  public final Toolbar headerToolbar;

  @NonNull
  public final TextView inputParamsBirthdayTitle;

  @NonNull
  public final TextView inputParamsDiseaseTitle;

  @NonNull
  public final TextView inputParamsGenderTitle;

  /**
   * Unlike mainLayout, this RelativeLayout is a descendant found by its own ID, not the root.
   */
  @NonNull
  public final RelativeLayout inputParamsMigraineParent;

  @NonNull
  public final TextView inputParamsMigraineTitle;

  @NonNull
  public final TextView inputParamsNicknameCaution;

  @NonNull
  public final TextView inputParamsNicknameCount;

  @NonNull
  public final TextView inputParamsNicknameTitle;

  @NonNull
  public final TextView inputParamsOtherTypeCount;

  @NonNull
  public final TextView inputParamsTypeTitle;

  @NonNull
  public final TextView inputRequiredParamsBirthday;

  @NonNull
  public final TextView inputRequiredParamsGender;

  @NonNull
  public final TextView inputRequiredParamsNickname;

  @NonNull
  public final TextView inputRequiredParamsType;

  @NonNull
  public final ImageView ivProfSettingIcon;

  @NonNull
  public final ImageView ivProfSettingPlusIcon;

  /**
   * Not looked up by ID. bind fills it by casting the root view itself, so it is the same object
   * that getRoot() returns.
   */
  @NonNull
  public final RelativeLayout mainLayout;

  /**
   * Typed as plain View, so whatever view class the layout declares under this ID is accepted with
   * no class check.
   */
  @NonNull
  public final View overlayView;

  @NonNull
  public final View overlayViewHeaderToolbar;

  @NonNull
  public final LinearLayout painMaster;

  @NonNull
  public final ImageView profHiroshiImage;

  @NonNull
  public final TextView profKiyaku;

  @NonNull
  public final ImageView profMaroImage;

  @NonNull
  public final TextView profNoticeMessage;

  /**
   * Declared as ImageButton, unlike the Button fields above. ImageButton is not a subclass of
   * Button, so the element under this ID must be an ImageButton or a subclass of it for the typed
   * lookup to succeed.
   */
  @NonNull
  public final ImageButton profSubmitBtn;

  @NonNull
  public final LinearLayout profileBirthdayTitle;

  @NonNull
  public final LinearLayout profileGenderTitle;

  @NonNull
  public final LinearLayout profileGenderValueMain;

  @NonNull
  public final LinearLayout profileMigraineMain;

  @NonNull
  public final LinearLayout profileNicknameTitle;

  /**
   * A CoordinatorLayout found by ID beneath the RelativeLayout root. It is therefore a descendant
   * and a different object from the one getRoot() returns.
   */
  @NonNull
  public final CoordinatorLayout profileSettingRoot;

  @NonNull
  public final LinearLayout profileTypeTitle;

  /**
   * Holds a nested binding, not a view. bind locates the included view by ID and binds that
   * subtree through LayoutSelectProfIconBottomSheetBinding.bind, so views inside it are reached
   * through this nested object rather than through fields of this class.
   */
  @NonNull
  public final LayoutSelectProfIconBottomSheetBinding selectProfIconBottomSheet;

  /**
   * Nothing in this class assigns an adapter or a selection, so its items and current choice are
   * whatever the layout and the caller set.
   */
  @NonNull
  public final Spinner spBreed;

  @NonNull
  public final ScrollView svProfileSetting;

  @NonNull
  public final TextView tvDiseaseJiritsuShinkeiSicchosho;

  @NonNull
  public final TextView tvDiseaseJutsugotsu;

  @NonNull
  public final TextView tvDiseaseKansetsutsu;

  @NonNull
  public final TextView tvDiseaseUtsubyo;

  @NonNull
  public final LinearLayout typeParent;

  private ActivityProfileSettingBinding(@NonNull RelativeLayout rootView, @NonNull Button btnDisease14,
      @NonNull Button btnDiseaseBtnDiseaseSonota, @NonNull Button btnDiseaseMeniere,
      @NonNull Button btnDiseaseSenniKintsuSho, @NonNull Button btnDiseaseShinkeitsu,
      @NonNull Button btnDiseaseShinkekkanShikkan, @NonNull Button btnDiseaseTeiketsuatsu,
      @NonNull Button btnDiseaseYoutsu, @NonNull Button btnDiseaseZensoku,
      @NonNull Button btnDiseaseZutsu, @NonNull Button btnGenderFemale,
      @NonNull Button btnGenderMale, @NonNull Button btnGenderUnanswered,
      @NonNull Button btnMigraineNo, @NonNull Button btnMigraineYes, @NonNull Button btnTypeBird,
      @NonNull Button btnTypeCat, @NonNull Button btnTypeDog, @NonNull Button btnTypeFish,
      @NonNull Button btnTypeHamster, @NonNull Button btnTypeOther, @NonNull Button btnTypeRabbit,
      @NonNull Button btnTypeTurtle, @NonNull EditText edittextProfileBirthday,
      @NonNull EditText etNickname, @NonNull EditText etOtherType, @NonNull Toolbar headerToolbar,
      @NonNull TextView inputParamsBirthdayTitle, @NonNull TextView inputParamsDiseaseTitle,
      @NonNull TextView inputParamsGenderTitle,
      @NonNull RelativeLayout inputParamsMigraineParent,
      @NonNull TextView inputParamsMigraineTitle, @NonNull TextView inputParamsNicknameCaution,
      @NonNull TextView inputParamsNicknameCount, @NonNull TextView inputParamsNicknameTitle,
      @NonNull TextView inputParamsOtherTypeCount, @NonNull TextView inputParamsTypeTitle,
      @NonNull TextView inputRequiredParamsBirthday,
      @NonNull TextView inputRequiredParamsGender,
      @NonNull TextView inputRequiredParamsNickname, @NonNull TextView inputRequiredParamsType,
      @NonNull ImageView ivProfSettingIcon, @NonNull ImageView ivProfSettingPlusIcon,
      @NonNull RelativeLayout mainLayout, @NonNull View overlayView,
      @NonNull View overlayViewHeaderToolbar, @NonNull LinearLayout painMaster,
      @NonNull ImageView profHiroshiImage, @NonNull TextView profKiyaku,
      @NonNull ImageView profMaroImage, @NonNull TextView profNoticeMessage,
      @NonNull ImageButton profSubmitBtn, @NonNull LinearLayout profileBirthdayTitle,
      @NonNull LinearLayout profileGenderTitle, @NonNull LinearLayout profileGenderValueMain,
      @NonNull LinearLayout profileMigraineMain, @NonNull LinearLayout profileNicknameTitle,
      @NonNull CoordinatorLayout profileSettingRoot, @NonNull LinearLayout profileTypeTitle,
      @NonNull LayoutSelectProfIconBottomSheetBinding selectProfIconBottomSheet,
      @NonNull Spinner spBreed, @NonNull ScrollView svProfileSetting,
      @NonNull TextView tvDiseaseJiritsuShinkeiSicchosho,
      @NonNull TextView tvDiseaseJutsugotsu, @NonNull TextView tvDiseaseKansetsutsu,
      @NonNull TextView tvDiseaseUtsubyo, @NonNull LinearLayout typeParent) {
    this.rootView = rootView;
    this.btnDisease14 = btnDisease14;
    this.btnDiseaseBtnDiseaseSonota = btnDiseaseBtnDiseaseSonota;
    this.btnDiseaseMeniere = btnDiseaseMeniere;
    this.btnDiseaseSenniKintsuSho = btnDiseaseSenniKintsuSho;
    this.btnDiseaseShinkeitsu = btnDiseaseShinkeitsu;
    this.btnDiseaseShinkekkanShikkan = btnDiseaseShinkekkanShikkan;
    this.btnDiseaseTeiketsuatsu = btnDiseaseTeiketsuatsu;
    this.btnDiseaseYoutsu = btnDiseaseYoutsu;
    this.btnDiseaseZensoku = btnDiseaseZensoku;
    this.btnDiseaseZutsu = btnDiseaseZutsu;
    this.btnGenderFemale = btnGenderFemale;
    this.btnGenderMale = btnGenderMale;
    this.btnGenderUnanswered = btnGenderUnanswered;
    this.btnMigraineNo = btnMigraineNo;
    this.btnMigraineYes = btnMigraineYes;
    this.btnTypeBird = btnTypeBird;
    this.btnTypeCat = btnTypeCat;
    this.btnTypeDog = btnTypeDog;
    this.btnTypeFish = btnTypeFish;
    this.btnTypeHamster = btnTypeHamster;
    this.btnTypeOther = btnTypeOther;
    this.btnTypeRabbit = btnTypeRabbit;
    this.btnTypeTurtle = btnTypeTurtle;
    this.edittextProfileBirthday = edittextProfileBirthday;
    this.etNickname = etNickname;
    this.etOtherType = etOtherType;
    this.headerToolbar = headerToolbar;
    this.inputParamsBirthdayTitle = inputParamsBirthdayTitle;
    this.inputParamsDiseaseTitle = inputParamsDiseaseTitle;
    this.inputParamsGenderTitle = inputParamsGenderTitle;
    this.inputParamsMigraineParent = inputParamsMigraineParent;
    this.inputParamsMigraineTitle = inputParamsMigraineTitle;
    this.inputParamsNicknameCaution = inputParamsNicknameCaution;
    this.inputParamsNicknameCount = inputParamsNicknameCount;
    this.inputParamsNicknameTitle = inputParamsNicknameTitle;
    this.inputParamsOtherTypeCount = inputParamsOtherTypeCount;
    this.inputParamsTypeTitle = inputParamsTypeTitle;
    this.inputRequiredParamsBirthday = inputRequiredParamsBirthday;
    this.inputRequiredParamsGender = inputRequiredParamsGender;
    this.inputRequiredParamsNickname = inputRequiredParamsNickname;
    this.inputRequiredParamsType = inputRequiredParamsType;
    this.ivProfSettingIcon = ivProfSettingIcon;
    this.ivProfSettingPlusIcon = ivProfSettingPlusIcon;
    this.mainLayout = mainLayout;
    this.overlayView = overlayView;
    this.overlayViewHeaderToolbar = overlayViewHeaderToolbar;
    this.painMaster = painMaster;
    this.profHiroshiImage = profHiroshiImage;
    this.profKiyaku = profKiyaku;
    this.profMaroImage = profMaroImage;
    this.profNoticeMessage = profNoticeMessage;
    this.profSubmitBtn = profSubmitBtn;
    this.profileBirthdayTitle = profileBirthdayTitle;
    this.profileGenderTitle = profileGenderTitle;
    this.profileGenderValueMain = profileGenderValueMain;
    this.profileMigraineMain = profileMigraineMain;
    this.profileNicknameTitle = profileNicknameTitle;
    this.profileSettingRoot = profileSettingRoot;
    this.profileTypeTitle = profileTypeTitle;
    this.selectProfIconBottomSheet = selectProfIconBottomSheet;
    this.spBreed = spBreed;
    this.svProfileSetting = svProfileSetting;
    this.tvDiseaseJiritsuShinkeiSicchosho = tvDiseaseJiritsuShinkeiSicchosho;
    this.tvDiseaseJutsugotsu = tvDiseaseJutsugotsu;
    this.tvDiseaseKansetsutsu = tvDiseaseKansetsutsu;
    this.tvDiseaseUtsubyo = tvDiseaseUtsubyo;
    this.typeParent = typeParent;
  }

  /**
   * Returns the RelativeLayout that bind received, the view whose subtree holds every other
   * field's view; it is the same instance as mainLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the returned root has no parent. With a null
   * parent, LayoutInflater ignores the root element's layout_ attributes, and whoever adds the
   * view somewhere must supply layout parameters.
   */
  @NonNull
  public static ActivityProfileSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A caller that passes attachToParent as true must also pass a non-null parent, because the
   * attach step calls parent.addView directly. With a parent and false, the parent only supplies
   * layout parameters and the view stays detached.
   */
  @NonNull
  public static ActivityProfileSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false. With true, LayoutInflater would return the parent
    // instead of the layout's own root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_profile_setting, parent, false);
    if (attachToParent) {
      // Attaching here rather than during inflation keeps root pointing at the layout's own top
      // view. addView appends it after the parent's existing children, using the layout parameters
      // the inflater generated from parent.
      parent.addView(root);
    }
    // Both inflate overloads and callers that already hold an inflated tree go through this same
    // bind, so all lookups and the missing view check happen in one place.
    return bind(root);
  }

  /**
   * rootView must be the top view of this layout, a RelativeLayout, or the cast for mainLayout
   * fails with ClassCastException. A view from another layout usually stops earlier, at its first
   * missing ID. Lookups search only descendants of rootView, so a view outside it counts as
   * missing even in the same window.
   */
  @NonNull
  public static ActivityProfileSettingBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so the first missing view can be reported by name.
    int id;
    // Every break leaves the labelled block with id still set to the lookup that failed, skips the
    // return and lands on the error path at the end. For example, if the layout lacks et_nickname,
    // the twenty-four lookups before it succeed, id holds R.id.et_nickname at the break, and the
    // message names that resource. Lookups run in alphabetical order of ID name, so when several
    // views are missing only the alphabetically first is reported.
    missingId: {
      id = R.id.btn_disease14;
      // findChildViewById returns null when no descendant carries the ID. Its result type is
      // inferred from the variable, so a descendant of an incompatible class under this ID fails
      // with ClassCastException on assignment rather than taking the missing view path.
      Button btnDisease14 = ViewBindings.findChildViewById(rootView, id);
      if (btnDisease14 == null) {
        break missingId;
      }

      id = R.id.btn_disease_btn_disease_sonota;
      Button btnDiseaseBtnDiseaseSonota = ViewBindings.findChildViewById(rootView, id);
      if (btnDiseaseBtnDiseaseSonota == null) {
        break missingId;
      }

      id = R.id.btn_disease_meniere;
      Button btnDiseaseMeniere = ViewBindings.findChildViewById(rootView, id);
      if (btnDiseaseMeniere == null) {
        break missingId;
      }

      id = R.id.btn_disease_senni_kintsu_sho;
      Button btnDiseaseSenniKintsuSho = ViewBindings.findChildViewById(rootView, id);
      if (btnDiseaseSenniKintsuSho == null) {
        break missingId;
      }

      id = R.id.btn_disease_shinkeitsu;
      Button btnDiseaseShinkeitsu = ViewBindings.findChildViewById(rootView, id);
      if (btnDiseaseShinkeitsu == null) {
        break missingId;
      }

      id = R.id.btn_disease_shinkekkan_shikkan;
      Button btnDiseaseShinkekkanShikkan = ViewBindings.findChildViewById(rootView, id);
      if (btnDiseaseShinkekkanShikkan == null) {
        break missingId;
      }

      id = R.id.btn_disease_teiketsuatsu;
      Button btnDiseaseTeiketsuatsu = ViewBindings.findChildViewById(rootView, id);
      if (btnDiseaseTeiketsuatsu == null) {
        break missingId;
      }

      id = R.id.btn_disease_youtsu;
      Button btnDiseaseYoutsu = ViewBindings.findChildViewById(rootView, id);
      if (btnDiseaseYoutsu == null) {
        break missingId;
      }

      id = R.id.btn_disease_zensoku;
      Button btnDiseaseZensoku = ViewBindings.findChildViewById(rootView, id);
      if (btnDiseaseZensoku == null) {
        break missingId;
      }

      id = R.id.btn_disease_zutsu;
      Button btnDiseaseZutsu = ViewBindings.findChildViewById(rootView, id);
      if (btnDiseaseZutsu == null) {
        break missingId;
      }

      id = R.id.btn_gender_female;
      Button btnGenderFemale = ViewBindings.findChildViewById(rootView, id);
      if (btnGenderFemale == null) {
        break missingId;
      }

      id = R.id.btn_gender_male;
      Button btnGenderMale = ViewBindings.findChildViewById(rootView, id);
      if (btnGenderMale == null) {
        break missingId;
      }

      id = R.id.btn_gender_unanswered;
      Button btnGenderUnanswered = ViewBindings.findChildViewById(rootView, id);
      if (btnGenderUnanswered == null) {
        break missingId;
      }

      id = R.id.btn_migraine_no;
      Button btnMigraineNo = ViewBindings.findChildViewById(rootView, id);
      if (btnMigraineNo == null) {
        break missingId;
      }

      id = R.id.btn_migraine_yes;
      Button btnMigraineYes = ViewBindings.findChildViewById(rootView, id);
      if (btnMigraineYes == null) {
        break missingId;
      }

      id = R.id.btn_type_bird;
      Button btnTypeBird = ViewBindings.findChildViewById(rootView, id);
      if (btnTypeBird == null) {
        break missingId;
      }

      id = R.id.btn_type_cat;
      Button btnTypeCat = ViewBindings.findChildViewById(rootView, id);
      if (btnTypeCat == null) {
        break missingId;
      }

      id = R.id.btn_type_dog;
      Button btnTypeDog = ViewBindings.findChildViewById(rootView, id);
      if (btnTypeDog == null) {
        break missingId;
      }

      id = R.id.btn_type_fish;
      Button btnTypeFish = ViewBindings.findChildViewById(rootView, id);
      if (btnTypeFish == null) {
        break missingId;
      }

      id = R.id.btn_type_hamster;
      Button btnTypeHamster = ViewBindings.findChildViewById(rootView, id);
      if (btnTypeHamster == null) {
        break missingId;
      }

      id = R.id.btn_type_other;
      Button btnTypeOther = ViewBindings.findChildViewById(rootView, id);
      if (btnTypeOther == null) {
        break missingId;
      }

      id = R.id.btn_type_rabbit;
      Button btnTypeRabbit = ViewBindings.findChildViewById(rootView, id);
      if (btnTypeRabbit == null) {
        break missingId;
      }

      id = R.id.btn_type_turtle;
      Button btnTypeTurtle = ViewBindings.findChildViewById(rootView, id);
      if (btnTypeTurtle == null) {
        break missingId;
      }

      id = R.id.edittext_profile_birthday;
      EditText edittextProfileBirthday = ViewBindings.findChildViewById(rootView, id);
      if (edittextProfileBirthday == null) {
        break missingId;
      }

      id = R.id.et_nickname;
      EditText etNickname = ViewBindings.findChildViewById(rootView, id);
      if (etNickname == null) {
        break missingId;
      }

      id = R.id.et_other_type;
      EditText etOtherType = ViewBindings.findChildViewById(rootView, id);
      if (etOtherType == null) {
        break missingId;
      }

      id = R.id.header_toolbar;
      // The element under this ID must be the androidx.appcompat Toolbar or a subclass of it. The
      // framework android.widget.Toolbar is a different class and would fail the typed assignment.
      Toolbar headerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (headerToolbar == null) {
        break missingId;
      }

      id = R.id.input_params_birthday_title;
      TextView inputParamsBirthdayTitle = ViewBindings.findChildViewById(rootView, id);
      if (inputParamsBirthdayTitle == null) {
        break missingId;
      }

      id = R.id.input_params_disease_title;
      TextView inputParamsDiseaseTitle = ViewBindings.findChildViewById(rootView, id);
      if (inputParamsDiseaseTitle == null) {
        break missingId;
      }

      id = R.id.input_params_gender_title;
      TextView inputParamsGenderTitle = ViewBindings.findChildViewById(rootView, id);
      if (inputParamsGenderTitle == null) {
        break missingId;
      }

      id = R.id.input_params_migraine_parent;
      RelativeLayout inputParamsMigraineParent = ViewBindings.findChildViewById(rootView, id);
      if (inputParamsMigraineParent == null) {
        break missingId;
      }

      id = R.id.input_params_migraine_title;
      TextView inputParamsMigraineTitle = ViewBindings.findChildViewById(rootView, id);
      if (inputParamsMigraineTitle == null) {
        break missingId;
      }

      id = R.id.input_params_nickname_caution;
      TextView inputParamsNicknameCaution = ViewBindings.findChildViewById(rootView, id);
      if (inputParamsNicknameCaution == null) {
        break missingId;
      }

      id = R.id.input_params_nickname_count;
      TextView inputParamsNicknameCount = ViewBindings.findChildViewById(rootView, id);
      if (inputParamsNicknameCount == null) {
        break missingId;
      }

      id = R.id.input_params_nickname_title;
      TextView inputParamsNicknameTitle = ViewBindings.findChildViewById(rootView, id);
      if (inputParamsNicknameTitle == null) {
        break missingId;
      }

      id = R.id.input_params_other_type_count;
      TextView inputParamsOtherTypeCount = ViewBindings.findChildViewById(rootView, id);
      if (inputParamsOtherTypeCount == null) {
        break missingId;
      }

      id = R.id.input_params_type_title;
      TextView inputParamsTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (inputParamsTypeTitle == null) {
        break missingId;
      }

      id = R.id.input_required_params_birthday;
      TextView inputRequiredParamsBirthday = ViewBindings.findChildViewById(rootView, id);
      if (inputRequiredParamsBirthday == null) {
        break missingId;
      }

      id = R.id.input_required_params_gender;
      TextView inputRequiredParamsGender = ViewBindings.findChildViewById(rootView, id);
      if (inputRequiredParamsGender == null) {
        break missingId;
      }

      id = R.id.input_required_params_nickname;
      TextView inputRequiredParamsNickname = ViewBindings.findChildViewById(rootView, id);
      if (inputRequiredParamsNickname == null) {
        break missingId;
      }

      id = R.id.input_required_params_type;
      TextView inputRequiredParamsType = ViewBindings.findChildViewById(rootView, id);
      if (inputRequiredParamsType == null) {
        break missingId;
      }

      id = R.id.iv_prof_setting_icon;
      ImageView ivProfSettingIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivProfSettingIcon == null) {
        break missingId;
      }

      id = R.id.iv_prof_setting_plus_icon;
      ImageView ivProfSettingPlusIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivProfSettingPlusIcon == null) {
        break missingId;
      }

      // The root itself is used here, so no lookup and no break can happen at this step. id keeps
      // the previous lookup's value until overlay_view overwrites it, which means the error path
      // never names this view.
      RelativeLayout mainLayout = (RelativeLayout) rootView;

      id = R.id.overlay_view;
      // Declared as View, so this lookup can fail only by being absent, never by the class of what
      // it finds.
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.overlay_view_header_toolbar;
      View overlayViewHeaderToolbar = ViewBindings.findChildViewById(rootView, id);
      if (overlayViewHeaderToolbar == null) {
        break missingId;
      }

      id = R.id.pain_master;
      LinearLayout painMaster = ViewBindings.findChildViewById(rootView, id);
      if (painMaster == null) {
        break missingId;
      }

      id = R.id.prof_hiroshi_image;
      ImageView profHiroshiImage = ViewBindings.findChildViewById(rootView, id);
      if (profHiroshiImage == null) {
        break missingId;
      }

      id = R.id.prof_kiyaku;
      TextView profKiyaku = ViewBindings.findChildViewById(rootView, id);
      if (profKiyaku == null) {
        break missingId;
      }

      id = R.id.prof_maro_image;
      ImageView profMaroImage = ViewBindings.findChildViewById(rootView, id);
      if (profMaroImage == null) {
        break missingId;
      }

      id = R.id.prof_notice_message;
      TextView profNoticeMessage = ViewBindings.findChildViewById(rootView, id);
      if (profNoticeMessage == null) {
        break missingId;
      }

      id = R.id.prof_submit_btn;
      ImageButton profSubmitBtn = ViewBindings.findChildViewById(rootView, id);
      if (profSubmitBtn == null) {
        break missingId;
      }

      id = R.id.profile_birthday_title;
      LinearLayout profileBirthdayTitle = ViewBindings.findChildViewById(rootView, id);
      if (profileBirthdayTitle == null) {
        break missingId;
      }

      id = R.id.profile_gender_title;
      LinearLayout profileGenderTitle = ViewBindings.findChildViewById(rootView, id);
      if (profileGenderTitle == null) {
        break missingId;
      }

      id = R.id.profile_gender_value_main;
      LinearLayout profileGenderValueMain = ViewBindings.findChildViewById(rootView, id);
      if (profileGenderValueMain == null) {
        break missingId;
      }

      id = R.id.profile_migraine_main;
      LinearLayout profileMigraineMain = ViewBindings.findChildViewById(rootView, id);
      if (profileMigraineMain == null) {
        break missingId;
      }

      id = R.id.profile_nickname_title;
      LinearLayout profileNicknameTitle = ViewBindings.findChildViewById(rootView, id);
      if (profileNicknameTitle == null) {
        break missingId;
      }

      id = R.id.profile_setting_root;
      CoordinatorLayout profileSettingRoot = ViewBindings.findChildViewById(rootView, id);
      if (profileSettingRoot == null) {
        break missingId;
      }

      id = R.id.profile_type_title;
      LinearLayout profileTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (profileTypeTitle == null) {
        break missingId;
      }

      id = R.id.select_prof_icon_bottom_sheet;
      // The included subtree is first fetched as a plain View. Its presence is checked with the
      // same break and error message as every other lookup before it is handed to the nested bind.
      View selectProfIconBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (selectProfIconBottomSheet == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind is not caught here and reaches the caller
      // unchanged, bypassing the missing view path. This step runs before the sp_breed lookup, so
      // a failure here also hides any missing views that come later in the order.
      LayoutSelectProfIconBottomSheetBinding binding_selectProfIconBottomSheet = LayoutSelectProfIconBottomSheetBinding.bind(selectProfIconBottomSheet);

      id = R.id.sp_breed;
      Spinner spBreed = ViewBindings.findChildViewById(rootView, id);
      if (spBreed == null) {
        break missingId;
      }

      id = R.id.sv_profile_setting;
      ScrollView svProfileSetting = ViewBindings.findChildViewById(rootView, id);
      if (svProfileSetting == null) {
        break missingId;
      }

      id = R.id.tv_disease_jiritsu_shinkei_sicchosho;
      TextView tvDiseaseJiritsuShinkeiSicchosho = ViewBindings.findChildViewById(rootView, id);
      if (tvDiseaseJiritsuShinkeiSicchosho == null) {
        break missingId;
      }

      id = R.id.tv_disease_jutsugotsu;
      TextView tvDiseaseJutsugotsu = ViewBindings.findChildViewById(rootView, id);
      if (tvDiseaseJutsugotsu == null) {
        break missingId;
      }

      id = R.id.tv_disease_kansetsutsu;
      TextView tvDiseaseKansetsutsu = ViewBindings.findChildViewById(rootView, id);
      if (tvDiseaseKansetsutsu == null) {
        break missingId;
      }

      id = R.id.tv_disease_utsubyo;
      TextView tvDiseaseUtsubyo = ViewBindings.findChildViewById(rootView, id);
      if (tvDiseaseUtsubyo == null) {
        break missingId;
      }

      id = R.id.type_parent;
      LinearLayout typeParent = ViewBindings.findChildViewById(rootView, id);
      if (typeParent == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast repeats the one used for mainLayout, so
      // root and mainLayout end up as the same object. The argument order mirrors the
      // constructor's parameter list exactly.
      return new ActivityProfileSettingBinding((RelativeLayout) rootView, btnDisease14,
          btnDiseaseBtnDiseaseSonota, btnDiseaseMeniere, btnDiseaseSenniKintsuSho,
          btnDiseaseShinkeitsu, btnDiseaseShinkekkanShikkan, btnDiseaseTeiketsuatsu,
          btnDiseaseYoutsu, btnDiseaseZensoku, btnDiseaseZutsu, btnGenderFemale, btnGenderMale,
          btnGenderUnanswered, btnMigraineNo, btnMigraineYes, btnTypeBird, btnTypeCat, btnTypeDog,
          btnTypeFish, btnTypeHamster, btnTypeOther, btnTypeRabbit, btnTypeTurtle,
          edittextProfileBirthday, etNickname, etOtherType, headerToolbar,
          inputParamsBirthdayTitle, inputParamsDiseaseTitle, inputParamsGenderTitle,
          inputParamsMigraineParent, inputParamsMigraineTitle, inputParamsNicknameCaution,
          inputParamsNicknameCount, inputParamsNicknameTitle, inputParamsOtherTypeCount,
          inputParamsTypeTitle, inputRequiredParamsBirthday, inputRequiredParamsGender,
          inputRequiredParamsNickname, inputRequiredParamsType, ivProfSettingIcon,
          ivProfSettingPlusIcon, mainLayout, overlayView, overlayViewHeaderToolbar, painMaster,
          profHiroshiImage, profKiyaku, profMaroImage, profNoticeMessage, profSubmitBtn,
          profileBirthdayTitle, profileGenderTitle, profileGenderValueMain, profileMigraineMain,
          profileNicknameTitle, profileSettingRoot, profileTypeTitle,
          binding_selectProfIconBottomSheet, spBreed, svProfileSetting,
          tvDiseaseJiritsuShinkeiSicchosho, tvDiseaseJutsugotsu, tvDiseaseKansetsutsu,
          tvDiseaseUtsubyo, typeParent);
    }
    // Only reached through a break, so id is the resource ID of the first view not found.
    // getResourceName turns it into a full name of the form package:id/entry, which identifies the
    // view far more readily than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException, so a caller that wants to handle a layout
    // lacking a required view must catch that type. concat appends the resource name to the fixed
    // prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

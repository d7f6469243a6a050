/*
 * Shows a four-dot passcode screen that either checks the stored passcode in order to remove it,
 * or takes a new passcode twice and stores it. The mode comes from the navigation arguments in
 * onCreate. onViewCreated binds the views, registers this fragment as TextWatcher on a hidden
 * EditText and opens the soft keyboard on that field. Every text change runs afterTextChanged,
 * which compares the new length with the last one seen to pick "input" or "delete", redraws the
 * dots through updatePasscodeView, and acts once four characters are entered. A successful entry
 * in either mode writes through EncryptedPreferenceUtility and navigates up.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.ui.activity.PasscodeActivity
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.StringUtility

/**
 * アプリのパスコードを設定や解除するための画面。
 */
class PasscodeFragment : Fragment(), TextWatcher {

    /**
     * Mode and caller strings that PasscodeSettingFragment passes as navigation arguments: release
     * opens the removal flow, edit opens the setting flow, and main marks the caller.
     */
    companion object {
        /**
         * パスコード解除モード
         */
        var release  = "release"

        /**
         * パスコード利用設定モード
         */
        var edit = "edit"

        /**
         * 呼び出し元がMainコンテンツ
         */
        var main = "main"
    }

    /**
     * セーフArgs
     */
    private val args: PasscodeFragmentArgs by navArgs()

    /**
     * 画面のダミーの入力欄
     */
    private var etPasscodeDummy: EditText? = null

    /**
     * パスコード４桁のうち、１つ目
     */
    private var ivPasscode1: ImageView? = null

    /**
     * パスコード４桁のうち、２つ目
     */
    private var ivPasscode2: ImageView? = null

    /**
     * パスコード４桁のうち、３つ目
     */
    private var ivPasscode3: ImageView? = null

    /**
     * パスコード４桁のうち、４つ目
     */
    private var ivPasscode4: ImageView? = null

    /**
     * パスコードエラー
     */
    private var tvPasscodeError: TextView? = null

    /**
     * パスコードタイトル
     */
    private var tvPasscodeTitle: TextView? = null

    /**
     * パスコードアラート
     */
    private var tvPasscodeNotice: TextView? = null

    /**
     * 入力されたパスコードの文字数（入力か削除かの判断用）
     */
    private var inputPasscodeLength = 0

    /**
     * 再入力されたパスコードの文字数（入力か削除かの判断用）
     */
    private var retryPasscodeLength = 0

    /**
     * 1回目に入力されたパスコード
     */
    private var inputPasscodeValue = ""

    /**
     * モード
     */
    private var openActivityMode = ""

    /**
     * 保存済みのパスコード
     */
    private var savedPasscodeValue: String? = ""

    /**
     * 呼び出し元
     */
    private var openActivityFrom = ""

    /**
     * 再入力中のフラグ
     */
    private var retryPasscodeFlag = false

    /**
     * Looked up in onViewCreated and used only by showKeyboard.
     */
    private var mInputMethodManager: InputMethodManager? = null

    /**
     * パスコードの登録状況
     */
    private var hasSettingPasscode = false

    /**
     * Runs before the view exists, so it only changes the host activity (clears the toolbar
     * subtitle, hides the ad area and bottom navigation) and copies mode and caller out of the
     * Safe Args.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbar = activity?.findViewById<Toolbar>(R.id.header_toolbar)
        toolbar?.subtitle = ""

        activity?.findViewById<FrameLayout>(R.id.ad_container_parent)?.visibility = View.GONE
        activity?.findViewById<LinearLayout>(R.id.ll_bottom_navi)?.visibility = View.GONE

        openActivityMode = args.mode
        openActivityFrom = args.from
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_passcode, container, false)
    }

    /**
     * The listener is attached before showKeyboard so that the first key press already reaches
     * afterTextChanged; in release mode the stored passcode is read once here and reused for every
     * comparison.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        etPasscodeDummy = view.findViewById(R.id.et_passcode_dummy_area)
        mInputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        etPasscodeDummy?.addTextChangedListener(this)
        showKeyboard()

        ivPasscode1 = view.findViewById(R.id.iv_passcode_no1)
        // The hidden field is the only input, so tapping any dot brings back focus and the
        // keyboard.
        ivPasscode1?.setOnClickListener {
            showKeyboard()
        }
        ivPasscode2 = view.findViewById(R.id.iv_passcode_no2)
        ivPasscode2?.setOnClickListener {
            showKeyboard()
        }
        ivPasscode3 = view.findViewById(R.id.iv_passcode_no3)
        ivPasscode3?.setOnClickListener {
            showKeyboard()
        }
        ivPasscode4 = view.findViewById(R.id.iv_passcode_no4)
        ivPasscode4?.setOnClickListener {
            showKeyboard()
        }

        tvPasscodeError = view.findViewById(R.id.tv_passcode_error)
        tvPasscodeTitle = view.findViewById(R.id.tv_passcode_title)
        tvPasscodeNotice = view.findViewById(R.id.tv_passcode_notice)

        // モードによって初期値を変える
        if (PasscodeActivity.release == openActivityMode) {
            savedPasscodeValue = EncryptedPreferenceUtility().getPasscode()
            tvPasscodeNotice?.visibility = View.GONE
            tvPasscodeTitle?.text = "パスコードを入力してください"
        } else if (PasscodeActivity.edit == openActivityMode) {
            hasSettingPasscode = !StringUtility.isNullOrEmpty(EncryptedPreferenceUtility().getPasscode())
        }
    }

    /**
     * Focus moves to the hidden field first because showSoftInput acts on the view that has focus.
     */
    private fun showKeyboard() {
        etPasscodeDummy?.requestFocus()
        mInputMethodManager?.showSoftInput(etPasscodeDummy, 0)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Called for each change to the hidden field, including the clears made by setText("") further
     * down, which re-enter this method with an empty value.
     */
    override fun afterTextChanged(s: Editable?) {

        val inputValue = s.toString()
        var inputLength: Int

        // Each phase keeps its own last length, so the retry phase starts measuring from 0; e.g. a
        // last length of 3 and new text of 2 characters gives "delete".
        if (retryPasscodeFlag) {
            inputLength = retryPasscodeLength
            retryPasscodeLength = inputValue.length
        } else {
            inputLength = inputPasscodeLength
            inputPasscodeLength = inputValue.length
        }
        val changeMode = if (inputLength > inputValue.length) {
            "delete" // 入力された文字を削除する場合
        } else {
            "input" // 文字を入力する場合
        }

        // 画面に表示されるパスコードを変更する
        updatePasscodeView(inputValue.length, changeMode)

        // Nothing is checked until exactly four characters are entered.
        if (inputValue.length == 4) {
            when {
                PasscodeActivity.release == openActivityMode -> {
                    // savedPasscodeValue may be null; Kotlin's nullable String equals then returns
                    // false for the non-null input, so the mismatch branch runs.
                    if (savedPasscodeValue.equals(inputValue)) {
                        // パスコードが正しい
                        tvPasscodeError?.visibility = View.INVISIBLE
                        // A correct entry replaces the stored passcode with an empty string;
                        // PasscodeSettingFragment reads that value through
                        // StringUtility.isNullOrEmpty when it sets its switch.
                        EncryptedPreferenceUtility().savePasscode("")
                        findNavController().navigateUp()
                    } else {
                        // パスコードが不正
                        tvPasscodeError?.visibility = View.VISIBLE
                        tvPasscodeError?.text = "パスコードが正しくありません"
                        // The dots are cleared first; the setText that follows re-enters
                        // afterTextChanged with length 0 as a "delete", which clears the first dot
                        // again and resets inputPasscodeLength.
                        updatePasscodeView(0, "reset")
                        etPasscodeDummy?.setText("")
                    }
                }
                PasscodeActivity.edit == openActivityMode -> {
                    // In the first pass of edit mode the four characters are kept and the user is
                    // asked again. retryPasscodeFlag is set before setText, so the nested
                    // afterTextChanged measures against retryPasscodeLength, which is still 0, and
                    // changes nothing on screen.
                    if (!retryPasscodeFlag) {
                        // パスコード再入力フラグ ＝ オフ の場合、入力をクリアして、再入力モードに切り替える
                        retryPasscodeFlag = true
                        inputPasscodeValue = inputValue
                        tvPasscodeTitle?.text = "もう一度入力してください。"
                        updatePasscodeView(0, "reset")
                        etPasscodeDummy?.setText("")
                    } else {
                        // Second pass: the passcode is stored only when it matches the first
                        // entry; on a mismatch only the error line is shown and the four
                        // characters stay in the field.
                        if (inputPasscodeValue == inputValue) {
                            // パスコードが正しい
                            tvPasscodeError?.visibility = View.INVISIBLE
                            EncryptedPreferenceUtility().savePasscode(inputPasscodeValue)
                            findNavController().navigateUp()
                        } else {
                            // パスコードが不正な場合、エラーを表示する
                            tvPasscodeError?.visibility = View.VISIBLE
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Draws the dots for a new text length. Only the slots next to that length change, so the dots
     * follow the text only while it grows or shrinks one character at a time; e.g. "delete" to 2
     * fills dot 2 and clears dot 3. Resource 0 clears a dot, and "reset" clears all four.
     */
    private fun updatePasscodeView(passcodeCount: Int, mode: String) {
        when (mode) {
            "delete" -> {
                when (passcodeCount) {
                    3 -> {
                        ivPasscode3?.setImageResource(R.drawable.input_passcode)
                        ivPasscode4?.setImageResource(0)
                    }
                    2 -> {
                        ivPasscode2?.setImageResource(R.drawable.input_passcode)
                        ivPasscode3?.setImageResource(0)
                    }
                    1 -> {
                        ivPasscode1?.setImageResource(R.drawable.input_passcode)
                        ivPasscode2?.setImageResource(0)
                    }
                    0 -> {
                        ivPasscode1?.setImageResource(0)
                    }
                }
            }
            "input" -> {
                when (passcodeCount) {
                    4 -> {
                        ivPasscode4?.setImageResource(R.drawable.input_passcode)
                    }
                    3 -> {
                        ivPasscode3?.setImageResource(R.drawable.input_passcode)
                    }
                    2 -> {
                        ivPasscode2?.setImageResource(R.drawable.input_passcode)
                    }
                    1 -> {
                        ivPasscode1?.setImageResource(R.drawable.input_passcode)
                    }
                }
            }
            "reset" -> {
                ivPasscode1?.setImageResource(0)
                ivPasscode2?.setImageResource(0)
                ivPasscode3?.setImageResource(0)
                ivPasscode4?.setImageResource(0)
            }
        }
    }
}

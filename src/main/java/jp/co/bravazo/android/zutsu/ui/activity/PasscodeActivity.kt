/*
 * Shows a four-character passcode screen that works in one of two modes, picked by an intent
 * extra. Release mode checks the entry against the stored passcode. Edit mode asks for a new code
 * twice and saves it only when both entries match. A hidden EditText collects the keystrokes.
 * afterTextChanged compares each new length with the previous one to decide whether
 * updatePasscodeView fills or clears a dot, and it acts once four characters are present. The
 * length counters, the retry flag and the first entry are shared across callbacks, so edit mode
 * only tracks the confirm entry after the first entry has set retryPasscodeFlag.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.StringUtility

/**
 * Registers itself as the TextWatcher of the hidden field in onCreate; only afterTextChanged does
 * any work.
 */
class PasscodeActivity : ExtensionActivity(), TextWatcher {

    var toolBar: Toolbar? = null

    private var mInputMethodManager: InputMethodManager? = null
    /**
     * Length of the first entry after its last change, read back as the previous length to tell a
     * deletion from an addition.
     */
    var inputPasscodeLength = 0
    /**
     * Holds the first edit-mode entry until the confirm entry can be compared with it.
     */
    var inputPasscodeValue = ""
    /**
     * Same role as inputPasscodeLength, but for the confirm entry once retryPasscodeFlag is true.
     */
    var retryPasscodeLength = 0
    /**
     * Becomes true after the first four-character entry in edit mode and is not cleared again in
     * this class.
     */
    var retryPasscodeFlag = false
    var openActivityMode: String? = ""
    var openActivityFrom: String? = ""
    /**
     * Set in edit mode to whether a passcode is already stored.
     */
    var hasSettingPasscode = false
    /**
     * Loaded only in release mode, and compared with each four-character entry.
     */
    var savedPasscodeValue: String? = ""

    /**
     * Clearing this field with setText("") fires afterTextChanged again with an empty string.
     */
    var etPasscodeDummy: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_passcode)

        toolBar = findViewById(R.id.header_toolbar)
        mInputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager

        etPasscodeDummy = findViewById(R.id.et_passcode_dummy_area)
        etPasscodeDummy?.addTextChangedListener(this)

        // Either extra may be missing and become null; then neither mode branch runs and the
        // screen stays in its layout defaults.
        openActivityMode = intent.getStringExtra(PasscodeActivity.openMode)
        openActivityFrom = intent.getStringExtra(PasscodeActivity.activityFrom)

        // In release mode with no stored passcode the screen is skipped: MainActivity is opened
        // unless the caller was main, and this activity finishes before any view setup.
        if (PasscodeActivity.release == openActivityMode) {
            savedPasscodeValue = EncryptedPreferenceUtility().getPasscode()

            if (StringUtility.isNullOrEmpty(savedPasscodeValue)) {
                if (PasscodeActivity.main != openActivityFrom) {
                    startActivity(Intent(this, MainActivity::class.java))
                }
                finish()
                return
            }

            //解除モードの場合は編集メッセージ・リンクを非表示に
            val tvPasscodeNotice = findViewById<TextView>(R.id.tv_passcode_notice)
            tvPasscodeNotice.visibility = View.GONE

            val tvPasscodeTitle = findViewById<TextView>(R.id.tv_passcode_title)
            tvPasscodeTitle.text = "パスコードを入力してください"
        } else if (PasscodeActivity.edit == openActivityMode) {
            // Only edit mode gets a titled toolbar with an up arrow; release mode leaves the
            // toolbar untitled.
            toolBar?.title = "パスコード設定"
            toolBar?.setTitleTextColor(Color.WHITE)
            setSupportActionBar(toolBar)
            val actionBar = supportActionBar
            actionBar?.setDisplayHomeAsUpEnabled(true)

            hasSettingPasscode = !StringUtility.isNullOrEmpty(EncryptedPreferenceUtility().getPasscode())
        }
    }

    /**
     * The up arrow finishes without saving, so a first entry that was not confirmed is dropped.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun afterTextChanged(editable: Editable?) {
        val inputPasscode = editable.toString()
        // Defaults to the first-entry length and is replaced below when the confirm entry is being
        // typed.
        var prevInputPassLen = inputPasscodeLength

        if (retryPasscodeFlag) {
            prevInputPassLen = retryPasscodeLength
            retryPasscodeLength = inputPasscode.length
        } else {
            inputPasscodeLength = inputPasscode.length
        }

        // Example: going from 3 characters to 2 calls delete with size 2, which re-shows dot 2 and
        // clears dot 3.
        if (prevInputPassLen > inputPasscode.length) {
            updatePasscodeView(inputPasscode.length, "delete")
        } else {
            updatePasscodeView(inputPasscode.length, "input")
        }

        // Lengths other than four only update the dots; no check or save happens.
        if (inputPasscode.length == 4) {
            if (PasscodeActivity.release == openActivityMode) {
                val tvErrorMessage = findViewById<TextView>(R.id.tv_passcode_error)
                // On a match, MainActivity is opened unless the caller was main, and in that case
                // the stored passcode is overwritten with an empty string; both paths then finish.
                if (savedPasscodeValue.equals(inputPasscode)) {
                    tvErrorMessage.visibility = View.INVISIBLE
                    //パスコード入力画面からの遷移（アプリからの遷移の場合は、保存されたパスコードを消さずに遷移）
                    if (PasscodeActivity.main != openActivityFrom) {
                        startActivity(Intent(this, MainActivity::class.java))
                    } else {
                        //アプリ遷移元 → ホーム画面からの場合はパスコードをクリア
                        EncryptedPreferenceUtility().savePasscode("")
                    }
                    finish()
                } else {
                    tvErrorMessage.visibility = View.VISIBLE
                    tvErrorMessage.text = "パスコードが正しくありません"
                    // Clearing the text re-enters afterTextChanged: 4 to 0 counts as a delete with
                    // size 0, which clears dot 1 again after the reset.
                    updatePasscodeView(0, "reset")
                    etPasscodeDummy?.setText("")
                }
            } else if (PasscodeActivity.edit == openActivityMode) {
                if (!retryPasscodeFlag) {
                    //１度目の入力(パスコード設定）
                    retryPasscodeFlag = true
                    inputPasscodeValue = inputPasscode
                    val tvPasscodeTitle = findViewById<TextView>(R.id.tv_passcode_title)
                    tvPasscodeTitle.text = "もう一度入力してください。"

                    // After this setText(""), the watcher sees the flag set, retryPasscodeLength
                    // goes from 0 to 0, and input with size 0 changes nothing; inputPasscodeLength
                    // stays at 4.
                    updatePasscodeView(0, "reset")
                    etPasscodeDummy?.setText("")
                } else {
                    /*
                        ２度目の入力
                        ・１度目の入力値と一致すれば保存し、画面を閉じる
                        ・一致しなければエラーメッセージを表示
                     */
                    if (inputPasscodeValue == inputPasscode) {
                        val tvErrorMessage = findViewById<TextView>(R.id.tv_passcode_error)
                        tvErrorMessage.visibility = View.INVISIBLE
                        EncryptedPreferenceUtility().savePasscode(inputPasscodeValue)
                        finish()
                    } else {
                        val tvErrorMessage = findViewById<TextView>(R.id.tv_passcode_error)
                        tvErrorMessage.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Focuses the hidden field and asks the input method to show the soft keyboard; the view
     * argument is not read.
     */
    fun showKeyboard(view: View) {
        etPasscodeDummy?.requestFocus()
        mInputMethodManager?.showSoftInput(etPasscodeDummy, 0)
    }

    /**
     * input fills only the dot at position size, so size 0 or above 4 does nothing. delete keeps
     * dot size filled and clears dot size+1. reset clears all four, and any other mode does
     * nothing.
     */
    private fun updatePasscodeView(size: Int, updateMode: String) {
        when (updateMode) {
            //パスコードの数に応じて設定画面のパスコード表示を更新
            "input" -> {
                when (size) {
                    1 -> findViewById<ImageView>(R.id.iv_passcode_no1).setImageResource(R.drawable.input_passcode)
                    2 -> findViewById<ImageView>(R.id.iv_passcode_no2).setImageResource(R.drawable.input_passcode)
                    3 -> findViewById<ImageView>(R.id.iv_passcode_no3).setImageResource(R.drawable.input_passcode)
                    4 -> findViewById<ImageView>(R.id.iv_passcode_no4).setImageResource(R.drawable.input_passcode)
                }
            }

            //パスコードを後ろから消す
            "delete" -> {
                when (size) {
                    0 -> findViewById<ImageView>(R.id.iv_passcode_no1).setImageResource(0)
                    1 -> {
                        findViewById<ImageView>(R.id.iv_passcode_no1).setImageResource(R.drawable.input_passcode)
                        findViewById<ImageView>(R.id.iv_passcode_no2).setImageResource(0)
                    }
                    2 -> {
                        findViewById<ImageView>(R.id.iv_passcode_no2).setImageResource(R.drawable.input_passcode)
                        findViewById<ImageView>(R.id.iv_passcode_no3).setImageResource(0)
                    }
                    3 -> {
                        findViewById<ImageView>(R.id.iv_passcode_no3).setImageResource(R.drawable.input_passcode)
                        findViewById<ImageView>(R.id.iv_passcode_no4).setImageResource(0)
                    }
                }
            }
            //パスコードをリセット
            "reset" -> {
                findViewById<ImageView>(R.id.iv_passcode_no1).setImageResource(0)
                findViewById<ImageView>(R.id.iv_passcode_no2).setImageResource(0)
                findViewById<ImageView>(R.id.iv_passcode_no3).setImageResource(0)
                findViewById<ImageView>(R.id.iv_passcode_no4).setImageResource(0)
            }
        }
    }

    /**
     * Extra keys and their accepted values, shared with callers that build the intent; they are
     * vars, so they can be reassigned at runtime.
     */
    companion object {
        var openMode = "mode"
        var release = "release"
        var edit = "edit"
        var activityFrom = "from"
        var main = "main"
    }
}

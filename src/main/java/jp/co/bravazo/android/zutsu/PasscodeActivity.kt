/*
 * Collects a four-digit passcode through a hidden EditText and shows progress as four dot images.
 * The "mode" extra picks release, where the entry is checked against the value stored under
 * "input_passcode_value", or edit, where the code is typed twice and saved only if both entries
 * match. Every text change reaches afterTextChanged, which compares the new length with the last
 * tracked length to choose fill or clear in updatePasscodeView, then acts once four characters are
 * present. The "from" extra decides whether MainActivity is started before finishing.
 */
package jp.co.bravazo.android.zutsu

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.StringUtility

class PasscodeActivity : ExtensionActivity(), TextWatcher {

    companion object {

        /**
         * Intent extra keys and their expected values, compared in onCreate and afterTextChanged.
         */
        var openMode: String = "mode"
        var release:String="release"
        var edit:String="edit"
        var activityFrom:String="from"
        var main:String="main"


    }
    /**
     * バーに使用するツールバー
     */
    var toolBar: Toolbar? = null

    /**
     * 前回保存したパスコードの値
     */
    var savedPasscodeValue: String? = ""

    /**
     * 入力したパスコードの値
     */
    var inputPasscodeValue: String = ""

    /**
     *入力されたパスコードの文字数
     */
    var inputPasscodeLength: Int = 0

    /**
     * パスコードが既に設定されているかを示すフラグ
     */
    var hasSettingPasscode: Boolean = false

    /**
     * 再度入力を行う
     */
    var retryPasscodeFlag: Boolean = false

    /**
     * 再入力中のパスコードの文字長
     */
    var retryPasscodeLength: Int = 0

    private val TAG: String = "PasscodeActivity"


    /**
     * 呼び出し元の状態
     */
    var openActivityMode: String? = ""

    /**
     * Value of the "from" extra; "main" means no new MainActivity is started when this screen
     * closes.
     */
    var openActivityFrom: String? = ""

    /**
     * キーボード制御に利用
     */
    private var mInputMethodManager: InputMethodManager? = null

    /**
     *  パスコードのダミーエディットテキスト
     */
    var etPasscodeDummy: EditText? = null

    /**
     * The text listener is attached before the mode is read, and the mode branches below only
     * prepare the screen; all passcode checks happen later in afterTextChanged.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_passcode)
        toolBar = this.findViewById(R.id.header_toolbar)
        mInputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        etPasscodeDummy = this.findViewById(R.id.et_passcode_dummy_area)
        etPasscodeDummy?.addTextChangedListener(this)
        openActivityMode = this.intent.getStringExtra(PasscodeActivity.openMode)
        openActivityFrom = this.intent.getStringExtra(PasscodeActivity.activityFrom)

        // When no mode extra is given, neither branch runs, and afterTextChanged later only
        // updates the dots.
        if (PasscodeActivity.release.equals(openActivityMode)) {
            savedPasscodeValue = PreferenceUtility.getString(
                "input_passcode_value",
                ""
            )
            // Without a stored passcode there is nothing to check, so the screen closes at once,
            // opening MainActivity unless the caller was main.
            if (StringUtility.isNullOrEmpty(savedPasscodeValue)) {
                if(!PasscodeActivity.main.equals(openActivityFrom)){
                    val mainActivityIntent: Intent = Intent(this, MainActivity::class.java)
                    startActivity(mainActivityIntent)
                }
                this.finish()
                return
            }

            findViewById<TextView>(R.id.tv_passcode_notice).visibility = View.GONE

            ((findViewById<TextView>(R.id.tv_passcode_title))).text = "パスコードを入力してください"

        } else if (PasscodeActivity.edit.equals(openActivityMode)) {
            // Only edit mode sets a toolbar title, installs it as the action bar and enables the
            // up button handled in onOptionsItemSelected.
            if(toolBar!=null){
                toolBar!!.title="パスコード設定"
            }
            if(toolBar!=null){
                toolBar!!.setTitleTextColor(Color.WHITE)
            }
            this.setSupportActionBar(toolBar)
            val actionBar: androidx.appcompat.app.ActionBar? = this.supportActionBar
            if(actionBar!=null) {
                actionBar.setDisplayHomeAsUpEnabled(true)
            }
            // Set true when any non-empty value is already stored.
            hasSettingPasscode = !StringUtility.isNullOrEmpty(
                PreferenceUtility.getString(
                    "input_passcode_value",
                    ""
                )
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The up arrow closes the screen without saving anything.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Runs for every change, including the setText("") calls below, which re-enter this method
     * with an empty string.
     */
    override fun afterTextChanged(s: Editable?) {
        val LengthBeforeUpdate:Int
        val passcodeValue = s.toString()
        // Each phase keeps its own length counter. After the first edit entry, the flag is already
        // true when setText("") fires, so the retry counter (0) is compared with 0, "input" is
        // sent with 0, and no dot changes.
        if (retryPasscodeFlag == true) {
            LengthBeforeUpdate=retryPasscodeLength
            retryPasscodeLength=passcodeValue.length
        }else{
            LengthBeforeUpdate=inputPasscodeLength
            inputPasscodeLength=passcodeValue.length
        }

        // A shorter text means a deletion. For example, going from 3 to 2 sends "delete" with 2,
        // which refills dot 2 and clears dot 3.
        if(LengthBeforeUpdate>passcodeValue.length){

            updatePasscodeView(passcodeValue.length,  "delete")

        }else{
            updatePasscodeView(passcodeValue.length,  "input")
        }

               // Only an exact length of four triggers a check; shorter entries just update the
               // dots.
               if (passcodeValue.length == 4) {

                   if (PasscodeActivity.release.equals(openActivityMode)) {

                       val errorView: TextView = findViewById(R.id.tv_passcode_error)

                       // On a match in release mode, a caller other than main gets MainActivity
                       // started; when the caller is main, the stored passcode is cleared instead,
                       // so none remains set.
                       if (savedPasscodeValue.equals(passcodeValue) == true) {

                           errorView.visibility = View.INVISIBLE

                           if (!PasscodeActivity.main.equals(openActivityFrom)) {
                               val intent = Intent(this, MainActivity::class.java)
                               this.startActivity(intent)
                           }else{
                               PreferenceUtility.putString("input_passcode_value",  "")
                           }
                           this.finish()
                           return
                       }

                       // 不一致の場合はエラーを表示して入力をやり直させる
                       errorView.visibility = View.VISIBLE
                       errorView.text = "パスコードが正しくありません"
                       // Clearing the field re-enters afterTextChanged with length 0 after a
                       // previous length of 4, which sends "delete" with 0 on top of the reset.
                       updatePasscodeView(0,  "reset")
                       etPasscodeDummy?.setText("")
                   } else if (PasscodeActivity.edit.equals(openActivityMode)) {
                       // The first four-digit entry is only kept; it is stored only after a
                       // second, matching entry.
                       if (retryPasscodeFlag == false) {

                           retryPasscodeFlag = true

                           inputPasscodeValue = passcodeValue

                           //Init
                           (findViewById<TextView>(R.id.tv_passcode_title)).text =  "もう一度入力してください。"
                           updatePasscodeView(0,  "reset")
                           etPasscodeDummy?.setText("")

                       } else if (inputPasscodeValue.equals(passcodeValue)) {
                           findViewById<TextView>(R.id.tv_passcode_error).visibility = View.INVISIBLE
                           // The new code overwrites any earlier value under the same key that
                           // release mode reads.
                           PreferenceUtility.putString("input_passcode_value", inputPasscodeValue)
                           this.finish()
                       } else {
                           // A second entry that differs only shows the error; the field keeps its
                           // four characters and the first entry is still kept.
                           findViewById<TextView>(R.id.tv_passcode_error).visibility = View.VISIBLE
                       }
                   }
               }

        }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Focuses the hidden field and asks the input method to show its keyboard, so keystrokes land
     * in the field this activity listens to.
     */
    fun showKeyboard(view: View) {
        etPasscodeDummy?.requestFocus()
        mInputMethodManager?.showSoftInput(etPasscodeDummy, 0)
    }

    /**
     * Fills or clears single dots based on the new length: "input" fills the dot at position
     * length, "delete" clears the dot after it and refills the one at length, and "reset" clears
     * all four. Any other case string changes nothing.
     */
    fun updatePasscodeView(length: Int, case: String) {
        if ("input".equals(case)) {
            if(length==1){
                (findViewById<ImageView>(R.id.iv_passcode_no1)).setImageResource(R.drawable.input_passcode)
            }else if(length==2){
                (findViewById<ImageView>(R.id.iv_passcode_no2)).setImageResource(R.drawable.input_passcode)
            }else if(length==3){
                (findViewById<ImageView>(R.id.iv_passcode_no3)).setImageResource(R.drawable.input_passcode)
            }else if(length==4){
                (findViewById<ImageView>(R.id.iv_passcode_no4)).setImageResource(R.drawable.input_passcode)
            }
        } else if ("delete".equals(case)) {
            // Length 0 clears only the first dot, since a one-step deletion can only remove that
            // one.
            if(length==0){
                (findViewById<ImageView>(R.id.iv_passcode_no1)).setImageResource(0)
            }else if(length==1){
                (findViewById<ImageView>(R.id.iv_passcode_no1)).setImageResource(R.drawable.input_passcode)
                (findViewById<ImageView>(R.id.iv_passcode_no2)).setImageResource(0)
            }else if(length==2){
                (findViewById<ImageView>(R.id.iv_passcode_no2)).setImageResource(R.drawable.input_passcode)
                (findViewById<ImageView>(R.id.iv_passcode_no3)).setImageResource(0)
            }else if(length==3){
                (findViewById<ImageView>(R.id.iv_passcode_no3)).setImageResource(R.drawable.input_passcode)
                (findViewById<ImageView>(R.id.iv_passcode_no4)).setImageResource(0)

            }
        } else if ("reset".equals(case)) {
                (findViewById<ImageView>(R.id.iv_passcode_no1)).setImageResource(0)
                (findViewById<ImageView>(R.id.iv_passcode_no2)).setImageResource(0)
                (findViewById<ImageView>(R.id.iv_passcode_no3)).setImageResource(0)
                (findViewById<ImageView>(R.id.iv_passcode_no4)).setImageResource(0)
        }

    }
}

/*
 * One activity switches between two layouts by calling setContentView again: a region and
 * prefecture list, and after a prefecture row is tapped, that prefecture's city list. onItemTouch
 * tells the two kinds of row apart by an empty cityCode. A chosen city is either stored as the
 * graph location in preferences or added to the server's extra city codes, depending on
 * locationInfo. locationInfo is first rewritten to carry LIST and is then returned in the result.
 * isShowingCityList decides whether back returns to the prefecture list or closes the screen.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.Serializable
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.databinding.ActivityNewSelectStateSettingBinding
import jp.co.bravazo.android.zutsu.databinding.ActivitySelectAreaSettingBinding
import jp.co.bravazo.android.zutsu.datalayer.model.CityCodesResultState
import jp.co.bravazo.android.zutsu.datalayer.model.UserDataResultState
import jp.co.bravazo.android.zutsu.fitbit.ButtonStatus
import jp.co.bravazo.android.zutsu.gps.activity.LocationActivity
import jp.co.bravazo.android.zutsu.gps.utility.GpsUtility
import jp.co.bravazo.android.zutsu.ui.adapter.SelectAreaAdapter
import jp.co.bravazo.android.zutsu.ui.adapter.SelectStateAdapter
import jp.co.bravazo.android.zutsu.ui.viewmodel.SelectAreaViewModel
import jp.co.bravazo.android.zutsu.ui.viewmodel.SelectCityViewModel
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * 地点選択画面. 地方・都道府県の一覧から都道府県を選ぶと、その市区町村の一覧に切り替わる.
 * 市区町村を選ぶと locationInfo に応じて登録し、呼び出し元へ結果を返す.
 * 現在地ボタンは LocationActivity に位置情報の取得と登録を任せる.
 * 何も選ばずに戻った場合は RESULT_CANCELED のまま終了する.
 */
class SelectAreaActivity : AppCompatActivity(), CityItemTouchListener {

    /**
     * Bound only to the area layout. Its getCurrentLocation flow is collected once from onCreate
     * in the activity's scope, so the button keeps working across the layout swaps.
     */
    val mSelectAreaViewModel: SelectAreaViewModel by viewModels()
    /**
     * Read from the launching intent and null when the caller passed none. A null value makes
     * selectCity take its else branch. selectCity replaces it with a LIST variant, and
     * finishWithResult sends it back.
     */
    var locationInfo: LocationInfo? = null

    // 市区町村一覧を表示中かどうか
    private var isShowingCityList = false
    /**
     * Holds the city list collector so the next layout switch can cancel it. Otherwise an old
     * collector would keep feeding an adapter whose layout has been replaced.
     */
    private var cityListJob: Job? = null

    // 現在地取得の結果をそのまま呼び出し元へ返す
    private val mLocationActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onLocationActivityResult(result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The typed getSerializable needs API 33 (TIRAMISU). Older versions use the untyped get
        // with a cast, which gives null when the extra is missing and throws if it is some other
        // type.
        locationInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.extras?.getSerializable(locationInfoStr, LocationInfo::class.java)
        else intent.extras?.get(locationInfoStr) as LocationInfo?

        showAreaList()

        // 現在地取得ボタンの監視
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Same CLICK-then-WAIT handshake as the register button: every emission is reset
                // to WAIT so a restarted collector does not launch LocationActivity twice.
                mSelectAreaViewModel.getCurrentLocation.collect { buttonStatus ->
                    if (buttonStatus == ButtonStatus.CLICK) {
                        val intent = Intent(applicationContext, LocationActivity::class.java)
                        intent.putExtra(locationInfoStr, locationInfo as Serializable?)
                        mLocationActivityLauncher.launch(intent)
                    }
                    mSelectAreaViewModel.getCurrentLocation.value = ButtonStatus.WAIT
                }
            }
        }
    }

    // 地方・都道府県の一覧を表示する
    private fun showAreaList() {
        // The flag is cleared and the city collector is cancelled before the layout is replaced,
        // so nothing writes into the city layout once it is gone.
        isShowingCityList = false
        cityListJob?.cancel()
        // Every call inflates a fresh layout, binding and adapter and sets the toolbar again, so
        // coming back from a city list starts the prefecture list at the top.
        val binding: ActivitySelectAreaSettingBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_select_area_setting)
        binding.selectAreaViewModel = mSelectAreaViewModel
        binding.lifecycleOwner = this
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = "地域選択"

        val adapter = SelectAreaAdapter(this)
        binding.areaListView.layoutManager = LinearLayoutManager(this)
        binding.areaListView.adapter = adapter
        adapter.submitList(mSelectAreaViewModel.prefectures)
        // first() throws on an empty list, so prefectures must hold at least one row. The header
        // starts with the first row's section, and the scroll listener then follows the top
        // visible row.
        binding.stickyHeader.text = mSelectAreaViewModel.prefectures.first().section
        // 先頭に見えている行の地方名を固定ヘッダーに表示する
        binding.areaListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val position = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // NO_POSITION comes back when no row is laid out, and the header then keeps its
                // current text.
                if (position != RecyclerView.NO_POSITION) {
                    binding.stickyHeader.text = adapter.getItemModel(position).section
                }
            }
        })
    }

    // 都道府県(id)の市区町村一覧を表示する
    private fun showCityList(prefectureName: String, prefectureId: Int) {
        isShowingCityList = true
        cityListJob?.cancel()
        val binding: ActivityNewSelectStateSettingBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_new_select_state_setting)
        // The factory passes prefectureId into SelectCityViewModel. The key city_<id> gives each
        // prefecture its own stored view model, so reopening prefecture 13 reuses the city_13
        // instance and never gets another prefecture's.
        val selectCityViewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                SelectCityViewModel(prefectureId) as T
        })["city_$prefectureId", SelectCityViewModel::class.java]
        binding.selectCityViewModel = selectCityViewModel
        binding.lifecycleOwner = this
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = prefectureName

        val adapter = SelectStateAdapter(this)
        binding.cityListView.layoutManager = LinearLayoutManager(this)
        binding.cityListView.adapter = adapter
        binding.cityListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val position = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                if (position != RecyclerView.NO_POSITION) {
                    binding.stickyHeader.text = adapter.getItemModel(position).section
                }
            }
        })
        cityListJob = lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The collector resubmits on every cityList emission, each time as a new list
                // instance so ListAdapter does not skip the update. An empty list gives an empty
                // header.
                selectCityViewModel.cityList.collect { cityList ->
                    adapter.submitList(cityList.toList())
                    binding.stickyHeader.text = cityList.firstOrNull()?.section ?: ""
                }
            }
        }
    }

    /**
     * 都道府県の行は cityCode が空、市区町村の行は cityCode 付きで呼ばれる.
     */
    override fun onItemTouch(cityName: String, cityCode: String, cityId: Int) {
        // cityId is only used on this branch, where it is the prefecture id passed on to
        // showCityList.
        if (cityCode.isEmpty()) {
            showCityList(cityName, cityId)
        } else {
            selectCity(cityCode)
        }
    }

    // 選ばれた市区町村を呼び出し元の用途に合わせて登録する
    private fun selectCity(cityCode: String) {
        // Each branch replaces locationInfo with the same variant marked LIST before registering,
        // because finishWithResult later reads it. SIDE keeps its type: SIDE(WEATHER, …) calls
        // sendExtraCode, and any other type becomes GRAPH and calls registerCityCode. WV always
        // becomes WEATHER; TOOLBAR and INTRO always become GRAPH. A null locationInfo, or any
        // other variant, calls registerCityCode and leaves locationInfo unchanged.
        when (val info = locationInfo) {
            is LocationInfo.SIDE -> {
                if (info.locationType == LocationType.WEATHER) {
                    locationInfo = LocationInfo.SIDE(LocationType.WEATHER, LocationTool.LIST)
                    sendExtraCode(cityCode)
                } else {
                    locationInfo = LocationInfo.SIDE(LocationType.GRAPH, LocationTool.LIST)
                    registerCityCode(cityCode)
                }
            }

            is LocationInfo.WV -> {
                locationInfo = LocationInfo.WV(LocationType.WEATHER, LocationTool.LIST)
                sendExtraCode(cityCode)
            }

            is LocationInfo.TOOLBAR -> {
                locationInfo = LocationInfo.TOOLBAR(LocationType.GRAPH, LocationTool.LIST)
                registerCityCode(cityCode)
            }

            is LocationInfo.INTRO -> {
                locationInfo = LocationInfo.INTRO(LocationType.GRAPH, LocationTool.LIST)
                registerCityCode(cityCode)
            }

            else -> registerCityCode(cityCode)
        }
    }

    // グラフの地点として登録する (LocationActivity の現在地登録と同じ手順)
    private fun registerCityCode(cityCode: String) {
        // Stores the chosen code. point_registration is written only when the key is absent, so an
        // existing value is kept.
        PreferenceUtility().putString("city_code", cityCode)
        if (!PreferenceUtility().hasKey("point_registration")) {
            PreferenceUtility().putString("point_registration", "setting")
        }
        // The GpsUtility registration call runs before finishing. The result then has no city code
        // extra because null is passed.
        GpsUtility.registerAmazon()
        finishWithResult(null)
    }

    // 天気用の地点として登録する. 先頭(現在地)以外の登録済み地点に追加してサーバーへ送る
    private fun sendExtraCode(cityCode: String) {
        // Fetches the stored codes, drops index 0 and appends the chosen code unless it is already
        // in the list or is the current location. Stored [A, B] with C chosen sends [B, C];
        // choosing A or B sends [B] unchanged.
        lifecycleScope.launch {
            MainApplication()
                .getUserDataSource(false)
                .collect { resultState ->
                    if (resultState is UserDataResultState.Success) {
                        val extraCityCodes = resultState.userDataResult.user.extraCityCodes
                        val extraCodes = mutableListOf<String>()
                        // A null list from the server starts extraCodes empty, so only the chosen
                        // code is sent.
                        extraCityCodes?.forEachIndexed { index, element ->
                            if (index != 0) extraCodes.add(element)
                        }
                        // 重複の場合は登録しない
                        if (!extraCodes.contains(cityCode) && extraCityCodes?.firstOrNull() != cityCode) {
                            extraCodes.add(cityCode)
                        }
                        // A new send starts for every Success emission of the user data flow,
                        // because collect is not limited to the first value.
                        MainApplication()
                            .registerExtraCityCodeDataSource
                            .invoke(extraCodes)
                            .onEach { cityState ->
                                if (cityState is CityCodesResultState.Success) {
                                    // The chosen code goes back only on this weather path. States
                                    // other than Success and Maintenance leave the screen open.
                                    finishWithResult(cityCode)
                                } else if (cityState is CityCodesResultState.Maintenance) {
                                    ActivityStarter.startMaintenanceActivity()
                                }
                            }.collect()
                    } else if (resultState is UserDataResultState.Maintenance) {
                        ActivityStarter.startMaintenanceActivity()
                    }
                }
        }
    }

    private fun finishWithResult(cityCode: String?) {
        if (locationInfo is LocationInfo.INTRO) {
            // イントロダクションからは結果を待つ画面がないので通知許可画面を開く
            startActivity(Intent(this, NotificationPermissionActivity::class.java)
                .putExtra(NotificationPermissionActivity.CALLER_PAGE, NotificationPermissionActivity.SELECT_PLACE_PAGE))
            finish()
            return
        }
        val intent = Intent()
        // cityCode is null for graph registrations, so the caller finds the cityCodeStr extra only
        // after a weather registration.
        if (cityCode != null) intent.putExtra(cityCodeStr, cityCode)
        intent.putExtra(locationInfoStr, locationInfo as Serializable?)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun onLocationActivityResult(result: ActivityResult) {
        // 現在地が登録されなかった場合は選択を続ける
        if (result.resultCode != RESULT_OK) return
        // For INTRO, LocationActivity's data is dropped and finishWithResult opens the
        // notification permission screen. Every other caller gets LocationActivity's result intent
        // passed through unchanged.
        if (locationInfo is LocationInfo.INTRO) {
            finishWithResult(null)
            return
        }
        setResult(RESULT_OK, result.data)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up goes through onBackPressed so that a city list returns to the prefecture list
            // instead of closing the screen.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // 市区町村一覧からは都道府県一覧へ戻る. 都道府県一覧からは何も選ばずに終了する
        if (isShowingCityList) {
            showAreaList()
        } else {
            super.onBackPressed()
        }
    }
}

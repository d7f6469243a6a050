/*
 * Lists the user's registered locations, capped at five in the counter and button states, and
 * sends the user on to the area picker or the settings screen. onCreate binds the layout, reads
 * the LocationInfo from the launch Intent and starts lifecycle-bound collectors on the view
 * model's flows. gpsLocation reloads the list from user data, numOfCity redraws the counter and
 * buttons, and the button flows react to CLICK and then reset to WAIT. Picks made in
 * SelectAreaActivity come back through mSelectAreaActivityLauncher to onSelectAreaActivityResult.
 * That method reloads the list and, for certain LocationInfo values, returns them to the caller
 * and finishes.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import java.io.Serializable
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.databinding.ActivityLocationListBinding
import jp.co.bravazo.android.zutsu.datalayer.model.CityModel
import jp.co.bravazo.android.zutsu.datalayer.model.UserDataResultState
import jp.co.bravazo.android.zutsu.fitbit.ButtonStatus
import jp.co.bravazo.android.zutsu.ui.adapter.LocationListAdapter
import jp.co.bravazo.android.zutsu.ui.viewmodel.LocationListViewModel
import jp.co.bravazo.android.zutsu.ui.viewmodel.LocationListViewModelFactory
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.CityCodeUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import kotlinx.coroutines.launch

/**
 * Top-level keys with the same text as the "cityCode" and "locationInfo" extra names used in this
 * file's Intents.
 */
const val cityCodeStr = "cityCode"
const val locationInfoStr = "locationInfo"

class LocationListActivity : AppCompatActivity() {

    /**
     * Rebuilt as a new list on every gpsLocation emission; the edit handler reads its size.
     */
    lateinit var items: MutableList<CityModel>
    /**
     * Created through LocationListViewModelFactory and shared with the layout through data
     * binding.
     */
    val mLocationListViewModel: LocationListViewModel by viewModels { LocationListViewModelFactory() }
    /**
     * First read from the launch Intent, then rewritten before each SelectAreaActivity launch and
     * replaced by the value that activity returns.
     */
    var locationInfo: LocationInfo? = null

    // 位置提案で地点が選択されたかどうかのコールバック
    val mSelectAreaActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onSelectAreaActivityResult(result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: ActivityLocationListBinding = DataBindingUtil.setContentView(this, R.layout.activity_location_list)
        binding.locationListViewModel = mLocationListViewModel
        // Lets layout expressions bound to the view model observe it for this activity's
        // lifecycle.
        binding.lifecycleOwner = this

        // toolbar setting
        setSupportActionBar(binding.toolbar)
        val acBar = supportActionBar
        acBar?.setDisplayHomeAsUpEnabled(true)

        val recyclerView = binding.cityListView
        val numOfCityText = binding.numOfCity
        val addCityBtn = binding.addCityBtn
        val editBtn = binding.editBtn

        // From API 33 the typed getSerializable is used, and older versions fall back to get with
        // a cast; a missing extra gives null.
        locationInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.extras?.getSerializable(
                "locationInfo",
                LocationInfo::class.java
            ) as LocationInfo?
        else intent.extras?.get("locationInfo") as LocationInfo?
        if (locationInfo is LocationInfo.WV) {
            binding.currentLocationInfo.visibility = View.GONE
        } else {
            binding.currentLocationInfo.visibility = View.VISIBLE
        }

        // recycler view setting
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )
        val adapter = LocationListAdapter()
        recyclerView.adapter = adapter

        // ユーザーデータの都市コードから地点一覧を取得しRecyclerViewに表示する
        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, so the list is rebuilt
            // whenever gpsLocation emits while the screen is visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mLocationListViewModel.gpsLocation.collect {
                    items = mutableListOf()
                    val userData = MainApplication().getUserDataSource
                    val result = userData(false)
                    result.collect { userDataState ->
                        when (userDataState) {
                            is UserDataResultState.Success -> {
                                val cityCodes = userDataState.userDataResult.user.extraCityCodes
                                // The first code is treated as the current location. For example,
                                // codes [A, B, C] give the items "現在地（name of A）", name of B and
                                // name of C, and numOfCity becomes 3. A null list submits an empty
                                // list and sets the count to 0.
                                cityCodes?.forEachIndexed { index, cityCode ->
                                    if (index == 0) {
                                        val cityName = CityCodeUtility().getCityName(cityCode)
                                        val gpsLocation = "現在地（" + cityName + "）"
                                        // 現在地の表示
                                        binding.gpsLocation.text = cityName
                                        // Index 0 also fills the separate gpsLocation text with
                                        // the bare city name.
                                        items.add(CityModel(gpsLocation, cityCode))
                                    } else {
                                        val cityName = CityCodeUtility().getCityName(cityCode)
                                        items.add(CityModel(cityName, cityCode))
                                    }
                                }
                                adapter.submitList(items)
                                mLocationListViewModel.numOfCity.value = items.size
                            }

                            is UserDataResultState.Maintenance -> {
                                // Other result states are ignored, and the list keeps its previous
                                // contents.
                                ActivityStarter.startMaintenanceActivity()
                            }

                            else -> {}
                        }
                    }
                }
            }
        }

        // 天気用の地点登録アクションの監視
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // 地点を登録するアクションの監視
                mLocationListViewModel.registerLocationForWeather.collect { buttonStatus ->
                    when (buttonStatus) {
                        ButtonStatus.CLICK -> {
                            // Only SIDE and WV origins are rewritten to the WEATHER type with a
                            // null tool; any other origin is passed on unchanged.
                            when (locationInfo) {
                                is LocationInfo.SIDE -> {
                                    locationInfo = LocationInfo.SIDE(LocationType.WEATHER, null)
                                }

                                is LocationInfo.WV -> {
                                    locationInfo = LocationInfo.WV(LocationType.WEATHER, null)
                                }

                                else -> {}
                            }
                            intent = Intent(applicationContext, SelectAreaActivity::class.java)
                            intent.putExtra("locationInfo", locationInfo as Serializable?)
                            mSelectAreaActivityLauncher.launch(intent)
                        }
                        else -> {}
                    }
                    // Resetting to WAIT after every emission, CLICK included, makes the next CLICK
                    // a new value for the flow to deliver; the other button collectors below do
                    // the same.
                    mLocationListViewModel.registerLocationForWeather.value = ButtonStatus.WAIT
                }
            }
        }

        // 「編集」ボタンが押された際に地点設定画面へ遷移する
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mLocationListViewModel.locationSetting.collect { buttonStatus ->
                    if (buttonStatus == ButtonStatus.CLICK && items.size > 1) {
                        val intent = Intent(applicationContext, LocationSettingActivity::class.java)
                        startActivity(intent)
                    }
                    mLocationListViewModel.locationSetting.value = ButtonStatus.WAIT
                }
            }
        }

        // numOfCityの数に変化が起こった時に呼ばれる
        // -> 最大登録都市数の件数表示・編集ボタンの活性/非活性による変更・地点の追加ボタンの活性/非活性の変更
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mLocationListViewModel.numOfCity.collect { numOfCity ->
                    val numOfCityString = "（$numOfCity / 5件）"
                    numOfCityText.text = numOfCityString
                    if (numOfCity > 1) {
                        editBtn.setImageDrawable(
                            ResourcesCompat.getDrawable(
                                resources,
                                R.drawable.active_edit_btn,
                                null
                            )
                        )
                    } else {
                        editBtn.setImageDrawable(
                            ResourcesCompat.getDrawable(
                                resources,
                                R.drawable.inactive_edit_btn,
                                null
                            )
                        )
                    }
                    if (numOfCity < 5) {
                        addCityBtn.setCardBackgroundColor(
                            resources.getColor(R.color.zutool_green, null)
                        )
                    } else {
                        addCityBtn.setCardBackgroundColor(
                            resources.getColor(R.color.gray, null)
                        )
                    }
                }
            }
        }

        // 登録できる都市数以上の地点を登録しようとした際のダイアログ表示
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mLocationListViewModel.dialog.collect { buttonStatus ->
                    if (buttonStatus == ButtonStatus.CLICK) {
                        // The HTML only bolds the title; the null positive listener means "はい"
                        // just dismisses the dialog.
                        val builder = AlertDialog.Builder(this@LocationListActivity)
                        builder.setTitle(
                            Html.fromHtml(
                                "<b>地点を追加できません</b>",
                                Html.FROM_HTML_MODE_LEGACY
                            )
                        )
                        builder.setMessage("登録できる地点は5件までです。\n設定中の地点を削除してから追加してください。")
                        builder.setPositiveButton("はい", null)
                        builder.create().show()
                    }
                    mLocationListViewModel.dialog.value = ButtonStatus.WAIT
                }
            }
        }

        // 現在地登録のアクションを検知し処理を行う
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mLocationListViewModel.registerLocationForCurrentLocation.collect { buttonStatus ->
                    if (buttonStatus == ButtonStatus.CLICK) {
                        // Whatever the original origin was, this path always asks
                        // SelectAreaActivity for a GRAPH pick under SIDE.
                        locationInfo = LocationInfo.SIDE(locationType = LocationType.GRAPH, locationTool = null)
                        intent = Intent(applicationContext, SelectAreaActivity::class.java)
                        intent.putExtra("locationInfo", locationInfo as Serializable?)
                        mSelectAreaActivityLauncher.launch(intent)
                    }
                    mLocationListViewModel.registerLocationForCurrentLocation.value =
                        ButtonStatus.WAIT
                }
            }
        }

        // Pushes the stored city_code preference, with an empty default, into gpsLocation, which
        // the first collector above reacts to by loading the list.
        mLocationListViewModel.gpsLocation.value =
            PreferenceUtility().getString("city_code", "")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any menu item, the up arrow included, returns RESULT_OK with no data and closes the
        // screen.
        setResult(RESULT_OK)
        finish()
        return super.onOptionsItemSelected(item)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back also returns RESULT_OK without extras, the same as the up arrow.
        setResult(RESULT_OK)
        finish()
        super.onBackPressed()
    }

    // 位置提案から処理を受け取ったあとの処理
    private fun onSelectAreaActivityResult(result: ActivityResult) {
        // A canceled pick changes nothing; the list and locationInfo stay as they were.
        if (result.resultCode == RESULT_OK) {
            // The preference is reread so the list reloads with whatever the picker stored.
            mLocationListViewModel.gpsLocation.value =
                PreferenceUtility().getString("city_code", "")
            locationInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                result.data?.getSerializableExtra(
                    "locationInfo",
                    LocationInfo::class.java
                ) else result.data?.getSerializableExtra("locationInfo") as LocationInfo?
            if (locationInfo == LocationInfo.SIDE(locationType = LocationType.GRAPH, locationTool = LocationTool.GPS) ||
                locationInfo == LocationInfo.SIDE(locationType = LocationType.GRAPH, locationTool = LocationTool.LIST)
            ) {
                // グラフ画面からの位置情報処理
                val intent = Intent()
                intent.putExtra("locationInfo", locationInfo as Serializable?)
                setResult(RESULT_OK, intent)
                finish()
            } else if (locationInfo == LocationInfo.SIDE(
                    locationType = LocationType.WEATHER,
                    locationTool = LocationTool.GPS
                )
            ) {
                val cityCode = result.data?.getStringExtra("cityCode")
                val intent = Intent()
                intent.putExtra("cityCode", cityCode)
                intent.putExtra("locationInfo", locationInfo as Serializable?)
                setResult(RESULT_OK, intent)
                finish()
            } else if (locationInfo == LocationInfo.SIDE(
                    locationType = LocationType.WEATHER,
                    locationTool = LocationTool.LIST
                )
            ) {
                val cityCode = result.data?.getStringExtra("cityCode")
                val intent = Intent()
                intent.putExtra("cityCode", cityCode)
                intent.putExtra("locationInfo", locationInfo as Serializable?)
                setResult(RESULT_OK, intent)
                finish()
            } else if (locationInfo == LocationInfo.WV(
                    locationType = LocationType.WEATHER,
                    locationTool = LocationTool.GPS
                ) || locationInfo == LocationInfo.WV(
                    locationType = LocationType.WEATHER,
                    locationTool = LocationTool.LIST
                )
            ) {
                val cityCode = result.data?.getStringExtra("cityCode")
                val intent = Intent()
                intent.putExtra("cityCode", cityCode)
                intent.putExtra("locationInfo", locationInfo as Serializable?)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }
}

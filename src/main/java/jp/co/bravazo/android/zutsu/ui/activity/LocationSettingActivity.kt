/*
 * Lets the user reorder and edit the extra weather locations. The first stored city code is shown
 * on its own as the current location, and only the rest go into the editable list. That list lives
 * in the view model's items flow: loading, dragging and the counter all read or write it, and
 * onMove updates both the adapter and items so the two stay in step. A CLICK on the register flow
 * sends the codes in items to the server, and a Success ends the screen with RESULT_OK.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.databinding.ActivityLocationSettingBinding
import jp.co.bravazo.android.zutsu.datalayer.model.CityCodesResultState
import jp.co.bravazo.android.zutsu.datalayer.model.CityModel
import jp.co.bravazo.android.zutsu.datalayer.model.UserDataResultState
import jp.co.bravazo.android.zutsu.fitbit.ButtonStatus
import jp.co.bravazo.android.zutsu.ui.adapter.LocationSettingAdapter
import jp.co.bravazo.android.zutsu.ui.viewmodel.LocationSettingViewModel
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.CityCodeUtility
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * 地点編集画面. 現在地(登録地点の先頭)以外の地点を削除・並び替えし、「登録」でサーバーへ送る.
 * 登録せずに戻った場合は何も変わらない.
 */
class LocationSettingActivity : AppCompatActivity() {

    /**
     * Shared with the layout through data binding and handed to LocationSettingAdapter, so the
     * adapter and this activity edit the same items flow.
     */
    val mLocationSettingViewModel: LocationSettingViewModel by viewModels()
    /**
     * Assigned in onCreate. onItemTouch reads it, so a call to onItemTouch before onCreate has run
     * would throw.
     */
    private lateinit var itemTouchHelper: ItemTouchHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: ActivityLocationSettingBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_location_setting)
        binding.locationSettingViewModel = mLocationSettingViewModel
        binding.lifecycleOwner = this

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val recyclerView = binding.cityListView
        recyclerView.layoutManager = LinearLayoutManager(this)
        val adapter = LocationSettingAdapter(recyclerView, this, mLocationSettingViewModel)
        recyclerView.adapter = adapter

        // 並び替えはドラッグボタンからのみ開始する
        itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
        ) {
            override fun isLongPressDragEnabled(): Boolean = false

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Moves the dragged row to the target slot on a copy of the list. For positions 3
                // and 1, removeAt(3) takes the fourth item and add(1, …) puts it second, and the
                // old second and third items shift down one.
                val items = adapter.currentList.toMutableList()
                items.add(target.bindingAdapterPosition, items.removeAt(viewHolder.bindingAdapterPosition))
                // A fresh list goes to the adapter because ListAdapter's currentList is read-only.
                // items gets the same list, so registerCities sends the dragged order.
                adapter.submitList(items)
                mLocationSettingViewModel.items.value = items
                return true
            }

            // The callback has no swipe directions, so swiping a row does nothing.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        })
        itemTouchHelper.attachToRecyclerView(recyclerView)

        // 登録済みの地点を取得する. 先頭は現在地として別に表示する
        lifecycleScope.launch {
            // Collected in lifecycleScope without repeatOnLifecycle, so collection lasts until the
            // activity is destroyed. Each Success rebuilds the list from the server's codes.
            MainApplication().getUserDataSource(false).collect { userDataState ->
                when (userDataState) {
                    is UserDataResultState.Success -> {
                        val cityCodes = userDataState.userDataResult.user.extraCityCodes
                        val items = mutableListOf<CityModel>()
                        // Index 0 only sets gpsLocation. For codes [A, B, C], A is shown there and
                        // B and C are listed. A null list leaves the list empty.
                        cityCodes?.forEachIndexed { index, cityCode ->
                            if (index == 0) {
                                binding.gpsLocation.text = CityCodeUtility().getCityName(cityCode)
                            } else {
                                items.add(CityModel(CityCodeUtility().getCityName(cityCode), cityCode))
                            }
                        }
                        adapter.submitList(items)
                        mLocationSettingViewModel.items.value = items
                    }

                    is UserDataResultState.Maintenance -> {
                        ActivityStarter.startMaintenanceActivity()
                    }

                    else -> {}
                }
            }
        }

        // 件数表示 (現在地を含む)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The counter adds one for the current location, so two listed cities show (3 /
                // 5件).
                mLocationSettingViewModel.items.collect { items ->
                    binding.numOfCity.text = "（${items.size + 1} / 5件）"
                }
            }
        }

        // 「登録」で編集後の地点をサーバーへ送る
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Every emission is reset to WAIT, not just CLICK, so a collector restarted on
                // STARTED does not see the same CLICK again and register twice.
                mLocationSettingViewModel.register.collect { buttonStatus ->
                    if (buttonStatus == ButtonStatus.CLICK) {
                        registerCities()
                    }
                    mLocationSettingViewModel.register.value = ButtonStatus.WAIT
                }
            }
        }
    }

    private fun registerCities() {
        // The codes are read once, at click time, in the order left by dragging. The current
        // location is not in items, so its code is not part of this list.
        val cityCodes = mLocationSettingViewModel.items.value.map { it.code }
        lifecycleScope.launch {
            MainApplication()
                .registerExtraCityCodeDataSource
                .invoke(cityCodes)
                .onEach { cityState ->
                    if (cityState is CityCodesResultState.Success) {
                        // Only Success closes the screen. States other than Success and
                        // Maintenance leave it open so the user can press register again.
                        setResult(RESULT_OK)
                        finish()
                    } else if (cityState is CityCodesResultState.Maintenance) {
                        ActivityStarter.startMaintenanceActivity()
                    }
                }.collect()
        }
    }

    // 並び替えボタンが押された行のドラッグを開始する
    fun onItemTouch(holder: RecyclerView.ViewHolder) {
        itemTouchHelper.startDrag(holder)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up finishes without setResult, so the caller gets the default RESULT_CANCELED and
        // nothing is sent.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}

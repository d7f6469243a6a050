/*
 * Adapter for a repeating strip of account icons. The source list is repeated until it holds at
 * least 18 entries, and one more copy can be added or removed at either end. Binding a position at
 * either edge posts a request to the listener, which can then call addLeft, addRight, removeStart
 * or removeEnd. Touches on an icon record the position and view and then feed a shared
 * GestureDetector, whose callbacks report press state and selection through the listener.
 */
package jp.co.bravazo.android.zutsu.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.morayl.footprintktx.footprint
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.FamilyAccount

class SubAccountIconRecyclerAdapter(context: Context?, data: List<FamilyAccount>?,
                                    listener: SubAccountIconListListener)
    : RecyclerView.Adapter<SubAccountIconRecyclerAdapter.ViewHolder>() {
    private val mInflater: LayoutInflater
    private var mListener: SubAccountIconListListener? = null
    /**
     * The base items repeated end to end; its indices are the adapter positions.
     */
    var mFamilyAccountList: MutableList<FamilyAccount>? = ArrayList()
    private var realCount: Int = 0
    private var isInfinite = false
    /**
     * One copy of the accounts, which is the unit added or removed at each end.
     */
    private var baseItems: List<FamilyAccount> = ArrayList()
    var mGestureDetector: GestureDetector? = null
    /**
     * Set by onLongPress and cleared on the icon's next ACTION_UP, where the listener is told the
     * press has ended.
     */
    var isLongTap = false
    /**
     * Written by the icon touch listener before the event reaches the detector, so onSingleTapUp
     * reads the item that was touched.
     */
    var tappedPos = -1
    var tappedView: View? = null

    private val mOnGestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            isLongTap = true
        }

        override fun onShowPress(e: MotionEvent) {
            if (mListener != null) {
                mListener!!.updateSubAccountIconState(true)
            }
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            if (mListener != null) {
                // Passes the icon's parent view and the account at the last touched position.
                mListener!!.selectSubAccount(tappedView!!.parent as View, mFamilyAccountList!![tappedPos])
            }
            return false
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float,
                              distanceY: Float): Boolean {
            return false
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            return false
        }
    }

    interface SubAccountIconListListener {
        fun selectSubAccount(parent: View, familyAccount: FamilyAccount)
        fun addSubAccountLimit(isRight: Boolean)
        fun updateSubAccountIconState(isTapped: Boolean)
    }

    inner class ViewHolder internal constructor(itemView: View,pos: Int): RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findViewById(R.id.iv_icon)

        fun createGraph(pos: Int) {
            icon.setImageResource(UtilityKotlin.ImageEnum.getResIdById(mFamilyAccountList?.get(pos)!!.iconId))
            // Every touch is consumed here, so the detector sees the whole gesture and the view's
            // own click handling never runs.
            icon.setOnTouchListener { v, event ->
                tappedPos = pos
                tappedView = v
                if (event.action == MotionEvent.ACTION_UP && isLongTap) {
                    isLongTap = false
                    if (mListener != null) {
                        mListener!!.updateSubAccountIconState(false)
                    }
                }

                mGestureDetector?.onTouchEvent(event)
                true
            }
            icon.isLongClickable = false
        }

        fun clearGraph(pos: Int) {
        }

    }

    init {
        mInflater = LayoutInflater.from(context)
        // Precondition: data must be non-null and non-empty, because the padding loop below cannot
        // grow an empty list.
        baseItems = data!!
        realCount = data.size
        isInfinite = true
        //ダミー部分追加
        val list = data.toMutableList()
        // Example: 5 accounts grow to 10, 15 and then 20 entries; a list of 18 or more is kept as
        // it is.
        while (list.size < 18) {
            list.addAll(data)
        }
        mFamilyAccountList = list
        mListener = listener
        mGestureDetector = GestureDetector(context, mOnGestureListener)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = mInflater.inflate(R.layout.fragment_subaccount_icon, viewGroup, false)
        return ViewHolder(view, i)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        createWeatherLabel(viewHolder, i)
    }

    override fun getItemCount(): Int {
        return mFamilyAccountList?.size ?: 0
    }

    fun addRight() {
        mFamilyAccountList!!.addAll(mFamilyAccountList!!.size, baseItems)
        // The inserted range starts at the old size, which is the new size minus one copy.
        notifyItemRangeInserted(mFamilyAccountList!!.size - baseItems.size, baseItems.size)
    }

    fun addLeft() {
        // Inserting at the front shifts every existing position up by baseItems.size.
        mFamilyAccountList!!.addAll(0, baseItems)
        notifyItemRangeInserted(0, baseItems.size)
    }

    fun removeStart() {
        // Removing from high index to low takes off the first baseItems.size entries without
        // shifting the ones still to be removed.
        for (i in baseItems.indices.reversed()) {
            mFamilyAccountList!!.removeAt(i)
        }
        notifyItemRangeRemoved(0, baseItems.size)
    }

    fun removeEnd() {
        var j = mFamilyAccountList!!.size - 1
        val i = mFamilyAccountList!!.size - 1
        // i stays at the original last index, so exactly baseItems.size entries go from the end.
        // For example, with size 20 and base 5, j runs from 19 down to 15, and the removal is then
        // notified starting at the new size, 15.
        while (i - baseItems.size < j) {
            mFamilyAccountList!!.removeAt(j)
            j--
        }
        notifyItemRangeRemoved(mFamilyAccountList!!.size, baseItems.size)
    }

    fun updateItem() {
        val accountUtility = AccountUtility()
        // Reloads the accounts and rebuilds the padded list exactly as init does, then redraws
        // everything.
        val tempList = accountUtility.loadMainAndFamilyAccountList()
        baseItems = tempList
        realCount = tempList.size
        isInfinite = true
        val list: MutableList<FamilyAccount> = tempList.toMutableList()
        while (list.size < 18) {
            list.addAll(tempList)
        }
        mFamilyAccountList = list
        notifyDataSetChanged()
    }

    private fun createWeatherLabel(holder: ViewHolder, i: Int) {
        try {
            if (isInfinite) {
                // The edge check is posted to the main looper, so the listener runs after the
                // current bind finishes instead of inside it.
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    // Example: with 20 entries, binding position 19 requests more items on the
                    // right, and position 0 requests more on the left.
                    if (mFamilyAccountList!!.size <= i + 1) {
                        mListener?.addSubAccountLimit(true) // 右端にいるのでappend枠追加処理をリクエスト
                    } else if (i < 1) {
                        mListener?.addSubAccountLimit(false) // 左端にいるのでprepend枠追加処理をリクエスト
                    }
                }
            }
            if (mFamilyAccountList!![i] != null) {
                holder.createGraph(i)
            } else {
                holder.clearGraph(i)
            }
        } catch (e: Exception) {
            // Any exception raised while binding is logged and not rethrown.
            footprint("FLOG#createWeatherLabel:Exception = ", e.message)
        }

    }
}

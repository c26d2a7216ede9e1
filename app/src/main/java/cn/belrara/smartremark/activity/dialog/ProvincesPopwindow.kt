/*
 * Shows a full-width popup with two linked wheels for choosing a province and then a city, and
 * reports the pair to a ChooseAddressListener. ProvinceManager supplies the province list and the
 * city map, and stores the current province and city names that the wheels write as they turn.
 * Turning the province wheel rebuilds the city wheel, while save joins the stored names and passes
 * them to the listener.
 */
package cn.belrara.smartremark.activity.dialog

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import cn.belrara.mianmo.R
import cn.belrara.mianmo.util.ToolUtil
import cn.belrara.mianmo.widget.province.OnWheelChangedListener
import cn.belrara.mianmo.widget.province.ProvinceManager
import cn.belrara.mianmo.widget.province.WheelView
import cn.belrara.mianmo.widget.province.adapters.ArrayWheelAdapter

class ProvincesPopwindow(var activity: Activity, var listener:ChooseAddressListener) : PopupWindow() , View.OnClickListener,
    OnWheelChangedListener {


    lateinit var mViewProvince: WheelView
    lateinit var mViewCity: WheelView

    /**
     * 地址选择结果监听
     */
    interface ChooseAddressListener {
        fun choosed(address:String)
    }


    lateinit var cancel: TextView
    lateinit var save: TextView

    var address = ""

    /**
     * province manager
     */
    var provinceM: ProvinceManager? = null

    init {
        //设置布局文件
        val view =
            LayoutInflater.from(activity).inflate(R.layout.provinces_popwindow, LinearLayout(activity), false)
        contentView = view

        // Must be created before setUpData, which reads it through !! and would throw on null.
        provinceM= ProvinceManager(activity)

        mViewProvince = view.findViewById(R.id.id_province) as WheelView
        mViewCity = view.findViewById(R.id.id_city) as WheelView
        cancel = view.findViewById(R.id.cancel)
        save = view.findViewById(R.id.save)

        setUpListener()
        setUpData()

        width = ToolUtil.getScreenWidth(activity)
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(BitmapDrawable())
        isOutsideTouchable = true
        isFocusable = true
        animationStyle = R.style.take_photo_anim
        // This ARGB colour is black with alpha 0x50 (80 of 255, about 31%), which dims what lies
        // behind the window; it replaces the drawable set just above.
        val dw = ColorDrawable(0x50000000)
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw)

    }



    /**
     * 设置监听
     */
    fun setUpListener() {
        // 添加change事件
        cancel.setOnClickListener(this)
        save.setOnClickListener(this)
        mViewProvince.addChangingListener(this@ProvincesPopwindow)
        mViewCity.addChangingListener(this@ProvincesPopwindow)
    }

    /**
     * 初始化数据
     */
    fun setUpData() {
        val province = provinceM!!.getmProvinceDatas()
        mViewProvince.setViewAdapter(ArrayWheelAdapter(activity, province))
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7)
        mViewCity.setVisibleItems(7)
        updateCities()
        updateAreas()
    }

    /**
     * 更新地区
     */
    private fun updateCities() {
        val pCurrent = mViewProvince.currentItem
        // Stores the selected province name in the manager, and the map lookups below are keyed on
        // it.
        provinceM!!.setmCurrentProviceName(provinceM!!.getmProvinceDatas()[pCurrent])
        var cities = provinceM!!.getmCitisDatasMap()[provinceM!!.getmCurrentProviceName()]
        // A province with no city list gets one blank entry, so the city wheel still has an item
        // at index 0.
        if (cities == null) {
            cities = arrayOf("")
        }
        mViewCity.setViewAdapter(ArrayWheelAdapter(activity, cities))
        // Resets to the first city, because the old index may be past the end of the new list.
        mViewCity.currentItem = 0
        updateAreas()
    }

    /**
     * 更新城区
     */
    private fun updateAreas() {
        val pCurrent = mViewCity.currentItem
        // The safe call leaves the city name null when the province has no entry in the city map.
        provinceM!!.setmCurrentCityName(provinceM!!.getmCitisDatasMap()[provinceM!!.getmCurrentProviceName()]?.get(pCurrent))
        var areas = provinceM!!.getmDistrictDatasMap()[provinceM!!.getmCurrentCityName()]

        if (areas == null) {
            areas = arrayOf("")
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cancel ->  dismiss()
            R.id.save -> {//获取选择后的结果
                // Reads the names from the manager rather than the wheels, giving whatever
                // updateCities or onChanged last stored, for example "A,B".
                address =provinceM!!.getmCurrentProviceName()+","+provinceM!!.getmCurrentCityName()
                listener.choosed(address)
                dismiss()
            }

        }
    }



    override fun onChanged(wheel: WheelView?, oldValue: Int, newValue: Int) {
        if (wheel === mViewProvince) {
            updateCities()
        } else if (wheel === mViewCity) {
            // Only the city name changes here, and the stored province stays as it is.
            val pCurrent = mViewCity.currentItem
            provinceM!!.setmCurrentCityName(provinceM!!.getmCitisDatasMap()[provinceM!!.getmCurrentProviceName()]?.get(pCurrent))
        }
    }



}

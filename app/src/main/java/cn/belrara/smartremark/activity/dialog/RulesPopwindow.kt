package cn.belrara.smartremark.activity.dialog

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import cn.belrara.mianmo.R
import cn.belrara.mianmo.util.ToolUtil

/**
 * Full-screen popup with the shop rules text (R.string.shop_rules). "我知道了" or a touch outside
 * the card closes it.
 */
class RulesPopwindow(activity: Activity) : PopupWindow() {

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.popwindow_rules, LinearLayout(activity), false)
        contentView = view
        view.findViewById<TextView>(R.id.rules_close).setOnClickListener { dismiss() }
        // A tap on the dimmed area around the card closes the popup too.
        view.setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.rules_card).setOnClickListener { }

        width = ToolUtil.getScreenWidth(activity)
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isOutsideTouchable = true
        isFocusable = true
        // Translucent black behind the card; a background is also what lets back dismiss it.
        setBackgroundDrawable(ColorDrawable(0x50000000))
    }
}

package cn.belrara.mianmo.activity

import android.content.Intent
import android.view.View
import android.widget.TextView

import cn.belrara.mianmo.MyApplication
import cn.belrara.mianmo.R
import cn.belrara.mianmo.base.BaseTitleActivity

/**
 * Order detail opened from an order row with the extras "oid", "money" and "state" ("1" to "6",
 * as in OrderAdapter). An unpaid order ("1") shows a pay button that opens OrderPayActivity the
 * same way the row's "去付款" does.
 */
class OrderInfoActivity : BaseTitleActivity(), View.OnClickListener {

    override fun getContent(): String {
        return "订单详情"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_order_info
    }

    override fun initView() {
        super.initView()
        // Registered so that a completed payment can close this screen too.
        MyApplication.orderInfoActivity = this
        val state = intent.getStringExtra("state") ?: ""
        findViewById<TextView>(R.id.info_order_no).text = intent.getStringExtra("oid")
        findViewById<TextView>(R.id.info_money).text = "￥" + intent.getStringExtra("money")
        findViewById<TextView>(R.id.info_state).text = when (state) {
            "1" -> "待付款"
            "2" -> "待发货"
            "3" -> "待收货"
            "4" -> "已完成"
            "5" -> "已取消"
            "6" -> "已删除"
            else -> ""
        }
        val pay = findViewById<TextView>(R.id.info_pay)
        if (state == "1") {
            pay.visibility = View.VISIBLE
            pay.setOnClickListener(this)
        } else {
            pay.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        val payIntent = Intent(this, OrderPayActivity::class.java)
        payIntent.putExtra("money", intent.getStringExtra("money"))
        payIntent.putExtra("orderId", intent.getStringExtra("oid"))
        startActivity(payIntent)
    }
}

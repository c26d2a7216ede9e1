/*
 * Shows the shop gold-points summary for Constants.USER_ID, fetched from MyPresenter.ShopGold in
 * both initView and onResume. When the reply code is "200", onSuccess fills the five total and
 * bonus fields; any other code shows the server message instead. The detail button opens
 * WebViewActivity on a bill page for the user. The withdrawal button passes the amount now shown
 * to WithdrawalActivity.
 */
package cn.belrara.mianmo.activity

import android.content.Intent
import android.view.View
import cn.belrara.mianmo.R
import cn.belrara.mianmo.base.BaseTitleActivity
import cn.belrara.mianmo.myretrofit.bean.GoldPointsBean
import cn.belrara.mianmo.myretrofit.present.MyPresenter
import cn.belrara.mianmo.myretrofit.view.BaseView
import cn.belrara.mianmo.util.Constants
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_gold_points.*

class GoldPointsActivity<T> : BaseTitleActivity(), View.OnClickListener, BaseView<T> {
    var myPresenter = MyPresenter(this)


    override fun getContent(): String {
        return "店铺金积分"
    }

    override fun setLayoutId(): Int = R.layout.activity_gold_points

    override fun initView() {
        super.initView()

        detail.setOnClickListener(this)
        withdrawal.setOnClickListener(this)

        load_icon.visibility = View.VISIBLE
        var map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        myPresenter.ShopGold(map)
    }

    override fun onClick(view: View?) {
        when (view) {
            detail -> {
                var intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("title", "店铺金明细")
                // The user id goes into the page URL as the id query parameter.
                intent.putExtra("url", "http://shop.example/AppMobile/BillInfo.aspx?id=${Constants.USER_ID}")
                startActivity(intent)
            }
            withdrawal -> {
                var intent = Intent(this, WithdrawalActivity::class.java)
                // Sends the text currently shown, so before the first successful load this is
                // whatever the layout holds.
                intent.putExtra("can_used", Withdrawable.text.toString())
                startActivity(intent)
            }
        }

    }

    override fun onSuccess(model: T) {
        // Unlike the reset screen, this hides the spinner for any reply type, not just
        // GoldPointsBean.
        load_icon.visibility = View.GONE
        if (model is GoldPointsBean) {
            if (model!!.code == "200") {
                total.text = model!!.data.total
                Withdrawable.text = model!!.data.withdrawable
                directPush.text = model!!.data.directPush
                indirect.text = model!!.data!!.indirect
                teamAward.text = model!!.data.teamAward

            } else {
                ToastUtils.showLong(model!!.message)
            }
        }

    }

    override fun onFailed(msg: String?) {
        load_icon.visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    // Fetches again each time the screen comes to the front, for example on return from
    // WithdrawalActivity, so the figures shown are refreshed.
    override fun onResume() {
        super.onResume()
        load_icon.visibility = View.VISIBLE
        var map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        myPresenter.ShopGold(map)
    }

}

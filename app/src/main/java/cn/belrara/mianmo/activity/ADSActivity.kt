/*
 * Shows a three-second splash. initView restores the saved profile from SharePrefesUtil into
 * Constants when the stored login state is "login_in", then starts a countdown. The countdown
 * updates the time label each second, and when it finishes it opens MainActivity and closes this
 * screen. onDestroy cancels the countdown.
 */
package cn.belrara.mianmo.activity

import android.content.Intent
import android.os.CountDownTimer
import android.view.View

import cn.belrara.mianmo.MyApplication
import cn.belrara.mianmo.R
import cn.belrara.mianmo.base.BaseActivty
import cn.belrara.mianmo.util.Constants
import cn.belrara.mianmo.util.SharePrefesUtil

import kotlinx.android.synthetic.main.activity_ads.*

class ADSActivity : BaseActivty() {
    override fun setLayoutId(): Int {
        return R.layout.activity_ads
    }

    // Counts 3000 ms in 1000 ms steps. onTick gets the time left: about 2990 ms gives 2990/1000+1
    // = 3, shown as "3s", and about 1990 ms shows "2s".
    private val downTimer = object : CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            time.text = "${millisUntilFinished / 1000 + 1}s"
        }

        override fun onFinish() {
            // finish takes the splash off the back stack, so pressing Back in MainActivity does
            // not return here.
            startActivity(Intent(this@ADSActivity, MainActivity::class.java))
            finish()
        }
    }

    override fun initView() {
        super.initView()
        MyApplication.flag = 0

        //读取本地信息
        Constants.LOGIN_SATE = SharePrefesUtil.getLOGIN_SATE(this@ADSActivity)
        // Only a stored "login_in" state restores the profile; in any other case the Constants
        // fields keep their current values.
        if (Constants.LOGIN_SATE == "login_in") {
            Constants.USER_ID = SharePrefesUtil.getUSER_ID(this@ADSActivity)
            Constants.USER_NAME = SharePrefesUtil.getUSER_NAME(this@ADSActivity)//用户昵称
            Constants.USER_IMG = SharePrefesUtil.getUSER_IMG(this@ADSActivity)//头像
            Constants.USER_LEVEL = SharePrefesUtil.getUSER_LEVEL(this@ADSActivity)//等级
            Constants.USER_STORENAME = SharePrefesUtil.getUSER_STORENAME(this@ADSActivity)

            Constants.USER_STANDNUMS = SharePrefesUtil.getUSER_STANDNUMS(this@ADSActivity)//所需消费额度
            Constants.USER_NOWNUMS = SharePrefesUtil.getUSER_NOWNUMS(this@ADSActivity)//当前消费额度

            Constants.PARENTSTORENAME = SharePrefesUtil.getPARENTSTORENAME(this@ADSActivity)

            Constants.ID = SharePrefesUtil.getID(this@ADSActivity)//ID
            Constants.IsBind = SharePrefesUtil.getIsBind(this@ADSActivity)
        }

        downTimer.start()
        time.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onFinish from launching MainActivity after the splash is already gone,
        // for example when the user leaves early.
        downTimer.cancel()

    }
}

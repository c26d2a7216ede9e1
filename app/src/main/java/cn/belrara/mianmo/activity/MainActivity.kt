/*
 * Hosts the app's four main tabs in one container and checks for an app upgrade when it starts.
 * onCreate registers the radio-group listener before checking radio1, so the first tab is shown
 * through onCheckedChanged. It then sends the upgrade request, whose result comes back to
 * onSuccess or onFailed. Each tab switch runs one fragment transaction that hides every created
 * fragment and shows the chosen one, adding it lazily on first use. Tabs 3 and 4 require
 * Constants.LOGIN_SATE to be "login_in"; otherwise they open LoginActivity and fall back to the
 * last tab recorded in state.
 */
package cn.belrara.mianmo.activity

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.FragmentTransaction
import android.support.v7.app.AlertDialog
import android.view.KeyEvent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import cn.belrara.jbapp.activity.fragment.MainFragment1
import cn.belrara.jbapp.activity.fragment.MainFragment2
import cn.belrara.jbapp.activity.fragment.MainFragment3
import cn.belrara.jbapp.activity.fragment.MainFragment4
import cn.belrara.mianmo.MyApplication
import cn.belrara.mianmo.R
import cn.belrara.mianmo.base.BaseActivty
import cn.belrara.mianmo.myretrofit.bean.UpgradeBean
import cn.belrara.mianmo.myretrofit.present.MyPresenter
import cn.belrara.mianmo.myretrofit.view.BaseView
import cn.belrara.mianmo.popwindow.UpgradeDialog
import cn.belrara.mianmo.util.Constants
import cn.belrara.mianmo.util.DownloadService
import cn.belrara.mianmo.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils

/**
 * Acts as the radio group's listener, as the MainFragment1.gotoFragment2 implementation and as the
 * presenter's BaseView, so tab switching, the switch to tab 2 and upgrade results all go through
 * this one activity.
 */
class MainActivity<T> : BaseActivty(), RadioGroup.OnCheckedChangeListener,
        MainFragment1.gotoFragment2, BaseView<T> {
    /**
     * The BaseView loading callbacks are left empty, so upgrade requests show no progress
     * indicator here.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Switches to tab 2 with the same hide-all, add-if-missing, show sequence as onCheckedChanged,
     * then asks the fragment to show its VIP tab.
     */
    override fun tofrag2() {
        val fm = supportFragmentManager

        val transaction = fm.beginTransaction()
        hideFragment(transaction)

        if (mainFragment2 == null) {
            mainFragment2 = MainFragment2<T>()
            transaction.add(R.id.fl_main, mainFragment2!!)
        }
        transaction.show(mainFragment2!!)
        transaction.commit()
        // Checking radio2 also fires onCheckedChanged, which sets state to 2 and commits a second
        // transaction showing the same fragment; the fragment already exists by then, so it is not
        // added twice.
        val mRadioButton = findViewById(R.id.radio2) as RadioButton
        mRadioButton.setChecked(true)
        mainFragment2!!.showVipTab()

    }


    /**
     * Each fragment stays null until its tab is first shown and is then reused. hideFragment
     * relies on null meaning "never added to fl_main".
     */
    private var mainFragment1: MainFragment1<T>? = null
    private var mainFragment2: MainFragment2<T>? = null
    private var mainFragment3: MainFragment3<T>? = null
    private var mainFragment4: MainFragment4<T>? = null

    /**
     * This is -1 until a tab is chosen, and only tabs 1 and 2 set it. When a login-gated tab is
     * refused, 2 falls back to tab 2 and any other value, including -1, falls back to tab 1.
     */
    private var state = -1

    override fun setLayoutId(): Int {

        return R.layout.activity_main
    }
    var dialog: UpgradeDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Publishes this instance through a static field on MyApplication.
        MyApplication.mainActivity = this

        (findViewById(R.id.rg_main) as RadioGroup).setOnCheckedChangeListener(this)
        (findViewById(R.id.radio1) as RadioButton).isChecked = true

        // The version name and deviceType "1" are sent; the presenter was built with this activity
        // as its view, so the reply arrives in onSuccess or onFailed.
        myPresenter.Upgrade(hashMapOf<String, Any>().apply {
            this["version"] = ToolUtil.getVerName(this@MainActivity)
            this["deviceType"] = "1"
        })
        ToolUtil.CheckWritePermission(this)

    }

    /**
     * Builds one transaction per selection: hide everything, then add the target if needed and
     * show it. It commits once at the end.
     */
    override fun onCheckedChanged(radioGroup: RadioGroup, checkedId: Int) {
        val fm = supportFragmentManager

        val transaction = fm.beginTransaction()
        hideFragment(transaction)
        when (checkedId) {
            R.id.radio1 -> {
                state = 1

                if (mainFragment1 == null) {
                    mainFragment1 = MainFragment1<T>()
                    transaction.add(R.id.fl_main, mainFragment1!!)
                }
                transaction.show(mainFragment1!!)

            }
            R.id.radio2 -> {
                state = 2
                if (mainFragment2 == null) {
                    mainFragment2 = MainFragment2<T>()
                    transaction.add(R.id.fl_main, mainFragment2!!)
                }
                transaction.show(mainFragment2!!)

            }
            R.id.radio3 -> {
                // This compares with the exact string "login_in"; any other value, including an
                // unset one, is treated as logged out.
                if (Constants.LOGIN_SATE.equals("login_in")) {
                    if (mainFragment3 == null) {
                        mainFragment3 = MainFragment3<T>()
                        transaction.add(R.id.fl_main, mainFragment3!!)
                    }
                    transaction.show(mainFragment3!!)
                } else {
                    // Opens login and moves the selection back. Calling setChecked here re-enters
                    // this method, which commits its own transaction for the fallback tab. The
                    // outer transaction then shows the same fragment again. For example, with
                    // state 2 and logged out, tapping radio3 opens LoginActivity and leaves tab 2
                    // shown and checked.
                    startActivity(Intent().setClass(this@MainActivity, LoginActivity::class.java))
                    if (state == 2) {
                        val mRadioButton = findViewById(R.id.radio2) as RadioButton
                        mRadioButton.setChecked(true)
                        if (mainFragment2 == null) {
                            mainFragment2 = MainFragment2<T>()
                            transaction.add(R.id.fl_main, mainFragment2!!)
                        }
                        transaction.show(mainFragment2!!)
                    } else {
                        val mRadioButton = findViewById(R.id.radio1) as RadioButton
                        mRadioButton.setChecked(true)
                        if (mainFragment1 == null) {
                            mainFragment1 = MainFragment1<T>()
                            transaction.add(R.id.fl_main, mainFragment1!!)
                        }
                        transaction.show(mainFragment1!!)
                    }
                }
            }
            // This uses the same login gate and fallback as radio3, but for the fourth tab.
            R.id.radio4 -> if (Constants.LOGIN_SATE.equals("login_in")) {
                if (mainFragment4 == null) {
                    mainFragment4 = MainFragment4<T>()
                    transaction.add(R.id.fl_main, mainFragment4!!)
                }
                transaction.show(mainFragment4!!)
            } else {
                startActivity(Intent().setClass(this@MainActivity, LoginActivity::class.java))
                if (state == 2) {
                    val mRadioButton = findViewById(R.id.radio2) as RadioButton
                    mRadioButton.setChecked(true)
                    if (mainFragment2 == null) {
                        mainFragment2 = MainFragment2<T>()
                        transaction.add(R.id.fl_main, mainFragment2!!)
                    }
                    transaction.show(mainFragment2!!)
                } else {
                    val mRadioButton = findViewById(R.id.radio1) as RadioButton
                    mRadioButton.setChecked(true)
                    if (mainFragment1 == null) {
                        mainFragment1 = MainFragment1<T>()
                        transaction.add(R.id.fl_main, mainFragment1!!)
                    }
                    transaction.show(mainFragment1!!)
                }
            }
        }


        transaction.commit()
    }


    /**
     * Hides every fragment already created. It must run before show so that only one fragment
     * stays visible in fl_main.
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        if (mainFragment1 != null) {
            transaction.hide(mainFragment1!!)
        }
        if (mainFragment2 != null) {
            transaction.hide(mainFragment2!!)
        }
        if (mainFragment3 != null) {
            transaction.hide(mainFragment3!!)
        }
        if (mainFragment4 != null) {
            transaction.hide(mainFragment4!!)
        }
    }

    /**
     * This is true only during the 2-second window after the first back press.
     */
    private var isExit: Boolean = false


    /**
     * The first back press arms isExit and schedules a reset after 2000 ms. A second press inside
     * that window finishes the activity and kills the process. Other keys fall through, and false
     * is returned in every case.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val handler = Handler()
            if (!isExit) {
                isExit = true
                ToastUtils.showLong("再按一次退出")
                // 利用handler延迟发送更改状态信息
                handler.postDelayed(Runnable { isExit = false }, 2000)
            } else {
                finish()
                System.exit(0)
            }
        }
        return false
    }


    /**
     * Constants.buyGoods is cleared before use, so the jump to tab 3 happens only once per time
     * the flag is set. Checking radio3 also fires onCheckedChanged, which applies the login gate
     * to that tab.
     */
    override fun onResume() {
        super.onResume()
        if (Constants.buyGoods) {
            Constants.buyGoods = false
            val fm = supportFragmentManager

            val transaction = fm.beginTransaction()
            hideFragment(transaction)

            if (mainFragment3 == null) {
                mainFragment3 = MainFragment3<T>()
                transaction.add(R.id.fl_main, mainFragment3!!)
            }
            transaction.show(mainFragment3!!)
            transaction.commit()
            val mRadioButton = findViewById(R.id.radio3) as RadioButton
            mRadioButton.setChecked(true)
            // This runs right after the transaction is committed, once the fragment is shown, so
            // tab 3 opens on its all-orders view.
            mainFragment3!!.setAllOrder()
        }

    }

    /**
     * This override of the base-class hook replaces this screen with ADSActivity.
     */
    override fun protectApp() {
        super.protectApp()

        startActivity(Intent(this, ADSActivity::class.java))
        finish()
    }


    /**
     * The presenter is initialised while the object is constructed, so it already exists when
     * onCreate sends the upgrade request.
     */
    var myPresenter = MyPresenter(this)


    /**
     * Only UpgradeBean results are handled. A code of "200" with isUpgrade "1" shows a dialog:
     * isMust "1" shows a mandatory one with no cancel button, and anything else shows an optional
     * one. isUpgrade other than "1" does nothing, and a code other than "200" toasts the server
     * message.
     */
    @SuppressLint("NewApi")
    override fun onSuccess(model: T) {

        when (model) {
            is UpgradeBean -> {
                if (model.code.equals("200")) {
                    if (model.data.isUpgrade.equals("1")) {
                        if (model.data.isMust.equals("1")) {
                            val builder = AlertDialog.Builder(mContext)
                            builder.setMessage(model.data.tip)


                            builder.setTitle("新版本")
                            // Confirming starts DownloadService with ACTION_DOWNLOAD_APK and the
                            // url from loadUrl, then opens a status dialog offering a retry.
                            builder.setPositiveButton("确认") { dialog, which ->

                                Toast.makeText(mContext, "下载中，通知栏可查看进度", Toast.LENGTH_LONG).show()
                                val intent =Intent(mContext, DownloadService::class.java)
                                intent.action = DownloadService.ACTION_DOWNLOAD_APK
                                intent.putExtra("url", model.data.loadUrl)
                                mContext.startService(intent)


                                val builder = AlertDialog.Builder(mContext)
                                builder.setMessage("正在下载中，请稍后")
                                builder.setTitle("消息提示")
                                // The listener is null here because the button's own listener is
                                // set after show(); getButton returns the button only once the
                                // dialog is shown.
                                builder.setPositiveButton("重新下载", null)
                                // For mandatory updates, neither the builder nor the dialog can be
                                // cancelled, so back and outside taps leave the status dialog
                                // open.
                                builder.setCancelable(false)
                                val dia = builder.create()
                                dia.setCancelable(false)
                                dia.show()

                                // Setting the button's listener directly replaces AlertDialog's
                                // built-in handler, so pressing retry does not dismiss the status
                                // dialog.
                                dia.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(object : View.OnClickListener {

                                    override fun onClick(arg0: View) {

                                        // Retry restarts the download only when no DownloadService
                                        // is found among running services. Both branches show the
                                        // same tip.
                                        if (isServiceRunning(DownloadService::class.java.name, mContext)) {


                                            ToolUtil.showTip("正在下载中，通知栏可查看进度")

                                        } else {
                                            ToolUtil.showTip("正在下载中，通知栏可查看进度")

                                            val intent =Intent(mContext, DownloadService::class.java)
                                            intent.action = DownloadService.ACTION_DOWNLOAD_APK
                                            intent.putExtra("url", model.data.loadUrl)
                                            mContext.startService(intent)
                                        }
                                    }
                                })


                                // Closes the original upgrade prompt, leaving only the status
                                // dialog.
                                dialog.dismiss()



                            }

                            builder.setCancelable(false)
                            builder.create().show()

                        } else {

                            // The optional path follows the same download flow, but it adds a
                            // cancel button and lets the status dialog be dismissed.
                            val builder = AlertDialog.Builder(mContext)
                            builder.setMessage(model.data.tip)


                            builder.setTitle("新版本")
                            builder.setPositiveButton("确认") { dialog, which ->

                                Toast.makeText(mContext, "下载中，通知栏可查看进度", Toast.LENGTH_LONG).show()
                                val intent =Intent(mContext, DownloadService::class.java)
                                intent.action = DownloadService.ACTION_DOWNLOAD_APK
                                intent.putExtra("url", model.data.loadUrl)
                                mContext.startService(intent)


                                val builder = AlertDialog.Builder(mContext)
                                builder.setMessage("正在下载中，请稍后")
                                builder.setTitle("消息提示")
                                builder.setPositiveButton("重新下载", null)
                                val dia = builder.create()
                                // The update is optional: back closes this dialog.
                                dia.setCancelable(true)
                                dia.show()

                                dia.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(object : View.OnClickListener {

                                    override fun onClick(arg0: View) {

                                        if (isServiceRunning(DownloadService::class.java.name, mContext)) {

                                            ToolUtil.showTip("正在下载中，通知栏可查看进度")

                                        } else {
                                            ToolUtil.showTip("正在下载中，通知栏可查看进度")

                                            val intent =Intent(mContext, DownloadService::class.java)
                                            intent.action = DownloadService.ACTION_DOWNLOAD_APK
                                            intent.putExtra("url", model.data.loadUrl)
                                            mContext.startService(intent)
                                        }
                                    }
                                })


                                dialog.dismiss()



                            }


                            builder.setNegativeButton("取消") { dialog, which ->

                                dialog.dismiss()

                            }
                            // Even the optional prompt ignores back and outside taps, so one of
                            // its two buttons must be pressed.
                            builder.setCancelable(false)
                            builder.create().show()


                        }
                    }
                } else {
                    ToastUtils.showLong(model.message)
                }
            }
        }

    }

    /**
     * Shows the presenter's failure message as a long toast.
     */
    override fun onFailed(msg: String?) {
        ToastUtils.showLong(msg)
    }


    //服务是否存活

    fun isServiceRunning(servicename: String, context: Context): Boolean {
        // Scans at most 100 entries from ActivityManager.getRunningServices, comparing each full
        // class name with servicename. It returns false when the list is empty or nothing matches.
        var isRunning = false
        val systemService = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val infos = systemService.getRunningServices(100)
        for (info in infos) {
            val service = info.service
            if (servicename == service.getClassName()) {
                isRunning = true
                break
            }
        }
        return isRunning
    }
}

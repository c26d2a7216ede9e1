package cn.belrara.mianmo.activity

import android.webkit.WebView
import android.webkit.WebViewClient

import cn.belrara.mianmo.R
import cn.belrara.mianmo.base.BaseTitleActivity

/**
 * Shows the page of the "url" extra under the title of the "title" extra. Links open inside the
 * same view.
 */
class WebViewActivity : BaseTitleActivity() {

    override fun getContent(): String {
        return intent.getStringExtra("title") ?: ""
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_web_view
    }

    override fun initView() {
        super.initView()
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }
}

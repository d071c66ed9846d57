/*
 * A web view that hands file downloads to the system DownloadManager and tells a
 * PdfDownloadListener whether one began. Each loadUrl starts a 20-second timer. A download started
 * by the page cancels the timer and calls onDownloadStarted; otherwise the timer fires onTimeout.
 * Because the client routes link navigation back through loadUrl, each followed link restarts the
 * timer.
 */
package dk.privifen.mobile.ui.widget

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.webkit.WebView
import android.webkit.WebViewClient

class DownloadPdfWebView(context: Context, attributeSet: AttributeSet) : WebView(context, attributeSet) {

    private var downloadListener: PdfDownloadListener? = null
    private var timeoutHandler: Handler? = null

    private val timeoutRunnable = object : Runnable {
        override fun run() {
            downloadListener?.onTimeout()
        }
    }

    init {
        this.webViewClient = PdfWebViewClient()
        this.settings.javaScriptEnabled = true
        this.settings.javaScriptCanOpenWindowsAutomatically = true
        this.clearCache(true)

        // This passes a platform DownloadListener, so it binds to WebView's own
        // setDownloadListener and not to the PdfDownloadListener overload below.
        this.setDownloadListener(object : DownloadListener {
            override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long) {
                val request = DownloadManager.Request(Uri.parse(url))
                request.setMimeType(mimetype)
                val cookies = CookieManager.getInstance().getCookie(url)

                // The page's cookies and user agent are forwarded so the download request carries
                // the same session as the web view.
                request.addRequestHeader("cookie", cookies)
                request.addRequestHeader("User-Agent", userAgent)
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype))
                request.allowScanningByMediaScanner()
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                // Saved in the public Downloads folder under the current time in milliseconds with
                // a .pdf extension, whatever the mime type.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "${System.currentTimeMillis()}.pdf")
                val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                dm.enqueue(request)
                downloadListener?.onDownloadStarted()
                // A started download cancels the pending timeout so onTimeout is not reported
                // afterwards.
                timeoutHandler?.removeCallbacks(timeoutRunnable)
            }
        })
    }

    /** What the view reports to its screen: a download started, or none started in time. */
    interface PdfDownloadListener {
        fun onDownloadStarted()
        fun onTimeout()
    }

    /** Sets the listener told of a started download and of the timeout (null for none). */
    fun setDownloadListener(listener: PdfDownloadListener?) {
        downloadListener = listener
    }

    override fun loadUrl(url: String?) {
        super.loadUrl(url)
        // Drops the timer of any earlier load so only the latest load can time out.
        timeoutHandler?.removeCallbacks(timeoutRunnable)
        // A fresh Handler bound to the calling thread's looper posts onTimeout after 20000 ms.
        timeoutHandler = Handler()
        timeoutHandler?.apply {
            postDelayed(timeoutRunnable, 20000L)
        }
    }

    class PdfWebViewClient : WebViewClient() {
        /**
         * Loading the URL here and returning true keeps navigation inside this view and sends it
         * through the overridden loadUrl.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            view?.loadUrl(url)
            return true
        }
    }

}

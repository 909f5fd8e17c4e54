/*
 * Drives the in-app browser. It keeps the address field and the back and forward icons in step
 * with the WebView, and it remembers the last opened URL in preferences and in the shared
 * urlLoaded. After each page finishes, it injects a script file from app-private storage and
 * registers a bridge named "Android". The page's script sends JSON to that bridge. pageInfo
 * messages are stored. videoPlaying messages are handed to the hosting HomeFragment and then
 * either cast at once or open the device list. A cast needs a pageInfo message to have arrived
 * before the videoPlaying message.
 */
package com.dorterex.webvideocaster.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.Base64
import android.util.Log
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.dorterex.webvideocaster.R
import com.dorterex.webvideocaster.MainActivity
import com.dorterex.webvideocaster.data.remote.CastingManager
import com.dorterex.webvideocaster.data.remote.DeviceManager
import com.dorterex.webvideocaster.domain.models.PageInfo
import com.dorterex.webvideocaster.domain.models.VideoDetails
import com.dorterex.webvideocaster.presentation.fragments.DevicesListFragment
import com.dorterex.webvideocaster.presentation.fragments.HomeFragment
import com.google.gson.Gson

import org.json.JSONObject

import java.util.regex.Pattern

class MyWebViewClient(

    private var fragment: Fragment,
    private val context: Context,
    private val activity: Activity,
    val editText: EditText?,
    private val btnBack: ImageView,
    private val btnForward: ImageView,
    var videoDetails: VideoDetails? = null,
    var pageInfo: PageInfo? = null
) : WebViewClient() {


    companion object {
        /**
         * Shared by every instance. onPageFinished, shouldOverrideUrlLoading and onLoadResource
         * all write it, so it holds the URL that whichever of them ran last saw.
         */
        var urlLoaded: String? = null
    }


    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        Log.v("LoadingURL", "onPageFinished : $url")


        // The default start page clears the address field, and any other page shows its own URL
        // there. editText is force-unwrapped, so this client needs a real field.
        if (url != PreferenceUtils.instance().getDefaultPage(context).toString()) {
            if (PreferenceUtils.instance().getDefaultPage(context).toString() != null) {
                editText!!.setText(url)
            }
        } else {
            editText!!.setText("")
        }

        urlLoaded = url

        // Injection is repeated on every finished page because a new document drops the scripts
        // added to the previous one. An object added with addJavascriptInterface becomes visible
        // to page scripts only after the next page load.
        injectJSFile(view, "videoplayer.js")
        view?.addJavascriptInterface(JavaScriptInterface(), "Android")
    }

    /**
     * Returns the default, so the WebView fetches every resource itself.
     */
    @SuppressLint("NewApi")
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // every request the page makes passes through here
        return super.shouldInterceptRequest(view, request)
    }

    /**
     * The base implementation forwards to the String overload below, so both kinds of navigation
     * share its handling.
     */
    @SuppressLint("NewApi")
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return super.shouldOverrideUrlLoading(view, request)
    }

    /**
     * Returning true means the app handles the navigation itself through loadUrl. When offline
     * nothing loads, but the URL is still remembered and stored in urlLoaded.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {

        if (ConnectionDetector.isConnected(context)) {
            view?.loadUrl(url)
        }

        PreferenceUtils.instance().rememberLastOpnedUrl(context, url)
        Log.v("LoadingURL", "shouldOverrideUrlLoading : $url")
        urlLoaded = url
        CookieManager.getInstance().setAcceptCookie(true)
        return true
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        Log.v("LoadingURL", "onPageStarted : $url")

        // The icons reflect history at the start of each load. For example, the first page in a
        // fresh WebView shows both arrows disabled.
        if (view != null) {
            if (view.canGoBack()) {
                btnBack.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_backarrow_enable))
            } else {
                btnBack.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_backarrow_disable))
            }
            if (view.canGoForward()) {
                btnForward.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_farwordarrow_enable))
            } else {
                btnForward.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_farwordarrow_disable))
            }
        }
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)

        // Compares the WebView's current page URL, not the resource URL, so the field follows the
        // page. The two values are compared after trimming and the field is rewritten only when
        // they differ. For example, a field holding "a.com/x " against the page "a.com/x" counts
        // as equal and is left alone.
        if (view!!.url != PreferenceUtils.instance().getDefaultPage(context)) {
            if (editText!!.text.toString().trim() != view.url.toString().trim()) {
                editText!!.setText("" + view.url)
                urlLoaded = view.url
                PreferenceUtils.instance().rememberLastOpnedUrl(context, view.url)
                Log.v("LoadingUrl", "settingEdittextURL : ${view.url} : ${editText!!.text}")
                Log.v("LoadingUrl", "settingEdittextURL : ${editText!!.text.equals(view.url)}")
            }
        }
        Log.v("LoadingUrl", "webVIewURl : ${view.url}")
        // This filter only affects logging. A resource like ".../style.css" is skipped, while
        // ".../clip.mp4" is logged.
        if (!url!!.endsWith(".css") && !url.endsWith(".js") && !url.endsWith(".vtt") && !url.endsWith(
                ".png"
            ) && !url.endsWith(".otf") && !url.endsWith(".ttf") && !url.endsWith(".ico")
        )
            Log.v("LoadingURL", "onLoadResource : $url")

        val pattern =
            Pattern.compile("(?:http|https|)(?::\\/\\/|)(?:www.|)(?:youtu\\.be\\/|youtube\\.com(?:\\/embed\\/|\\/v\\/|\\/watch\\?v=|\\/ytscreeningroom\\?v=|\\/feeds\\/api\\/videos\\/|\\/user\\\\S*[^\\w\\-\\s]|\\S*[^\\w\\-\\s]))([\\w\\-\\_]{11})[a-z0-9;:@#?&%=+\\/\\$.-]*")
        val matcher = pattern.matcher(url)

        if (matcher.matches()) {
            Log.v("videoURLIS", "" + url)
        }

        if (url.contains("http(?:s?):\\/\\/(?:www\\.)?youtu(?:be\\.com\\/watch\\?v=|\\.be\\/)([\\w\\-\\_]*)(&(amp;)?\u200c\u200b[\\w\\?\u200c\u200b=]*)?\n")) {
            Log.v("videoURLIS", "" + url)

        }

    }


    override fun onPageCommitVisible(view: WebView?, url: String?) {
        super.onPageCommitVisible(view, url)
    }

    inner class JavaScriptInterface {

        @JavascriptInterface
        fun geVideotUrlsFromWebview(fromWeb: String) {
            Dispatch.asyncOnMain {

                // The "type" field picks the branch. pageInfo replaces the stored page info,
                // videoPlaying replaces videoDetails, and any other type is ignored.
                val jsonObject = JSONObject(fromWeb)
                Log.v("helloABCResponseScript", "" + fromWeb)
                if (jsonObject.getString("type") == "pageInfo") {
                    val gson = Gson()
                    pageInfo = gson.fromJson(fromWeb, PageInfo::class.java)
                }

                // The hosting fragment must be a HomeFragment, because it is cast to one before it
                // receives the parsed video.
                if (jsonObject.getString("type") == "videoPlaying") {
                    val gson = Gson()
                    videoDetails = gson.fromJson(fromWeb, VideoDetails::class.java)

                    (fragment as HomeFragment).videosFetched(videoDetails!!)

                    // With a connected device, casting starts at once with the latest pageInfo,
                    // and MainActivity records index 0 as the selected video. Otherwise, and only
                    // when online, DevicesListFragment is added over nav_host_fragment on the back
                    // stack, so Back returns to the browser. commitAllowingStateLoss lets that
                    // commit go through even after the activity has saved its state.
                    if (DeviceManager.getInstance().isChromecastConnected(context)) {
                        CastingManager.getInstance(context).loadRemoteMedia(
                            0,
                            1,
                            true,
                            videoDetails!!,
                            pageInfo!!
                        )
                        MainActivity.selectedVideoIndex = 0
                    } else {
                        if (ConnectionDetector.isConnected(context))
                            (activity as MainActivity).supportFragmentManager.beginTransaction()
                                .add(R.id.nav_host_fragment, DevicesListFragment())
                                .addToBackStack(null).commitAllowingStateLoss()
                    }
                }
            }
        }
    }

    /**
     * Reads the whole file from the app's private files directory and Base64-encodes it. The page
     * then decodes it with atob into a new script tag appended to head. Encoding keeps quotes and
     * newlines in the script from breaking the JavaScript string literal. A missing file or a read
     * error is caught and logged, and the page is left without the script.
     */
    private fun injectJSFile(view: WebView?, scriptFile: String) {
        try {
            val fin=  context.openFileInput(scriptFile)
            val size = fin.available()
            val buffer = ByteArray(size)
            fin.read(buffer)
            fin.close()
            val encoded = Base64.encodeToString(buffer, Base64.NO_WRAP)
            view?.evaluateJavascript(
                "javascript:(function() {" +
                        "var parent = document.getElementsByTagName('head').item(0);" +
                        "var script = document.createElement('script');" +
                        "script.type = 'text/javascript';" +
                        // Tell the browser to BASE64-decode the string into your script !!!
                        "script.innerHTML = window.atob('" + encoded + "');" +
                        "parent.appendChild(script)" +
                        "})()", ValueCallback<String> { })
        } catch (e: Exception) {
            Log.v("Debugging", "Exception : ${e.localizedMessage}")
        }
    }
}

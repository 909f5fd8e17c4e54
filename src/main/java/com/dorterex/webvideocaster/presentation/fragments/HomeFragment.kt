/*
 * Runs a tabbed in-app browser that also tracks cast receivers and lets the user open lists of
 * devices and of videos found on the current page. onViewCreated hides the activity toolbar, hands
 * the tab switcher to TabsManager with this fragment as the tab-shown listener, and registers with
 * DeviceManager for route callbacks. Each time a tab is shown, onTabShown passes that tab's view
 * to setView, which configures the WebView and search bar, and then to setOnClickListeners, which
 * wires the buttons and the options and bookmark dialogs. Route callbacks and videosFetched only
 * restyle the cast icon and videos button. Handlers that use getView()!! throw if they run after
 * the fragment's view is gone.
 */
package com.dorterex.webvideocaster.presentation.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.mediarouter.media.MediaRouter

import com.dorterex.webvideocaster.MainActivity
import com.dorterex.webvideocaster.R
import com.dorterex.webvideocaster.data.database.Bookmark
import com.dorterex.webvideocaster.data.remote.CastingManager
import com.dorterex.webvideocaster.data.remote.DeviceManager
import com.dorterex.webvideocaster.domain.interfaces.Discovery
import com.dorterex.webvideocaster.domain.interfaces.InjectionResponse
import com.dorterex.webvideocaster.domain.models.VideoDetails
import com.dorterex.webvideocaster.presentation.views.GoogleSansRegular
import com.dorterex.webvideocaster.utils.ConnectionDetector
import com.dorterex.webvideocaster.utils.MyWebViewClient
import com.dorterex.webvideocaster.utils.PreferenceUtils
import com.dorterex.webvideocaster.utils.TabsManager
import com.dorterex.webvideocaster.utils.Utils

import de.mrapp.android.tabswitcher.Tab
import de.mrapp.android.tabswitcher.TabSwitcher

class HomeFragment : Fragment(), TabsManager.TabShownListener, Discovery, InjectionResponse {


    /**
     * Tab views cached by setView and onTabShown; each tab shown overwrites them, so they always
     * point at the most recently shown tab. fragment stays null until onViewCreated and is used as
     * an "is set up" guard.
     */
    var mainContainer: LinearLayout?=null
    var currentView: View?=null
    var imgPlay: ImageView?=null
    var videosButton: LinearLayout?=null
    var fragment:HomeFragment?=null
    var tabSwitcher: TabSwitcher?=null
    var tvVideoCount: TextView?=null
    var isFragmentAttached = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_home_tab_switcher, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragment = this
        activity?.findViewById<Toolbar>(R.id.toolbar)?.visibility = View.GONE
        tabSwitcher= view.findViewById(R.id.tab_switcher)
        // TabsManager calls back into onTabShown, which is the only path that reaches setView, so
        // per-tab setup never runs before this line.
        TabsManager(context,this).setTabSwitcher(tabSwitcher)

        // Registers for Discovery callbacks; onDestroyView removes this instance again, so both
        // calls must stay paired.
        DeviceManager.getInstance().addInstance(this)

        // Sets the cast icon at start-up, because route callbacks only report later changes.
        if (DeviceManager.getInstance().isChromecastConnected(requireContext()) ){
                getView()!!.findViewById<ImageView>(R.id.icCast)
                    ?.setImageResource(R.drawable.ic_cast_connected)
        }
    }

    /**
     * Configures one tab's view. It runs again every time a tab is shown, so WebView settings and
     * listeners are reapplied and the listeners replace earlier ones. Every lookup goes through v
     * so the shown tab's own widgets are used.
     */
    private fun setView(v:View) {

        // fragment is set in onViewCreated; discovery starts only after that so requireContext()
        // has an attached context.
        if(fragment!= null){
            DeviceManager.getInstance().startDiscovery(requireContext() )
        }

        videosButton = v.findViewById(R.id.buttonVideos)
        imgPlay = v.findViewById(R.id.imgPlay)
        tvVideoCount = v.findViewById<GoogleSansRegular>(R.id.tvVideosCounter)
        mainContainer= v.findViewById(R.id.mainConstainer)
        // JavaScript, DOM storage and multiple windows are turned on so script-driven pages and
        // their video players can run inside the WebView.
        v.findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true

        v.findViewById<WebView>(R.id.webView).settings.useWideViewPort = true
        v.findViewById<WebView>(R.id.webView).settings.loadWithOverviewMode = true
        v.findViewById<WebView>(R.id.webView).settings.setSupportZoom(true)
        v.findViewById<WebView>(R.id.webView).settings.setSupportMultipleWindows(true)
        v.findViewById<WebView>(R.id.webView).settings.domStorageEnabled= true
        v.findViewById<WebView>(R.id.webView).setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        v.findViewById<WebView>(R.id.webView).setBackgroundColor(Color.WHITE)



        // A saved user agent preference wins. Without one, a fixed user agent string is used
        // instead.
        if(PreferenceUtils.instance().getUserAgent(requireContext()) == null){
            v.findViewById<WebView>(R.id.webView).settings.userAgentString = "Mozilla/5.0 (Linux; U; Android 4.1.2; en-US; B1-710 Build/JZO54K) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.1 Safari/534.30"
        }else{
            v.findViewById<WebView>(R.id.webView).settings.userAgentString = PreferenceUtils.instance().getUserAgent(requireContext())
        }



        v.findViewById<WebView>(R.id.webView).webChromeClient = object: WebChromeClient()
        {
            // Keeps the progress bar in step with loading. For example, 40 shows the bar at 40,
            // and 100 hides it until the next load reports less than 100.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                v.findViewById<ProgressBar>(R.id.progressBar).progress = newProgress
                if(newProgress<100 &&  v.findViewById<ProgressBar>(R.id.progressBar).visibility == View.GONE   ){

                    v.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                }

                if (newProgress == 100) {
                    v.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                }else{
                    v.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

                }
            }
            override fun onJsConfirm(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
              return super.onJsConfirm(view, url, message, result)

            }
        }
        // The client gets this fragment, the activity and this tab's search bar and arrow icons,
        // so it works on the same tab's widgets that setView is wiring.
        v.findViewById<WebView>(R.id.webView).webViewClient = MyWebViewClient(this,activity as Activity,requireActivity(),v.findViewById<EditText>(R.id.etSearchBarMain),v.findViewById<ImageView>(R.id.icBackward),v.findViewById<ImageView>(R.id.icForward))

        //method to manage default page if selected or not selected; a tab shown again keeps its page
        if (v.findViewById<WebView>(R.id.webView).url == null && PreferenceUtils.instance().isOnstartUpHomepageSelected(requireContext())){
            //open Default action
            if (PreferenceUtils.instance().getDefaultHomepageSelected(context).equals("current")){
                // A "current" setting reopens the saved current page. Any other value falls
                // through to the default page, and nothing loads if no default page is stored.
                v.findViewById<WebView>(R.id.webView)?.loadUrl(PreferenceUtils.instance().getCurrentPage(context))
            }else{
                //method to check if default page is set than load it
                if(PreferenceUtils.instance().getDefaultPage(requireContext()) != null){
                    v.findViewById<WebView>(R.id.webView)?.loadUrl(PreferenceUtils.instance().getDefaultPage(requireContext()))
                }
            }
        }else if (v.findViewById<WebView>(R.id.webView).url == null) {
            /*otherwise reopen the last open url from the sharedPrefrence*/
            val url = PreferenceUtils.instance().getLastOpenUrl(requireContext())
            v.findViewById<WebView>(R.id.webView).loadUrl(url)
        }

        v.findViewById<EditText>(R.id.etSearchBarMain).onFocusChangeListener = View.OnFocusChangeListener { view, b ->
            if(b==false) view.findViewById<EditText>(R.id.etSearchBarMain).clearFocus()
        }

        // Shows the clear icon only while the field both has focus and holds text. The
        // isFragmentAttached and isAdded check keeps requireContext inside showDrawableRight from
        // throwing after the fragment is detached.
        v.findViewById<EditText>(R.id.etSearchBarMain).onFocusChangeListener= View.OnFocusChangeListener { view, hasFocus ->
            if(isFragmentAttached && isAdded) {
                showDrawableRight(view.findViewById(R.id.etSearchBarMain),
                    view.findViewById<EditText>(R.id.etSearchBarMain).text.isNotEmpty() and hasFocus)
            }
        }
        v.findViewById<EditText>(R.id.etSearchBarMain).setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: android.view.View?, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_UP) {
                        // Index 2 of compoundDrawables is the right-hand drawable, which is the
                        // clear icon set by showDrawableRight. A release counts as a tap on it
                        // when rawX is within the icon's width of the field's right edge. For
                        // example, with right 1000 and a 48-pixel icon, rawX 960 clears the text.
                        if (view?.findViewById<EditText>(R.id.etSearchBarMain)!!.compoundDrawables[2] != null && event.rawX >= (view.findViewById<EditText>(R.id.etSearchBarMain).right - view.findViewById<EditText>(R.id.etSearchBarMain).compoundDrawables[2].bounds.width())) {
                            view.findViewById<EditText>(R.id.etSearchBarMain).setText("")
                            view.findViewById<EditText>(R.id.etSearchBarMain).clearFocus()
                            // Returning true consumes the tap so the field does not take focus
                            // from it. Any other touch returns false and is handled normally.
                            return true
                        }
                    }
                    return false
                }
            })
        v.findViewById<EditText>(R.id.etSearchBarMain).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // Unlike the focus listener, this shows the clear icon whenever the text is
                // non-empty, whatever the focus. Typing "a" shows it, and deleting back to ""
                // hides it.
                override fun afterTextChanged(s: Editable?) {
                    if(isFragmentAttached && isAdded) {
                        showDrawableRight(v.findViewById(R.id.etSearchBarMain), s!!.isNotEmpty())
                    }
                }
            })
    }


    /**
     * The search icon always stays on the left. Only the right-hand clear icon is added or
     * removed, and the touch handler in setView relies on finding it in that slot.
     */
    private fun showDrawableRight(editText: EditText, show: Boolean) {
        if (show) {
            val removeImage = ContextCompat.getDrawable(requireContext(), R.drawable.ic_remove)
            editText.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_search), null,
                removeImage, null
            )
        } else {
            editText.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_search), null,
                null, null
            )
        }
    }

    /**
     * Called by TabsManager whenever a tab comes to the front. It refreshes the cast icon, then
     * rebinds the cached views and listeners to the new tab's view. When view is null, only the
     * icon refresh happens.
     */
    override fun onTabShown(tab: Tab, view: View?) {
        // castConnected is null when fragment is unset, and the !! below then throws. fragment is
        // assigned in onViewCreated, so this relies on a tab being shown only after that.
        val castConnected = if (fragment != null) DeviceManager.getInstance().isChromecastConnected(requireContext()) else null
        if(castConnected!! && getView()!!.findViewById<ImageView>(R.id.icCast) != null){
            getView()!!.findViewById<ImageView>(R.id.icCast).setImageResource(R.drawable.ic_cast_connected)
        }

        Log.v("helloAbc","newtabIs : " )
        // Order matters here: setView caches videosButton, imgPlay and tvVideoCount before
        // setOnClickListeners attaches handlers to the same view.
        view?.let {
            currentView= it

            setView(it)
            setOnClickListeners(it)
        }

       }

    /**
     * Attaches the click, touch and key handlers for one tab's view. Handlers that use getView()!!
     * search the fragment's whole view rather than the tab's view passed in here.
     */
    private fun setOnClickListeners(view:View){

        // A tap outside the focused search bar drops its focus and hides the keyboard. The global
        // visible rect and rawX/rawY are both screen coordinates, so they can be compared
        // directly. Returning false leaves the touch unconsumed.
        view.findViewById<LinearLayout>(R.id.mainConstainer).setOnTouchListener(object: View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (getView()!!.findViewById<EditText>(R.id.etSearchBarMain).isFocused) {
                        val outRect = Rect()
                        getView()!!.findViewById<EditText>(R.id.etSearchBarMain).getGlobalVisibleRect(outRect)
                        if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                            getView()!!.findViewById<EditText>(R.id.etSearchBarMain).clearFocus()
                            val imm =
                                v!!.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(v.windowToken, 0)
                        }
                    }
                }
                return false
            }
        })
        view.findViewById<ImageView>(R.id.icBackward).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
               // Moves through this tab's WebView history only when there is history to move
               // through, so presses at either end do nothing.
               if(view.findViewById<WebView>(R.id.webView).canGoBack()){
                   view.findViewById<WebView>(R.id.webView).goBack()
               }
            }
        })
        view.findViewById<ImageView>(R.id.icForward).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if(view.findViewById<WebView>(R.id.webView).canGoForward()){
                    view.findViewById<WebView>(R.id.webView).goForward()
                }
            }
        })
        view.findViewById<ImageView>(R.id.icCast).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // add() plus addToBackStack keeps this fragment and its WebView alive underneath
                // the device list, and Back pops the list off again.
                requireActivity().supportFragmentManager.beginTransaction().add(R.id.nav_host_fragment,DevicesListFragment()).addToBackStack(null).commit()
            }
        })

        view.findViewById<LinearLayout>(R.id.buttonVideos).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Opens the videos screen only if CastingManager has details with at least one
                // source. Both null details and zero sources show the same toast.
                val _videosDetail = CastingManager.getInstance(requireContext()).getCastingVideoDetails()
                if(_videosDetail !=null ){
                    if(_videosDetail.video!!.sources!!.size > 0){
                        requireActivity().supportFragmentManager.beginTransaction().add(R.id.nav_host_fragment,VideosFragment()).addToBackStack(null).commit()
                    }else{
                        Toast.makeText(requireContext(), "Sorry No Video Detected", Toast.LENGTH_SHORT).show()
                    }
                }else{
                    Toast.makeText(requireContext(), "Sorry No Video Detected", Toast.LENGTH_SHORT).show()
                }

            }
        })

        view.findViewById<EditText>(R.id.etSearchBarMain).setOnKeyListener(object: View.OnKeyListener{
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                // ENTER sends both a down and an up event. Only ACTION_UP acts and returns true,
                // so one key press loads the page only once.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.action == KeyEvent.ACTION_UP)
                    {
                        try {

                            // With no connection the method only shows a toast: the keyboard stays
                            // up and nothing loads.
                            if (!ConnectionDetector.isConnected(context)) Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show()
                            else {
                                val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                imm.hideSoftInputFromWindow(view.findViewById<EditText>(R.id.etSearchBarMain).windowToken, 0)

                                val url = view.findViewById<EditText>(R.id.etSearchBarMain).text.toString()
                                // Text accepted by Utils.isValidUrl is formatted and loaded as an
                                // address. Anything else becomes a Google search, for example
                                // "cats and dogs" becomes q=cats%20and%20dogs after Uri.encode.
                                if (Utils.isValidUrl(url)) {
                                    val query = Utils.formatUrl(url)
                                    view.findViewById<WebView>(R.id.webView).loadUrl(query)
                                } else {
                                    view.findViewById<WebView>(R.id.webView).loadUrl("https://www.google.com/search?q="+Uri.encode(view.findViewById<EditText>(R.id.etSearchBarMain).text.toString()))
                                }

                            }
                        } catch (ex: Exception) {
                            Toast.makeText(context, ex.message, Toast.LENGTH_SHORT).show()
                            ex.printStackTrace()
                        }
                        return true
                    }
                }
                return false
            }
        })
        view.findViewById<ImageView>(R.id.ivOptions).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                Log.v("CheckingState","Chromecast Connected : " + CastingManager.getInstance(requireContext()).isChromeCastConnected())
                Log.v("CheckingState","Chromecast Connected Device Manager : " + DeviceManager.getInstance().isChromecastConnected(requireContext()))


                showOptionsMenuDialog()
            }
        })
    }

    /**
     * Shows a centered, untitled dialog filled with the current page's URL and title. Done stores
     * a Bookmark, and either button closes the dialog.
     */
    private fun showBookmarkDialog(){
        val dialog = Dialog(activity as Activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_add_bookmark)
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

        //setting url
        dialog.findViewById<EditText>(R.id.etUrls).setText(getView()!!.findViewById<WebView>(R.id.webView).url)
        // The URL field is display only. Done reads the URL from the WebView again and takes only
        // the name text from the dialog.
        dialog.findViewById<EditText>(R.id.etUrls).isEnabled= false;
        dialog.findViewById<EditText>(R.id.etName).setText(getView()!!.findViewById<WebView>(R.id.webView).title)

        //database init
        val bookmarkDao = MainActivity.database.bookmarkDao()

        //buttons listeners
        dialog.findViewById<Button>(R.id.btnDone).setOnClickListener(object   : View.OnClickListener{
            override fun onClick(v: View?) {
                bookmarkDao.insert(
                    Bookmark( getView()!!.findViewById<WebView>(R.id.webView)?.url!!,
                    dialog.findViewById<EditText>(R.id.etName).text.toString()
                    ))
                dialog.cancel()
            }
        })
        dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.cancel()
            }
        })

    }

    /**
     * Builds the options menu anchored top-end with no dimming. Each action closes it, and the
     * screens it opens are added over this fragment on the back stack, like the cast and videos
     * screens.
     */
    private fun showOptionsMenuDialog(){
        val dialog = Dialog(activity as Activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_options_menu)
        dialog.window?.setGravity(Gravity.TOP or Gravity.END)
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.show()

        var currentBookmark:Bookmark? = null
        // Checks whether the current URL is already saved so the star can reflect it. With no URL
        // the lookup is skipped and currentBookmark stays null.
        if (getView()!!.findViewById<WebView>(R.id.webView)!=null ){
            if( getView()!!.findViewById<WebView>(R.id.webView).url != null){
                val bookmarkDao = MainActivity.database.bookmarkDao()
                currentBookmark = bookmarkDao.get(getView()!!.findViewById<WebView>(R.id.webView).url!!)
            }
        }
        if (currentBookmark == null){
            dialog.findViewById<ImageView>(R.id.ivStar).setImageDrawable(ContextCompat.getDrawable(context!!,R.drawable.ic_star_unfilled))
            // With no page loaded there is no URL to bookmark.
            dialog.findViewById<ImageView>(R.id.ivStar).isEnabled = getView()!!.findViewById<WebView>(R.id.webView).url != null
        }else{
            //if bookmarked
            dialog.findViewById<ImageView>(R.id.ivStar).setImageDrawable(ContextCompat.getDrawable(context!!,R.drawable.ic_star_filled))
            dialog.findViewById<ImageView>(R.id.ivStar).setColorFilter(ContextCompat.getColor(context!!,R.color.golden))
            // An existing bookmark gets a golden filled star with clicks disabled, which keeps the
            // same page from being added twice through this menu.
            dialog.findViewById<ImageView>(R.id.ivStar).isEnabled = false
        }
        dialog.findViewById<ImageView>(R.id.ivRefresh).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                getView()!!.findViewById<WebView>(R.id.webView).reload()
                dialog.cancel()
            }
        })
        dialog.findViewById<ImageView>(R.id.ivHome).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Home loads the stored default page. Without one, it only closes the menu.
                if (PreferenceUtils.instance().getDefaultPage(requireContext()) != null)
                    getView()!!.findViewById<WebView>(R.id.webView).loadUrl(PreferenceUtils.instance().getDefaultPage(requireContext()))

                dialog.cancel()
            }
        })

        dialog.findViewById<TextView>(R.id.tvSettings).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.cancel()
                requireActivity().supportFragmentManager.beginTransaction().add(R.id.nav_host_fragment,SettingsFragment()).addToBackStack(null).commit()
            }
        })

        // Closes the menu after opening the bookmark dialog; the two are separate Dialog windows,
        // so the bookmark dialog stays open.
        dialog.findViewById<ImageView>(R.id.ivStar).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                /*adding bookmark*/
                showBookmarkDialog()
                dialog.cancel()
            }
        })


        dialog.findViewById<TextView>(R.id.tvBookmarks).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.cancel()
                requireActivity().supportFragmentManager.beginTransaction().add(R.id.nav_host_fragment,BookmarksFragment()).addToBackStack(null).commit()
            }
        })
    }

    //Device Manager Devices discoveries callbacks
    override fun onRouteAdded(router: MediaRouter?, route: MediaRouter.RouteInfo?) {
        // isAdded guards requireContext, which would throw if the callback came in after the
        // fragment was detached.
        if(isAdded) {
            fragment!!
            if (DeviceManager.getInstance()
                    .isChromecastConnected(requireContext())
            ) {

                getView()?.findViewById<ImageView>(R.id.icCast)
                    ?.setImageResource(R.drawable.ic_cast_connected)

            }
        }
    }

    /**
     * Selecting or unselecting a route only swaps the cast icon. Null checks make these callbacks
     * do nothing when the view is gone.
     */
    override fun onRouteSelected(router: MediaRouter?, route: MediaRouter.RouteInfo?) {
        if (getView()?.findViewById<ImageView>(R.id.icCast) != null) {
            getView()?.findViewById<ImageView>(R.id.icCast)?.setImageResource(R.drawable.ic_cast_connected)
        }
    }

    override fun onRouteRemoved(router: MediaRouter?, route: MediaRouter.RouteInfo?) {
    }

    override fun onRouteChanged(router: MediaRouter?, route: MediaRouter.RouteInfo?) {

    }
    override fun onRouteUnselected(router: MediaRouter?, route: MediaRouter.RouteInfo?) {
        if (getView()?.findViewById<ImageView>(R.id.icCast) != null) {
            getView()?.findViewById<ImageView>(R.id.icCast)?.setImageResource(R.drawable.ic_cast)
        }
    }

    /**
     * Restyles the videos button only while a Chromecast is connected and all three views have
     * been cached by setView. For example, three sources show "3 video detected" on an orange
     * button with a white play icon.
     */
    override fun videosFetched(videoDetails: VideoDetails?) {
      if(DeviceManager.getInstance().isChromecastConnected(requireContext()) == true){
          videosButton?.let { _videosButton->
              imgPlay?.let { _imgPlay->
                  tvVideoCount?.let { _tvVideoCount->
                      _videosButton.setBackgroundResource(R.drawable.ic_round_corner_orange)
                      _imgPlay.setColorFilter(ContextCompat.getColor(requireContext(),R.color.white), PorterDuff.Mode.SRC_IN);
                      _tvVideoCount.text = videoDetails!!.video!!.sources!!.size.toString() + " video detected"
                  }
              }
          }
          }
      }

    /**
     * Loads a chosen bookmark into the first WebView found in the fragment's view. It must be
     * called while that view exists, because getView()!! throws otherwise.
     */
    fun onBookMarkClicked(url:String){
        if (getView()!!.findViewById<WebView>(R.id.webView)!=null){
            getView()!!.findViewById<WebView>(R.id.webView).loadUrl(url)
        }
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the addInstance from onViewCreated so DeviceManager stops calling back into a
        // fragment whose views are gone.
        DeviceManager.getInstance().removeInstance(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The flag is only ever set to true, so the listeners that read it also check isAdded to
        // tell whether the fragment is still attached.
        isFragmentAttached = true
    }



}

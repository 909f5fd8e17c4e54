/*
 * Lists the Cast routes reported by a MediaRouter and lets the user connect to or disconnect from
 * one through a confirmation dialog. When its view is created it registers itself with
 * DeviceManager and fills the list, and if there is no connection it swaps the list for a
 * no-internet panel; onDestroyView unregisters it. Router callbacks then drive updates: added
 * routes are selected at once, and changed routes refresh the list, dropping duplicates of the
 * selected device when the route count has grown. The screen also recolours the status bar while
 * shown and offers a contact link that tries a messaging app, then e-mail.
 */
package com.dorterex.webvideocaster.presentation.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.mediarouter.media.MediaRouter
import androidx.mediarouter.media.MediaRouter.RouteInfo
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorterex.webvideocaster.R
import com.dorterex.webvideocaster.data.remote.DeviceManager
import com.dorterex.webvideocaster.domain.interfaces.Discovery
import com.dorterex.webvideocaster.presentation.adapters.DevicesAdapter
import com.dorterex.webvideocaster.presentation.fragments.base.BaseFragment
import com.dorterex.webvideocaster.utils.ConnectionDetector
import com.dorterex.webvideocaster.utils.Utils

import android.app.AlertDialog

class DevicesListFragment : BaseFragment(), Discovery {


    private var devicesAdapter: DevicesAdapter? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard left open by the previous screen; when nothing has focus, a new View
        // stands in so the call still has a view to take a window token from.
        imm.hideSoftInputFromWindow((requireActivity().getCurrentFocus() ?: View(activity)).windowToken, 0)

        return inflater.inflate(R.layout.fragment_devices_list, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pairs with removeInstance in onDestroyView, so registration spans the life of this view.
        DeviceManager.getInstance().addInstance(this)
        setupView()


        // Checked after setupView, so the offline panel replaces a list that has already been
        // built.
        if (!ConnectionDetector.isConnected(requireContext()))
            noInternetConnection()
    }

    private fun setupView() {

        activity?.findViewById<Toolbar>(R.id.toolbar)?.visibility = View.GONE

        // onStop switches the bar back to dark_grey.
        activity?.window?.statusBarColor = ContextCompat.getColor(context!!, R.color.golden)


        requireView().findViewById<TextView>(R.id.tvContactUs).also {
            Utils.underLineTextview(it)
        }
        requireView().findViewById<TextView>(R.id.tvTroubleshoot).also {
            Utils.underLineTextview(it)
        }
        findAvailableDevices()

        (requireView().findViewById<TextView>(R.id.tvTroubleshoot)).setOnClickListener {
            requireActivity().supportFragmentManager.beginTransaction().replace(R.id.nav_host_fragment ,
                TroubleshootFragment()
            ).addToBackStack(null).commit()
        }

        requireView().findViewById<ImageView>(R.id.ivCancel).setOnClickListener {
            requireActivity().onBackPressed()
        }

        requireView().findViewById<TextView>(R.id.tvContactUs).setOnClickListener {
            contactUs()
        }
    }

    fun noInternetConnection() {

        requireView().findViewById<RecyclerView>(R.id.rvDevices).visibility= View.GONE
        requireView().findViewById<LinearLayout>(R.id.layout_footer).visibility= View.GONE
        requireView().findViewById<LinearLayout>(R.id.no_internet).visibility= View.VISIBLE
    }

    private fun findAvailableDevices() {
        val mediaRouter = DeviceManager.getInstance()
            .getAllChromecastDevices(requireContext())
        // Route count at the moment the list is built; onRouteChanged compares the router's
        // current count against it.
        routesSize = mediaRouter.routes.size
        requireView().findViewById<RecyclerView>(R.id.rvDevices).layoutManager= LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvDevices).adapter = DevicesAdapter(mediaRouter.routes)
        devicesAdapter =
            requireView().findViewById<RecyclerView>(R.id.rvDevices).adapter as DevicesAdapter
        // A connected route offers Disconnect, and a route in any other state offers Connect.
        // unselect acts on the router's currently selected route with the stopped reason, while
        // select makes the tapped item the selected route.
        devicesAdapter!!.onItemClick = { item ->
            if (item.connectionState == MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTED) {
                AlertDialog.Builder(requireView().findViewById<RecyclerView>(R.id.rvDevices).context ,R.style.DialogStyle)
                    .setTitle("Disconnect from ${item.name}")
                    .setMessage("")
                    .setPositiveButton("Disconnect") { dialog, whichButton ->
                        mediaRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED)
                        dialog.cancel()
                    }.setNegativeButton(android.R.string.cancel, null).show()

            } else {


                AlertDialog.Builder(requireView().findViewById<RecyclerView>(R.id.rvDevices).context ,R.style.DialogStyle)
                    .setTitle("Connect to ${item.name}")
                    .setMessage("")
                    .setPositiveButton("Connect") { dialog, whichButton ->
                        item.select()
                        dialog.cancel()
                    }
                    .setNegativeButton(android.R.string.cancel, null).show()

            }
        }
    }

    override fun onRouteSelected(router: MediaRouter?, route: RouteInfo?) {


    }

    var routesSize = 0
    override fun onRouteChanged(router: MediaRouter?, route: RouteInfo?) {

        // Deduplication runs only when the router holds more routes than at build time. Example:
        // if the list was built with 3 routes, a change reported while 4 exist triggers it, while
        // 3 or fewer skip it. The adapter is refreshed either way.
        if (router!!.routes.size > routesSize) {

            removeDuplicateRoute(router)
        }

        if (devicesAdapter != null)
            devicesAdapter!!.notifyDataSetChanged()
    }


    override fun onRouteUnselected(router: MediaRouter?, route: RouteInfo?) {
    }

    override fun onRouteAdded(router: MediaRouter?, route: RouteInfo?) {
        Log.v("HelloABCID", "route ID : ${route!!.id}")

        // Every route reported as added is selected immediately, without going through the connect
        // dialog.
        router!!.selectRoute(route)


    }

    override fun onRouteRemoved(router: MediaRouter?, route: RouteInfo?) {
    }


    private fun removeDuplicateRoute(router: MediaRouter) {

        // A copy is walked, as a duplicate is removed from the router's list while the loop runs.
        for (route in router.routes.toList()) {

            // A duplicate is a route that has the selected route's name and is connected but is
            // not itself selected; the selected route is kept.
            if (route.name == router.selectedRoute.name && route.connectionState == MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTED && !route.isSelected) {
                router.routes.remove(route)
                if (devicesAdapter != null) {
                    devicesAdapter!!.notifyDataSetChanged()
                }
            }
        }


    }


    private fun contactUs() {

        // fb messenger
        val page_id_fb = "1234567890"

        val facebook_url = "https://m.me/$page_id_fb"

        // The explicit package limits the intent to that one app. resolveActivity returns null
        // when it is not installed, which sends control to the mailto fallback, and if neither
        // resolves, the tap does nothing.
        val intent =  Intent()

        intent.action = Intent.ACTION_VIEW
        intent.setPackage("com.facebook.orca")
        intent.data = Uri.parse(facebook_url)

        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(intent)
        } else {
            // fall back to e-mail
            val uriText =
                "mailto:support@caster-app.example" +
                        "?&subject=" + android.net.Uri.encode("iTVCast Feedback") +
                        "&body=" + android.net.Uri.encode("")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = android.net.Uri.parse(uriText)
            if (intent.resolveActivity(requireActivity().packageManager) != null) {
                startActivity(intent)
            }
        }


    }

    override fun onDestroyView() {
        super.onDestroyView()
        DeviceManager.getInstance().removeInstance(this)
    }

    override fun onStop() {
        super.onStop()
        // Restores the status bar colour that setupView set to golden.
        activity?.window?.statusBarColor = ContextCompat.getColor(context!!, R.color.dark_grey)
    }
}

/*
 * Shows the settings screen and keeps two pairs of radio buttons in step with PreferenceUtils.
 * Once the view exists it shows the activity's toolbar titled "Settings", wires its back icon,
 * checks the buttons from the stored choices and attaches click listeners that write each new
 * choice at once, so nothing is saved when the screen closes. The current-page choice also stores
 * the URL of the web view inside the home fragment's current view, taken at the moment of the tap.
 */
package com.dorterex.webvideocaster.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.dorterex.webvideocaster.MainActivity
import com.dorterex.webvideocaster.R
import com.dorterex.webvideocaster.presentation.fragments.base.BaseFragment
import com.dorterex.webvideocaster.utils.PreferenceUtils

/**
 * Sets what the browser tab opens at the next start: the home page or the page left last, and
 * whether the home page is the default page or the page open now.
 */
class SettingsFragment : BaseFragment() {

    /**
     * One shared PreferenceUtils instance; every read and write here passes the fragment's context
     * to it.
     */
    private val preferences = PreferenceUtils.instance()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so the inflated view is in place before its buttons are looked up.
        setupView(view)
    }

    private fun setupView(view: View) {
        // The toolbar belongs to the activity and other screens change it too, so this screen sets
        // its visibility, title and back action each time its view is created.
        activity?.findViewById<Toolbar>(R.id.toolbar)?.visibility = View.VISIBLE
        activity?.findViewById<Toolbar>(R.id.toolbar)?.findViewById<TextView>(R.id.tvTitle)?.text = "Settings"
        activity?.findViewById<Toolbar>(R.id.toolbar)?.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            requireActivity().onBackPressed()
        }
        // Each pair gets opposite states, so exactly one button of each pair shows checked
        // whatever was stored.
        val onStartupHomePage = preferences.isOnstartUpHomepageSelected(requireContext())
        view.findViewById<RadioButton>(R.id.rbStartupHomePage).isChecked = onStartupHomePage
        view.findViewById<RadioButton>(R.id.rbContinueWhereLeft).isChecked = !onStartupHomePage
        // Only the exact string "current" selects the current page; any other stored value,
        // including none, checks the default-page button.
        val current = preferences.getDefaultHomepageSelected(requireContext()) == "current"
        view.findViewById<RadioButton>(R.id.rbDefaultPage).isChecked = !current
        view.findViewById<RadioButton>(R.id.rbCurrentPage).isChecked = current

        // Both startup buttons go through saveOnStartup, which writes the two related flags
        // together.
        view.findViewById<RadioButton>(R.id.rbStartupHomePage).setOnClickListener { saveOnStartup(true) }
        view.findViewById<RadioButton>(R.id.rbContinueWhereLeft).setOnClickListener { saveOnStartup(false) }
        view.findViewById<RadioButton>(R.id.rbDefaultPage).setOnClickListener {
            preferences.saveDefaultHomePageSelected(requireContext(), "default")
        }
        view.findViewById<RadioButton>(R.id.rbCurrentPage).setOnClickListener {
            preferences.saveDefaultHomePageSelected(requireContext(), "current")
            // The web view is found through MainActivity's home fragment; if that fragment or its
            // current view is missing, the lookup yields null and a null URL is saved.
            val webView = (activity as MainActivity).homeFragment?.currentView?.findViewById<WebView>(R.id.webView)
            preferences.saveCurrentPage(requireContext(), webView?.url)
        }
    }

    /**
     * Writes the two flags as opposites, e.g. homePage = true stores home-page-at-startup true and
     * continue-where-you-left false.
     */
    private fun saveOnStartup(homePage: Boolean) {
        preferences.saveIsOnstartUpHomePageSelected(requireContext(), homePage)
        preferences.saveContinueWhereYouLeft(requireContext(), !homePage)
    }
}

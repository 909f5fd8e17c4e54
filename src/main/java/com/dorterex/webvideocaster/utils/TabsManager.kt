package com.dorterex.webvideocaster.utils

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorterex.webvideocaster.R
import de.mrapp.android.tabswitcher.Tab
import de.mrapp.android.tabswitcher.TabSwitcher
import de.mrapp.android.tabswitcher.TabSwitcherDecorator

/**
 * Gives the tab switcher its browser tab: each tab is inflated from the browser tab layout and
 * reported to the listener when it is shown.
 */
class TabsManager(private val context: Context?, private val listener: TabShownListener) {

    interface TabShownListener {
        fun onTabShown(tab: Tab, view: View?)
    }

    fun setTabSwitcher(tabSwitcher: TabSwitcher?) {
        // The decorator is set before the first tab is added, so that tab is inflated and reported
        // through it.
        tabSwitcher?.setDecorator(object : TabSwitcherDecorator() {
            override fun onInflateView(inflater: LayoutInflater, parent: ViewGroup?, viewType: Int): View {
                return inflater.inflate(R.layout.tab_browser, parent, false)
            }

            override fun onShowTab(
                context: Context, tabSwitcher: TabSwitcher, view: View, tab: Tab,
                index: Int, viewType: Int, savedInstanceState: Bundle?
            ) {
                // The listener hears of every showing of the tab and gets its inflated view.
                listener.onTabShown(tab, view)
            }
        })
        // With no context, the tab gets an empty title. A null switcher gets neither a decorator
        // nor a tab.
        tabSwitcher?.addTab(Tab(context?.getString(R.string.new_tab) ?: ""))
    }
}

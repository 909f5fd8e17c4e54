/*
 * Stand-in for the tab-switcher library's TabSwitcherDecorator (de.mrapp.android.tabswitcher),
 * which no registry here serves: only what this app calls. It makes a tab's view and is told
 * when that tab is shown.
 */
package de.mrapp.android.tabswitcher;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class TabSwitcherDecorator {

    public abstract View onInflateView(LayoutInflater inflater, ViewGroup parent, int viewType);

    public abstract void onShowTab(Context context, TabSwitcher tabSwitcher, View view, Tab tab,
                                   int index, int viewType, Bundle savedInstanceState);
}

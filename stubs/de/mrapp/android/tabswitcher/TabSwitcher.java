/*
 * Stand-in for the tab-switcher library's TabSwitcher view (de.mrapp.android.tabswitcher), which
 * no registry here serves: only what this app calls. It shows the tab added last, with the view
 * its decorator inflates, and hands that view to the decorator's onShowTab.
 */
package de.mrapp.android.tabswitcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class TabSwitcher extends FrameLayout {

    private final List<Tab> tabs = new ArrayList<>();
    private TabSwitcherDecorator decorator;

    public TabSwitcher(Context context) {
        super(context);
    }

    public TabSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDecorator(TabSwitcherDecorator decorator) {
        this.decorator = decorator;
    }

    public void addTab(Tab tab) {
        tabs.add(tab);
        View view = decorator.onInflateView(LayoutInflater.from(getContext()), this, 0);
        removeAllViews();
        addView(view);
        decorator.onShowTab(getContext(), this, view, tab, tabs.size() - 1, 0, null);
    }
}

/*
 * Stand-in for the tab-switcher library's Tab (de.mrapp.android.tabswitcher), which no registry
 * here serves: only what this app calls. A tab is known by its title.
 */
package de.mrapp.android.tabswitcher;

public class Tab {

    private final CharSequence title;

    public Tab(CharSequence title) {
        this.title = title;
    }
}

/*
 * Robolectric tests that start MainActivity through its full lifecycle and check what it shows and
 * keeps. One test checks that the home screen is shown first and that bookmarks round-trip through
 * the static database. The other checks that, after a recreation, the screen last opened stays on
 * top and the database handle taken before is closed.
 */
package com.dorterex.webvideocaster

import com.dorterex.webvideocaster.TestApp.tab
import com.dorterex.webvideocaster.TestApp.tap
import com.dorterex.webvideocaster.TestApp.topFragment
import com.dorterex.webvideocaster.data.database.Bookmark
import com.dorterex.webvideocaster.presentation.fragments.DevicesListFragment
import com.dorterex.webvideocaster.presentation.fragments.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsWithTheHomeScreenAndKeepsBookmarks() {
        // setup() takes the activity through create, start and resume, so the navigation host
        // already holds its first fragment.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) is HomeFragment)
        // The bookmark is stored and looked up by its URL, so get() with that same URL must return
        // the saved name.
        MainActivity.database.bookmarkDao().insert(Bookmark("https://example.org/", "Example"))
        assertEquals("Example", MainActivity.database.bookmarkDao().get("https://example.org/")?.name)
    }

    @Test
    fun recreatedItKeepsTheScreenOnTopAndClosesTheDatabaseItBuiltBefore() {
        TestApp.reset()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        TestApp.idle()
        // The query makes sure the database was really opened, so isOpen being false after
        // recreation shows it was closed, not just never opened.
        val before = MainActivity.database.also { it.bookmarkDao().getAll() }
        // Tapping the cast icon on the current tab puts the device list on top, which recreation
        // must keep.
        controller.get().tab.tap(R.id.icCast)

        controller.recreate()
        TestApp.idle()
        assertTrue(controller.get().topFragment is DevicesListFragment)
        assertFalse(before.isOpen)
    }
}

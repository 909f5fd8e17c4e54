/*
 * Checks the setDivider extension on RecyclerView: a drawable resource id adds exactly one item
 * decoration, while an id of 0 leaves the list with none.
 */
package com.dorterex.vpn.presentation.custom

import androidx.recyclerview.widget.RecyclerView
import com.dorterex.webvideocaster.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Robolectric provides the Android framework and the app's resources, so real RecyclerViews can be
 * built.
 */
@RunWith(RobolectricTestRunner::class)
class RecyclerViewExtensionTest {

    @Test
    fun aDrawableAddsOneDividerAndAMissingOneNone() {
        val list = RecyclerView(RuntimeEnvironment.getApplication())
        list.setDivider(R.drawable.ic_tv)
        assertEquals(1, list.itemDecorationCount)

        val other = RecyclerView(RuntimeEnvironment.getApplication())
        // an id that resolves to nothing throws from getDrawable before any decoration is added
        runCatching { other.setDivider(0) }
        // runCatching swallows the failure, so the test goes on and can check that the failed call
        // left no decoration.
        assertEquals(0, other.itemDecorationCount)
    }
}

/*
 * Open Fragment base whose onCreate only defers to the superclass, adding nothing.
 */
package com.dorterex.webvideocaster.presentation.fragments.base

import android.os.Bundle
import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}

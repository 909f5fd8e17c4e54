/*
 * Shows the troubleshooting screen: it inflates its layout and, once the view exists, shows the
 * activity's shared toolbar titled "Troubleshoot" with a back icon that returns to the previous
 * screen.
 */
package com.dorterex.webvideocaster.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.dorterex.webvideocaster.R
import com.dorterex.webvideocaster.presentation.fragments.base.BaseFragment

/**
 * Tips for when no device shows in the device list.
 */
class TroubleshootFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_troubleshoot, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Another screen may have hidden the shared toolbar, so it is made visible here.
        activity?.findViewById<Toolbar>(R.id.toolbar)?.visibility = View.VISIBLE
        activity?.findViewById<Toolbar>(R.id.toolbar)?.findViewById<TextView>(R.id.tvTitle)?.text = "Troubleshoot"
        // This replaces whatever click listener an earlier screen put on the same back icon.
        activity?.findViewById<Toolbar>(R.id.toolbar)?.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            requireActivity().onBackPressed()
        }
    }
}

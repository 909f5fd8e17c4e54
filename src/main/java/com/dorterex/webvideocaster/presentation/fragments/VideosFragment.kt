/*
 * Shows the video sources of the video currently held by CastingManager as a list, and turns taps
 * into cast actions. onViewCreated sets up the toolbar and list first, then builds a session
 * listener, then wires the play button. Tapping a list item works in one of two ways. If a
 * Chromecast is connected, it loads that source on the receiver and opens the expanded controls.
 * If none is connected but the network is up, it adds a device picker. The play button opens the
 * expanded controls only when the receiver's player is not idle.
 */
package com.dorterex.webvideocaster.presentation.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorterex.webvideocaster.MainActivity
import com.dorterex.webvideocaster.R
import com.dorterex.webvideocaster.data.remote.CastingManager
import com.dorterex.webvideocaster.data.remote.DeviceManager
import com.dorterex.webvideocaster.presentation.activities.ExpandedControlsActivity
import com.dorterex.webvideocaster.presentation.adapters.VideoListAdapter
import com.dorterex.webvideocaster.utils.ConnectionDetector
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener

/**
 * Implements the adapter's click callback, so the adapter built in setupView reports row taps back
 * to itemClicked with the tapped position.
 */
class VideosFragment : Fragment(), VideoListAdapter.ItemClickListener {

    /**
     * Set only by setupCastListener; stays null until onViewCreated has run.
     */
    private var mSessionManagerListener: SessionManagerListener<CastSession>? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_videos, container, false)
    }

    /**
     * setupView uses requireView(), so it must run here rather than in onCreateView, where the
     * view is not yet attached to the fragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
        setupCastListener()
        setUpControllers()
    }

    private fun setUpControllers() {
        // The safe call on view skips the wiring when the fragment has no view.
        view?.findViewById<ImageView>(R.id.playCircle)?.setOnClickListener {

            try {
                // With no cast session, a null client or no media status, the !! or the
                // platform-typed access throws NullPointerException. The catch below absorbs it,
                // so the tap then does nothing.
                val mCastSession: CastSession? = CastingManager.castSession!!
                val remoteMediaClient = mCastSession!!.remoteMediaClient

                // Open the expanded controls only while something is loaded on the receiver
                if (remoteMediaClient.mediaStatus.playerState !=
                    MediaStatus.PLAYER_STATE_IDLE
                ) {
                    val intent = Intent(context, ExpandedControlsActivity::class.java)
                    startActivity(intent)

                }
            } catch (e: NullPointerException) {

            }


        }
    }

    private fun setupView() {
        // The toolbar belongs to the hosting activity, not this fragment's layout, so it is looked
        // up there; if it is absent, every toolbar step is skipped.
        val toolbar = activity?.findViewById<Toolbar>(R.id.toolbar)
        toolbar?.visibility = View.VISIBLE
        val title = "Web Video Links"
        toolbar?.findViewById<TextView>(R.id.tvTitle)?.text = title
        toolbar?.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            requireActivity().onBackPressed()
        }
        val rvLinks = requireView().findViewById<RecyclerView>(R.id.rvLinks)
        rvLinks.layoutManager = LinearLayoutManager(activity)
        rvLinks.adapter = VideoListAdapter(this, rvLinks.context)
        // When there are no casting video details, the adapter receives no data and the list stays
        // empty.
        if (CastingManager.getInstance(rvLinks.context).getCastingVideoDetails() != null) {
            (rvLinks.adapter as VideoListAdapter).setData(
                CastingManager.getInstance(
                    rvLinks.context
                ).getCastingVideoDetails()!!.video!!.sources
            )
        }

    }


    /**
     * Builds a listener in which every callback is empty and keeps it in mSessionManagerListener.
     */
    private fun setupCastListener() {
        mSessionManagerListener = object : SessionManagerListener<CastSession> {
            override fun onSessionEnded(session: CastSession, error: Int) {

            }

            override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {

            }

            override fun onSessionResumeFailed(session: CastSession, error: Int) {

            }

            override fun onSessionStarted(session: CastSession, sessionId: String) {

            }

            override fun onSessionStartFailed(session: CastSession, error: Int) {

            }

            override fun onSessionStarting(session: CastSession) {

            }

            override fun onSessionEnding(session: CastSession) {

            }

            override fun onSessionResuming(session: CastSession, sessionId: String) {

            }

            override fun onSessionSuspended(session: CastSession, reason: Int) {

            }


        }
    }

    /**
     * The position is used directly as the source index, matching the order of the sources given
     * to the adapter in setupView.
     */
    override fun itemClicked(view: View?, position: Int) {
        if (DeviceManager.getInstance()
                .isChromecastConnected(requireContext())
        ) {
            val videoDetails = CastingManager.getInstance(requireContext()).getCastingVideoDetails()
            val pageInfo = CastingManager.getInstance(requireContext()).getCastingVideoPageInfo()
            if (videoDetails != null) {
                // Without page info nothing is loaded and the index is not recorded, but the
                // expanded controls below still open.
                if (pageInfo != null) {
                    CastingManager.getInstance(requireContext()).loadRemoteMedia(
                        position,
                        0,
                        true,
                        videoDetails,
                        pageInfo
                    )
                    // Recorded only after a load call, so it tracks the last source sent to the
                    // receiver.
                    MainActivity.selectedVideoIndex = position
                }
                val intent = Intent(requireContext(), ExpandedControlsActivity::class.java)
                startActivity(intent)
                // Runs after starting the controls activity, so this fragment's back handling is
                // applied behind it.
                requireActivity().onBackPressed()
            }


        } else {
            // With neither a Chromecast nor a network connection, the tap does nothing.
            if (ConnectionDetector.isConnected(context)) {
                val mainActivity = activity as MainActivity
                // Uses add with a back-stack entry, so back returns here. commitAllowingStateLoss
                // lets the commit go through even after the activity has saved its state.
                mainActivity.supportFragmentManager.beginTransaction()
                    .add(R.id.nav_host_fragment, DevicesListFragment()).addToBackStack(null)
                    .commitAllowingStateLoss()
            }
        }
    }

}

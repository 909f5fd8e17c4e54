/*
 * Shows the bookmarks stored in MainActivity.database as a list and hands a tapped bookmark's url
 * back to the host activity. onAttach captures the host as MainActivity. onViewCreated then sets
 * up the shared toolbar and builds the list, and a tap calls onBookMarkClicked before navigating
 * back.
 */
package com.dorterex.webvideocaster.presentation.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorterex.webvideocaster.MainActivity
import com.dorterex.webvideocaster.R
import com.dorterex.webvideocaster.presentation.adapters.BookmarksAdapter
import com.dorterex.webvideocaster.presentation.custom.RecyclerTouchListener
import com.dorterex.webvideocaster.presentation.fragments.base.BaseFragment

class BookmarksFragment():BaseFragment() {

    /**
     * Set in onAttach and read in the click handler, so it is filled before any tap can arrive.
     */
    var onClickListener:MainActivity?=null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_bookmarks, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupView()
    }
    private fun setupView(){
        activity?.findViewById<Toolbar>(R.id.toolbar)?.visibility= View.VISIBLE
        activity?.findViewById<Toolbar>(R.id.toolbar)?.findViewById<TextView>(R.id.tvTitle)?.text="Bookmarks"
        activity?.findViewById<Toolbar>(R.id.toolbar)?.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            requireActivity().onBackPressed()
        }
        // The list is read on the calling thread and reversed, and the same reversed list backs
        // both the adapter and the click handler, so a tapped position maps to the bookmark shown
        // there. Example: if getAll returns A, B, C, position 0 is C.
        var bookmarks = MainActivity.database.bookmarkDao().getAll().reversed()
        requireView().findViewById<RecyclerView>(R.id.rvBookmarks).layoutManager=
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvBookmarks).adapter=
            BookmarksAdapter(
                bookmarks
            )
        requireView().findViewById<RecyclerView>(R.id.rvBookmarks).addOnItemTouchListener(
            RecyclerTouchListener(requireContext(),requireView().findViewById<RecyclerView>(R.id.rvBookmarks), object : RecyclerTouchListener.OnTouchActionListener{
                override fun onClick(view: View?, position: Int) {
                        onClickListener!!.onBookMarkClicked(bookmarks.get(position).url )
                    // Leaves the screen once the url has been handed over.
                    requireActivity().onBackPressed()
                }

            })
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be MainActivity; any other Context makes this cast throw.
        onClickListener = context as MainActivity
    }
}

package com.dorterex.webvideocaster.presentation.custom

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports a single tap on a row of the list as a click with the row and its adapter position;
 * every touch still goes on to the list.
 */
class RecyclerTouchListener(
    context: Context,
    private val recyclerView: RecyclerView,
    private val listener: OnTouchActionListener
) : RecyclerView.OnItemTouchListener {

    interface OnTouchActionListener {
        fun onClick(view: View?, position: Int)
    }

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // A tap between or below the rows finds no child, and the tap is not consumed.
            val child = recyclerView.findChildViewUnder(e.x, e.y) ?: return false
            val position = recyclerView.getChildAdapterPosition(child)
            // A row whose adapter position is not known yet, such as during an adapter update,
            // gives no click.
            if (position != RecyclerView.NO_POSITION) listener.onClick(child, position)
            return true
        }
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(e)
        // Returning false leaves scrolling and the rows' own touches to the list; the detector
        // only watches.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}

/*
 * Lists media routes in a RecyclerView and hides the row at position 0. Each other row shows the
 * route name and a status chosen from its connection state. A connected route also gets a
 * highlighted background and a tick. A click passes the tapped route to the onItemClick lambda
 * that the caller sets.
 */
package com.dorterex.webvideocaster.presentation.adapters

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.mediarouter.media.MediaRouter
import androidx.mediarouter.media.MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTED
import androidx.mediarouter.media.MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTING
import androidx.recyclerview.widget.RecyclerView
import com.dorterex.webvideocaster.R

class DevicesAdapter(
    private val devices: List<MediaRouter.RouteInfo>,

) : RecyclerView.Adapter<DevicesAdapter.DeviceHolder>() {

    /**
     * While this stays null, taps on rows do nothing.
     */
    var onItemClick: ((MediaRouter.RouteInfo) -> Unit)? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceHolder {
        val inflater = LayoutInflater.from(parent.context)
        return DeviceHolder(inflater, parent)
    }

    override fun getItemCount() = devices.size


    override fun onBindViewHolder(holder: DeviceHolder, position: Int) {
        // The first route is hidden from the list
        if (position == 0) {
            // Hiding alone would keep the row's space, so its size is also set to zero; binding
            // another position shows the row at its layout's size again.
            holder.itemView.visibility = View.GONE
            val layoutParams = holder.itemView.layoutParams.apply {
                height = 0
                width = 0
            }
            holder.itemView.layoutParams = layoutParams
            return
        }
        // Holders are recycled, so a holder that once held the hidden row must have its visibility
        // and size restored here. Without this, it would stay invisible at another position.
        holder.itemView.visibility = View.VISIBLE
        holder.itemView.layoutParams = holder.itemView.layoutParams.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        holder.bind(devices[position])
    }

    /**
     * Declared inner so its click listener can read the adapter's devices and onItemClick.
     */
    inner class DeviceHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.item_discovered_device, parent, false)) {

        private val tvTitle: TextView? = itemView.findViewById(R.id.tvTitle)
        private val tvStatus: TextView? = itemView.findViewById(R.id.tvStatus)
        private val ivTick: ImageView? = itemView.findViewById(R.id.ivTick)
        private val layoutContainer: RelativeLayout? = itemView.findViewById(R.id.layout_container)
        private val ivIcon: ImageView? = itemView.findViewById(R.id.ivIcon)

        init {
            itemView.setOnClickListener {
                // The position is read at click time, so it indexes the full list. Example: the
                // first visible row is position 1, since position 0 is hidden.
                onItemClick?.invoke(devices[adapterPosition])
            }

        }

        fun bind(mediaDevice: MediaRouter.RouteInfo) {
            tvTitle?.text = mediaDevice.name
            // Logs every bind at verbose level.
            Log.v("MediaRoutes ", "" + mediaDevice.name)
            // Each branch sets both the tick and the background, so a recycled row never keeps the
            // previous route's highlight. A route that is neither connected nor connecting shows
            // its own description.
            when (mediaDevice.connectionState) {

                CONNECTION_STATE_CONNECTED -> {
                    tvStatus?.text = "Connected"
                    layoutContainer?.setBackgroundResource(R.drawable.bg_selected_device)
                    ivTick?.visibility = View.VISIBLE
                }
                CONNECTION_STATE_CONNECTING -> {
                    tvStatus?.text = "Connecting"
                    ivTick?.visibility = View.INVISIBLE
                    layoutContainer?.setBackgroundColor(Color.BLACK)
                }
                else -> {
                    tvStatus?.text = mediaDevice.description
                    ivTick?.visibility = View.INVISIBLE
                    layoutContainer?.setBackgroundColor(Color.BLACK)
                }
            }
        }
    }

}

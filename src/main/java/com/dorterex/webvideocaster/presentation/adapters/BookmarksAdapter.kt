/*
 * Shows a fixed list of bookmarks in a RecyclerView, each row showing a name and URL. Rows reuse
 * the discovered-device layout and have no click handling here.
 */
package com.dorterex.webvideocaster.presentation.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorterex.webvideocaster.R
import com.dorterex.webvideocaster.data.database.Bookmark

class BookmarksAdapter(
    private val bookmarks: List<Bookmark>
) : RecyclerView.Adapter<BookmarksAdapter.BookmarkHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkHolder {
        val inflater = LayoutInflater.from(parent.context)
        return BookmarkHolder(inflater, parent)
    }

    /**
     * The count is read from the list passed in, so a changed bookmark set needs a new adapter or
     * a notify call.
     */
    override fun getItemCount() = bookmarks.size


    override fun onBindViewHolder(holder: BookmarkHolder, position: Int) {
        holder.bind(bookmarks[position])
    }


    class BookmarkHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.item_discovered_device, parent, false)) {

        /**
         * Views are nullable and set through safe calls, so a layout lacking one of these ids
         * skips that field instead of crashing.
         */
        private val tvTitle: TextView? = itemView.findViewById(R.id.tvTitle)
        private val tvStatus: TextView? = itemView.findViewById(R.id.tvStatus)
        private val ivIcon: ImageView? = itemView.findViewById(R.id.ivIcon)

        fun bind(bookmark: Bookmark) {
            tvTitle?.text = bookmark.name
            tvStatus?.text = bookmark.url
        }
    }

}

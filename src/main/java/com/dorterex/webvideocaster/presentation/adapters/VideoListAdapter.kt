/*
 * Feeds a RecyclerView with rows built from a nullable list of Source objects, one row per entry.
 * setData swaps the list and triggers a full rebind. onCreateViewHolder inflates item_video_link,
 * ViewHolder.newInstance looks up its child views once, and onBindViewHolder fills them on each
 * bind. The row whose position equals MainActivity.selectedVideoIndex gets the selected
 * background, and a click on a row is passed to the ItemClickListener with that row's position.
 */
package com.dorterex.webvideocaster.presentation.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.volley.toolbox.ImageLoader
import com.dorterex.webvideocaster.MainActivity
import com.dorterex.webvideocaster.R
import com.dorterex.webvideocaster.domain.models.Source

class VideoListAdapter(
    private val mClickListener: ItemClickListener,
    context: Context
) : RecyclerView.Adapter<VideoListAdapter.ViewHolder>() {
    private val mAppContext: Context
    /**
     * Stays null until setData is called; getItemCount reports 0 then, so RecyclerView asks for no
     * rows to bind.
     */
    private var videos: List<Source>? = null
    interface ItemClickListener {
        fun itemClicked(view: View?, position: Int)
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.item_video_link,
            viewGroup, false
        )
        return ViewHolder.newInstance(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
       viewHolder.setTitle(videos!![position].source)

        // Every row gets the same fixed description, whatever its Source holds.
        viewHolder.setDescription("mp4")

        // Both branches set the background because holders are recycled: a reused holder that once
        // showed the selected row would otherwise keep the selected drawable. Example: with
        // selectedVideoIndex 2, only the third row is highlighted.
        if(position == MainActivity.selectedVideoIndex)
            viewHolder.mContainer.setBackgroundResource(R.drawable.bg_selected_device)
        else{
            viewHolder.mContainer.setBackgroundColor(Color.BLACK)
        }
        viewHolder.mContainer.setOnClickListener {
            mClickListener.itemClicked(it, position)

        }
    }

    override fun getItemCount(): Int {
        return if (videos == null) 0 else videos!!.size
    }

    /**
     * Passing null empties the list, since getItemCount then returns 0; notifyDataSetChanged
     * rebinds every visible row.
     */
    fun setData(data: List<Source>?) {
        videos = data
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    class ViewHolder private constructor(
        val mParent: View,
        val mImgView: ImageView,
        val mContainer: View,
        val mTitleView: TextView,
        val mDescriptionView: TextView
    ) :
        RecyclerView.ViewHolder(mParent) {
        private var mImageLoader: ImageLoader? = null
        fun setTitle(title: String?) {
            mTitleView.text = title
        }

        fun setDescription(description: String?) {
            mDescriptionView.text = description
        }


        fun setImage(imgUrl: String?, context: Context?) {
        }

        companion object {
            /**
             * Resolves the four child views by id; the casts throw if those ids belong to views of
             * other types, and container is kept as a plain View.
             */
            fun newInstance(parent: View): ViewHolder {
                val imgView =
                    parent.findViewById<View>(R.id.ivImage) as ImageView
                val titleView =
                    parent.findViewById<View>(R.id.tvUrl) as TextView
                val descriptionView =
                    parent.findViewById<View>(R.id.tvDescription) as TextView
                val container =
                    parent.findViewById<View>(R.id.layout_container)
                return ViewHolder(
                    parent,
                    imgView,
                    container,
                    titleView,
                    descriptionView
                )
            }
        }

    }

    companion object {
        private const val ASPECT_RATIO = 0.5625f
    }

    init {
        mAppContext = context.applicationContext
    }
}

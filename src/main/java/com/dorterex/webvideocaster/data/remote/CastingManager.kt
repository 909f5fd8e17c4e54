/*
 * Sends a selected video source to a connected Cast receiver and reports playback state changes
 * through FlurryEventManager. The instance returned by getInstance acts as the RemoteMediaClient
 * callback, while the session, client and last requested video live in companion fields shared by
 * every caller. loadRemoteMedia records the video, looks up the current Cast session, builds the
 * media description with getMediaInfo and starts loading; onStatusUpdated then receives the
 * receiver's state changes. loadRemoteMedia needs context to be set, which getInstance does on its
 * first call.
 */
package com.dorterex.webvideocaster.data.remote

import android.content.Context
import android.util.Log
import com.dorterex.webvideocaster.domain.models.PageInfo
import com.dorterex.webvideocaster.domain.models.VideoDetails
import com.dorterex.webvideocaster.utils.FlurryEventManager
import com.dorterex.webvideocaster.utils.Utils
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient

class CastingManager: RemoteMediaClient.Callback() {
    companion object {
        var context: Context? = null
        var castSession: CastSession? = null
        var castContext: CastContext? = null
        private var instance: CastingManager? = null
        var remoteMediaClient: RemoteMediaClient? = null
        var details: VideoDetails? = null
        var pageInformation: PageInfo? = null
        /**
         * Only the first call stores its context; later calls return the same instance and ignore
         * their argument.
         */
        fun getInstance(context: Context): CastingManager {
            if (instance == null) {
                instance = CastingManager()
                this.context = context
            }
            return instance!!
        }
    }

    fun loadRemoteMedia (
        index: Int,
        position: Int,
        autoPlay: Boolean,
        videoDetails: VideoDetails,
        pageInfo: PageInfo
    ) {
        castContext = CastContext.getSharedInstance(context!!)
        castSession = castContext!!.sessionManager.currentCastSession
        // The video and page are recorded before the connection check, so the getters return the
        // last requested video even when nothing was sent to a receiver.
        details = videoDetails
        pageInformation = pageInfo
        // With no session or a disconnected one, the request is dropped silently and
        // remoteMediaClient keeps its previous value.
        if (castSession == null || !castSession!!.isConnected) {
            return
        }
        val client = castSession!!.remoteMediaClient ?: return
        remoteMediaClient = client
        val mediaInfo = getMediaInfo(videoDetails, pageInfo, index)
        if (mediaInfo != null) {
            // position becomes the start time in milliseconds, as setCurrentTime expects; autoPlay
            // decides whether playback begins once loaded.
            remoteMediaClient!!.load(
                MediaLoadRequestData.Builder()
                    .setMediaInfo(mediaInfo)
                    .setAutoplay(autoPlay)
                    .setCurrentTime(position.toLong())
                    .build()
            )
            // The callback is registered after every successful load, once per client.
            remoteMediaClient!!.unregisterCallback(this)
            remoteMediaClient!!.registerCallback(this)
        }
    }
    /**
     * Builds a buffered movie description for the source at index, which must be a valid position
     * in the source list; an empty list yields null and loading is skipped. The source string
     * doubles as the title.
     */
    private fun getMediaInfo(
        videoDetails: VideoDetails,
        pageInfo: PageInfo,
        index: Int
    ): MediaInfo? {
        if (videoDetails.video!!.sources!!.isEmpty()) return null
        val mediaMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, videoDetails.video!!.sources!![index].source)
        val extension = Utils.getExtentionOfVideo(videoDetails.video!!.sources!![index].source.toString())
        // An extension reported as "Not Found" falls back to video/mp4; any other result of
        // getExtentionOfVideo is used unchanged as the content type.
        val videoMimeType = if (extension == "Not Found"){
            "video/mp4"
        } else {
            extension
        }
        if ((videoDetails.video!!.sources!!).isNotEmpty()) {
            return MediaInfo.Builder(videoDetails.video!!.sources!![index].source)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(videoMimeType)
                .setMetadata(mediaMetadata)
                .setStreamDuration(0)
                .build()
        }
        return null
    }

    /**
     * A status with a playing state reports a successful cast, on every such update; a missing
     * media status is treated as casting stopped. Other states are only logged, and nothing is
     * reported unless loadRemoteMedia recorded a video.
     */
    override fun onStatusUpdated() {
        if (remoteMediaClient != null) {
            if (remoteMediaClient!!.mediaStatus != null) {
                val mediaStatus = remoteMediaClient!!.mediaStatus
                if (mediaStatus != null) {
                    val playerState = mediaStatus.playerState
                    if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
                        val videoDetails = getCastingVideoDetails()
                        if (videoDetails != null) FlurryEventManager.videoCastSuccessfully(videoDetails)
                    } else if (playerState == MediaStatus.PLAYER_STATE_BUFFERING) {
                        Log.d("CastingManager", "PLAYER_STATE_BUFFERING")
                    } else if (playerState == MediaStatus.PLAYER_STATE_PAUSED) {
                        Log.d("CastingManager", "PLAYER_STATE_PAUSED")
                    } else if (playerState == MediaStatus.PLAYER_STATE_IDLE && mediaStatus.idleReason == MediaStatus.IDLE_REASON_INTERRUPTED) {
                        Log.d("CastingManager", "IDLE_REASON_INTERRUPTED")
                    } else if (playerState == MediaStatus.PLAYER_STATE_IDLE && mediaStatus.idleReason == MediaStatus.IDLE_REASON_ERROR) {
                        Log.d("CastingManager", "IDLE_REASON_ERROR")
                    } else if (playerState == MediaStatus.PLAYER_STATE_IDLE && mediaStatus.idleReason == MediaStatus.IDLE_REASON_FINISHED) {
                        Log.d("CastingManager", "PLAYER_STATE_IDLE : IDLE_REASON_FINISHED")
                    }
                }
            } else {
                val videoDetails = getCastingVideoDetails()
                if (videoDetails != null) FlurryEventManager.videoCastingStopped(videoDetails)
            }
        }
        super.onStatusUpdated()
    }

    override fun onMetadataUpdated() {
        super.onMetadataUpdated()
    }

    override fun onQueueStatusUpdated() {
        Log.d("CastingManager", "onQueueStatusUpdated")
        super.onQueueStatusUpdated()
    }

    override fun onPreloadStatusUpdated() {
        Log.d("CastingManager", "onPreloadStatusUpdated")
        super.onPreloadStatusUpdated()
    }

    override fun onSendingRemoteMediaRequest() {
        Log.d("CastingManager", "onSendingRemoteMediaRequest")
        super.onSendingRemoteMediaRequest()
    }

    override fun onAdBreakStatusUpdated() {
        Log.d("CastingManager", "onAdBreakStatusUpdated")
        super.onAdBreakStatusUpdated()
    }

    fun getCastingVideoDetails(): VideoDetails? {
        return details
    }

    fun getCastingVideoPageInfo(): PageInfo? {
        return pageInformation
    }

    /**
     * Reads the castSession field, which loadRemoteMedia sets from the current session, rather
     * than asking the session manager again.
     */
    fun isChromeCastConnected(): Boolean {
        return castSession != null && castSession!!.isConnected
    }
}

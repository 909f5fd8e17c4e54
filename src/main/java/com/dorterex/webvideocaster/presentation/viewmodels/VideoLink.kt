/*
 * Immutable value holding a video URL, its description and a selection flag.
 */
package com.dorterex.webvideocaster.presentation.viewmodels

data class VideoLink(
    val url: String,
    val description: String,
    val isSelected: Boolean
)

/*
 * Room table of bookmarks keyed by URL, with an optional display name.
 */
package com.dorterex.webvideocaster.data.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Bookmark(
    @PrimaryKey val url: String,
    @ColumnInfo(name = "name") val name: String?
)

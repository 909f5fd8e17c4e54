/*
 * Room database holding only the Bookmark table, at schema version 1.
 */
package com.dorterex.webvideocaster.data.database

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [Bookmark::class], version = 1)
abstract class MainDB : RoomDatabase() {
    abstract fun bookmarkDao(): BookmarkDAO
}

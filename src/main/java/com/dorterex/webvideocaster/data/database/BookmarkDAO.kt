/*
 * Room queries for bookmarks: get returns null for an unknown URL, and insert overwrites any row
 * with the same URL instead of failing.
 */
package com.dorterex.webvideocaster.data.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface BookmarkDAO {
    @Query("Select * from Bookmark where url =:url_key")
    fun get(url_key: String): Bookmark?

    @Query("Select * from Bookmark")
    fun getAll(): List<Bookmark>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(bookmark: Bookmark)

    @Delete
    fun delete(bookmark: Bookmark)
}

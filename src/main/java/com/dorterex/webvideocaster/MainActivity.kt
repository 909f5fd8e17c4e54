/*
 * Hosts HomeFragment in the main container, owns the app-wide bookmark database, and routes back
 * presses and bookmark clicks into that fragment. onCreate builds the Room database in the
 * companion, so code reading MainActivity.database must run after the first onCreate. Back first
 * steps through the web view history inside the current HomeFragment and leaves the screen only
 * when there is nothing to go back to.
 */
package com.dorterex.webvideocaster

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.room.Room
import com.dorterex.webvideocaster.data.database.MainDB
import com.dorterex.webvideocaster.domain.interfaces.BookmarkResponse
import com.dorterex.webvideocaster.presentation.fragments.HomeFragment

class MainActivity : AppCompatActivity(), BookmarkResponse {

    /**
     * State shared by every instance and readable from other classes; database and context stay
     * unset until createDatabase runs, and reading database before that throws.
     */
    companion object {
        var selectedVideoIndex = 0
        private lateinit var context: Context
        lateinit var database: MainDB
        private fun createDatabase(): MainDB {
            // The database file is named bookmarksDB, and main-thread queries are allowed so DAO
            // calls can be made directly from UI code.
            return Room.databaseBuilder(
                context,
                MainDB::class.java,
                "bookmarksDB"
            )
                .allowMainThreadQueries()
                .build()
        }
        /**
         * Stores the context before building, because the no-argument builder reads the lateinit
         * context field. The database built for an earlier screen is closed first.
         */
        private fun createDatabase(c: Context) {
            if (::database.isInitialized) database.close()
            context = c
            database = createDatabase()
        }
    }
    var homeFragment: HomeFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // A recreated screen keeps the fragments restored from its saved state.
        homeFragment = supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull() ?: HomeFragment()
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(R.id.nav_host_fragment, homeFragment!!).commit()
        createDatabase(applicationContext)
    }

    override fun onBackPressed() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The toolbar is hidden on every back press, whichever branch follows.
        toolbar?.visibility = View.GONE
        when (supportFragmentManager.findFragmentById(R.id.nav_host_fragment)) {
            is HomeFragment -> {
                val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as HomeFragment
                val currentView = fragment.currentView
                val currentWebView: WebView? = currentView?.findViewById(afl.webcaster.R.id.webView)
                if ((currentWebView != null) && currentWebView.canGoBack()) {
                    currentWebView.goBack()
                } else {
                    super.onBackPressed()
                }
            }
            else -> {
                super.onBackPressed()
            }
        }
    }

    override fun onBookMarkClicked(url: String) {
        homeFragment?.onBookMarkClicked(url)
    }

}

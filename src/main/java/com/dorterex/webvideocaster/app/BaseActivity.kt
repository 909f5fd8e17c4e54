/*
 * Open activity base that adds nothing beyond AppCompatActivity's own onCreate.
 */
package com.dorterex.webvideocaster.app

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
}

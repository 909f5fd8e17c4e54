/*
 * Extends the Cast UIController, holding a view but overriding nothing.
 */
package com.dorterex.webvideocaster.presentation.custom

import android.view.View

import com.google.android.gms.cast.framework.media.uicontroller.UIController

class MyCustomUIController(private val view: View) : UIController()

package com.dorterex.webvideocaster.presentation.activities

import android.os.Bundle
import android.view.Menu
import com.dorterex.webvideocaster.R
import com.dorterex.webvideocaster.presentation.custom.MyCustomUIController
import com.google.android.gms.cast.framework.media.uicontroller.UIController
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

/**
 * Cast expanded controller activity that binds a custom [UIController]
 * to one of its control buttons.
 *
 */
class ExpandedControlsActivity : ExpandedControllerActivity() {
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.expanded_controller, menu)
        return true
    }

    /**
     * Binds a custom controller to the fourth control button slot of the expanded controller.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // access the button image view from the cast button
        val btn = getButtonImageViewAt(3);
        val uiController: UIController = MyCustomUIController(btn)
        uiMediaController.bindViewToUIController(btn, uiController)
        // The button starts disabled and not clickable, and the click listener is empty, so a tap
        // alone does nothing.
        btn.isEnabled=false;
        btn.isClickable=false;
        btn.setOnClickListener {
        }
    }

}

/*
 * A text view that always draws in the bundled regular font, which it loads in its constructor.
 */
package com.dorterex.webvideocaster.presentation.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.dorterex.webvideocaster.R

/**
 * A TextView drawn in the Google Sans Regular font.
 */
class GoogleSansRegular @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        // Runs after the superclass constructor has applied the XML attributes, so this typeface
        // replaces any font they set.
        typeface = ResourcesCompat.getFont(context, R.font.google_sans_regular)
    }
}

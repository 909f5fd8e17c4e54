/*
 * Adds a vertical divider to a RecyclerView using the given drawable resource; if the resource
 * resolves to no drawable, no decoration is added.
 */
package com.dorterex.vpn.presentation.custom

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.setDivider(drawableRes: Int) {
    val divider = DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL)
    val drawable = ContextCompat.getDrawable(this.context, drawableRes) ?: return
    divider.setDrawable(drawable)
    this.addItemDecoration(divider)
}

/*
 * Builds RecyclerView view holders that each wrap a FrameLayout filling its parent, created only
 * through create().
 */
package com.drasazo

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

class PagerViewHolder private constructor(layout: FrameLayout) : RecyclerView.ViewHolder(layout) {
    val layout: FrameLayout
        get() = itemView as FrameLayout

    companion object {
        fun create(parent: ViewGroup): PagerViewHolder {
            val frameLayout = FrameLayout(parent.context)
            frameLayout.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Keeps the view framework from saving and restoring this container's own state.
            frameLayout.isSaveEnabled = false
            return PagerViewHolder(frameLayout)
        }
    }
}

/*
 * The contract a choice popup uses to build, count and mark as selected its rows.
 */
package com.telnevio.smartv3.pop.base

import android.view.View

/**
 * Makes the rows of a choice popup: row [position] shows choice [position].
 */
abstract class ChoiceAdapter {
    abstract fun count(): Int

    abstract fun getView(position: Int): View

    abstract fun updateSelectState(view: View, select: Boolean)
}

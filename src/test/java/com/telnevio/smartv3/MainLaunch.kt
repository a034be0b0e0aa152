/*
 * Starts the app the way the launcher would and dumps what the device page shows, as a test that
 * prints instead of asserting. It takes the launch activity from the package manager, runs it
 * through setup and prints the visible texts of every row in the rv list. It then saves the whole
 * window as main.png.
 */
package com.telnevio.smartv3

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: starts the app from its manifest (the Application, then the
 * launcher activity), prints the rows the device page shows and draws the screen to main.png.
 * Set -Dwatch=<name> to start with that watch bound and connected.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainLaunch : AppTest() {
    @Test
    fun launch() {
        // The watch, prototype and platform system properties feed bindWatch before any activity
        // exists.
        System.getProperty("watch")?.let { bindWatch(it, System.getProperty("prototype", ""), System.getProperty("platform", "")) }
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launcher.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, launcher).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val rows = activity.findViewById<RecyclerView>(R.id.rv)
        val adapter = rows.adapter!!
        println("${app.javaClass.simpleName} started ${activity.javaClass.simpleName}; the device page shows:")
        for (i in 0 until adapter.itemCount) {
            // Each row is created and bound by hand, so rows outside the laid-out screen are
            // printed too.
            val holder = adapter.createViewHolder(rows, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }
            // A row with no visible text prints as ----.
            println("  " + texts(holder.itemView).joinToString(" | ").ifEmpty { "----" })
        }
        println("screen: " + savePng(activity.window.decorView, "main").absolutePath)
    }

    /**
     * Walks the tree depth first. Only a TextView's own visibility is checked, not that of its
     * parents.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() && view.visibility == View.VISIBLE }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }
}

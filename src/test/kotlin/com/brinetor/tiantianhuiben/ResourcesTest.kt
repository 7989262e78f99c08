/*
 * Checks that every activity in the manifest names a loadable class and that every layout in the
 * app's own res/layout folder inflates under AppTheme. All inflation failures are collected first
 * and reported together in one assertion message.
 */
package com.brinetor.tiantianhuiben

import android.content.pm.PackageManager
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ResourcesTest : AppTest() {
    @Test
    fun everyDeclaredActivityResolvesAndEveryLayoutInflates() {
        val activities = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities
        assertTrue(activities.size > 150)
        // Class.forName throws for any manifest entry whose class is missing, so the test stops at
        // the first one.
        activities.forEach { Class.forName(it.name) }
        val themed = ContextThemeWrapper(app, R.style.AppTheme)
        val parent = FrameLayout(themed)
        val own = java.io.File("src/main/res/layout").list()!!.map { it.removeSuffix(".xml") }.toSet()
        assertTrue(own.size > 280)
        // Only R.layout fields whose names match a file in src/main/res/layout are tried, which
        // skips layouts merged in from libraries. Each failure becomes one line naming the layout
        // and the cause.
        val failed = R.layout::class.java.fields.filter { it.name in own }.mapNotNull { field ->
            try {
                LayoutInflater.from(themed).inflate(field.getInt(null), parent, false); null
            } catch (e: Exception) {
                "${field.name}: ${e.cause ?: e}"
            }
        }
        assertEquals("", failed.joinToString("\n"))
        assertEquals(0x7f090052, R.string.app_name)
    }
}

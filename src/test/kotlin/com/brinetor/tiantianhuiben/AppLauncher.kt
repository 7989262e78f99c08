package com.brinetor.tiantianhuiben

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brinetor.tiantianhuiben.backend.Backend
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.SPUtil
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The start (not a regular test; the pom leaves it out of `mvn test`): starts the backend stand-in,
 * grants the permissions a user would grant, starts the manifest's launcher activity and follows
 * the screens it opens, printing each screen's views. With -Dlaunch.account=user%%pwd an account is
 * saved first, and the backend stand-in answers its login.
 */
class AppLauncher : AppTest() {
    @Test
    fun launch() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val account = System.getProperty("launch.account", "")
        if (account.isNotEmpty()) {
            SPUtil.put(app, Constant.IS_FIRST_START, false)
            SPUtil.put(app, Constant.AUTO_ACCOUNT, account)
            Backend.answer("ApiLogin", "login", Json.login("n" to account.substringBefore("%%")))
            Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo())
            Backend.answer("ApiSwitch", "getSwitch", Json.switches())
        }
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            settle(1500)
            println("== ${cls.name}")
            dump(activity.window.decorView, 1)
            intent = nextStarted()
        }
        println("== requests to the backend stand-in:")
        Backend.calls.forEach { println("  $it") }
    }

    private fun dump(v: View, depth: Int) {
        if (depth > 1 && v.visibility != View.VISIBLE) return
        val id = if (v.id > 0) try { " #" + v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" } else ""
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + v.javaClass.simpleName + id + text)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}

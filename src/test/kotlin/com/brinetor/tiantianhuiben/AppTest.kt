package com.brinetor.tiantianhuiben

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brinetor.tiantianhuiben.backend.Backend
import com.brinetor.tiantianhuiben.module.bedtime.PlayService
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.SPUtil
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import rx.functions.Action0
import rx.plugins.RxJavaHooks
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

/**
 * Base of the app's tests: the backend stand-in, the bound PlayService, and [settle], which lets
 * the Rx background work and the main looper finish.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUpApp() {
        Backend.start()
        Backend.reset()
        RxJavaHooks.setOnScheduleAction { action ->
            busy.incrementAndGet()
            Action0 { try { action.call() } finally { busy.decrementAndGet() } }
        }
        val service = Robolectric.buildService(PlayService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, PlayService::class.java), service.onBind(Intent()))
    }

    /** Runs the main looper, [advanceMs] of its clock included, until no Rx background work is left. */
    fun settle(advanceMs: Long = 0) {
        val looper = shadowOf(Looper.getMainLooper())
        if (advanceMs > 0) looper.idleFor(Duration.ofMillis(advanceMs))
        val end = System.currentTimeMillis() + 10_000
        var quiet = 0
        while (quiet < 3 && System.currentTimeMillis() < end) {
            looper.idle()
            quiet = if (busy.get() == 0) quiet + 1 else 0
            Thread.sleep(5)
        }
        looper.idle()
    }

    /** Saves the login answer as the app does after a login, with the given fields changed. */
    fun saveLogin(vararg fields: Pair<String, String>, account: String = "13800000000%%pwd123") {
        SPUtil.put(app, Constant.LOGIN_DATA, Json.login(*fields))
        SPUtil.put(app, Constant.AUTO_ACCOUNT, account)
    }

    inline fun <reified T : Activity> launch(vararg extras: Pair<String, Any>): ActivityController<T> {
        val intent = Intent(app, T::class.java)
        for ((k, v) in extras) when (v) {
            is String -> intent.putExtra(k, v)
            is Int -> intent.putExtra(k, v)
            is Boolean -> intent.putExtra(k, v)
            is Long -> intent.putExtra(k, v)
            is Array<*> -> intent.putExtra(k, v.map { it as String? }.toTypedArray())
            is android.os.Parcelable -> intent.putExtra(k, v)
            is java.io.Serializable -> intent.putExtra(k, v)
            else -> error("extra $k")
        }
        val controller = Robolectric.buildActivity(T::class.java, intent).setup()
        settle()
        return controller
    }

    /** The view at [pos] of [rv]'s adapter (headers counted). */
    fun row(rv: RecyclerView, pos: Int): View = rv.findViewHolderForAdapterPosition(pos)!!.itemView

    /** The view at [pos] of [rv]'s adapter, scrolled to and laid out first. */
    fun laidOutRow(rv: RecyclerView, pos: Int): View {
        rv.scrollToPosition(pos)
        settle(100)
        return row(rv, pos)
    }

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    fun nextStartedClass(): String? = nextStarted()?.component?.className

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Taps [view] and lets what it starts finish. */
    fun tap(view: View) {
        view.performClick()
        settle()
    }

    /** Every text shown in [root]'s tree. */
    fun texts(root: View): List<String> = when (root) {
        is TextView -> listOf(root.text.toString())
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        val busy = AtomicInteger()
    }
}

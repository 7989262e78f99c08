package com.brinetor.tiantianhuiben

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Before each test's application starts, clears the library statics that outlive a test in the
 * shared class loader: Glide 3 takes its view tag id once (each test's application sets it again),
 * and EventBus would keep the last test's screens subscribed.
 */
class StaticsReset : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        val loader = Thread.currentThread().contextClassLoader
        val viewTarget = loader.loadClass("com.bumptech.glide.request.target.ViewTarget")
        for ((name, value) in listOf("tagId" to null, "isTagUsedAtLeastOnce" to false))
            viewTarget.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        loader.loadClass("org.greenrobot.eventbus.EventBus").getDeclaredField("defaultInstance")
                .apply { isAccessible = true }.set(null, null)
    }
}

package com.brinetor.tiantianhuiben

import com.brinetor.tiantianhuiben.api.ReadPlanApi
import com.brinetor.tiantianhuiben.backend.Backend
import com.brinetor.tiantianhuiben.bean.RecommendReadListBean
import com.brinetor.tiantianhuiben.module.account.LoginActivity
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class ApiTest : AppTest() {
    /**
     * Records every event posted while it is registered; the parameter type Any makes it match
     * each event class.
     */
    class Events {
        val got = ArrayList<Any>()

        @Subscribe
        fun on(event: Any) {
            got.add(event)
        }
    }

    @Test
    fun requestNetPostsTheBeanOrTheFallback() {
        saveLogin()
        val events = Events()
        EventBus.getDefault().register(events)
        try {
            // An empty success answer is enough for a RecommendReadListBean to be posted, and the
            // token from the saved login is sent as the h parameter.
            Backend.answer("ApiReadPlan", "getPlanBookList", Json.ok())
            ReadPlanApi.getRecommendReadList(app)
            settle()
            assertEquals("token1", Backend.calls("ApiReadPlan", "getPlanBookList").single().param("h"))
            assertTrue(events.got.single() is RecommendReadListBean)
            assertNull(toast())
            // Cleared between steps so each single() sees only the event of the step that follows.
            events.got.clear()
            // A non-success code posts the error event and toasts the message the app keeps for
            // code 1301.
            Backend.answer("ApiReadPlan", "getPlanBookList", Json.code(1301))
            ReadPlanApi.getRecommendReadList(app)
            settle()
            assertTrue(events.got.single() is ReadPlanApi.getRecommendReadListError)
            assertEquals("今天已打过卡了哦", toast())
            events.got.clear()
            // With no answers left the request fails, and the app reports that as a network error.
            Backend.reset()
            ReadPlanApi.getRecommendReadList(app)
            settle()
            assertTrue(events.got.single() is ReadPlanApi.getRecommendReadListError)
            assertEquals("网络异常", toast())
        } finally {
            // EventBus.getDefault() lives for the whole process, so the subscriber is removed even
            // when an assertion fails.
            EventBus.getDefault().unregister(events)
        }
    }

    @Test
    fun resCodeUtilToastsKnownCodesAndReLoginsAtMostOnceASecond() {
        // The saved account is split on %% into the username and password extras checked below.
        SPUtil.put(app, Constant.AUTO_ACCOUNT, "13800000000%%pwd123")
        // A code with no known message shows no toast.
        ResCodeUtil.showRemind(4242, app)
        assertNull(toast())
        ResCodeUtil.showRemind(999, app)
        assertEquals("邀请码无效", toast())
        // tempTime holds when the last re-login started; 0 lets the next 888 through.
        ResCodeUtil.tempTime = 0
        ResCodeUtil.showRemind(888, app)
        // This second call comes within a second of the first, so only one LoginActivity start is
        // queued, as the null below shows.
        ResCodeUtil.showRemind(888, app)
        val login = nextStarted()!!
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertEquals(listOf("13800000000", "pwd123"), listOf(login.getStringExtra("username"), login.getStringExtra("password")))
        assertTrue(login.getBooleanExtra("restart", false))
        assertNull(nextStarted())
        ShadowToast.reset()
        // Moving the stamp back 1001 ms puts the last re-login more than a second ago, so this 888
        // starts LoginActivity again, still without a toast.
        ResCodeUtil.tempTime -= 1001
        ResCodeUtil.showRemind(888, app)
        assertEquals(LoginActivity::class.java.name, nextStartedClass())
        assertNull(toast())
    }
}

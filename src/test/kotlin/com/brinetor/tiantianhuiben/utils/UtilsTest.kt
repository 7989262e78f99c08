package com.brinetor.tiantianhuiben.utils

import com.brinetor.tiantianhuiben.bean.LoginBean
import org.junit.Assert.assertEquals
import com.brinetor.tiantianhuiben.resetGlideTag
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = resetGlideTag()

    @Test
    fun spUtilGivesBackEachStoredTypeAndOtherTypesAsText() {
        SPUtil.put(context, "s", "a%%b")
        SPUtil.put(context, "i", 86)
        SPUtil.put(context, "b", false)
        SPUtil.put(context, "f", 1.5f)
        SPUtil.put(context, "l", 123L)
        SPUtil.put(context, "list", listOf(1, 2))
        assertEquals("a%%b", SPUtil.get(context, "s", ""))
        assertEquals(86, SPUtil.get(context, "i", 0))
        assertEquals(false, SPUtil.get(context, "b", true))
        assertEquals(1.5f, SPUtil.get(context, "f", 0f))
        assertEquals(123L, SPUtil.get(context, "l", 0L))
        assertEquals("[1, 2]", SPUtil.get(context, "list", ""))
        // A missing key gives the default, and a default of another type is returned unread.
        assertEquals(true, SPUtil.get(context, "missing", true))
        assertEquals(2.0, SPUtil.get(context, "i", 2.0))
    }

    @Test
    fun timeUtilFormatsAndParses() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"))
        Locale.setDefault(Locale.CHINA)
        val millis = TimeUtil.string2Millis("2018-03-05 08:09:10")
        assertEquals("2018-03-05 08:09:10", TimeUtil.millis2String(millis))
        assertEquals("2018/03/05", TimeUtil.date2String(TimeUtil.millis2Date(millis), "yyyy/MM/dd"))
        assertEquals(millis, TimeUtil.date2Millis(TimeUtil.string2Date("2018-03-05 08:09:10")))
        assertEquals("03:25", TimeUtil.formatTime("mm:ss", 205_000))
        assertEquals(14, TimeUtil.getCurDateTime().length)
    }

    @Test
    fun gsonUtilReadsLoginBeanAsTheBackendSendsIt() {
        val json = """{"s":1,"m":100,"i":{"h":"token1","n":"小明","nk":"明明","sex":"1","c":"1","tc":"2",
            "bt":"2014-05-01","fa":"","fp":"","mo":"","mp":"","first":"1","reg":"1","age":"4","ans":"",
            "slans":"","zans":"","xx":"","ti":""}}"""
        val bean = GsonUtil.json2Bean(json, LoginBean::class.java)
        assertEquals(100, bean.m)
        assertEquals("token1", bean.i.h)
        assertEquals("1", bean.i.first)
        assertEquals(bean, GsonUtil.json2Bean(GsonUtil.bean2Json(bean), LoginBean::class.java))
    }
}

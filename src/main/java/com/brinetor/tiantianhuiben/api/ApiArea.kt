/*
 * Fetches the area tree as raw JSON and flattens it into three index-aligned lists for AreaBean:
 * province names, city names per province, and area names per city. The request carries the token
 * from getToken. Parsing happens inside map. The chain is subscribed on the io scheduler and
 * observed on the main thread, so callers only subscribe and read the finished bean.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.area_data.AreaBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import org.json.JSONObject

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiArea {
    fun areaData(context: Context): Observable<AreaBean> {
        return RetrofitClient.retrofitService.getAreaData("ApiArea", "getArea",getToken(context))
            .map{
                var provinceList = ArrayList<String>()
                var cityList = ArrayList<ArrayList<String>>()
                var areaList = ArrayList<ArrayList<ArrayList<String>>>()

                // Any JSONException thrown here, such as a missing "s", "m" or "l" key, propagates
                // through map to the subscriber's onError, and no bean is produced.
                val json = JSONObject(it)
                val s = json.getInt("s")
                val m = json.getInt("m")
                var l = json.getJSONObject("l")

                // Children are keyed by consecutive strings starting at "1", so an object of
                // length 2 is read as keys "1" and "2"; a gap in the numbering makes getJSONObject
                // throw.
                for (i in 1..l.length()) {
                    var province = l.getJSONObject("" + i)
                    provinceList.add(province.getString("n"))
                    var cityList2 = ArrayList<String>()
                    var areaList2 = ArrayList<ArrayList<String>>()

                    var city = province.optJSONObject("c")
                    if (city != null) {
                        for (j in 1..city.length()) {
                            var cityJson = city.getJSONObject("" + j)
                            cityList2.add(cityJson.getString("n"))
                            var areaList3 = ArrayList<String>()
                            var area = cityJson.optJSONObject("c")
                            if (area != null) {
                                for (q in 1..cityJson.getJSONObject("c").length()) {
                                    var areaJson = cityJson.getJSONObject("c").getJSONObject("" + q)
                                    areaList3.add(areaJson.getString("n"))
                                }
                                areaList2.add(areaList3)
                            } else {
                                areaList3.add("")
                                areaList2.add(areaList3)
                            }
                        }
                        cityList.add(cityList2)
                        areaList.add(areaList2)
                    } else {
                        cityList2.add("")
                        areaList2.add(cityList2)
                        cityList.add(cityList2)
                        areaList.add(areaList2)
                    }
                }
                AreaBean(s, m, provinceList, cityList, areaList)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    fun getToken(context: Context): String{
        //获取本地token
        val str = SPUtil.get(context,Constant.LOGIN_DATA,"") as String
        val jiexi = GsonUtil.json2Bean(str, LoginBean::class.java)
        return jiexi.i.h
    }

}

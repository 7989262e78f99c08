/*
 * Response model with a nullable list of banner entries that can be passed between Android
 * components as Parcelables.
 */
package com.brinetor.tiantianhuiben.bean

import android.os.Parcel
import android.os.Parcelable

import com.brinetor.tiantianhuiben.common.BaseResBean

data class StoreBannerBean (
        var l:ArrayList<LBean>?
) : BaseResBean(){
    data class LBean (
            var adId:String,// 广告id
            var n:String,
            var p:String,
            var url:String
    ):Parcelable{
        /**
         * Reads the four strings in the order writeToParcel writes them; if either order changes,
         * the fields get swapped.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(adId)
            parcel.writeString(n)
            parcel.writeString(p)
            parcel.writeString(url)
        }

        override fun describeContents(): Int {
            // Zero means the content holds no special objects such as file descriptors.
            return 0
        }

        /**
         * Android looks up a Parcelable's factory by the static field name CREATOR.
         */
        companion object CREATOR : Parcelable.Creator<LBean> {
            override fun createFromParcel(parcel: Parcel): LBean {
                return LBean(parcel)
            }

            override fun newArray(size: Int): Array<LBean?> {
                return arrayOfNulls(size)
            }
        }

    }
}

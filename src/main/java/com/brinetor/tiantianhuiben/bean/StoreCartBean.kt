/*
 * Holds a response with a nullable list of entries, each one Parcelable so it can travel inside a
 * Parcel. writeToParcel writes the ten fields in a fixed order. The Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.brinetor.tiantianhuiben.bean

import android.os.Parcel
import android.os.Parcelable
import com.brinetor.tiantianhuiben.common.BaseResBean

data class StoreCartBean(
    var l: ArrayList<LBean>?
):
        BaseResBean() {
    data class LBean(
            var aId: String,
            var bi: Int,
            var cur: String,
            var gId: String,
            var n: String,
            var no: String,
            var num: String,
            var ori: String,
            var p: String,
            var choosed:Boolean
    ):Parcelable
    {
        // Reads must follow writeToParcel's order exactly. Each !! throws if that string was
        // written as null. The final byte becomes true when it is nonzero.
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readByte() != 0.toByte()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(aId)
            parcel.writeInt(bi)
            parcel.writeString(cur)
            parcel.writeString(gId)
            parcel.writeString(n)
            parcel.writeString(no)
            parcel.writeString(num)
            parcel.writeString(ori)
            parcel.writeString(p)
            // The boolean is sent as one byte, 1 for true and 0 for false, because the constructor
            // only tests the byte against zero.
            parcel.writeByte(if (choosed) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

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

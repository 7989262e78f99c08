/*
 * Holds a guide-price response whose list l may be null, with each LBean made Parcelable so it can
 * be written to and rebuilt from a Parcel.
 */
package com.brinetor.tiantianhuiben.bean

import android.os.Parcel
import android.os.Parcelable
import com.brinetor.tiantianhuiben.common.BaseResBean

/**
 * 指导价
 */
data class GuidePriceBean(
    var l: ArrayList<LBean>?
) : BaseResBean() {
    data class LBean(
        var op: Double,
        var p: Double,
        var n: Int
    ) : Parcelable {
        /**
         * Reads op, p, then n, the order writeToParcel writes them; changing one order without the
         * other swaps the values.
         */
        constructor(parcel: Parcel) : this(
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readInt()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeDouble(op)
            parcel.writeDouble(p)
            parcel.writeInt(n)
        }

        /**
         * Zero means the object holds no file descriptors.
         */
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

/*
 * Data holder, extending BaseResBean, that wraps one IBean, which implements Parcelable so it can
 * be passed inside an Android Parcel. IBean is rebuilt by reading its fields in exactly the order
 * writeToParcel writes them.
 */
package com.brinetor.tiantianhuiben.bean

import android.os.Parcel
import android.os.Parcelable
import com.brinetor.tiantianhuiben.common.BaseResBean

data class GoodsDetailBean(
    var i: IBean
) : BaseResBean() {

    data class IBean(
        var co: Int,
        var cur: String,
        var inv: Int,
        var lis: String,
        var n: String,
        var no: String,
        var ori: String,
        var re: String,
        var xl: Int,
        var p: ArrayList<String>
    ): Parcelable {
        /**
         * Reads must match writeToParcel in order and type; a null string or list makes !! throw
         * NullPointerException.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.createStringArrayList()!!
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(co)
            parcel.writeString(cur)
            parcel.writeInt(inv)
            parcel.writeString(lis)
            parcel.writeString(n)
            parcel.writeString(no)
            parcel.writeString(ori)
            parcel.writeString(re)
            parcel.writeInt(xl)
            // Written last, so the constructor reads it last with createStringArrayList.
            parcel.writeStringList(p)
        }

        /**
         * Zero means the contents hold no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android uses this CREATOR to rebuild IBean from a Parcel; newArray returns arrays filled
         * with nulls.
         */
        companion object CREATOR : Parcelable.Creator<IBean> {
            override fun createFromParcel(parcel: Parcel): IBean {
                return IBean(parcel)
            }

            override fun newArray(size: Int): Array<IBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}

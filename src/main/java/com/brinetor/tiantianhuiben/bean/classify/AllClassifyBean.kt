/*
 * Holds three strings and a list of InnerBean so the whole object can be written to a Parcel and
 * rebuilt from one.
 */
package com.brinetor.tiantianhuiben.bean.classify

import android.os.Parcel
import android.os.Parcelable
import com.brinetor.tiantianhuiben.bean.BookClassifyBean

data class AllClassifyBean(var p: String, var aswpln: String, var n: String, var i: ArrayList<BookClassifyBean.IBean.InnerBean>) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them; if either side is reordered,
     * the values land in the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(BookClassifyBean.IBean.InnerBean)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(p)
        parcel.writeString(aswpln)
        parcel.writeString(n)
        parcel.writeTypedList(i)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion must be named CREATOR for Android to find it when it unparcels.
     */
    companion object CREATOR : Parcelable.Creator<AllClassifyBean> {
        override fun createFromParcel(parcel: Parcel): AllClassifyBean {
            return AllClassifyBean(parcel)
        }

        override fun newArray(size: Int): Array<AllClassifyBean?> {
            return arrayOfNulls(size)
        }
    }
}

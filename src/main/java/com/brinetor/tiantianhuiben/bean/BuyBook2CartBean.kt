/*
 * Response bean extending BaseResBean whose IBean, a string list plus a string, implements
 * Parcelable so it can be passed through Android Parcels.
 */
package com.brinetor.tiantianhuiben.bean

import android.os.Parcel
import android.os.Parcelable
import com.brinetor.tiantianhuiben.common.BaseResBean

data class BuyBook2CartBean(
    var i: IBean
) : BaseResBean() {
    data class IBean(var ids: ArrayList<String>, var gp: String) : Parcelable {
        /**
         * Reads in the same order writeToParcel writes, list then string; the !! throws if either
         * was written as null.
         */
        constructor(parcel: Parcel) : this(
            parcel.createStringArrayList()!!,
            parcel.readString()!!
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeStringList(ids)
            parcel.writeString(gp)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * CREATOR is the companion object that Android looks up to rebuild IBean instances from a
         * Parcel.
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

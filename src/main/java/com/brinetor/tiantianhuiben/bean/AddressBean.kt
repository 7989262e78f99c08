/*
 * Models a response whose payload i is a nullable list of address entries, typically filled by
 * Gson. Each entry implements Parcelable so it can travel in Intents and Bundles. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order.
 */
package com.brinetor.tiantianhuiben.bean

import android.os.Parcel
import android.os.Parcelable

import com.brinetor.tiantianhuiben.common.BaseResBean

import java.util.ArrayList

data class AddressBean(
    var i: ArrayList<IBean>?
) : BaseResBean() {
    data class IBean(
        var aId: String,
        var pe: String,
        var ph: String,
        var pr: Int,
        var ci: Int,
        var co: Int,
        var des: String,
        var pcc: String,
        var info: String,
        var isd: String
    ) : Parcelable {
        /**
         * Fields are read back in exactly the order writeToParcel writes them. Each !! asserts the
         * non-null strings that the non-null properties guarantee.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(aId)
            parcel.writeString(pe)
            parcel.writeString(ph)
            parcel.writeInt(pr)
            parcel.writeInt(ci)
            parcel.writeInt(co)
            parcel.writeString(des)
            parcel.writeString(pcc)
            parcel.writeString(info)
            parcel.writeString(isd)
        }

        /**
         * Returns 0 because the entry holds no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion is named CREATOR so that it is exposed as the static CREATOR field that
         * Android looks up when unparceling.
         */
        companion object CREATOR : Parcelable.Creator<IBean> {
            override fun createFromParcel(parcel: Parcel): IBean {
                return IBean(parcel)
            }

            /**
             * The framework fills the slots, so they start out null.
             */
            override fun newArray(size: Int): Array<IBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}

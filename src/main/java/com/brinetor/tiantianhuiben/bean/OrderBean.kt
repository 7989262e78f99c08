/*
 * Response beans whose nullable list `l` holds `LBean` entries, each carrying a non-null list of
 * nested `CartBean` items. Both nested classes implement `Parcelable` by hand, so they can be
 * written to and rebuilt from an Android `Parcel`. In each class, the secondary constructor must
 * read fields in exactly the order `writeToParcel` writes them.
 */
package com.brinetor.tiantianhuiben.bean

import android.os.Parcel
import android.os.Parcelable
import com.brinetor.tiantianhuiben.common.BaseResBean

data class OrderBean(
    var l: ArrayList<LBean>?
) : BaseResBean() {
    data class LBean(
        var oId: String,
        var oa: String,
        var op: String,
        var os: String,
        var cts: Int,
        var ct: String,
        var cart: ArrayList<CartBean>
    ) : Parcelable {
        /**
         * Rebuilds an entry by reading fields in write order. Each `!!` throws
         * NullPointerException if the parcel holds a null string or list. `createTypedArrayList`
         * uses `CartBean`'s `CREATOR` to build each item.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.createTypedArrayList(CartBean)!!
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(oId)
            parcel.writeString(oa)
            parcel.writeString(op)
            parcel.writeString(os)
            parcel.writeInt(cts)
            parcel.writeString(ct)
            // Writes each `CartBean` through its own `writeToParcel`, which pairs with the
            // `createTypedArrayList` read in the constructor.
            parcel.writeTypedList(cart)
        }

        /**
         * Zero means the parcel carries no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The framework finds this companion by the name `CREATOR`, so it cannot be renamed.
         */
        companion object CREATOR : Parcelable.Creator<LBean> {
            override fun createFromParcel(parcel: Parcel): LBean {
                return LBean(parcel)
            }

            override fun newArray(size: Int): Array<LBean?> {
                return arrayOfNulls(size)
            }
        }

        data class CartBean(
            var aId: String,
            var au: String,
            var n: String,
            var p: String,
            var ag: String,
            var ab: String,
            var bb: Int,
            var bi: String,
            var s: String,
            var rs: Int
        ) : Parcelable {
            /**
             * Reads six strings, an int, two strings and an int, matching the write order.
             * Swapping any two reads would assign values to the wrong fields or misread the
             * following ints.
             */
            constructor(parcel: Parcel) : this(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            ) {
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(aId)
                parcel.writeString(au)
                parcel.writeString(n)
                parcel.writeString(p)
                parcel.writeString(ag)
                parcel.writeString(ab)
                parcel.writeInt(bb)
                parcel.writeString(bi)
                parcel.writeString(s)
                parcel.writeInt(rs)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<CartBean> {
                override fun createFromParcel(parcel: Parcel): CartBean {
                    return CartBean(parcel)
                }

                override fun newArray(size: Int): Array<CartBean?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}

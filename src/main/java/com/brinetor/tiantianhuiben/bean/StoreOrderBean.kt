/*
 * Holds a response made of a list of order records, with each record and its cart items able to
 * travel inside an Android Parcel. LBean and its nested CartBean both follow the same pattern:
 * writeToParcel writes the fields in a fixed order, a constructor taking a Parcel reads them back
 * in that same order, and a CREATOR companion calls that constructor. An LBean parcel also carries
 * its cart list, which is rebuilt through CartBean.CREATOR. The write order and the read order
 * must always match.
 */
package com.brinetor.tiantianhuiben.bean

import android.os.Parcel
import android.os.Parcelable
import com.brinetor.tiantianhuiben.common.BaseResBean

/**
 * The list l is nullable, so code that reads it has to handle the case where no list is present.
 */
data class StoreOrderBean(var l: ArrayList<LBean>?) : BaseResBean() {
    data class LBean(
            var company: String,
            var des: String,
            var ininfo: String,
            var ins: String,
            var int1: String,
            var int2: String,
            var logistics: String,
            var oId: String,
            var oa: String,
            var oe: String,
            var oes: String,
            var op: String,
            var os: String,
            var pe: String,
            var ph: String,
            var price: String,
            var pa: Int,
            var cart: ArrayList<CartBean>) : Parcelable {

        /**
         * Reads the sixteen strings, then pa as an Int, then the cart list, in exactly the order
         * writeToParcel writes them. If the order changes on only one side, every later field
         * picks up its neighbour's value.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.createTypedArrayList(CartBean.CREATOR)) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(company)
            parcel.writeString(des)
            parcel.writeString(ininfo)
            parcel.writeString(ins)
            parcel.writeString(int1)
            parcel.writeString(int2)
            parcel.writeString(logistics)
            parcel.writeString(oId)
            parcel.writeString(oa)
            parcel.writeString(oe)
            parcel.writeString(oes)
            parcel.writeString(op)
            parcel.writeString(os)
            parcel.writeString(pe)
            parcel.writeString(ph)
            parcel.writeString(price)
            // pa is the only Int among the order fields and sits between price and cart, so it
            // must be read with readInt at this same position.
            parcel.writeInt(pa)
            // writeTypedList writes the size first and then each item through
            // CartBean.writeToParcel. createTypedArrayList reads the list back using
            // CartBean.CREATOR.
            parcel.writeTypedList(cart)
        }

        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        override fun describeContents(): Int {
            return 0
        }

        data class CartBean(
                var bi: Int,
                var gId: String,
                var n: String,
                var num: String,
                var p: String,
                var price: String,
                var oprice: String
        ) : Parcelable {

            /**
             * bi is written first, so it is read first with readInt, followed by the six strings
             * in field order.
             */
            constructor(parcel: Parcel) : this(parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(bi)
                parcel.writeString(gId)
                parcel.writeString(n)
                parcel.writeString(num)
                parcel.writeString(p)
                parcel.writeString(price)
                parcel.writeString(oprice)
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Used by Android to rebuild a CartBean from a Parcel, and also passed to
             * createTypedArrayList in the LBean constructor.
             */
            companion object CREATOR : Parcelable.Creator<CartBean> {
                override fun createFromParcel(parcel: Parcel): CartBean {
                    return CartBean(parcel)
                }

                override fun newArray(size: Int): Array<CartBean?> {
                    // The array comes back filled with nulls; the caller fills in the entries.
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Android looks up this companion when it reads an LBean out of a Parcel.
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

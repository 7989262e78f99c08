/*
 * Holds the book detail response in a single field i of type IBean, and IBean carries one BtsBean
 * in bts. Both nested classes implement Parcelable by hand. writeToParcel emits each field in
 * declaration order, the Parcel constructor reads them back in that same order, and each companion
 * CREATOR hands the constructor to Android's unmarshalling. The outer class is not Parcelable
 * itself, so only IBean and BtsBean can travel through a Parcel.
 */
package com.brinetor.tiantianhuiben.bean

import android.os.Parcel
import android.os.Parcelable
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.google.gson.annotations.SerializedName

/**
 * 书籍详情bean
 */
data class BookDetailBean(var i: IBean) : BaseResBean() {
    data class IBean(
            var iob: Int,
            var inv: Int,
            var bb: Int,
            var ca: Int,
            @SerializedName("is")
            var isX: String,
            var na: String,
            var au: String,
            var ba: String,
            var tr: String,
            var ag: String,
            var pr: String,
            var wa: String,
            var pu: String,
            var wi: String,
            var su: String,
            var ab: String,
            var la: String,
            var pa: String,
            var bj: String,
            var nr: String,
            var jj: String,
            var pi: String,
            var co: Int,
            var bcn: String,
            var avg: Float,
            var scv: Int,
            var gd: Int,
            var rb: Int,
            var gid: String,
            var gp: String,
            var bts: BtsBean
    ) : Parcelable {
        /**
         * Reads must mirror writeToParcel exactly: 4 ints, 18 strings, one int, one string, one
         * float, 3 ints, 2 strings, then bts. Adding or reordering a field on only one side shifts
         * every later read onto the wrong value. Each !! throws NullPointerException if the stored
         * string or parcelable was null, so every reference field must be non-null when written.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readParcelable<BtsBean>(BtsBean::class.java.classLoader)!!
        ) {
        }

        /**
         * The order here defines the layout the Parcel constructor consumes, so any change must be
         * made in both places together.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(iob)
            parcel.writeInt(inv)
            parcel.writeInt(bb)
            parcel.writeInt(ca)
            parcel.writeString(isX)
            parcel.writeString(na)
            parcel.writeString(au)
            parcel.writeString(ba)
            parcel.writeString(tr)
            parcel.writeString(ag)
            parcel.writeString(pr)
            parcel.writeString(wa)
            parcel.writeString(pu)
            parcel.writeString(wi)
            parcel.writeString(su)
            parcel.writeString(ab)
            parcel.writeString(la)
            parcel.writeString(pa)
            parcel.writeString(bj)
            parcel.writeString(nr)
            parcel.writeString(jj)
            parcel.writeString(pi)
            parcel.writeInt(co)
            parcel.writeString(bcn)
            parcel.writeFloat(avg)
            parcel.writeInt(scv)
            parcel.writeInt(gd)
            parcel.writeInt(rb)
            parcel.writeString(gid)
            parcel.writeString(gp)
            // writeParcelable records BtsBean's class name ahead of its fields, which is why the
            // reader passes BtsBean's class loader to resolve it.
            parcel.writeParcelable(bts, flags)
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks
         * up when unparceling IBean.
         */
        companion object CREATOR : Parcelable.Creator<IBean> {
            override fun createFromParcel(parcel: Parcel): IBean {
                return IBean(parcel)
            }

            /**
             * Returns an all-null array of the requested size for the framework to fill.
             */
            override fun newArray(size: Int): Array<IBean?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * A string-only record carried in IBean.bts that follows the same contract of writing and
     * reading fields in one fixed order.
     */
    data class BtsBean(
            var bsid: String,
            var title: String,
            var pic: String,
            var url: String,
            var h: String,
            var i: String,
            var s: String
    ) : Parcelable {
        /**
         * Seven reads in the order bsid, title, pic, url, h, i, s, matching writeToParcel below. A
         * null written for any of them makes the !! throw here.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
        ) {
        }

        /**
         * The field order here must stay identical to the Parcel constructor above.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(bsid)
            parcel.writeString(title)
            parcel.writeString(pic)
            parcel.writeString(url)
            parcel.writeString(h)
            parcel.writeString(i)
            parcel.writeString(s)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<BtsBean> {
            override fun createFromParcel(parcel: Parcel): BtsBean {
                return BtsBean(parcel)
            }

            override fun newArray(size: Int): Array<BtsBean?> {
                return arrayOfNulls(size)
            }
        }

    }

}

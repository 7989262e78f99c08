/*
 * Holds a parsed evaluation response: an IBean payload inside a BaseResBean, with nested lists of
 * SBean and BBean items. Both nested item types implement Parcelable so they can travel through
 * Android Parcels. In each, the parcel constructor reads fields in exactly the order writeToParcel
 * writes them.
 */
package com.brinetor.tiantianhuiben.bean

import android.os.Parcel
import android.os.Parcelable

import com.brinetor.tiantianhuiben.common.BaseResBean

//测评
data class answerEvalutationBean(
    var i: IBean
) : BaseResBean() {

    data class IBean(
        var c: String,
        var name: String,
        var n: String,
        var p: String,
        var e: String,
        var s: ArrayList<SBean>,
        var rm: String,
        var num:String,
        var dp:String,
        var b: ArrayList<BBean>
    ) {
        data class BBean(
            var b_id: String,
            var nm: String,
            var pic: String
        ) : Parcelable {
            /**
             * Reads the three strings in the same order writeToParcel writes them; swapping the
             * order on either side would put values into the wrong fields.
             */
            constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            ) {
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(b_id)
                parcel.writeString(nm)
                parcel.writeString(pic)
            }

            /**
             * Returns 0 because no field holds a file descriptor.
             */
            override fun describeContents(): Int {
                return 0
            }

            /**
             * The companion named CREATOR is the static field Android looks up to rebuild a BBean
             * from a Parcel.
             */
            companion object CREATOR : Parcelable.Creator<BBean> {
                override fun createFromParcel(parcel: Parcel): BBean {
                    return BBean(parcel)
                }

                override fun newArray(size: Int): Array<BBean?> {
                    return arrayOfNulls(size)
                }
            }
        }

        data class SBean(
            var k: String,
            var n: String,
            var v: Int
        ) : Parcelable {
            /**
             * Reads two strings and then an int, matching writeToParcel; a mismatch in order or
             * type would misalign every later read from the same Parcel.
             */
            constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt()
            ) {
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(k)
                parcel.writeString(n)
                parcel.writeInt(v)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<SBean> {
                override fun createFromParcel(parcel: Parcel): SBean {
                    return SBean(parcel)
                }

                /**
                 * Returns an array of size nulls, as the Creator contract expects for typed
                 * arrays.
                 */
                override fun newArray(size: Int): Array<SBean?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}

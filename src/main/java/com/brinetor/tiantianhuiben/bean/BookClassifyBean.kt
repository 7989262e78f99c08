/*
 * A response bean built on BaseResBean holds one nested object carrying six string pairs and six
 * lists of items. Only the list item type is Parcelable, so single items can travel through an
 * Android Parcel while the outer beans cannot.
 */
package com.brinetor.tiantianhuiben.bean

import android.os.Parcel
import android.os.Parcelable
import com.brinetor.tiantianhuiben.common.BaseResBean

data class BookClassifyBean(
    var i: IBean

) : BaseResBean() {

    data class IBean(
        var ap: PBean,
        var sp: PBean,
        var wp: PBean,
        var pp: PBean,
        var lp: PBean,
        var bp: PBean,

        var a: ArrayList<InnerBean>,
        var s: ArrayList<InnerBean>,
        var w: ArrayList<InnerBean>,
        var p: ArrayList<InnerBean>,
        var l: ArrayList<InnerBean>,
        val b: ArrayList<InnerBean>
    ) {
        data class PBean(
            var p2: String,
            var p3: String
        )

        data class InnerBean(
            var n: String,
            var c: Int,
            var k: String
        ) : Parcelable {

            /**
             * Reads string, int, string in exactly the order writeToParcel writes them; a null
             * string read throws on the !! assertion.
             */
            constructor(parcel: Parcel) : this(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!
            )

            /**
             * The flags argument is ignored.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(n)
                parcel.writeInt(c)
                parcel.writeString(k)
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Naming the companion CREATOR gives the class the static CREATOR field Android
             * requires to rebuild InnerBean from a Parcel.
             */
            companion object CREATOR : Parcelable.Creator<InnerBean> {
                override fun createFromParcel(parcel: Parcel): InnerBean {
                    return InnerBean(parcel)
                }

                override fun newArray(size: Int): Array<InnerBean?> {
                    return arrayOfNulls(size)
                }
            }


        }
    }

}

/*
 * Models a response carrying a list of comment records (LBean), each with string fields, a float
 * rating and two integers. LBean implements Parcelable, so records can be placed in an Android
 * Bundle or Intent and rebuilt on the other side. Its secondary constructor and writeToParcel must
 * agree on field order and types, because a Parcel holds values by position, not by name.
 */
package com.brinetor.tiantianhuiben.bean

import android.os.Parcel
import android.os.Parcelable
import com.brinetor.tiantianhuiben.common.BaseResBean

/**
 * Because l is nullable, callers must tell a response with no list apart from one with an empty
 * list.
 */
open class CommentListBean(var l: ArrayList<LBean>?) :BaseResBean() {
    data class LBean(
        var bc_id: String,
        var book_id: String,
        var m_id: String,
        var bc_addtime: String,
        var bc_content: String,
        var bc_imga: String,
        var bc_imgb: String,
        var bc_imgc: String,
        var bc_status: String,
        var bc_star: Float,
        var nm: String,
        var img: String,
        var is_p: Int,
        var n_p: Int
    ) : Parcelable {
        /**
         * Reads fields in the order writeToParcel writes them; each !! throws NullPointerException
         * if a string comes back null, since every string property is non-null.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readFloat(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt()
        ) {
        }

        /**
         * Each write pairs by position with a read in the parcel constructor, so adding, removing
         * or reordering a field means changing both, or values shift into the wrong properties.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(bc_id)
            parcel.writeString(book_id)
            parcel.writeString(m_id)
            parcel.writeString(bc_addtime)
            parcel.writeString(bc_content)
            parcel.writeString(bc_imga)
            parcel.writeString(bc_imgb)
            parcel.writeString(bc_imgc)
            parcel.writeString(bc_status)
            parcel.writeFloat(bc_star)
            parcel.writeString(nm)
            parcel.writeString(img)
            parcel.writeInt(is_p)
            parcel.writeInt(n_p)
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Must be named CREATOR, since the Android framework looks up that field to rebuild LBean
         * instances from a Parcel.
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

/*
 * A BaseResBean response carrying an optional list of LBean entries, each of which can be written
 * to and rebuilt from an Android Parcel. The Parcel constructor must read fields in the same order
 * that writeToParcel writes them.
 */
package com.brinetor.tiantianhuiben.bean

import android.os.Parcel
import android.os.Parcelable

import com.brinetor.tiantianhuiben.common.BaseResBean

import java.util.ArrayList

data class BorrowCartBean(var l: ArrayList<LBean>?): BaseResBean(){

    data class LBean(var aId:String,var ab:String,
                     var ag: String, var au:String,
                      var bId: String,var bb: Int,
                     var bi: String, var n: String,var p:String,
                     var gp:String, var op:String,
            var gid:String,var choosed:Boolean):Parcelable{
            /**
             * Throws a NullPointerException if any string read back is null, so every string field
             * must be written non-null; choosed becomes true for any nonzero byte.
             */
            constructor(parcel:Parcel):this(
                    parcel.readString()!!,parcel.readString()!!,
                    parcel.readString()!!, parcel.readString()!!,
                    parcel.readString()!!, parcel.readInt(),
                    parcel.readString()!!, parcel.readString()!!,
                    parcel.readString()!!, parcel.readString()!!,
                    parcel.readString()!!,  parcel.readString()!!,
                    parcel.readByte()!=0.toByte())
         override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(aId)
             parcel.writeString(ab)
             parcel.writeString(ag)
             parcel.writeString(au)
             parcel.writeString(bId)
             parcel.writeInt(bb)
             parcel.writeString(bi)
             parcel.writeString(n)
             parcel.writeString(p)
             parcel.writeString(gp)
             parcel.writeString(op)
             parcel.writeString(gid)
            // choosed is stored as a byte, 1 for true and 0 for false, matching the constructor's
            // nonzero check.
            parcel.writeByte(if(choosed)1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }
        /**
         * Android looks up the companion named CREATOR to rebuild LBean instances from a Parcel.
         */
        companion object CREATOR:Parcelable.Creator<LBean>{
            override fun newArray(size: Int): Array<LBean?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(parcel: Parcel): LBean {
                return LBean(parcel)
            }
        }



    }

}

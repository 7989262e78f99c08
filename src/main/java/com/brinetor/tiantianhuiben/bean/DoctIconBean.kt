/*
 * Models a response that extends BaseResBean as a tree of data classes: root field l holds a color
 * string and four sections, each pairing two beans of two strings apiece.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

/**
 * Generated equals, hashCode, toString and copy use only l; anything inherited from BaseResBean is
 * left out.
 */
data class DoctIconBean(var l: LBean) : BaseResBean() {


    /**
     * All five properties are non-null types, so every one must be supplied when constructing.
     */
    data class LBean(
        var color: String,
        var borrow: BorrowBean,
        var jpw: JpwBeanX,
        var cart: CartBeanX,
        var me: MeBeanX
    ) {

        /**
         * The same shape repeats in all four sections: a plain bean and a c-prefixed twin with
         * parallel fields.
         */
        data class BorrowBean(var bor: BorBean, var cbor: CBorBean) {
            data class BorBean(var b2: String, var b3: String)
            data class CBorBean(var cb2: String, var cb3: String)
        }

        data class JpwBeanX(var jpw: JpwBean, var cjpw: CJpwBean) {
            data class JpwBean(var jp2: String, var jp3: String)
            data class CJpwBean(var cjp2: String, var cjp3: String)
        }

        data class CartBeanX(var cart: CartBean, var ccart: CcartBean) {
            data class CartBean(var c2: String, var c3: String)
            data class CcartBean(var cc2: String, var cc3: String)
        }

        data class MeBeanX(var me: MeBean, var cme: CmeBean) {

            data class MeBean(var me2: String, var me3: String)
            data class CmeBean(var cme2: String, var cme3: String)
        }
    }

}

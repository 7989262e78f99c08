/*
 * Wraps one IBean holding a single string o in the shared response base type.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

class ConfirmBorrowBean(var i: IBean) : BaseResBean() {
    data class IBean(var o:String)
}

/*
 * Wraps one String cId in the i payload of a BaseResBean response.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class GetBidFromCodeBean(var i:IBean):BaseResBean()
{
    data class IBean(var cId: String)
}

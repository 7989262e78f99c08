/*
 * Holds one key/value pair of nullable strings, both null by default.
 */
package com.brinetor.tiantianhuiben.bean.push

class PushExtraBean
{
    var k: String? = null
    var v: String? = null
}

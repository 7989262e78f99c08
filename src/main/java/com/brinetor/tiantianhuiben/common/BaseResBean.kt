/*
 * Open base type with two mutable Int fields, s and m, defaulting to zero.
 */
package com.brinetor.tiantianhuiben.common

open class BaseResBean(var s: Int = 0, var m: Int = 0)

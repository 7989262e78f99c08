/*
 * Empty base type for fragments, adding nothing to support Fragment.
 */
package com.brinetor.tiantianhuiben.common

import android.support.v4.app.Fragment

abstract class BaseFragment : Fragment()

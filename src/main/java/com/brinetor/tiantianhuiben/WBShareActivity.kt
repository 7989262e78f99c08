/*
 * Inherits all behaviour from Umeng's WBShareCallBackActivity and adds nothing.
 */
package com.brinetor.tiantianhuiben

import com.umeng.socialize.media.WBShareCallBackActivity

class WBShareActivity: WBShareCallBackActivity()

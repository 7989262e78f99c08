/*
 * The same shape as EngLevelLeftBean; only the class lets the adapter tell the two rows apart.
 */
package com.brinetor.tiantianhuiben.bean.english_level

import com.brinetor.tiantianhuiben.bean.EnglishLevelBean
import com.brinetor.tiantianhuiben.module.english.EnglishLevelData

class EngLevelRightBean(itemType: Int, var bean: EnglishLevelBean.LBean) : EnglishLevelData(itemType)

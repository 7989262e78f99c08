/*
 * An EnglishLevelData entry that wraps one EnglishLevelBean.LBean record under the given item
 * type.
 */
package com.brinetor.tiantianhuiben.bean.english_level

import com.brinetor.tiantianhuiben.bean.EnglishLevelBean
import com.brinetor.tiantianhuiben.module.english.EnglishLevelData

class EngLevelLeftBean(itemType: Int, var bean: EnglishLevelBean.LBean) : EnglishLevelData(itemType)

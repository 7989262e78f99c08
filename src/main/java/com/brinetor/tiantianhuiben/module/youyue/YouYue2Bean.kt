/*
 * Data-free list item identified only by the view type it receives.
 */
package com.brinetor.tiantianhuiben.module.youyue

class YouYue2Bean(itemType:Int):YouYueData(itemType){}

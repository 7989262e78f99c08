/*
 * List item that carries only its view type and no data.
 */
package com.brinetor.tiantianhuiben.module.youyue

class YouYue1Bean(itemType:Int):YouYueData(itemType) {}

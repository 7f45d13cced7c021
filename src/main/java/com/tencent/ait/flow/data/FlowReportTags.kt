/*
 * Provides a fixed list of four report tags, numbered 1 to 4, and a mutable limit that starts at
 * 5.
 */
package com.tencent.ait.flow.data

/**
 * @FileName: com.tencent.ait.flow.data.FlowReportTags
 */
object FlowReportTags {


    val tags: List<FlowTag> = listOf(FlowTag("", "内容质量差", 1),
            FlowTag("", "重复旧闻", 2),
            FlowTag("", "广告嫌疑", 3),
            FlowTag("", "不感兴趣", 4))

    var limit = 5

}

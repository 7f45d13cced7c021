/*
 * Share targets; value is the number that appendSocialType writes as the type parameter.
 */
package com.calradex.arch.social

enum class Social(val value: Int) {
    WECHAT(1),
    TIMELINE(2),
    WEIBO(3),
    QQ(4),
    QZONE(5),
    LINK(6)
}

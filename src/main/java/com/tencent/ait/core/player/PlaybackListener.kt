// Another version's name for PlayerContainerHost, the host a list's players report to.
package com.tencent.ait.core.player

typealias PlaybackListener = PlayerContainerHost

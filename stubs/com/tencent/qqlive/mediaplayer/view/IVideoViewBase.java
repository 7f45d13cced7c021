// Stands in for the Tencent video SDK (com.tencent.qqlive.mediaplayer / com.tencent.httpproxy), which can't be had:
// the surface a player draws on.
package com.tencent.qqlive.mediaplayer.view;

public interface IVideoViewBase {
}

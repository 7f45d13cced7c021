// Stands in for the Tencent video SDK (com.tencent.qqlive.mediaplayer / com.tencent.httpproxy), which can't be had:
// the scrollable video view; it draws nothing.
package com.tencent.qqlive.mediaplayer.view;

import android.content.Context;
import android.widget.FrameLayout;

public class VideoViewScroll extends FrameLayout implements IVideoViewBase {
    public VideoViewScroll(Context context) {
        super(context);
    }
}

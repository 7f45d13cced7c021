// Stand-in for Google flexbox-layout 1.0.0 (com.google.android.flexbox): FlexDirection values.
package com.google.android.flexbox;

public final class FlexDirection {
    public static final int ROW = 0;

    private FlexDirection() {}
}

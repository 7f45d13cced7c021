// Stand-in for Google flexbox-layout 1.0.0 (com.google.android.flexbox): FlexWrap values.
package com.google.android.flexbox;

public final class FlexWrap {
    public static final int WRAP = 1;

    private FlexWrap() {}
}

// Stand-in for Flexbox's FlexDirection: the direction items flow in.
package com.google.android.flexbox;

public final class FlexDirection {
    public static final int ROW = 0;

    private FlexDirection() {}
}

// Stand-in for Flexbox's JustifyContent: where a row's items sit along it.
package com.google.android.flexbox;

public final class JustifyContent {
    public static final int FLEX_START = 0;

    private JustifyContent() {}
}

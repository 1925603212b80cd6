package com.bravadex.android.slide;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f070064;
    }
    public static final class drawable {
        public static final int sliding_back_shadow = 0x7f0201dd;
    }
}

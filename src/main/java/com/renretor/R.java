package com.renretor;

public final class R {
    public static final class attr {
        public static final int animationDuration = 2130772168;
        public static final int linesLimit = 2130772166;
        public static final int textScale = 2130772167;
    }
    public static final class styleable {
        public static final int[] AutoscaleEditText = new int[] {
            0x7f0100c6, 0x7f0100c7, 0x7f0100c8
        };
        public static final int AutoscaleEditText_animationDuration = 2;
        public static final int AutoscaleEditText_linesLimit = 0;
        public static final int AutoscaleEditText_textScale = 1;
    }
}

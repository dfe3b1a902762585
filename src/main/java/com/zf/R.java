package com.zf;

public final class R {
    public static final class attr {
        public static final int bmHeight = 0x7f010001;
        public static final int bmWidth = 0x7f010000;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f020081;
        public static final int switch_btn_bg_green = 0x7f0201b5;
        public static final int switch_btn_bg_white = 0x7f0201b6;
        public static final int switch_btn_normal = 0x7f0201b7;
        public static final int switch_btn_pressed = 0x7f0201b8;
    }
    public static final class id {
        public static final int switch1 = 0x7f08025f;
        public static final int switch2 = 0x7f080260;
    }
    public static final class layout {
        public static final int activity_test = 0x7f03006a;
    }
    public static final class string {
        public static final int app_name = 0x7f050000;
    }
    public static final class styleable {
        /** Attributes that can be used with a SwitchButton.
         */
        public static final int[] SwitchButton = {
            0x7f010000, 0x7f010001
        };
        public static final int SwitchButton_bmHeight = 1;
        public static final int SwitchButton_bmWidth = 0;
    };
}

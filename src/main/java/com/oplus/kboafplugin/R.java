package com.oplus.kboafplugin;

public final class R {
    public static final class color {
        public static final int black = 0x7f010000;
        public static final int purple_200 = 0x7f010001;
        public static final int purple_500 = 0x7f010002;
        public static final int purple_700 = 0x7f010003;
        public static final int teal_200 = 0x7f010004;
        public static final int teal_700 = 0x7f010005;
        public static final int white = 0x7f010006;
    }

    public static final class drawable {
        public static final int pic_keyboard = 0x7f020000;
    }

    public static final class string {
        public static final int app_name = 0x7f030000;
        public static final int keyboard_connect_cancel = 0x7f030001;
        public static final int keyboard_connect_close = 0x7f030002;
        public static final int keyboard_connect_confirm = 0x7f030003;
        public static final int keyboard_connect_finish = 0x7f030004;
        public static final int keyboard_connect_ready = 0x7f030005;
        public static final int keyboard_connected = 0x7f030006;
        public static final int keyboard_connecting = 0x7f030007;
        public static final int smart_keyboard_show_name = 0x7f030008;
    }
}

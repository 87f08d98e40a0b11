package com.android.volley;

public final class R {
    public static final class color {
        public static final int photo_crop_dim_color;
        public static final int photo_crop_highlight_color;
        public static final int solid_black = 2131099766;

        static {
            photo_crop_dim_color = 2131099749;
            photo_crop_highlight_color = 2131099750;
        }
    }
    public static final class dimen {
        public static final int photo_crop_stroke_width;
        public static final int photo_crop_width;
        public static final int photo_preview_size = 2131165359;

        static {
            photo_crop_stroke_width = 2131165357;
            photo_crop_width = 2131165358;
        }
    }
    public static final class string {
        public static final int auth_failed;
        public static final int generic_error;
        public static final int generic_server_down;
        public static final int generic_server_timeout;
        public static final int no_internet;
        public static final int no_network_connection;
        public static final int parsing_failed;

        static {
            auth_failed = 2131623976;
            generic_error = 2131624005;
            generic_server_down = 2131624006;
            generic_server_timeout = 2131624007;
            no_internet = 2131624054;
            no_network_connection = 2131624055;
            parsing_failed = 2131624058;
        }
    }
}

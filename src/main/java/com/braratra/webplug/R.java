package com.braratra.webplug;

public final class R {

    public static final class color {
        public static final int black = 2131034145;
        public static final int purple_200 = 2131034244;
        public static final int purple_500 = 2131034245;
        public static final int purple_700 = 2131034246;
        public static final int teal_200 = 2131034259;
        public static final int teal_700 = 2131034260;
        public static final int white = 2131034291;

        private color() {
        }
    }

    public static final class id {
        public static final int fl = 2131230882;
        public static final int flwebview = 2131230884;
        public static final int image_back = 2131230910;
        public static final int imagebt = 2131230916;
        public static final int pb = 2131230982;
        public static final int relbutton = 2131231011;
        public static final int webview = 2131231152;

        private id() {
        }
    }

    public static final class layout {
        public static final int maintest = 2131427360;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int back = 2131558402;
        public static final int button = 2131558403;
        public static final int ic_teenpattin_foreground = 2131558404;
        public static final int ic_teenpattin_foreground_round = 2131558405;
        public static final int ic_twoaa_foreground = 2131558406;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689516;
        public static final int game_view_content_description = 2131689541;

        private string() {
        }
    }

    public static final class style {
        public static final int BaseUnityTheme = 2131755170;
        public static final int UnityThemeSelector = 2131755292;
        public static final int UnityThemeSelector_Translucent = 2131755293;

        private style() {
        }
    }

    private R() {
    }
}

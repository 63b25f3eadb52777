package me.next.slidebottomview;

public final class R {
    private R() {}

    public static final class attr {
        public static final int sbp_animation_duration = 2130968914;
        public static final int sbp_background_layout = 2130968915;
        public static final int sbp_boundary = 2130968916;
        public static final int sbp_fade = 2130968917;
        public static final int sbp_hide_panel_title = 2130968918;
        public static final int sbp_move_distance_trigger = 2130968919;
        public static final int sbp_panel_height = 2130968920;
        public static final int sbp_title_height_no_display = 2130968921;
        private attr() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165266;
        public static final int activity_vertical_margin = 2131165267;
        private dimen() {}
    }

    public static final class string {
        public static final int action_settings = 2131689654;
        public static final int app_name = 2131689691;
        public static final int hello_world = 2131689870;
        private string() {}
    }

    public static final class styleable {
        public static final int SlideBottomPanel_sbp_animation_duration = 0;
        public static final int SlideBottomPanel_sbp_background_layout = 1;
        public static final int SlideBottomPanel_sbp_boundary = 2;
        public static final int SlideBottomPanel_sbp_fade = 3;
        public static final int SlideBottomPanel_sbp_hide_panel_title = 4;
        public static final int SlideBottomPanel_sbp_move_distance_trigger = 5;
        public static final int SlideBottomPanel_sbp_panel_height = 6;
        public static final int SlideBottomPanel_sbp_title_height_no_display = 7;
        public static final int[] SlideBottomPanel = {
            0x7f040152, 0x7f040153, 0x7f040154, 0x7f040155,
            0x7f040156, 0x7f040157, 0x7f040158, 0x7f040159
        };
        private styleable() {}
    }
}

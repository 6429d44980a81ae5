package com.lanvaria.moxicare;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int btn_back=0x7f020000;
        public static final int btn_flash=0x7f020001;
        public static final int capture=0x7f020002;
        public static final int common_titlebar_btn_back_light=0x7f020003;
        public static final int common_titlebar_btn_back_light_pressed=0x7f020004;
        public static final int kakalib_scan_ray=0x7f020005;
        public static final int qrcode_ligth_on_normal=0x7f020006;
        public static final int qrcode_ligth_on_pressed=0x7f020007;
        public static final int scan_line=0x7f020008;
        public static final int scan_mask=0x7f020009;
        public static final int screen=0x7f02000a;
    }
    public static final class id {
        public static final int auto_focus=0x7f070000;
        public static final int bottom_mask=0x7f070010;
        public static final int capture_containter=0x7f07000c;
        public static final int capture_preview=0x7f07000d;
        public static final int capture_crop_layout=0x7f07000f;
        public static final int closeBtn=0x7f070009;
        public static final int decode=0x7f070001;
        public static final int decode_failed=0x7f070002;
        public static final int decode_succeeded=0x7f070003;
        public static final int fullscreen_content_controls=0x7f070008;
        public static final int imgBtnBack=0x7f070015;
        public static final int imgBtnFlash=0x7f070014;
        public static final int left_mask=0x7f070011;
        public static final int photoView=0x7f070007;
        public static final int progressBar1=0x7f070006;
        public static final int quit=0x7f070004;
        public static final int restart_preview=0x7f070005;
        public static final int right_mask=0x7f070012;
        public static final int shareBtn=0x7f07000b;
        public static final int textView=0x7f070013;
        public static final int textView2=0x7f070016;
        public static final int titleTxt=0x7f07000a;
        public static final int top_mask=0x7f07000e;
    }
    public static final class layout {
        public static final int activity_photo=0x7f040000;
        public static final int activity_qr_scan=0x7f040001;
    }
    public static final class mipmap {
        public static final int icon=0x7f030000;
    }
    public static final class raw {
        public static final int beep=0x7f060000;
    }
    public static final class string {
        public static final int activity_name=0x7f080000;
        public static final int app_name=0x7f080001;
        public static final int launcher_name=0x7f080002;
    }
    public static final class xml {
        public static final int config=0x7f050000;
        public static final int provider_paths=0x7f050001;
    }
}

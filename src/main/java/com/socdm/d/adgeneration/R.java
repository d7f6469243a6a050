package com.socdm.d.adgeneration;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int adg_native_ad_template_banner_cta = 2131230852;
        public static final int adg_native_ad_template_rect_cta = 2131230853;

        private drawable() {}
    }

    public static final class id {
        public static final int adg_native_ad_template_banner_view = 2131361887;
        public static final int adg_native_ad_template_banner_view_cta_text = 2131361888;
        public static final int adg_native_ad_template_banner_view_media_container = 2131361889;
        public static final int adg_native_ad_template_banner_view_sponsored = 2131361890;
        public static final int adg_native_ad_template_banner_view_title = 2131361891;
        public static final int adg_native_ad_template_rect_view = 2131361892;
        public static final int adg_native_ad_template_rect_view_cta_text = 2131361893;
        public static final int adg_native_ad_template_rect_view_media_container = 2131361894;
        public static final int adg_native_ad_template_rect_view_sponsored = 2131361895;
        public static final int adg_native_ad_template_rect_view_title = 2131361896;

        private id() {}
    }

    public static final class layout {
        public static final int adg_native_ad_template_banner_view = 2131558474;
        public static final int adg_native_ad_template_rect_view = 2131558475;

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 2131951716;

        private string() {}
    }
}

package com.zenvalor.playground.eclipse;

public final class R {
    public static final class color {
        public static final int black=0x7f060000;
        public static final int blackTransparent=0x7f060001;
        public static final int dialog_login_background=0x7f06000b;
        public static final int dialog_login_backgroundItem=0x7f06000f;
        public static final int dialog_login_hintColor=0x7f06000e;
        public static final int dialog_login_linkColor=0x7f06000d;
        public static final int dialog_login_textcolor=0x7f06000c;
        public static final int dialog_payment_backgroundPrimary=0x7f060010;
        public static final int dialog_payment_backgroundSecondary=0x7f060011;
        public static final int dialog_payment_normalColor=0x7f060016;
        public static final int dialog_payment_playtokenPrimary=0x7f060014;
        public static final int dialog_payment_playtokenSecondary=0x7f060015;
        public static final int dialog_payment_specialColor=0x7f060017;
        public static final int dialog_payment_textbutton=0x7f060018;
        public static final int grey=0x7f060003;
        public static final int grey50=0x7f060004;
        public static final int grey500=0x7f060005;
        public static final int grey900=0x7f060006;
        public static final int playtoken_primary=0x7f060012;
        public static final int playtoken_secondary=0x7f060013;
        public static final int red=0x7f06000a;
        public static final int white=0x7f060002;
        public static final int yellow=0x7f060007;
        public static final int yellow2=0x7f060008;
        public static final int yellow3=0x7f060009;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070008;
        public static final int activity_vertical_margin=0x7f070009;
        public static final int dialog_button_height=0x7f070007;
        public static final int dialog_login_controlHorizontalMargin=0x7f070003;
        public static final int dialog_login_controlPadding=0x7f070004;
        public static final int dialog_login_controlVericalMargin=0x7f070002;
        public static final int dialog_login_form_buttonHorizonalPadding=0x7f070006;
        public static final int dialog_login_form_buttonVerticalPadding=0x7f070005;
        public static final int dialog_login_headerHeight=0x7f070001;
        public static final int dialog_login_padding=0x7f070000;
    }
    public static final class drawable {
        public static final int button_default=0x7f020000;
        public static final int button_disabled=0x7f020001;
        public static final int button_focused=0x7f020002;
        public static final int button_pressed=0x7f020003;
        public static final int button_selector=0x7f020004;
        public static final int logo=0x7f02004d;
    }
    public static final class id {
        public static final int button=0x7f0c000d;
        public static final int cbRemember=0x7f0c0036;
        public static final int etConfirm=0x7f0c0034;
        public static final int etConfirmSeperator=0x7f0c0035;
        public static final int etPassword=0x7f0c0033;
        public static final int etUsername=0x7f0c0032;
        public static final int imgLogo=0x7f0c0038;
        public static final int llFooter=0x7f0c0039;
        public static final int llForm=0x7f0c0031;
        public static final int progressBar1=0x7f0c0051;
        public static final int spinner=0x7f0c0030;
        public static final int txtMessage=0x7f0c0037;
        public static final int txtSignUpMsg=0x7f0c003a;
        public static final int txtSwitch=0x7f0c003b;
    }
    public static final class layout {
        public static final int dialog_login=0x7f03000f;
        public static final int progress_bar=0x7f030014;
        public static final int spinner_dropdown_item=0x7f030017;
        public static final int spinner_item=0x7f030018;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int font_GothamRnd_Bold=0x7f080002;
        public static final int font_GothamRnd_Book=0x7f080001;
        public static final int login_confirm=0x7f080005;
        public static final int login_login=0x7f080006;
        public static final int login_msg_confirm=0x7f08000b;
        public static final int login_msg_donthaveaccount=0x7f08000c;
        public static final int login_msg_password=0x7f08000a;
        public static final int login_msg_username=0x7f080009;
        public static final int login_password=0x7f080004;
        public static final int login_remember_me=0x7f080008;
        public static final int login_signup=0x7f080007;
        public static final int login_username=0x7f080003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int LoginTheme=0x7f090002;
        public static final int formButton=0x7f090003;
        public static final int formEdittext=0x7f090004;
    }
}

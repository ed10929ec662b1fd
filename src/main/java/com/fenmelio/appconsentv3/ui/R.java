package com.fenmelio.appconsentv3.ui;

public final class R {
  private R() {
  }

  public static final class attr {
    public static final int ac_list_lineTheme = 0x7f040003;

    public static final int ac_list_titleTheme = 0x7f040004;

    public static final int consentable_id = 0x7f04014d;

    public static final int consentable_name = 0x7f04014e;

    public static final int CustomChipChoiceStyle = 0x7f040000;

    private attr() {
    }
  }

  public static final class color {
    public static final int appconsent_v3_blue = 0x7f06001d;

    public static final int appconsent_v3_copyright = 0x7f06001e;

    public static final int appconsent_v3_dark_blue = 0x7f06001f;

    public static final int appconsent_v3_dark_grey = 0x7f060020;

    public static final int appconsent_v3_light_grey = 0x7f060021;

    public static final int appconsent_v3_switch_off = 0x7f060022;

    public static final int appconsent_v3_switch_on = 0x7f060023;

    public static final int appconsent_v3_text_color_button = 0x7f060024;

    public static final int appconsent_v3_very_dark_grey = 0x7f060025;

    public static final int appconsent_v3_very_light_grey = 0x7f060026;

    public static final int appconsent_v3_white = 0x7f060027;

    private color() {
    }
  }

  public static final class dimen {
    public static final int appconsent_v3_consentable_image_size_width = 0x7f07005b;

    public static final int appconsent_v3_image_size_medium = 0x7f07005c;

    public static final int appconsent_v3_image_size_xl = 0x7f07005d;

    public static final int appconsent_v3_image_size_xxl = 0x7f07005e;

    public static final int appconsent_v3_image_size_xxxl = 0x7f07005f;

    public static final int appconsent_v3_intro_app_image_size = 0x7f070060;

    public static final int appconsent_v3_letter_spacing = 0x7f070061;

    public static final int appconsent_v3_margin_large = 0x7f070062;

    public static final int appconsent_v3_margin_medium = 0x7f070063;

    public static final int appconsent_v3_margin_small = 0x7f070064;

    public static final int appconsent_v3_margin_xl = 0x7f070065;

    public static final int appconsent_v3_margin_xs = 0x7f070066;

    public static final int appconsent_v3_margin_xxs = 0x7f070067;

    public static final int appconsent_v3_margin_xxxs = 0x7f070068;

    public static final int appconsent_v3_padding_large = 0x7f070069;

    public static final int appconsent_v3_padding_medium = 0x7f07006a;

    public static final int appconsent_v3_padding_small = 0x7f07006b;

    public static final int appconsent_v3_padding_xl = 0x7f07006c;

    public static final int appconsent_v3_padding_xs = 0x7f07006d;

    public static final int appconsent_v3_padding_xxl = 0x7f07006e;

    public static final int appconsent_v3_padding_xxxl = 0x7f07006f;

    public static final int appconsent_v3_success_image_size = 0x7f070070;

    public static final int appconsent_v3_switch_background_corner = 0x7f070071;

    public static final int appconsent_v3_switch_padding = 0x7f070072;

    public static final int appconsent_v3_switch_padding_child = 0x7f070073;

    public static final int appconsent_v3_switch_padding_parent = 0x7f070074;

    public static final int appconsent_v3_switch_size_icon = 0x7f070075;

    public static final int appconsent_v3_switch_width = 0x7f070076;

    public static final int appconsent_v3_text_size_textview_large = 0x7f070077;

    public static final int appconsent_v3_text_size_textview_medium = 0x7f070078;

    public static final int appconsent_v3_text_size_textview_small = 0x7f070079;

    public static final int appconsent_v3_text_size_textview_xl = 0x7f07007a;

    public static final int appconsent_v3_text_size_textview_xs = 0x7f07007b;

    private dimen() {
    }
  }

  public static final class drawable {
    public static final int appconsent_clear_ic_drop_down = 0x7f080077;

    public static final int appconsent_ic_v3_back_arrow = 0x7f080078;

    public static final int appconsent_ic_v3_checkbox_checked = 0x7f080079;

    public static final int appconsent_ic_v3_checkbox_unchecked = 0x7f08007a;

    public static final int appconsent_ic_v3_close = 0x7f08007b;

    public static final int appconsent_ic_v3_copyright_logo = 0x7f08007c;

    public static final int appconsent_ic_v3_external_link = 0x7f08007d;

    public static final int appconsent_ic_v3_extra_geoloc_advertising = 0x7f08007e;

    public static final int appconsent_ic_v3_extra_geoloc_marketing = 0x7f08007f;

    public static final int appconsent_ic_v3_extra_purpose = 0x7f080080;

    public static final int appconsent_ic_v3_feature_1 = 0x7f080081;

    public static final int appconsent_ic_v3_feature_2 = 0x7f080082;

    public static final int appconsent_ic_v3_feature_3 = 0x7f080083;

    public static final int appconsent_ic_v3_iab = 0x7f080084;

    public static final int appconsent_ic_v3_profile = 0x7f080085;

    public static final int appconsent_ic_v3_purpose_1 = 0x7f080086;

    public static final int appconsent_ic_v3_purpose_10 = 0x7f080087;

    public static final int appconsent_ic_v3_purpose_11 = 0x7f080088;

    public static final int appconsent_ic_v3_purpose_2 = 0x7f080089;

    public static final int appconsent_ic_v3_purpose_3 = 0x7f08008a;

    public static final int appconsent_ic_v3_purpose_4 = 0x7f08008b;

    public static final int appconsent_ic_v3_purpose_5 = 0x7f08008c;

    public static final int appconsent_ic_v3_purpose_6 = 0x7f08008d;

    public static final int appconsent_ic_v3_purpose_7 = 0x7f08008e;

    public static final int appconsent_ic_v3_purpose_8 = 0x7f08008f;

    public static final int appconsent_ic_v3_purpose_9 = 0x7f080090;

    public static final int appconsent_ic_v3_settings = 0x7f080091;

    public static final int appconsent_ic_v3_special_feature_1 = 0x7f080092;

    public static final int appconsent_ic_v3_special_feature_2 = 0x7f080093;

    public static final int appconsent_ic_v3_special_purpose_1 = 0x7f080094;

    public static final int appconsent_ic_v3_special_purpose_2 = 0x7f080095;

    public static final int appconsent_ic_v3_stack = 0x7f080096;

    public static final int appconsent_ic_v3_switch_allowed = 0x7f080097;

    public static final int appconsent_ic_v3_switch_disallowed = 0x7f080098;

    public static final int appconsent_ic_v3_switch_mixte = 0x7f080099;

    public static final int appconsent_ic_v3_switch_separator = 0x7f08009a;

    public static final int appconsent_v3_background_button = 0x7f08009b;

    public static final int appconsent_v3_background_button_outline = 0x7f08009c;

    public static final int appconsent_v3_background_rounded_dialog = 0x7f08009d;

    public static final int appconsent_v3_background_uuid_textview = 0x7f08009e;

    public static final int appconsent_v3_background_vendor_list = 0x7f08009f;

    public static final int appconsent_v3_checkbox = 0x7f0800a0;

    public static final int appconsent_v3_ic_finish_success = 0x7f0800a1;

    private drawable() {
    }
  }

  public static final class font {
    public static final int montserrat_medium = 0x7f090000;

    public static final int montserrat_regular = 0x7f090001;

    public static final int montserrat_semibold = 0x7f090002;

    private font() {
    }
  }

  public static final class id {
    public static final int ac_list_molecule_bullet = 0x7f0a000e;

    public static final int ac_list_molecule_text = 0x7f0a000f;

    public static final int ac_unordered_category_list_widget = 0x7f0a0010;

    public static final int ac_unordered_list_widget = 0x7f0a0011;

    public static final int ac_unordered_list_with_title_content = 0x7f0a0012;

    public static final int ac_unordered_list_with_title_title_textview = 0x7f0a0013;

    public static final int action_profile = 0x7f0a004a;

    public static final int appconsent_clear_item_consentable_empty_text_display_all = 0x7f0a0064;

    public static final int appconsent_clear_notice_user_image_close = 0x7f0a0065;

    public static final int appconsent_clear_notice_user_text_copy = 0x7f0a0066;

    public static final int appconsent_clear_notice_user_text_description = 0x7f0a0067;

    public static final int appconsent_clear_notice_user_text_title = 0x7f0a0068;

    public static final int appconsent_clear_notice_user_text_uuid = 0x7f0a0069;

    public static final int appconsentclear_vendor_detail_categories_group = 0x7f0a006a;

    public static final int appconsentclear_vendor_detail_categories_title = 0x7f0a006b;

    public static final int barrier = 0x7f0a009b;

    public static final int basic_dialog_close_button = 0x7f0a009d;

    public static final int basic_dialog_container = 0x7f0a009e;

    public static final int basic_dialog_message = 0x7f0a009f;

    public static final int button_close = 0x7f0a00c7;

    public static final int button_close_without_accepting = 0x7f0a00c8;

    public static final int button_continue_without_accepting = 0x7f0a00c9;

    public static final int button_save = 0x7f0a00ca;

    public static final int card_copyright_text = 0x7f0a00d5;

    public static final int card_label_text = 0x7f0a00d6;

    public static final int config_close_header = 0x7f0a00f0;

    public static final int config_custom_consentable_separator = 0x7f0a00f1;

    public static final int config_custom_header_separator = 0x7f0a00f2;

    public static final int config_header = 0x7f0a00f3;

    public static final int config_header_description = 0x7f0a00f4;

    public static final int config_header_title = 0x7f0a00f5;

    public static final int consentable_logo = 0x7f0a00f7;

    public static final int consentable_more = 0x7f0a00f8;

    public static final int consentable_name = 0x7f0a00f9;

    public static final int consentable_number_vendors = 0x7f0a00fa;

    public static final int consentable_switch = 0x7f0a00fb;

    public static final int container_continue_whitout_accept = 0x7f0a0102;

    public static final int content = 0x7f0a0104;

    public static final int cp_consentable = 0x7f0a010d;

    public static final int dialog_container = 0x7f0a0127;

    public static final int geo_banner = 0x7f0a0166;

    public static final int geo_save = 0x7f0a0167;

    public static final int geolocation_banner = 0x7f0a0168;

    public static final int global_label = 0x7f0a016d;

    public static final int global_switch = 0x7f0a016e;

    public static final int iab_logo = 0x7f0a0180;

    public static final int image_banner_background = 0x7f0a018c;

    public static final int image_close = 0x7f0a018d;

    public static final int image_consentable_detail_application_example = 0x7f0a018e;

    public static final int image_geolocation_header = 0x7f0a0190;

    public static final int image_success = 0x7f0a0192;

    public static final int int_banner_layout = 0x7f0a019b;

    public static final int int_banner_vertical_layout = 0x7f0a019c;

    public static final int int_layout = 0x7f0a019d;

    public static final int int_onboarding_details = 0x7f0a019e;

    public static final int intro_app_image = 0x7f0a019f;

    public static final int introduction_activity_ac_unordered_list_widget = 0x7f0a01a0;

    public static final int introduction_activity_image_consentables_application_example = 0x7f0a01a1;

    public static final int introduction_activity_text_consentable_detail_additionnal_text = 0x7f0a01a2;

    public static final int introduction_activity_text_consentable_detail_see_more = 0x7f0a01a3;

    public static final int introduction_btn_1 = 0x7f0a01a4;

    public static final int introduction_btn_2 = 0x7f0a01a5;

    public static final int introduction_btn_img_settings_left = 0x7f0a01a6;

    public static final int introduction_btn_img_settings_right = 0x7f0a01a7;

    public static final int introduction_btn_vertical_1 = 0x7f0a01a8;

    public static final int introduction_btn_vertical_2 = 0x7f0a01a9;

    public static final int introduction_btn_vertical_settings_bottom = 0x7f0a01aa;

    public static final int introduction_btn_vertical_settings_top = 0x7f0a01ab;

    public static final int introduction_illustration = 0x7f0a01ac;

    public static final int label_container = 0x7f0a01bb;

    public static final int layout_consent_action_banner = 0x7f0a01be;

    public static final int layout_reject = 0x7f0a01c1;

    public static final int layout_title = 0x7f0a01c3;

    public static final int layout_vendor_item = 0x7f0a01c4;

    public static final int mandatory_header_text = 0x7f0a01f7;

    public static final int notice_loader = 0x7f0a029a;

    public static final int privacy_policy_progressbar = 0x7f0a02ec;

    public static final int progress = 0x7f0a02ed;

    public static final int recycler_consentable = 0x7f0a0302;

    public static final int recycler_consentable_detail = 0x7f0a0303;

    public static final int recycler_geolocation = 0x7f0a0304;

    public static final int recycler_mandatory_consentables = 0x7f0a0305;

    public static final int recycler_stack = 0x7f0a0306;

    public static final int recycler_vendor_detail = 0x7f0a0307;

    public static final int recycler_vendors = 0x7f0a0308;

    public static final int reject_button = 0x7f0a030c;

    public static final int reject_checkBox = 0x7f0a030d;

    public static final int reject_label = 0x7f0a030e;

    public static final int scroll_view = 0x7f0a0329;

    public static final int separator = 0x7f0a034a;

    public static final int succes_illustration = 0x7f0a0388;

    public static final int success_container = 0x7f0a0389;

    public static final int switch_allowed = 0x7f0a038e;

    public static final int switch_consentable_header = 0x7f0a038f;

    public static final int switch_container = 0x7f0a0390;

    public static final int switch_disallowed = 0x7f0a0391;

    public static final int switch_mixed = 0x7f0a0392;

    public static final int switch_separator = 0x7f0a0393;

    public static final int switch_stack_header = 0x7f0a0394;

    public static final int switch_vendor_header = 0x7f0a0395;

    public static final int tab_layout = 0x7f0a0397;

    public static final int text_congrats = 0x7f0a03ac;

    public static final int text_consentable_detail_additionnal_text = 0x7f0a03ad;

    public static final int text_consentable_detail_header = 0x7f0a03ae;

    public static final int text_consentable_detail_see_more = 0x7f0a03af;

    public static final int text_consentable_name = 0x7f0a03b0;

    public static final int text_consentable_type = 0x7f0a03b1;

    public static final int text_description = 0x7f0a03b2;

    public static final int text_display_all = 0x7f0a03b3;

    public static final int text_expiration = 0x7f0a03b4;

    public static final int text_footer = 0x7f0a03b5;

    public static final int text_header_description = 0x7f0a03b6;

    public static final int text_introduction = 0x7f0a03ba;

    public static final int text_mandatory = 0x7f0a03bb;

    public static final int text_message = 0x7f0a03bc;

    public static final int text_message_hidden = 0x7f0a03bd;

    public static final int text_policy = 0x7f0a03be;

    public static final int text_progress = 0x7f0a03bf;

    public static final int text_see_more = 0x7f0a03c0;

    public static final int text_subtitle = 0x7f0a03c1;

    public static final int text_tab_title = 0x7f0a03c2;

    public static final int text_title = 0x7f0a03c3;

    public static final int text_vendor_detail_header = 0x7f0a03c4;

    public static final int text_vendor_global = 0x7f0a03c5;

    public static final int text_vendor_header = 0x7f0a03c6;

    public static final int text_vendor_lit_header = 0x7f0a03c7;

    public static final int text_vendor_name = 0x7f0a03c8;

    public static final int text_vendors = 0x7f0a03c9;

    public static final int vendor_consentable_separator = 0x7f0a03f2;

    public static final int vendor_learn_more = 0x7f0a03f3;

    public static final int vendor_lit_header_url = 0x7f0a03f4;

    public static final int vendor_name = 0x7f0a03f5;

    public static final int vendor_switch = 0x7f0a03f6;

    public static final int view_pager = 0x7f0a03fa;

    public static final int webview_privacy_policy = 0x7f0a0404;

    private id() {
    }
  }

  public static final class layout {
    public static final int activity_privacy_policy = 0x7f0d001f;

    public static final int appconsent_v3_ac_list_molecule = 0x7f0d0023;

    public static final int appconsent_v3_ac_unordered_category_list_widget = 0x7f0d0024;

    public static final int appconsent_v3_ac_unordered_list_widget = 0x7f0d0025;

    public static final int appconsent_v3_ac_unordered_list_with_title_widget = 0x7f0d0026;

    public static final int appconsent_v3_activity_consentable_detail = 0x7f0d0027;

    public static final int appconsent_v3_activity_finish = 0x7f0d0028;

    public static final int appconsent_v3_activity_geolocation = 0x7f0d0029;

    public static final int appconsent_v3_activity_geolocation_detail = 0x7f0d002a;

    public static final int appconsent_v3_activity_introduction = 0x7f0d002b;

    public static final int appconsent_v3_activity_load = 0x7f0d002c;

    public static final int appconsent_v3_activity_mandatory = 0x7f0d002d;

    public static final int appconsent_v3_activity_notice = 0x7f0d002e;

    public static final int appconsent_v3_activity_refine_by_vendor = 0x7f0d002f;

    public static final int appconsent_v3_activity_stack = 0x7f0d0030;

    public static final int appconsent_v3_activity_vendor_detail = 0x7f0d0031;

    public static final int appconsent_v3_card_banner_action = 0x7f0d0032;

    public static final int appconsent_v3_card_consentable = 0x7f0d0033;

    public static final int appconsent_v3_card_copyright = 0x7f0d0034;

    public static final int appconsent_v3_card_display_vendors = 0x7f0d0035;

    public static final int appconsent_v3_card_header_configuration = 0x7f0d0036;

    public static final int appconsent_v3_card_header_switch = 0x7f0d0037;

    public static final int appconsent_v3_card_illustrated = 0x7f0d0038;

    public static final int appconsent_v3_card_label = 0x7f0d0039;

    public static final int appconsent_v3_card_mandatory = 0x7f0d003a;

    public static final int appconsent_v3_card_vendor = 0x7f0d003b;

    public static final int appconsent_v3_custom_action_bar_title = 0x7f0d003c;

    public static final int appconsent_v3_fragment_display_by_vendor_tab = 0x7f0d003d;

    public static final int appconsent_v3_fragment_notice_user = 0x7f0d003e;

    public static final int appconsent_v3_fragment_vendor_list = 0x7f0d003f;

    public static final int appconsent_v3_item_consentable_detail_header = 0x7f0d0040;

    public static final int appconsent_v3_item_consentable_detail_vendor = 0x7f0d0041;

    public static final int appconsent_v3_item_consentable_detail_vendor_header = 0x7f0d0042;

    public static final int appconsent_v3_item_consentable_detail_vendor_lit_header = 0x7f0d0043;

    public static final int appconsent_v3_item_consentable_empty_detail_vendor = 0x7f0d0044;

    public static final int appconsent_v3_item_geolocation_detail_header = 0x7f0d0045;

    public static final int appconsent_v3_item_geolocation_detail_vendor_header = 0x7f0d0046;

    public static final int appconsent_v3_item_geolocation_footer = 0x7f0d0047;

    public static final int appconsent_v3_item_geolocation_header = 0x7f0d0048;

    public static final int appconsent_v3_item_mandatory_header = 0x7f0d0049;

    public static final int appconsent_v3_item_stack_header = 0x7f0d004a;

    public static final int appconsent_v3_item_tab_vendor = 0x7f0d004b;

    public static final int appconsent_v3_item_vendor_detail_categories_header = 0x7f0d004c;

    public static final int appconsent_v3_item_vendor_detail_consentable = 0x7f0d004d;

    public static final int appconsent_v3_item_vendor_detail_consentable_header = 0x7f0d004e;

    public static final int appconsent_v3_item_vendor_detail_consentable_lit_header = 0x7f0d004f;

    public static final int appconsent_v3_item_vendor_detail_consentable_mandatory_header = 0x7f0d0050;

    public static final int appconsent_v3_item_vendor_detail_header = 0x7f0d0051;

    public static final int appconsent_v3_view_banner_geolocation_view = 0x7f0d0052;

    public static final int appconsent_v3_view_basic_dialog = 0x7f0d0053;

    public static final int appconsent_v3_view_consentable = 0x7f0d0054;

    public static final int appconsent_v3_view_consentable_banner = 0x7f0d0055;

    public static final int appconsent_v3_view_progress_dialog = 0x7f0d0056;

    public static final int appconsent_v3_view_reject_button = 0x7f0d0057;

    public static final int appconsent_v3_view_switch = 0x7f0d0058;

    private layout() {
    }
  }

  public static final class menu {
    public static final int main = 0x7f0f0000;

    private menu() {
    }
  }

  public static final class plurals {
    public static final int appconsent_quantity_partner = 0x7f110000;

    private plurals() {
    }
  }

  public static final class string {
    public static final int appconsent_accept_all_button = 0x7f13001e;

    public static final int appconsent_action_profile = 0x7f13001f;

    public static final int appconsent_application_examples = 0x7f130020;

    public static final int appconsent_configuration_display_all_partners = 0x7f130021;

    public static final int appconsent_consentable_details_dialog_close_button = 0x7f130022;

    public static final int appconsent_consentable_details_dialog_message = 0x7f130023;

    public static final int appconsent_consentable_details_label_1 = 0x7f130024;

    public static final int appconsent_consentable_details_label_2 = 0x7f130025;

    public static final int appconsent_consentable_details_label_3 = 0x7f130026;

    public static final int appconsent_consentable_details_privacy = 0x7f130027;

    public static final int appconsent_consentable_details_see_all_number = 0x7f130028;

    public static final int appconsent_consentable_list_bar_title = 0x7f130029;

    public static final int appconsent_consentable_list_information = 0x7f13002a;

    public static final int appconsent_consentable_list_label_extra = 0x7f13002b;

    public static final int appconsent_consentable_list_label_feature = 0x7f13002c;

    public static final int appconsent_consentable_list_label_purpose = 0x7f13002d;

    public static final int appconsent_consentable_list_refine_vendor = 0x7f13002e;

    public static final int appconsent_consentable_list_see_mandatory_feature = 0x7f13002f;

    public static final int appconsent_consentable_list_see_mandatory_purpose = 0x7f130030;

    public static final int appconsent_continue_without_accepting_button = 0x7f130031;

    public static final int appconsent_copyright_version_p = 0x7f130032;

    public static final int appconsent_deny_all_button = 0x7f130033;

    public static final int appconsent_display_by_vendor_iab_tab = 0x7f130034;

    public static final int appconsent_display_by_vendor_other_tab = 0x7f130035;

    public static final int appconsent_display_by_vendor_tab_counter = 0x7f130036;

    public static final int appconsent_geoloc_subtitle = 0x7f130037;

    public static final int appconsent_geolocation_footer = 0x7f130038;

    public static final int appconsent_geolocation_notice_message = 0x7f130039;

    public static final int appconsent_geolocation_notice_message_more = 0x7f13003a;

    public static final int appconsent_geolocation_notice_title = 0x7f13003b;

    public static final int appconsent_introduction_configure_button = 0x7f13003c;

    public static final int appconsent_introduction_description = 0x7f13003d;

    public static final int appconsent_introduction_detail = 0x7f13003e;

    public static final int appconsent_introduction_example_usage_purpose_data_processing = 0x7f13003f;

    public static final int appconsent_introduction_example_usage_purpose_data_processing_accessibility = 0x7f130040;

    public static final int appconsent_introduction_example_usage_technical_means_collection = 0x7f130041;

    public static final int appconsent_introduction_example_usage_use_of_your_data = 0x7f130042;

    public static final int appconsent_introduction_title = 0x7f130043;

    public static final int appconsent_learn_more_button = 0x7f130044;

    public static final int appconsent_mandatory_feature_bar_title = 0x7f130045;

    public static final int appconsent_mandatory_feature_header = 0x7f130046;

    public static final int appconsent_mandatory_purpose_bar_title = 0x7f130047;

    public static final int appconsent_mandatory_purpose_header = 0x7f130048;

    public static final int appconsent_notice_global_switch = 0x7f130049;

    public static final int appconsent_save_button = 0x7f13004a;

    public static final int appconsent_see_less_button = 0x7f13004b;

    public static final int appconsent_see_more_button = 0x7f13004c;

    public static final int appconsent_success_button_close = 0x7f13004d;

    public static final int appconsent_success_subtitle = 0x7f13004e;

    public static final int appconsent_success_text = 0x7f13004f;

    public static final int appconsent_success_title = 0x7f130050;

    public static final int appconsent_user_id_copy = 0x7f130051;

    public static final int appconsent_user_id_description = 0x7f130052;

    public static final int appconsent_user_id_title = 0x7f130053;

    public static final int appconsent_vendor_categories_title = 0x7f130054;

    public static final int appconsent_vendor_consentable_type_and_retention = 0x7f130055;

    public static final int appconsent_vendor_details_label_1 = 0x7f130056;

    public static final int appconsent_vendor_details_label_2 = 0x7f130057;

    public static final int appconsent_vendor_details_label_3 = 0x7f130058;

    public static final int appconsent_vendor_details_object = 0x7f130059;

    public static final int appconsent_vendor_details_privacy = 0x7f13005a;

    public static final int appconsent_vendor_details_type_feature = 0x7f13005b;

    public static final int appconsent_vendor_details_type_purpose = 0x7f13005c;

    public static final int appconsent_vendor_details_type_retention_delay_less_than_one_day = 0x7f13005d;

    public static final int appconsent_vendor_details_type_retention_delay_more_than_one_day = 0x7f13005e;

    public static final int appconsent_vendor_details_type_stack = 0x7f13005f;

    public static final int appconsent_vendor_details_type_unknown = 0x7f130060;

    public static final int appconsent_vendor_legitimate_interest = 0x7f130061;

    public static final int appconsent_vendor_list_global = 0x7f130062;

    public static final int appconsent_vendor_list_legitimate = 0x7f130063;

    public static final int appconsent_vendor_privacy_policy = 0x7f130064;

    public static final int appconsent_vendors_refine_header = 0x7f130065;

    public static final int appconsent_webview_ssl_error_message = 0x7f130066;

    public static final int appconsent_webview_ssl_error_title = 0x7f130067;

    public static final int progress_loading = 0x7f1301e5;

    private string() {
    }
  }

  public static final class style {
    public static final int AppConsentV3Theme = 0x7f14000b;

    public static final int AppConsentV3Theme_ActionBarTheme = 0x7f14000c;

    public static final int AppConsentV3Theme_BottomSheetDialogTheme = 0x7f14000d;

    public static final int AppConsentV3Theme_BottomSheetStyle = 0x7f14000e;

    public static final int AppConsentV3Theme_Button = 0x7f14000f;

    public static final int AppConsentV3Theme_Button_Medium = 0x7f140010;

    public static final int AppConsentV3Theme_ChipCustomStyle = 0x7f140011;

    public static final int AppConsentV3Theme_CopyrightText = 0x7f140012;

    public static final int AppConsentV3Theme_Dialog = 0x7f140013;

    public static final int AppConsentV3Theme_Separator = 0x7f140014;

    public static final int AppConsentV3Theme_TextButton = 0x7f140015;

    public static final int AppConsentV3Theme_TextButton_Link = 0x7f140016;

    public static final int AppConsentV3Theme_TextButton_SemiBold_Medium = 0x7f140017;

    public static final int AppConsentV3Theme_TextButton_SemiBold_Medium_Gravity = 0x7f140018;

    public static final int AppConsentV3Theme_TextButton_SemiBold_Small = 0x7f140019;

    public static final int AppConsentV3Theme_TextView = 0x7f14001a;

    public static final int AppConsentV3Theme_TextView_Description = 0x7f14001b;

    public static final int AppConsentV3Theme_TextView_Label = 0x7f14001c;

    public static final int AppConsentV3Theme_TextView_Label_Switch = 0x7f14001d;

    public static final int AppConsentV3Theme_TextView_SemiBold = 0x7f14001e;

    public static final int AppConsentV3Theme_TextView_SmallDescription = 0x7f14001f;

    public static final int AppConsentV3Theme_TextView_SubTitle = 0x7f140020;

    public static final int AppConsentV3Theme_TextView_Title = 0x7f140021;

    public static final int AppConsentV3Theme_Transparent = 0x7f140022;

    public static final int CustomShapeAppearanceBottomSheetDialog = 0x7f140143;

    private style() {
    }
  }

  public static final class styleable {
    public static final int ACUnorderedCategoryListWidget_ac_list_lineTheme = 0;

    public static final int ACUnorderedCategoryListWidget_ac_list_titleTheme = 1;

    public static final int ConsentableCardView_consentable_id = 0;

    public static final int ConsentableCardView_consentable_name = 1;

    public static final int[] ACUnorderedCategoryListWidget = { 0x7f040003, 0x7f040004 };

    public static final int[] ConsentableCardView = { 0x7f04014d, 0x7f04014e };

    public static final int ShadowView_android_gravity = 0;

    public static final int[] ShadowView = { 0x010100af };

    private styleable() {
    }
  }
}

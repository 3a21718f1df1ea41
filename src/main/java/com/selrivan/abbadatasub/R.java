package com.selrivan.abbadatasub;

public final class R {

    public static final class attr {
        public static int postSplashScreenTheme = 2130969549;
        public static int windowSplashScreenAnimatedIcon = 2130969925;
        public static int windowSplashScreenBackground = 2130969927;

        private attr() {
        }
    }

    public static final class color {
        public static int blue_500 = 2131099682;
        public static int blue_700 = 2131099683;
        public static int bottom_nav_icon_tint = 2131099686;
        public static int colorPrimary = 2131099702;
        public static int gray = 2131099757;
        public static int grey_100 = 2131099760;
        public static int grey_700 = 2131099761;
        public static int lightgrey = 2131099769;
        public static int material3_background = 2131100217;
        public static int material3_error = 2131100218;
        public static int material3_on_background = 2131100219;
        public static int material3_on_error = 2131100220;
        public static int material3_on_primary = 2131100221;
        public static int material3_on_secondary = 2131100222;
        public static int material3_on_surface = 2131100223;
        public static int material3_primary = 2131100224;
        public static int material3_primary_container = 2131100225;
        public static int material3_secondary = 2131100226;
        public static int material3_secondary_container = 2131100227;
        public static int material3_surface = 2131100228;
        public static int material_blue_500 = 2131100229;
        public static int material_blue_700 = 2131100230;
        public static int material_grey_500 = 2131100319;
        public static int material_grey_700 = 2131100321;
        public static int material_teal_700 = 2131100397;
        public static int rippleColor = 2131100475;
        public static int teal_700 = 2131100492;
        public static int text_primary = 2131100494;
        public static int text_secondary = 2131100495;
        public static int white = 2131100503;
        public static int white_alpha = 2131100504;

        private color() {
        }
    }

    public static final class dimen {
        public static int avatar_size_large = 2131165267;
        public static int avatar_size_medium = 2131165268;
        public static int avatar_size_small = 2131165269;
        public static int card_corner_radius_large = 2131165271;
        public static int card_corner_radius_medium = 2131165272;
        public static int card_corner_radius_small = 2131165273;
        public static int card_elevation_large = 2131165274;
        public static int card_elevation_medium = 2131165275;
        public static int card_elevation_small = 2131165276;
        public static int grid_height = 2131165352;
        public static int icon_size_large = 2131165360;
        public static int icon_size_medium = 2131165361;
        public static int icon_size_small = 2131165362;
        public static int margin_large = 2131165754;
        public static int margin_medium = 2131165755;
        public static int margin_small = 2131165756;
        public static int padding_large = 2131166007;
        public static int padding_medium = 2131166008;
        public static int padding_small = 2131166009;
        public static int slider_height = 2131166016;
        public static int text_size_large = 2131166024;
        public static int text_size_medium = 2131166025;
        public static int text_size_small = 2131166026;
        public static int text_size_xlarge = 2131166027;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int aedc = 2131230840;
        public static int airtel = 2131230841;
        public static int app_icon = 2131230842;
        public static int background_gradient = 2131230845;
        public static int bg_transaction = 2131230846;
        public static int bsc = 2131230848;
        public static int button_background = 2131230857;
        public static int card_background = 2131230858;
        public static int circle_background = 2131230859;
        public static int circular_button = 2131230860;
        public static int default_image = 2131230863;
        public static int dialpad_bg = 2131230871;
        public static int dotbg = 2131230874;
        public static int dstv = 2131230875;
        public static int dstvlogo = 2131230876;
        public static int ekedc = 2131230877;
        public static int finger = 2131230880;
        public static int fng = 2131230883;
        public static int glo = 2131230884;
        public static int gologo = 2131230885;
        public static int gotv = 2131230886;
        public static int gradient_bg = 2131230887;
        public static int green_tick = 2131230890;
        public static int ibedc = 2131230891;
        public static int ic_account_balance_wallet_white = 2131230892;
        public static int ic_account_box_grey = 2131230893;
        public static int ic_account_circle_grey = 2131230894;
        public static int ic_account_circle_white = 2131230895;
        public static int ic_add = 2131230896;
        public static int ic_arrowdrop_down = 2131230898;
        public static int ic_attach_money_grey = 2131230899;
        public static int ic_attach_money_white = 2131230900;
        public static int ic_beenhere_grey = 2131230902;
        public static int ic_call_grey = 2131230909;
        public static int ic_chat_white = 2131230910;
        public static int ic_clear_all_grey = 2131230911;
        public static int ic_close = 2131230914;
        public static int ic_content_copy_grey = 2131230915;
        public static int ic_content_copy_white = 2131230916;
        public static int ic_credit_card_white = 2131230917;
        public static int ic_desktop_mac_white = 2131230918;
        public static int ic_email_grey = 2131230919;
        public static int ic_error_white = 2131230921;
        public static int ic_history_grey = 2131230922;
        public static int ic_history_white = 2131230923;
        public static int ic_home_grey = 2131230924;
        public static int ic_launcher_background = 2131230927;
        public static int ic_launcher_foreground = 2131230928;
        public static int ic_local_atm_white = 2131230929;
        public static int ic_local_florist_white = 2131230930;
        public static int ic_location_history_grey = 2131230931;
        public static int ic_lock_grey = 2131230932;
        public static int ic_mode_edit_grey = 2131230936;
        public static int ic_more_vert_grey = 2131230937;
        public static int ic_payment_white = 2131230942;
        public static int ic_people_grey = 2131230943;
        public static int ic_phone_android_white = 2131230944;
        public static int ic_redeem_white = 2131230945;
        public static int ic_school_white = 2131230946;
        public static int ic_search = 2131230947;
        public static int ic_settings_grey = 2131230949;
        public static int ic_signal_wifi_4_bar_grey = 2131230950;
        public static int ic_signal_wifi_4_bar_white = 2131230951;
        public static int ic_stay_current_portrait_grey = 2131230952;
        public static int ic_tv_white = 2131230954;
        public static int ic_visibility_grey = 2131230955;
        public static int ic_vpn_key_grey = 2131230956;
        public static int icon_account_circle_round = 2131230958;
        public static int icon_add_circle_round = 2131230959;
        public static int icon_arrow_drop_down_round = 2131230960;
        public static int icon_assured_workload_round = 2131230961;
        public static int icon_autorenew_round = 2131230962;
        public static int icon_campaign_round = 2131230964;
        public static int icon_card_giftcard_round = 2131230965;
        public static int icon_check_circle_outline = 2131230966;
        public static int icon_check_round = 2131230967;
        public static int icon_close_round = 2131230968;
        public static int icon_content_copy_round = 2131230969;
        public static int icon_currency_exchange = 2131230970;
        public static int icon_currency_exchange_round = 2131230971;
        public static int icon_emoji_emotions_round = 2131230972;
        public static int icon_fingerprint_round = 2131230973;
        public static int icon_highlight_off_round = 2131230974;
        public static int icon_history_round = 2131230975;
        public static int icon_language_round = 2131230976;
        public static int icon_lightbulb_circle_round = 2131230977;
        public static int icon_list_roun = 2131230978;
        public static int icon_list_round = 2131230979;
        public static int icon_live_tv_round = 2131230980;
        public static int icon_local_phone_round = 2131230981;
        public static int icon_lock_open_round = 2131230982;
        public static int icon_logout_round = 2131230983;
        public static int icon_mark_email_unread_round = 2131230984;
        public static int icon_notifications = 2131230985;
        public static int icon_notifications_none_outline = 2131230986;
        public static int icon_perm_contact_calendar_round = 2131230987;
        public static int icon_phone_in_talk_round = 2131230988;
        public static int icon_price = 2131230989;
        public static int icon_privacy_tip_outline = 2131230990;
        public static int icon_refresh_round = 2131230991;
        public static int icon_school_round = 2131230992;
        public static int icon_settings_round = 2131230993;
        public static int icon_share_round = 2131230994;
        public static int icon_thumb_up_alt_round = 2131230995;
        public static int icon_verified_round = 2131230996;
        public static int icon_visibility_off = 2131230997;
        public static int icon_visibility_on = 2131230998;
        public static int icon_whatsapp = 2131230999;
        public static int icon_whatsapp_round = 2131231000;
        public static int icon_wifi_round = 2131231001;
        public static int ikeja = 2131231002;
        public static int img_no_avatar = 2131231003;
        public static int indicator_empty = 2131231005;
        public static int indicator_filled = 2131231006;
        public static int jos = 2131231007;
        public static int kaduna = 2131231008;
        public static int kedco = 2131231009;
        public static int logo = 2131231011;
        public static int mnt = 2131231033;
        public static int mobl = 2131231034;
        public static int nabteb = 2131231072;
        public static int nbais = 2131231074;
        public static int neco = 2131231075;
        public static int noti = 2131231076;
        public static int red_close = 2131231091;
        public static int ref = 2131231092;
        public static int round_image_background = 2131231093;
        public static int rounded_background = 2131231094;
        public static int rounded_bg_sub = 2131231095;
        public static int showmax = 2131231096;
        public static int spinner_border = 2131231097;
        public static int splash_screen_background = 2131231098;
        public static int startimes = 2131231099;
        public static int status_background = 2131231100;
        public static int stlogo = 2131231101;
        public static int success = 2131231102;
        public static int waec = 2131231109;

        private drawable() {
        }
    }

    public static final class font {
        public static int product_sans_medium = 2131296256;

        private font() {
        }
    }

    public static final class id {
        public static int _app_bar = 2131361822;
        public static int _coordinator = 2131361823;
        public static int _toolbar = 2131361824;
        public static int acctName = 2131361860;
        public static int acctNum = 2131361861;
        public static int addButton = 2131361885;
        public static int bank = 2131361905;
        public static int bankName = 2131361906;
        public static int banner = 2131361907;
        public static int bottomnavigation1 = 2131361916;
        public static int btn_copy = 2131361921;
        public static int button0 = 2131361923;
        public static int button1 = 2131361924;
        public static int button2 = 2131361925;
        public static int button3 = 2131361926;
        public static int button4 = 2131361927;
        public static int button5 = 2131361928;
        public static int button6 = 2131361929;
        public static int button7 = 2131361930;
        public static int button8 = 2131361931;
        public static int button9 = 2131361932;
        public static int buttonBack = 2131361933;
        public static int buttonClear = 2131361934;
        public static int button_login = 2131361937;
        public static int buy = 2131361939;
        public static int cardview1 = 2131361943;
        public static int cardview2 = 2131361944;
        public static int cardview5 = 2131361945;
        public static int checkbox1 = 2131361956;
        public static int chip_group = 2131361958;
        public static int circleimageview1 = 2131361961;
        public static int confirmPinInput = 2131361970;
        public static int confirmPinLayout = 2131361971;
        public static int confirmpassword = 2131361973;
        public static int edittext1 = 2131362035;
        public static int edittext4 = 2131362036;
        public static int edittext5 = 2131362037;
        public static int edittext6 = 2131362038;
        public static int edittext7 = 2131362039;
        public static int edittext8 = 2131362040;
        public static int edittext9 = 2131362041;
        public static int edittext_password = 2131362042;
        public static int edittext_phone = 2131362043;
        public static int email = 2131362045;
        public static int finger_linear = 2131362063;
        public static int fingerprint = 2131362064;
        public static int fname = 2131362077;
        public static int forgot_password = 2131362079;
        public static int grid_layout1 = 2131362096;
        public static int gridview1 = 2131362097;
        public static int gridview2 = 2131362098;
        public static int gridview3 = 2131362099;
        public static int hscroll1 = 2131362111;
        public static int imageview1 = 2131362118;
        public static int imageview2 = 2131362119;
        public static int imageview5 = 2131362120;
        public static int imgLogo = 2131362121;
        public static int img_header = 2131362122;
        public static int indicatorLayout = 2131362126;
        public static int kyc = 2131362134;
        public static int linear1 = 2131362145;
        public static int linear13 = 2131362146;
        public static int linear15 = 2131362147;
        public static int linear16 = 2131362148;
        public static int linear17 = 2131362149;
        public static int linear18 = 2131362150;
        public static int linear19 = 2131362151;
        public static int linear1x = 2131362152;
        public static int linear2 = 2131362153;
        public static int linear20 = 2131362154;
        public static int linear21 = 2131362155;
        public static int linear22 = 2131362156;
        public static int linear23 = 2131362157;
        public static int linear24 = 2131362158;
        public static int linear3 = 2131362159;
        public static int linear4 = 2131362160;
        public static int linear5 = 2131362161;
        public static int linear_bg = 2131362162;
        public static int linear_buttons = 2131362163;
        public static int linear_main = 2131362164;
        public static int listview1 = 2131362167;
        public static int listview1x = 2131362168;
        public static int lname = 2131362169;
        public static int mIndicatorDots = 2131362172;
        public static int mPinLockView = 2131362173;
        public static int main = 2131362174;
        public static int main1 = 2131362175;
        public static int material_divider3 = 2131362190;
        public static int materialbutton1 = 2131362203;
        public static int meter = 2131362206;
        public static int mycardview1 = 2131362240;
        public static int okay_button = 2131362262;
        public static int partOneLinear = 2131362289;
        public static int partTwoLinear = 2131362290;
        public static int password = 2131362291;
        public static int phone = 2131362297;
        public static int pinInput = 2131362299;
        public static int pinLayout = 2131362300;
        public static int pinMessage = 2131362301;
        public static int proceed = 2131362305;
        public static int progressbar1 = 2131362310;
        public static int purchase_btn = 2131362311;
        public static int recyclerview1 = 2131362317;
        public static int ref = 2131362318;
        public static int searchview1 = 2131362347;
        public static int send = 2131362351;
        public static int signInButton = 2131362358;
        public static int signUpButton = 2131362359;
        public static int spinner1 = 2131362371;
        public static int spinner2 = 2131362372;
        public static int spinner3 = 2131362373;
        public static int squareField = 2131362381;
        public static int submitButton = 2131362395;
        public static int subtitleText = 2131362397;
        public static int subtitleTextView = 2131362398;
        public static int swipeRef = 2131362402;
        public static int text_welcome = 2131362427;
        public static int textinputlayout1 = 2131362434;
        public static int textinputlayout2 = 2131362435;
        public static int textinputlayout3 = 2131362436;
        public static int textinputlayout4 = 2131362437;
        public static int textinputlayout5 = 2131362438;
        public static int textinputlayout6 = 2131362439;
        public static int textinputlayout7 = 2131362440;
        public static int textinputlayout8 = 2131362441;
        public static int textinputlayout9 = 2131362442;
        public static int textview1 = 2131362443;
        public static int textview14 = 2131362444;
        public static int textview2 = 2131362445;
        public static int textview3 = 2131362446;
        public static int textview4 = 2131362447;
        public static int textview5 = 2131362448;
        public static int textview6 = 2131362449;
        public static int textview7 = 2131362450;
        public static int textview_logout = 2131362451;
        public static int textview_not_member = 2131362452;
        public static int textview_signup = 2131362453;
        public static int title = 2131362455;
        public static int titleTextView = 2131362457;
        public static int toggle_balance = 2131362464;
        public static int toolbar = 2131362465;
        public static int tv_balance = 2131362480;
        public static int tv_bank_details = 2131362481;
        public static int txtDate = 2131362482;
        public static int txtStatus = 2131362483;
        public static int txtTitle = 2131362484;
        public static int txt_msg = 2131362485;
        public static int txt_title = 2131362486;
        public static int username = 2131362492;
        public static int view1 = 2131362495;
        public static int view2 = 2131362496;
        public static int view3 = 2131362497;
        public static int view4 = 2131362498;
        public static int view5 = 2131362499;
        public static int view6 = 2131362500;
        public static int viewpager1 = 2131362508;
        public static int vscroll1 = 2131362511;
        public static int vscroll2 = 2131362512;
        public static int welcomeText = 2131362514;

        private id() {
        }
    }

    public static final class layout {
        public static int account = 2131558428;
        public static int acct = 2131558429;
        public static int activity_main = 2131558430;
        public static int airtime = 2131558431;
        public static int bottom_sheet_layout = 2131558433;
        public static int buy = 2131558434;
        public static int buydata = 2131558435;
        public static int cables = 2131558436;
        public static int card = 2131558437;
        public static int cash = 2131558438;
        public static int custom_cables = 2131558439;
        public static int custom_electric = 2131558441;
        public static int data_artime = 2131558442;
        public static int data_card = 2131558443;
        public static int data_network = 2131558444;
        public static int electric = 2131558460;
        public static int error_dialog = 2131558461;
        public static int exam = 2131558462;
        public static int forgot = 2131558464;
        public static int gridx = 2131558465;
        public static int history = 2131558466;
        public static int home = 2131558467;
        public static int index_fragment = 2131558470;
        public static int kyc = 2131558472;
        public static int login = 2131558475;
        public static int main = 2131558481;
        public static int main_grid = 2131558482;
        public static int main_history = 2131558483;
        public static int more_fragment = 2131558498;
        public static int netwo = 2131558531;
        public static int pin = 2131558538;
        public static int plans = 2131558539;
        public static int plans_list = 2131558540;
        public static int price = 2131558541;
        public static int privacy = 2131558542;
        public static int receipt = 2131558543;
        public static int record_fragment = 2131558544;
        public static int register = 2131558545;
        public static int resume = 2131558548;
        public static int sett = 2131558552;
        public static int sub = 2131558555;
        public static int success_dialog = 2131558556;
        public static int wallet = 2131558559;
        public static int wallet_summary = 2131558560;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_round = 2131689473;

        private mipmap() {
        }
    }

    public static final class string {
        public static int account_name = 2131820572;
        public static int account_number = 2131820573;
        public static int airtimeHistory = 2131820574;
        public static int airtimeUrl = 2131820575;
        public static int app_name = 2131820577;
        public static int checkExam = 2131820595;
        public static int choose_data_plan = 2131820596;
        public static int dataCardPrice = 2131820600;
        public static int dataHistory = 2131820601;
        public static int dataPlans = 2131820602;
        public static int dataType = 2131820603;
        public static int dataUrl = 2131820604;
        public static int don_t_have_an_account = 2131820610;
        public static int email_address = 2131820611;
        public static int finger_print_login = 2131820617;
        public static int forgotPassword = 2131820625;
        public static int forgot_password = 2131820626;
        public static int fundHistory = 2131820627;
        public static int haveAccountText = 2131820631;
        public static int kycURL = 2131820636;
        public static int login = 2131820637;
        public static int loginUrl = 2131820638;
        public static int logo = 2131820639;
        public static int logout = 2131820640;
        public static int main_url = 2131820657;
        public static int mobile_number = 2131820680;
        public static int notificationUrl = 2131820743;
        public static int phone_number = 2131820750;
        public static int pick_contact = 2131820751;
        public static int proceed = 2131820752;
        public static int provider_network = 2131820753;
        public static int purchase = 2131820754;
        public static int registerUrl = 2131820755;
        public static int send = 2131820760;
        public static int sign_up = 2131820763;
        public static int tap_to_login_with_fingerprint = 2131820765;
        public static int userDetails = 2131820766;
        public static int username = 2131820767;
        public static int verifyElectric = 2131820768;
        public static int welcome_back = 2131820769;
        public static int your_journey_starts_here = 2131820770;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131886091;
        public static int AppTheme_AppBarOverlay = 2131886092;
        public static int AppTheme_FullScreen = 2131886093;
        public static int AppTheme_PopupOverlay = 2131886094;
        public static int AppThemed = 2131886095;
        public static int Base_Theme_myvtuapp = 2131886208;
        public static int BottomRoundedCard = 2131886380;
        public static int Theme_MyApp_SplashScreen = 2131886730;
        public static int Theme_myvtuapp = 2131886734;
        public static int choose_data_plan = 2131887235;

        private style() {
        }
    }

    public static final class styleable {
        public static int SplashScreen_postSplashScreenTheme = 0;
        public static int SplashScreen_windowSplashScreenAnimatedIcon = 1;
        public static int SplashScreen_windowSplashScreenBackground = 2;
        public static int[] SplashScreen = {2130969549, 2130969925, 2130969927};

        private styleable() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;

        private xml() {
        }
    }

    private R() {
    }
}

package prireto.google.nexus.s;

public final class R
 {
     public static final  class attr
     {
         public static final  int backgroundColor = 2130771968;
         public static final  int primaryTextColor = 2130771969;
         public static final  int secondaryTextColor = 2130771970;
         public static final  int keywords = 2130771971;
         public static final  int refreshInterval = 2130771972;
     }
     
     public static final  class color
     {
         public static final  int bg = 2131034112;
         public static final  int window = 2131034113;
         public static final  int text = 2131034114;
         public static final  int white = 2131034115;
         public static final  int opaque_red = 2131034116;
         public static final  int opaque_blue = 2131034117;
         public static final  int translucent_red = 2131034118;
         public static final  int transparent = 2131034119;
         public static final  int lightgrey = 2131034120;
         public static final  int green = 2131034121;
         public static final  int blue = 2131034122;
         public static final  int grey = 2131034123;
         public static final  int dark_grey = 2131034124;
     }

     public static final  class array
     {
         public static final  int categories = 2131230720;
     }

     public static final  class drawable
     {
         public static final  int black = 2130837569;
         public static final  int bottombg = 2130837504;
         public static final  int facebook_icon = 2130837505;
         public static final  int favicon = 2130837506;
         public static final  int footerbg = 2130837507;
         public static final  int footerbg2 = 2130837508;
         public static final  int full_button = 2130837509;
         public static final  int ic_about = 2130837510;
         public static final  int ic_menu_info_details_clear = 2130837511;
         public static final  int ic_rate = 2130837512;
         public static final  int icdeals = 2130837513;
         public static final  int iclatest = 2130837514;
         public static final  int icon = 2130837515;
         public static final  int icpop = 2130837516;
         public static final  int icsync = 2130837517;
         public static final  int item_background = 2130837518;
         public static final  int last = 2130837519;
         public static final  int last_ac = 2130837520;
         public static final  int last_button = 2130837521;
         public static final  int listseperate = 2130837522;
         public static final  int login = 2130837523;
         public static final  int login_button = 2130837524;
         public static final  int login_down = 2130837525;
         public static final  int logo = 2130837526;
         public static final  int logout = 2130837527;
         public static final  int logout_button = 2130837528;
         public static final  int logout_down = 2130837529;
         public static final  int nakedwidgetbg = 2130837530;
         public static final  int nakedwidgetbg_ac = 2130837531;
         public static final  int next = 2130837532;
         public static final  int next_ac = 2130837533;
         public static final  int next_button = 2130837534;
         public static final  int offlinethumb = 2130837535;
         public static final  int pop = 2130837536;
         public static final  int pop_button = 2130837537;
         public static final  int popactive = 2130837538;
         public static final  int popbar = 2130837539;
         public static final  int popseparator = 2130837540;
         public static final  int readsource = 2130837541;
         public static final  int readsource_ac = 2130837542;
         public static final  int share = 2130837543;
         public static final  int share_button = 2130837544;
         public static final  int share_down = 2130837545;
         public static final  int smallsicon = 2130837546;
         public static final  int spinner_black_icon = 2130837547;
         public static final  int splash = 2130837548;
         public static final  int status_bar_icon = 2130837549;
         public static final  int syncbg = 2130837550;
         public static final  int syncfooter = 2130837551;
         public static final  int tab = 2130837552;
         public static final  int tab_button = 2130837553;
         public static final  int tabactive = 2130837554;
         public static final  int thumb = 2130837555;
         public static final  int topbar = 2130837556;
         public static final  int topbar_logo = 2130837557;
         public static final  int tweet = 2130837558;
         public static final  int tweet_ac = 2130837559;
         public static final  int tweet_dialog_button = 2130837560;
         public static final  int twitter = 2130837561;
         public static final  int twitter_button = 2130837562;
         public static final  int twitter_down = 2130837563;
         public static final  int twittheader = 2130837564;
         public static final  int widget_button = 2130837565;
         public static final  int widgetbg = 2130837566;
         public static final  int widgeticon = 2130837567;
         public static final  int white = 2130837568;
     }

     public static final  class id
     {
         public static final  int About = 2131361863;
         public static final  int AboutLay = 2131361792;
         public static final  int AboutTextLay = 2131361793;
         public static final  int Alternate = 2131361833;
         public static final  int AndroidShare = 2131361829;
         public static final  int BannerPlace = 2131361831;
         public static final  int BottomPanel = 2131361834;
         public static final  int BottomSeperator = 2131361845;
         public static final  int CatList = 2131361799;
         public static final  int Contacts = 2131361864;
         public static final  int Daily = 2131361801;
         public static final  int DealsCon = 2131361807;
         public static final  int DealsTab = 2131361806;
         public static final  int DeviceName = 2131361858;
         public static final  int PriretoIcon = 2131361812;
         public static final  int FaceCon = 2131361822;
         public static final  int FaceTab = 2131361821;
         public static final  int Footer = 2131361825;
         public static final  int Highlights = 2131361859;
         public static final  int ItemLay = 2131361840;
         public static final  int LastPost = 2131361835;
         public static final  int LatestCon = 2131361847;
         public static final  int LatestTab = 2131361846;
         public static final  int MaiLay = 2131361797;
         public static final  int Monthly = 2131361805;
         public static final  int NextPost = 2131361837;
         public static final  int Notification = 2131361867;
         public static final  int PIN = 2131361796;
         public static final  int PopCon = 2131361852;
         public static final  int PopTab = 2131361851;
         public static final  int RBSplash = 2131361854;
         public static final  int Rate = 2131361866;
         public static final  int RegisterFooter = 2131361816;
         public static final  int RegisterLay = 2131361815;
         public static final  int RegisterText = 2131361818;
         public static final  int RegisterTitle = 2131361817;
         public static final  int Sep1 = 2131361802;
         public static final  int Sep2 = 2131361804;
         public static final  int SitePointer = 2131361838;
         public static final  int SourceTopBar = 2131361794;
         public static final  int SplashImg = 2131361855;
         public static final  int TabsLinLay = 2131361856;
         public static final  int TopBar = 2131361857;
         public static final  int TopHead = 2131361800;
         public static final  int TopPanel = 2131361828;
         public static final  int Tweet = 2131361861;
         public static final  int Visit = 2131361865;
         public static final  int WAndroidShare = 2131361839;
         public static final  int Weekly = 2131361803;
         public static final  int WhichPost = 2131361836;
         public static final  int WidgetCon = 2131361810;
         public static final  int WidgetCon2 = 2131361811;
         public static final  int WidgetPostTime = 2131361813;
         public static final  int WidgetText = 2131361814;
         public static final  int aboutWebView = 2131361795;
         public static final  int ad = 2131361832;
         public static final  int date = 2131361844;
         public static final  int description = 2131361843;
         public static final  int excerpt = 2131361842;
         public static final  int facebooklogin = 2131361820;
         public static final  int frameFooterLayout = 2131361826;
         public static final  int ic_deals = 2131361808;
         public static final  int ic_ic_text = 2131361809;
         public static final  int ic_latest = 2131361848;
         public static final  int ic_pop = 2131361853;
         public static final  int ic_sync = 2131361823;
         public static final  int ic_text = 2131361824;
         public static final  int loading_icon = 2131361849;
         public static final  int loading_more = 2131361850;
         public static final  int login = 2131361819;
         public static final  int rsscontainer = 2131361798;
         public static final  int thumbnail = 2131361841;
         public static final  int twitText = 2131361862;
         public static final  int twittHead = 2131361860;
         public static final  int webContainer = 2131361827;
         public static final  int webview1 = 2131361830;
     }

     public static final  class layout
     {
         public static final  int about = 2130903040;
         public static final  int categories = 2130903041;
         public static final  int catheader = 2130903042;
         public static final  int deals_tab = 2130903043;
         public static final  int dripplerwidgetlayout = 2130903044;
         public static final  int face = 2130903045;
         public static final  int face_tab = 2130903046;
         public static final  int footer = 2130903047;
         public static final  int home = 2130903048;
         public static final  int homewidget = 2130903049;
         public static final  int item = 2130903050;
         public static final  int latest_tab = 2130903051;
         public static final  int loader = 2130903052;
         public static final  int loaditems = 2130903053;
         public static final  int main = 2130903054;
         public static final  int pop_tab = 2130903055;
         public static final  int splash = 2130903056;
         public static final  int tabs = 2130903057;
         public static final  int tweet = 2130903058;
     }

     public static final  class menu
     {
         public static final  int options_menu = 2131296256;
     }

     public static final  class string
     {
         public static final  int app_name = 2131099648;
         public static final  int request = 2131099649;
         public static final  int hello = 2131099650;
         public static final  int upload = 2131099651;
         public static final  int post = 2131099652;
         public static final  int delete = 2131099653;
         public static final  int mailto_address = 2131099654;
         public static final  int config_url = 2131099655;
         public static final  int loading_more_items = 2131099656;
         public static final  int notification_ticker_title = 2131099657;
         public static final  int notification_text = 2131099658;
     }

     public static final  class style
     {
         public static final  int PriretoTheme = 2131165184;
         public static final  int PriretoText = 2131165185;
         public static final  int PriretoListView = 2131165186;
     }

     public static final  class styleable
     {
         public static final  int[] com_admob_android_ads_AdView = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972 };
         public static final  int com_admob_android_ads_AdView_backgroundColor = 0;
         public static final  int com_admob_android_ads_AdView_primaryTextColor = 1;
         public static final  int com_admob_android_ads_AdView_secondaryTextColor = 2;
         public static final  int com_admob_android_ads_AdView_keywords = 3;
         public static final  int com_admob_android_ads_AdView_refreshInterval = 4;
     }

     public static final  class xml
     {
         public static final  int widget = 2130968576;
     }
 }

package co.telletec;

public final class R {
  private R() {}

  public static final class anim {
    public static int fade_in = 0x7f010023;
    public static int fade_out = 0x7f010024;
    public static int slide_in_bottom = 0x7f010052;
    public static int slide_out_bottom = 0x7f010053;

    private anim() {}
  }
  public static final class color {
    public static int DARK_RED = 0x7f060000;
    public static int XX_LIGHT_GRAY = 0x7f060001;
    public static int X_LIGHT_GRAY = 0x7f060002;
    public static int bootsplash_background = 0x7f060030;
    public static int brand_gradient = 0x7f060031;
    public static int ic_launcher_background = 0x7f0600c0;

    private color() {}
  }
  public static final class drawable {
    public static int black_magic___node_modules_reactnavigation_elements_src_assets_backicon = 0x7f08007e;
    public static int black_magic___node_modules_reactnavigation_elements_src_assets_backiconmask = 0x7f08007f;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_assistance = 0x7f080080;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_automaticsearch = 0x7f080081;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_businessadmin = 0x7f080082;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_businessallbusinesses = 0x7f080083;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_businessbenefitsadminautomation = 0x7f080084;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_businessbenefitsbookingandplanning = 0x7f080085;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_businessbenefitsbusinessspace = 0x7f080086;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_businessbenefitspaymentautomation = 0x7f080087;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_businessbenefitsreactivity = 0x7f080088;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_businesskeyaccount = 0x7f080089;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_businesssmbcatering = 0x7f08008a;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_businesssmbhealthcare = 0x7f08008b;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_businesssmbhospitality = 0x7f08008c;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_citiesbordeaux = 0x7f08008d;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_citieslille = 0x7f08008e;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_citieslondres = 0x7f08008f;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_citieslyon = 0x7f080090;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_citiesmanchester = 0x7f080091;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_citiesmarseille = 0x7f080092;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_citiesparis = 0x7f080093;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_communication = 0x7f080094;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_communicationbackstage = 0x7f080095;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_communicationhiring = 0x7f080096;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_communicationinterview = 0x7f080097;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_communicationwebinar = 0x7f080098;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_healthpassport = 0x7f080099;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_levelupbefore = 0x7f08009a;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_levelupcelebration = 0x7f08009b;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_licencefr = 0x7f08009c;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_licenceuk = 0x7f08009d;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_manager = 0x7f08009e;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_miscellaneousaccounting = 0x7f08009f;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_miscellaneousnumberofworkedhours = 0x7f0800a0;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_miscellaneousreferral = 0x7f0800a1;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_miscellaneoussuccessfulconnection = 0x7f0800a2;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_miscellaneoustalentgrade = 0x7f0800a3;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_missionmissioncatering = 0x7f0800a4;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_missionmissionhealthcare = 0x7f0800a5;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_missionresearch = 0x7f0800a6;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_newemail = 0x7f0800a7;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_nomissions = 0x7f0800a8;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_nopayment = 0x7f0800a9;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_nopropositions = 0x7f0800aa;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_onboardingdashboard = 0x7f0800ab;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_onboardingdownload = 0x7f0800ac;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_onboardingnotification = 0x7f0800ad;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_onboardingphoneinterview = 0x7f0800ae;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_onboardingprofilevalidation = 0x7f0800af;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_onboardingprofileverification = 0x7f0800b0;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_onboardingsignin1 = 0x7f0800b1;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_onboardingsignin2 = 0x7f0800b2;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_onboardingskills = 0x7f0800b3;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_otherscleaner = 0x7f0800b4;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_otherswaitermale = 0x7f0800b5;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_otherswaitressfemale = 0x7f0800b6;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_supertalent = 0x7f0800b7;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_systemerror = 0x7f0800b8;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_systemerror2 = 0x7f0800b9;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_systeminfo1 = 0x7f0800ba;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_systeminfo2 = 0x7f0800bb;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_systeminfo3 = 0x7f0800bc;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_systemvalid = 0x7f0800bd;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_systemvalid2 = 0x7f0800be;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_systemwarning = 0x7f0800bf;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talentbarmaid = 0x7f0800c0;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talentbarman = 0x7f0800c1;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talentbenefitmobilepropositions = 0x7f0800c2;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talentbenefitsadminautomation = 0x7f0800c3;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talentbenefitscareerprogression = 0x7f0800c4;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talentbenefitsfreedomandflexibility = 0x7f0800c5;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talentbenefitsincrease = 0x7f0800c6;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talentbenefitsinsurance = 0x7f0800c7;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talentbenefitsmanypropositions = 0x7f0800c8;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talentbenefitsmissionspecific = 0x7f0800c9;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talentbenefitsmobilepropositions = 0x7f0800ca;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talentbenefitspartnersandbenefits = 0x7f0800cb;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talentbenefitspaymentautomation = 0x7f0800cc;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talentbenefitsprotection = 0x7f0800cd;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talentbenefitspublicliability = 0x7f0800ce;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talentbenefitsrevenueprotectionprogram = 0x7f0800cf;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talentcateringfemale = 0x7f0800d0;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talentcateringmale = 0x7f0800d1;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talentcheffemale = 0x7f0800d2;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talentchefmale = 0x7f0800d3;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talentcommunity = 0x7f0800d4;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talenthealthcarefemale = 0x7f0800d5;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talenthealthcarefemale2 = 0x7f0800d6;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talenthealthcaremale = 0x7f0800d7;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talentnograde = 0x7f0800d8;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talentstars = 0x7f0800d9;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talentwaiter = 0x7f0800da;
    public static int black_magic__utildesignsystem_components_illustration_img_generated_talentwaitress = 0x7f0800db;
    public static int black_magic__utilshared_components_atomic_selectlocale_img_engbflag = 0x7f0800dc;
    public static int black_magic__utilshared_components_atomic_selectlocale_img_frfrflag = 0x7f0800dd;
    public static int black_magic__utilshared_components_composite_loadingcomponent_img_loader = 0x7f0800de;
    public static int black_magic_src_screens_documents_documentfoodsafetycertificatevirtualcollege_img_virtualcollege = 0x7f0800df;
    public static int black_magic_src_screens_synccalendar_assets_illu1enagendagoogle = 0x7f0800e0;
    public static int black_magic_src_screens_synccalendar_assets_illu1fragendagoogle = 0x7f0800e1;
    public static int black_magic_src_screens_synccalendar_assets_illu2agendagoogle = 0x7f0800e2;
    public static int bootsplash_logo = 0x7f0800e3;
    public static int ic_launcher_foreground = 0x7f080164;
    public static int ic_launcher_monochrome = 0x7f080165;
    public static int ic_notif = 0x7f08016d;
    public static int rn_edit_text_material = 0x7f0802b4;

    private drawable() {}
  }
  public static final class id {
    public static int bottom_sheet = 0x7f0a009e;
    public static int list_content = 0x7f0a023e;
    public static int list_content_separator = 0x7f0a023f;
    public static int recyclerview_inquiry_select_list = 0x7f0a0314;
    public static int search_bar_edit_text = 0x7f0a0345;
    public static int search_bar_text_input = 0x7f0a0346;
    public static int shadow = 0x7f0a035a;
    public static int textview_input_select_sheet_title = 0x7f0a03bb;
    public static int top_app_bar = 0x7f0a03d0;

    private id() {}
  }
  public static final class integer {
    public static int react_native_dev_server_port = 0x7f0b0051;

    private integer() {}
  }
  public static final class layout {
    public static int pi2_input_select_bottom_sheet = 0x7f0d00c8;

    private layout() {}
  }
  public static final class mipmap {
    public static int ic_launcher = 0x7f100000;
    public static int ic_launcher_round = 0x7f100001;

    private mipmap() {}
  }
  public static final class raw {
    public static int pew = 0x7f120006;

    private raw() {}
  }
  public static final class string {
    public static int CODE_PUSH_APK_BUILD_TIME = 0x7f130000;
    public static int CodePushDeploymentKey = 0x7f130001;
    public static int app_name = 0x7f130021;
    public static int bud_path = 0x7f130029;
    public static int default_web_client_id = 0x7f13006b;
    public static int firebase_database_url = 0x7f1300bb;
    public static int gcm_defaultSenderId = 0x7f1300bc;
    public static int google_api_key = 0x7f1300bd;
    public static int google_app_id = 0x7f1300be;
    public static int google_crash_reporting_api_key = 0x7f1300bf;
    public static int google_storage_bucket = 0x7f1300c0;
    public static int intercom_api_key = 0x7f1300e1;
    public static int intercom_app_id = 0x7f1300e2;
    public static int project_id = 0x7f13037c;

    private string() {}
  }
  public static final class style {
    public static int AppTheme = 0x7f14000d;
    public static int BootTheme = 0x7f140126;

    private style() {}
  }
  public static final class xml {
    public static int network_security_config = 0x7f160007;

    private xml() {}
  }
}

/*
 * Defines a flat table of public string constants, each giving a Java name to a short text key.
 * There are no methods and no mutable state, so no call order is required. Every field is a
 * compile-time constant, because it is static, final and set from a literal. Code elsewhere that
 * reads one therefore gets the literal copied into its own class file, and a changed value here
 * reaches that code only after it is recompiled. Values loosely follow a prefix_scope_name shape,
 * but the field's prefix and the value's prefix do not always match, so the quoted value is what
 * counts.
 */
package com.lorsano.myemtel.utils;

/**
 * No constructor is declared, so Java supplies a public no-argument one; every member is static
 * and is reached through the class name, for example EMTELTAG.BUTTON_SAVE yields "button_save".
 */
public class EMTELTAG {

    //Button
    public static final String BUTTON_SAVE = "button_save";
    /**
     * The value ends in _help while the name ends in _note, so code using this field supplies
     * "button_transactionHistory_help"; a key rebuilt from the field name would not equal it.
     */
    public static final String BUTTON_transactionHistory_note = "button_transactionHistory_help";
    //SOS vars
    public final static String DIALOGOPTION_dialogsos5 = "dialogoption_sos5";
    public final static String DIALOGOPTION_dialogsos10 = "dialogoption_sos10";
    public final static String DIALOGOPTION_dialogsos15 = "dialogoption_sos15";
    public final static String DIALOGOPTION_dialogsosdata = "dialogoption_sosdata";
    /**
     * Uses the dialoglabel_ prefix, so its value cannot equal any of the four dialogoption_ keys
     * above even though all five share the SOS heading.
     */
    public final static String DIALOGLABEL_pickSOS = "dialoglabel_pickSOS";

    // Notificaiton Vars
    public final static String KEY_appUpgradeTitle = "appUpgradeTitle";
    public final static String KEY_appUpgradeDesc = "appUpgradeDesc";
    public final static String KEY_appVersionCode = "appVersionCode";
    public final static String KEY_forceUpgrade = "forceUpgrade";
    /**
     * Field names join notificationScreen to the rest with no separator, while the values insert
     * an underscore, e.g. "label_notificationScreen_allNotifications"; copy an existing value, not
     * the field name, when adding a sibling.
     */
    public static final String LABEL_notificationScreenAllNotifications = "label_notificationScreen_allNotifications";
    public static final String LABEL_notificationScreenInternationalNewsNotifications = "label_notificationScreen_internationalNewsNotifications";
    public static final String LABEL_notificationScreenManageNotifications = "label_notificationScreen_manageNotifications";
    public static final String LABEL_notificationScreenNationalNewsNotifications = "label_notificationScreen_nationalNewsNotifications";

    /*
      Strings
     */
    public static final String LABEL_getCredit = "label_getCredit";
    public static final String LABEL_lorsanoCashHome_sendMoneySubtext = "label_lorsanoCashHome_sendMoneySubtext";

    /**
     * Fields starting with a lowercase l still hold values starting "label_", just like LABEL_
     * fields. Java identifiers are case-sensitive, so lABEL_enterAmount and a field named
     * LABEL_enterAmount would be two separate members.
     */
    public static final String lABEL_enterLorsanoNumber = "label_enterLorsanoNumber";
    public static final String lABEL_enter12DigitPin = "label_enter12DigitPin";
    /**
     * The name ends in Pass but the value ends in Password, "label_enterEasyTransferPassword".
     */
    public static final String lABEL_enterEasyTransferPass = "label_enterEasyTransferPassword";
    public static final String lABEL_enterAmount = "label_enterAmount";
    /*
     Login Screen
    */

    public static final String HINT_login_firstName = "hint_login_firstName";
    public static final String HINT_login_lastName = "hint_login_lastName";
    public static final String HINT_login_phoneNumber = "hint_login_phoneNumber";
     /*
    Payment Screen
   */
    public static final String lABEL_electronicAirtimeRechargeScreen = "label_electronicAirtime_rechargeScreen";
    public static final String lABEL_scrachCardRechargeScreen = "label_scrachCard_rechargeScreen";
    public static final String lABEL_easyTransferRechargeScreen = "label_easyTransfer_rechargeScreen";
    public static final String DIALOG_optionCancel = "dialog_optionCancel";

    /*
   Pay Merchant
  */
    public static final String DROPDOWN_payMerchant_other = "dropdown_payMerchant_other";
    public static final String DROPDOWN_payMerchant_selectMerchant = "dropdown_payMerchant_selectMerchant";
    public static final String HINT_payMerchant_tillNumber = "hint_payMerchant_tillNumber";
    public static final String HINT_payMerchant_enterAmount = "hint_payMerchant_enterAmount";
    public static final String TOOLBARTITLE_billPaymentScreen = "toolbarTitle_billPaymentScreen";
    public static final String LABEL_OK = "label_OK";
    public static final String LABEL_enterPin = "label_enterPin";
    /**
     * DIALOG_enterPin and LABEL_enterPin differ only in prefix and are distinct keys, as are
     * DIALOG_notValidPin and LABEL_notVaidPin; each value keeps its own field name's spelling, so
     * use the fields as written.
     */
    public static final String DIALOG_enterPin = "dialog_enterPin";
    public static final String DIALOG_notValidPin = "dialog_notValidPin";
    public static final String LABEL_notVaidPin = "label_notVaidPin";
    public static final String LABEL_confirmLogout = "label_confirmLogout";
    public static final String LABEL_paymentOptionScreen_payUsing = "label_paymentOptionScreen_payUsing";
    public static final String LABEL_paymentOptionScreen_rememberCard = "label_paymentOptionScreen_rememberCard";
    public static final String LABEL_paymentOptionScreen_cvvNotSaved = "label_paymentOptionScreen_cvvNotSaved";
    public static final String BUTTON_paymentOptionScreen_payNow = "button_paymentOptionScreen_payNow";

    /*
   Validation Erros
    */
    public static final String ERR_payMerchant_enterAmount = "err_payMerchant_enterAmount";
    public static final String ERR_payMerchant_correctTillNo = "err_payMerchant_correctTillNo";
    /*
   Verify Otp
    */
    public static final String HINT_otp_enterOtp = "hint_otp_enterOtp";
    /**
     * Name and value share the same mixed-case spelling, including the capital C in Check, so the
     * value is "label_Check_otp_screen_otp_sent_text".
     */
    public static final String LABEL_Check_otp_screen_otp_sent_text = "label_Check_otp_screen_otp_sent_text";
    /*
 Payment Option
  */
    public static final String TOOLBARTITLE_paymentOptionScreen = "toolbarTitle_paymentOptionScreen";

    /*
     Settings
      */
    public static final String TOOLBARTITLE_settings = "toolbarTitle_settings";
    /**
     * Despite the TOOLBATITLE_ field prefix, the value starts "toolbarTitle_", the same form as
     * TOOLBARTITLE_settings on the line above.
     */
    public static final String TOOLBATITLE_browseOffers = "toolbarTitle_browseOffers";

    /*
     Verify Otp
      */
    public static final String lABEL_Add_Account_provided = "label_Add_Account_provided";
    /**
     * The value drops the Screen_ segment found in the field name:
     * lABEL_Add_Account_Screen_dialog_Otp gives "label_Add_Account_Dialog_Otp".
     */
    public static final String lABEL_Add_Account_Screen_dialog_Otp = "label_Add_Account_Dialog_Otp";

    /**
     * Seven weekday keys, Sunday through Saturday. Each value repeats its field name after
     * "label_", e.g. lABEL_LocateUs_Thrusday gives "label_LocateUs_Thrusday", so the name can be
     * read straight off the value.
     */
    public static final String lABEL_LocateUs_Sunday = "label_LocateUs_Sunday";
    public static final String lABEL_LocateUs_Monday = "label_LocateUs_Monday";
    public static final String lABEL_LocateUs_Tuesday = "label_LocateUs_Tuesday";
    public static final String lABEL_LocateUs_Wednesday = "label_LocateUs_Wednesday";
    public static final String lABEL_LocateUs_Thrusday = "label_LocateUs_Thrusday";
    public static final String lABEL_LocateUs_Friday = "label_LocateUs_Friday";
    public static final String lABEL_LocateUs_Saturday = "label_LocateUs_Saturday";
    public static final String lABEL_Opening_hours = "label_Opening_hours";
    /*
    Validaiton
     */
    public static final String ERR_myAccount_enterCurrentPin = "err_myAccount_enterCurrentPin";
    public static final String ERR_myAccount_enterNewPin = "err_myAccount_enterNewPin";
    public static final String ERR_myAccount_enterConfirmPin = "err_myAccount_enterConfirmPin";
    public static final String ERR_myAccount_enterNewSecretWord = "err_myAccount_enterNewSecretWord";
    public static final String ERR_rechargeScreen_validAmount = "err_rechargeScreen_validAmount";
    /**
     * The ERROR_ field prefix shortens to "err_" in the value, so ERROR_AmountLimit gives
     * "err_AmountLimit".
     */
    public static final String ERROR_AmountLimit = "err_AmountLimit";
    public static final String ERROR_addAccount_primaryEntered = "err_addAccount_primaryEntered";
    public static final String ERROR_addAccount_alreadyExisits = "err_addAccount_alreadyExisits";
    public static final String ERROR_validOtp = "err_validOtp";
    public static final String ERROR_newPin = "err_newPin";
    public static final String ERROR_confirmPinMismatch = "err_confirmPinMismatch";
    /*
   Edit Profile
    */
    public static final String TOOLBARTITLE_EDITPROFILE = "toolbarTitle_editProfile";
    public static final String EDITPROFILE_selectFile = "editProfile_selectFile";
    public static final String EDITPROFILE_takePhoto = "editProfile_takePhoto";
    public static final String EDITPROFILE_chooseLibrary = "editProfile_chooseLibrary";
    public static final String EDITPROFILE_addPhoto = "editProfile_addPhoto";
    public static final String ERROR_firstName = "err_firstName";
    public static final String ERROR_lastName = "err_lastName";
    public static final String ERROR_mobileNumber = "err_mobileNumber";
    public static final String ERROR_Email = "err_email";
    /**
     * Value starts "dropDown_" with a capital D, matching DROPDOWN_male and DROPDOWN_female below
     * but not the payMerchant dropdown keys above.
     */
    public static final String DROPDOWN_gender = "dropDown_gender";
    public static final String EDITPROFILE_firstName = "editProfile_firstName";
    public static final String EDITPROFILE_lastName = "editProfile_lastName";
    public static final String EDITPROFILE_mobileNumber = "editProfile_mobileNumber";
    public static final String EDITPROFILE_email = "editProfile_email";

    public static final String DROPDOWN_male = "dropDown_male";
    public static final String DROPDOWN_female = "dropDown_female";

    public static final String ERROR_noConnection = "err_noConnection";
    public static final String ERROR_someError = "err_someError";

    public static final String HINT_myAccount_enterCurrentPin = "hint_myAccount_enterCurrentPin";
    public static final String HINT_myAccount_enterNewPin = "hint_myAccount_enterNewPin";
    public static final String HINT_myAccount_confirmNewPin = "hint_myAccount_confirmNewPin";
    public static final String LABEL_back = "label_back";
    /**
     * Two separate keys, "dialog_myAccounts_deleteText" and "dialog_myAccounts_deleteText2"; the
     * second is not derived from the first.
     */
    public static final String DIALOG_myAccounts_deleteText = "dialog_myAccounts_deleteText";
    public static final String DIALOG_myAccounts_deleteText2 = "dialog_myAccounts_deleteText2";
    public static final String LABEL_myAccounts_noSecondaryAccounts = "label_myAccounts_noSecondaryAccounts";
    public static final String LABEL_Add_Account_Screen_dialog_heading = "label_Add_Account_Screen_dialog_heading";
    public static final String LABEL_Add_Account_Screen_dialog_select_account_type = "label_Add_Account_Screen_dialog_select_account_type";
    public static final String LABEL_Add_Account_Screen_dialog_text = "label_Add_Account_Screen_dialog_text";
    /**
     * This value begins with a capital "Dialog_" while other dialog keys use lowercase "dialog_";
     * case-sensitive comparison keeps it apart from any lowercase form.
     */
    public static final String DIALOG_AddAccountActivity_AccountAdded = "Dialog_AddAccountActivity_AccountAdded";
    public static final String DIALOG_No = "dialog_No";
    public static final String DIALOG_Yes = "dialog_Yes";
    public static final String LABEL_manageAccount_myAccountSubText = "label_manageAccount_myAccountSubText";
    public static final String HINT_sendMoney_enterPhoneNumber = "hint_sendMoney_enterPhoneNumber";
    public static final String HINT_sendMoney_enterAmount = "hint_sendMoney_enterAmount";
    public static final String LABEL_myAccountScreen_button_change_plan = "label_myAccountScreen_button_change_plan";
    /**
     * Header and text keys for one dialog are kept as a pair; the same header/text split recurs in
     * the request-success, account-deleted and profile-updated dialog keys below.
     */
    public static final String DIALOG_rootDeviceHeader = "dialog_rootDeviceHeader";
    public static final String DIALOG_rootDeviceText = "dialog_rootDeviceText";
    public static final String LABEL_transactionalHistoryText = "label_transactional_history_text";


    //Recharge Dialog
    public static final String LABEL_RecahrgeFragment_rechargeMsg = "label_RecahrgeFragment_rechargeMsg";
    public static final String LABEL_RecahrgeFragment_rechargeMsg2 = "label_RecahrgeFragment_rechargeMsg2";
    public static final String LABEL_RecahrgeFragment_rechargeConfirmation = "label_RecahrgeFragment_rechargeConfirmation";
    public static final String LABEL_echargeError = "label_echargeError";
    public static final String LABEL_transactionHistory_noData = "label_transactionHistory_noData";


    //chnage pin dialog

    public static final String DIALOG_header_requestSuccess="dialog_header_requestSuccess";
    public static final String DIALOG_text_requestSuccess="dialog_text_requestSuccess";


    public static final String LABEL_myAccount_successDialogText = "label_myAccount_successDialogText";


    public static final String DIALOG_deleteAccountHeader="dialog_deleteAccountHeader";


    /**
     * The value uses underscores between every word, "dialog_recharge_msg", rather than the
     * camelCase segments used by most other keys.
     */
    public static final String DIALOG_rechargeMsg="dialog_recharge_msg";
    public static final String LABEL_Next="label_next";

    public static final String LABEL_requestCaptured="label_requestCaptured";

    //sos screen
    public static final String LABEL_requestSOS = "label_requestSOS";


    //share
    public static final String SHARE_downloadtext="share_downloadtext";


    public final static String MESSAGE_requestSuccessfullyCaptured="message_requestSuccessfullyCaptured";


    public final static String LABEL_paymentOptionScreen_lorsanoCash = "label_paymentOptionScreen_lorsanoCash";


    public final static String LABEL_myAccounts_billed = "label_myAccounts_billed";
    public final static String LABEL_myAccounts_unBilled = "label_myAccounts_unBilled";
    /**
     * The scope appears only in the value: LABEL_paid gives "label_myAccounts_paid", and
     * LABEL_invoiceNo below likewise gives "label_myAccounts_invoiceNo".
     */
    public final static String LABEL_paid = "label_myAccounts_paid";
    public final static String LABEL_bannerdetail_toKnowMore = "label_bannerdetail_toKnowMore";
    public final static String LABEL_bannerdetail_clickHere = "label_bannerdetail_clickHere";
    /**
     * Value "label_databalance_text" differs from LABEL_dataBalance's "label_dataBalance" in case
     * and suffix, so the two are distinct keys.
     */
    public final static String LABEL_dataBlanceText = "label_databalance_text";

    public static final String LABEL_myAccountScreen_myPlan = "label_myAccountScreen_myPlan";
    public static final String LABEL_myAccountScreen_myBill = "label_myAccountScreen_myBill";
    public static final String LABEL_myAccountScreen_current_active_plan = "label_myAccountScreen_current_active_plan";
    public static final String LABEL_myAccountScreen_bill_plan_name = "label_myAccountScreen_bill_plan_name";
    public static final String LABEL_myAccountScreen_bill_plan_rental = "label_myAccountScreen_bill_plan_rental";
    public static final String LABEL_myAccountScreen_mobile_data = "label_myAccountScreen_mobile_data";
    public static final String LABEL_myAccountScreen_chat_timing = "label_myAccountScreen_chat_timing";
    public static final String LABEL_myAccountScreen_lorsano_to_lorsano = "label_myAccountScreen_lorsano_to_lorsano";
    public static final String LABEL_myAccountScreen_lorsano_to_other = "label_myAccountScreen_lorsano_to_other";
    public static final String LABEL_myAccountScreen_lorsano_sms = "label_myAccountScreen_lorsano_sms";


    public static final String LABEL_paynow = "label_paynow";
    /**
     * A DIALOG_ field whose value starts "label_", giving "label_select_3gdata_pans_dialog"; the
     * field prefix does not fix the value prefix.
     */
    public static final String DIALOG_select_3gdata_pans_dialog = "label_select_3gdata_pans_dialog";
    public static final String LABEL_lowBalance = "label_lowBalance";
    public static final String LABEL_dataBalance = "label_dataBalance";
    public static final String LABEL_invoiceNo = "label_myAccounts_invoiceNo";
    public static final String LABEL_accountBalance = "label_accountBalance";
    /**
     * These values start "dialogHeader_" or "dialogText1_" with no "dialog_" before them, so the
     * header plus text1 and text2 form one confirmation's three keys.
     */
    public static final String DIALOG_dialogHeader_homeScreen_quickTopUpConfirmation = "dialogHeader_homeScreen_quickTopUpConfirmation";
    public static final String DIALOG_dialogText1_homeScreen_quickTopUpConfirmation = "dialogText1_homeScreen_quickTopUpConfirmation";
    public static final String DIALOG_dialogText2_homeScreen_quickTopUpConfirmation = "dialogText2_homeScreen_quickTopUpConfirmation";
    public static final String LABEL_homeScreenAvailableCredit = "label_homeScreenAvailableCredit";
    public static final String LABEL_homeScreenBilledAmount = "label_homeScreenBilledAmount";
    /**
     * Header plus text1, text2 and text3 make up this confirmation; LABEL_viewAvailablePacks sits
     * between text1 and text2 only in file order, which has no effect on the constants.
     */
    public static final String DIALOG_dialogHeader_paymentOption_rechargeConfirmation = "dialogHeader_paymentOption_rechargeConfirmation";
    public static final String DIALOG_dialogText1_paymentOption_rechargeConfirmation = "dialogText1_paymentOption_rechargeConfirmation";
    public static final String LABEL_viewAvailablePacks = "label_viewAvailablePacks";
    public static final String DIALOG_dialogText2_paymentOption_rechargeConfirmation = "dialogText2_paymentOption_rechargeConfirmation";
    public static final String DIALOG_dialogText3_paymentOption_rechargeConfirmation = "dialogText3_paymentOption_rechargeConfirmation";
    public static final String LABEL_airBox = "label_airBox";
    public static final String LABEL_noUnpaidBill = "label_noUnpaidBill";

    public final static String LABEL_myAccounts = "label_myAccounts";

    public final static String LABEL_paymentOption_mainAccountBalance = "label_paymentOption_mainAccountBalance";


    public final static String LABEL_transactionHistory_note = "label_transactionHistory_note";
    public final static String LABEL_viewDataBalance = "label_viewDataBalance";
    public final static String LABEL_viewAccBalance = "label_viewAccBalance";

    public static final String LABEL_lorsanoNumber = "label_lorsanoNumber";


    public static final String LABEL_viewBestOffers = "label_viewBestOffers";
    public static final String LABEL_browsePlans = "label_browsePlans";
    public static final String LABEL_browsePlans_noPlans = "label_browsePlans_noPlans";

    /**
     * The login-screen error keys here start "label_" and end in _error_message, unlike the err_
     * validation keys above.
     */
    public static final String LABEL_loginScreen_welcome_text_login="label_loginScreen_welcome_text_login";
    public static final String LABEL_loginScreen_send_otp="label_loginScreen_send_otp";
    public static final String LABEL_loginScreen_login_first_name_error_message="label_loginScreen_login_first_name_error_message";
    public static final String LABEL_loginScreen_login_last_name_error_message="label_loginScreen_login_last_name_error_message";
    public static final String LABEL_loginScreen_login_phone_number_error_message="label_loginScreen_login_phone_number_error_message";
    public static final String lABEL_locateUs_tvShowrooms="label_locateUs_tvShowrooms";
    public static final String LABEL_locateUs_tvMfsStores="label_locateUs_tvMfsStores";
    public static final String DIALOG_sosConfirmationHeader="dialog_sosConfirmationHeader";

    public static final String DIALOG_sosConfirmation1="dialog_sosConfirmation1";
    public static final String DIALOG_sosConfirmation2="dialog_sosConfirmation2";


    //error_otpNotGenerated
    public static final String ERROR_otpNotGenerated ="error_otpNotGenerated";

    public static final String LABEL_valid_otp_error_message ="label_valid_otp_error_message";

    public static final String LABEL_manageAccount = "label_manageAccount";
    public static final String LABEL_manageAccount_myAccountText = "label_manageAccount_myAccountText";
    public static final String LABEL_manageAccount_currentPacks = "label_manageAccount_currentPacks";
    public static final String LABEL_manageAccount_viewPackDetails = "label_manageAccount_viewPackDetails";
    public static final String LABEL_noPlans = "label_noPlans";
    public static final String TOOLBARTITLE_currentPacks = "toolbarTitle_currentPacks";
    public static final String LABEL_viewRechargeHistory = "label_viewRechargeHistory";
    public static final String LABEL_rechargeNow = "label_rechargeNow";
    public static final String LABEL_currentPacks_noPacksAvailable = "label_currentPacks_noPacksAvailable";
    public static final String LABEL_currentPacks_validity = "label_currentPacks_validity";
    public static final String LABEL_currentPacks_packBalance = "label_currentPacks_packBalance";
    public static final String TOOLBARTITLE_myAccounts = "toolbarTitle_myAccounts";


    //Pack details

    public final static String LABEL_buyDataPack = "label_buyDataPack";
    public final static String LABEL_buyNow = "label_buyNow";
    public final static String LABEL_amount = "label_amount";
    public final static String LABEL_rs = "label_rs";


    public final static String LABEL_enter_number = "label_enter_number";
    public final static String LABEL_navigationDrawer_faq = "label_navigationDrawer_faq";
    public final static String LABEL_navigationDrawer_locateUs = "label_navigationDrawer_locateUs";
    public final static String LABEL_navigationDrawer_share = "label_navigationDrawer_share";
    public final static String LABEL_navigationDrawer_manageAccount = "label_navigationDrawer_manageAccount";
    public final static String LABEL_navigationDrawer_selfcare = "label_navigationDrawer_selfcare";
    public final static String LABEL_navigationDrawer_transactionHistory = "label_navigationDrawer_transactionHistory";
    public final static String LABEL_logout = "label_logout";
    /**
     * Its value equals TOOLBARTITLE_transactionHistory's, "toolbarTitle_transactionHistory". The
     * two fields compare equal, and a switch could not list both as case labels because Java
     * rejects duplicate constant labels.
     */
    public final static String LABEL_transactionalHistory = "toolbarTitle_transactionHistory";
    public final static String LABEL_navigationDrawer_chatWithAgent = "label_navigationDrawer_chatWithAgent";
    public static final String lABEL_other = "label_other";
    public final static String LABEL_selectVoucher = "label_Select_Voucher";

    public static final String LABEL_addAccount = "label_addAccount";
    public static final String LABEL_Lorsano_Cash_Home_Screen_pay_merchant = "label_Lorsano_Cash_Home_Screen_pay_merchant";
    public static final String LABEL_Lorsano_Cash_Home_Screen_create_voucher = "label_Lorsano_Cash_Home_Screen_create_voucher";
    public static final String LABEL_Lorsano_Cash_Home_Screen_recharge = "label_Lorsano_Cash_Home_Screen_recharge";
    public static final String LABEL_Lorsano_Cash_Home_Screen_bill_payment = "label_Lorsano_Cash_Home_Screen_bill_payment";
    public static final String LABEL_Lorsano_Cash_Home_Screen_my_account = "label_Lorsano_Cash_Home_Screen_my_account";
    public static final String LABEL_Lorsano_Cash_Home_Screen_send_money = "label_Lorsano_Cash_Home_Screen_send_money";
    public static final String DIALOG_transactionSuccess = "dialog_transaction_success";
    public static final String DIALOG_orderNumber = "dialog_order_number";

    //Bil Payments Keys
    public static final String TOOLBARTITLE_transactionHistory = "toolbarTitle_transactionHistory";
    public static final String HINT_billPayment_contractAccountNumber = "hint_billPayment_contractAccountNumber";
    public static final String HINT_billPayment_customerAccountNumber = "hint_billPayment_customerAccountNumber";
    public static final String HINT_billPayment_policyNumber = "hint_billPayment_policyNumber";
    public static final String HINT_billPayment_period = "hint_billPayment_period";
    /**
     * Five bill-payment radio-button keys share the "radioButton_Bill_Payment_Screen_" prefix and
     * differ only in the last segment, which is copied from the field name.
     */
    public static final String RADIOBUTTON_Bill_Payment_Screen_Lorsano = "radioButton_Bill_Payment_Screen_Lorsano";
    public static final String RADIOBUTTON_Bill_Payment_Screen_CWA = "radioButton_Bill_Payment_Screen_CWA";
    public static final String RADIOBUTTON_Bill_Payment_Screen_ILA = "radioButton_Bill_Payment_Screen_ILA";
    public static final String RADIOBUTTON_Bill_Payment_Screen_CEB = "radioButton_Bill_Payment_Screen_CEB";
    public static final String RADIOBUTTON_Bill_Payment_Screen_MCVision = "radioButton_Bill_Payment_Screen_MCVision";
    public static final String HINT_billPayment_enterMobileNumber = "hint_billPayment_enterMobileNumber";
    public static final String HINT_billPayment_enterContractAccountNumber = "hint_billPayment_enterContractAccountNumber";
    public static final String HINT_billPayment_enterCustomerAccountNumber = "hint_billPayment_enterCustomerAccountNumber";
    public static final String HINT_billPayment_enterPolicyNumber = "hint_billPayment_enterPolicyNumber";
    public static final String TOOLBARTITLE_sendMoneyScreen = "toolbarTitle_sendMoneyScreen";
    public static final String RADIOBUTTON_SendMoney_Screen_Registered_User = "radioButton_SendMoney_Screen_Registered_User";
    /**
     * The value reads Unegistered where the field name reads Unregistered, giving
     * "radioButton_SendMoney_Screen_Unegistered_User"; use the field, not a key rebuilt from its
     * name.
     */
    public static final String RADIOBUTTON_SendMoney_Screen_Unregistered_User = "radioButton_SendMoney_Screen_Unegistered_User";
    public static final String DIALOG_billPayment = "dialog_billPayment";

    public static final String lABEL_myNumber = "label_myNumber";

    public static final String LABEL_rechargeScreen_packs = "label_rechargeScreen_packs";
    public static final String LABEL_rechargeScreen_other = "label_rechargeScreen_other";
    public static final String LABEL_rechargeScreen_recharge = "label_rechargeScreen_recharge";
    public static final String LABEL_quicktopup = "label_quicktopup";
    public static final String LABEL_rechargeHistory = "label_rechargeHistory";
    /**
     * Value starts with a lowercase-t "toolbartitle_", as does TOOLBARTITLE_offerdetail below,
     * while most toolbar keys use "toolbarTitle_".
     */
    public static final String TOOLBARTITLE_rechargeScreen = "toolbartitle_rechargeScreen";

    //Validity Key
    public static final String LABEL_prepaid = "label_prepaid";
    public static final String LABEL_postpaid = "label_postpaid";

    //bundles
    public static final String LABEL_browsePlan_noData = "label_browsePlan_noData";
    public static final String LABEL_Validity = "label_validity";

    //Recharge Screen
    public static final String LABEL_paymentOptionScreen_creditCard = "label_paymentOptionScreen_creditCard";
    public static final String LABEL_paymentOptionScreen_savedCards = "label_paymentOptionScreen_savedCards";
    public static final String LABEL_online_payment = "label_online_payment";
    public static final String LABEL_addTopUp = "label_addTopUp";


    //Dropdown labels
    public static final String LABEL_addAccount_dropDownTitle = "label_addAccount_dropDownTitle";

    // offer  details
    public static final String TOOLBARTITLE_offerdetail = "toolbartitle_offerdetail";


    public static final String LABEL_myAccount_changePin = "label_myAccount_changePin";
    public static final String LABEL_myAccount_queryBalance = "label_myAccount_queryBalance";
    public static final String LABEL_myAccount_changeSecretWord = "label_myAccount_changeSecretWord";
    public static final String LABEL_myAccount_miniStatement = "label_myAccount_miniStatement";


    public static final String LABEL_enterfourDigitPin = "label_enterfourDigitPin";
    public static final String LABEL_myAccount_enterNewPin = "label_myAccount_enterNewPin";
    public static final String LABEL_myAccount_enterNewSecretWord = "label_myAccount_enterNewSecretWord";


    /*DIALOGS*/
    public static final String DIALOG_submit="label_submit";

    public static final String DIALOG_savedCardDeletion="dialog_savedCardDeletion";
    public static final String DIALOG_rechargeScreen_headerEnterAmount = "dialog_rechargeScreen_headerEnterAmount";
    public static final String DIALOG_rechargeScreen_textEnterAmount = "dialog_rechargeScreen_textEnterAmount";
    public static final String LABEL_login = "label_login";
    public static final String DIALOG_accountDeleted_header="dialog_accountDeleted_header";
    public static final String DIALOG_accountDeleted_text="dialog_accountDeleted_text";
    public static final String DIALOG_editProfile_profileUpdatedHeader="dialog_editProfile_profileUpdatedHeader";
    public static final String DIALOG_editProfile_profileUpdatedText="dialog_editProfile_profileUpdatedText";
    public static final String ERROR_rechargeEnterNumber="err_rechargeEnterNumber";


    public static final String ERROR_selectValidLorsanoNumber="err_selectValidLorsanoNumber";


  /*
  Create Voucher
   */
    public static final String TOOLBARTITLE_toolbarTitle_createVoucher = "toolbarTitle_createVoucher";
    /**
     * Three voucher radio-button values share "radioButton_CreateVoucher_" and end in cashIn,
     * cashOut or Merchant.
     */
    public static final String RADIOBUTTON_CreateVoucher_cashIn = "radioButton_CreateVoucher_cashIn";
    public static final String RADIOBUTTON_CreateVoucher_cashOut = "radioButton_CreateVoucher_cashOut";

    public static final String RADIOBUTTON_CreateVoucher_Merchant = "radioButton_CreateVoucher_Merchant";

    /**
     * Two bill-payment validation keys share the "err_billPayment_enterAlphanumeric" prefix and
     * differ only in the final MobileNumber or AccountNumber segment.
     */
    public static final String ERROR_billPayment_enterAlphanumericMobileNumber="err_billPayment_enterAlphanumericMobileNumber";
    public static final String ERROR_billPayment_enterAlphanumericAccountNumber="err_billPayment_enterAlphanumericAccountNumber";

    /**
     * A KEY_ field whose value starts "message_", like MESSAGE_requestSuccessfullyCaptured, not
     * the bare camelCase form of the KEY_ fields near the top.
     */
    public static final String KEY_exitConfirmation="message_exitConfirmation";

    public static final String LABEL_LocateUs="label_LocateUs";
    public static final String LABEL_FAQ="label_faq";


    /**
     * Value "label_LocateUs_Map" shares the "label_LocateUs_" prefix of the weekday keys and of
     * LABEL_LocateUs, but each is a separate constant.
     */
    public static final String LABEL_LocateUs_Map="label_LocateUs_Map";

}

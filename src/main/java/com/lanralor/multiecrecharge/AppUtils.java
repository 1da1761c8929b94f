/*
 * Holds the app's shared constants and small static helpers. The constants are preference keys,
 * server URL templates with angle-bracket tokens, SMS templates, and two 146-entry provider
 * arrays: one of drawables, one of names. The helpers are standalone and keep no state between
 * calls, apart from the mutable bannerlist and the non-final URL strings. The Android helpers
 * build and show dialogs, set up date fields, and send the user back to a home screen chosen from
 * a stored preference. The parsing helpers turn the server's "/Date(ms)/" text and
 * {"Status","Data"} replies into display strings and JSONObject lists, and return the input or an
 * empty list instead of throwing.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.DoubleBounce;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so the class is used through its name and never needs an instance.
 */
public class AppUtils {

    /**
     * Keys for values kept in the default SharedPreferences. goHome reads "ut_type" as a literal,
     * which matches UT_PREFERENCE, so renaming that key means changing both places.
     */
    public static final String APPNAME_URL = "QuickPay Recharge";
    public static final String UpdateApp_PREFERENCE = "yesno";
    /**
     * DEFAULT_PIN and the two RECHARGE_REQUEST_* values are non-final statics, so any code can
     * reassign them while the process runs, unlike the final constants around them.
     */
    public static String DEFAULT_PIN = "1234";
    public static String RECHARGE_REQUEST_MOBILENO = "1234567890";
    public static String RECHARGE_REQUEST_PIN = "1234";
    public static final String USER_NAME_EDIT_TEXT_PREFERENCE = "username";
    public static final String UN_PREFERENCE = "un_name";
    public static final String PIN_EDIT_TEXT_PREFERENCE = "pin";
    public static final String UT_PREFERENCE = "ut_type";
    public static final String SHOWPOPUP_PREFERENCE = "showpopuppref";
    public static final String SHOWOVERLAY_SETTINGPREF = "overlaypopuppref";
    public static final String PINSECURITY_PREFERENCE = "pin_security";
    /**
     * Server URL templates. The angle-bracket tokens stay in the text, and nothing in this class
     * substitutes them. Each token must be replaced with its exact spelling, and the spelling
     * varies between templates: <pin>, <pass>, <pinnumber>, <mobile_number>, <mobileno>. These
     * first templates are non-final and can be reassigned at run time.
     */
    public static String Generate_ICICI_QrCode   = "https://portal.example/ReCharge/ICICIUPITransfer.asmx/GenerateQrCode?MobileNo=<mob>&PinNo=<pass>&Remark=NA&Amount=<amnt>&ApiAuthKey=<imei>";
    public static String ICICI_Verify_Status   = "https://portal.example/ReCharge/ICICIUPITransfer.asmx/StatusCheckfromBank?MobileNo=<mob>&PinNo=<pass>&systemtransactionId=<transId>&ApiAuthKey=<imei>";
    public static String check_limit_icici= "https://portal.example/Recharge/ICICIUPITransfer.asmx/LoadWalletlimit?MobileNo=<mob>&PinNo=<pass>&ApiAuthKey=<imei>";
    public static String Update_DisplayName_Url  = "https://portal.example/ReCharge/ICICIUPITransfer.asmx/UpdateMNOGenerateQrCode?MobileNo=<mob>&PinNo=<pass>&DisplayName=<DisplayName>&ApiAuthKey=<imei>";
    public static String Activate_QrCode_Url = "https://portal.example/ReCharge/ICICIUPITransfer.asmx/MNOGenerateQrCode?MobileNo=<mob>&PinNo=<pass>&DisplayName=<DisplayName>&ApiAuthKey=<imei>";
    public static String Check_QrCode_Url= "https://portal.example/ReCharge/ICICIUPITransfer.asmx/GetMNOGenerateQrCode?MobileNo=<mob>&PinNo=<pass>&ApiAuthKey=<imei>";
    public static String Check_QrCode_Status= "https://portal.example/ReCharge/ICICIUPITransfer.asmx/StatusCheckfromlocal?MobileNo=<mob>&PinNo=<pass>&systemtransactionId=<transId>&ApiAuthKey=<imei>";
    public static String MROBO_Verify_Status   = "https://portal.example/ReCharge/MroboupiTransfer.asmx/StatusCheckfromBank?MobileNo=<mob>&PinNo=<pass>&systemtransactionId=<transId>&ApiAuthKey=<imei>";
    public static String MROBO_UPIReport = "https://portal.example/ReCharge/MroboupiTransfer.asmx/APPICICIUPIReport?MobileNo=<mob>&PinNo=<pass>&startDate=<startDate>&endDate=<endDate>&ApiAuthKey=<imei>";
    public static String PaymentGatewayRoutingRuleTable = "https://portal.example/ReCharge/AndroidApi.asmx/PaymentGatewayRoutingRuleTable?MobileNo=<mob>&PinNo=<pass>&ApiAuthKey=<imei>";
    public static String MROBO_Generate_ICICI_QrCode   = "https://portal.example/ReCharge/MroboupiTransfer.asmx/GenerateQrCode?MobileNo=<mob>&PinNo=<pass>&Remark=NA&Amount=<amnt>&ApiAuthKey=<imei>";
    /**
     * This template has the same endpoint as MROBO_Verify_Status above, but its token is
     * <systemtransactionId> rather than <transId>, so a replacement written for one does not fill
     * the other.
     */
    public static String MROBO_StatusCheckfromBank   = "https://portal.example/ReCharge/MroboupiTransfer.asmx/StatusCheckfromBank?MobileNo=<mob>&PinNo=<pass>&systemtransactionId=<systemtransactionId>&ApiAuthKey=<imei>";
    public static final String LOGIN_URL = "https://portal.example/ReCharge/AndroidApi.asmx/Authentication?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
    public static final String BALANCE_URL = "https://portal.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
    public static final String DASHBOARDDETAILSURL = "https://portal.example/ReCharge/AndroidApi.asmx/TodayRechrageSummary?&MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
    /**
     * Base address with no trailing slash, so anything appended by concatenation must begin with
     * "/". BANNERDOWNLOAD_URL_PARAMETERS below ends with a slash and takes a bare file name.
     */
    public static final String OFFER_IMAGE_URL = "https://portal.example/Recharge";
    public static final String OFFER_URL = "https://portal.example/ReCharge/AndroidApi.asmx/OfferList?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
    /**
     * This holds only the service path with no query string, unlike the templates around it.
     */
    public static final String OFFER_SUBMIT_URL = "https://portal.example/ReCharge/AndroidApi.asmx";

    public static final String GET_OTP = "https://portal.example/ReCharge/AndroidAPI.asmx/SendOTP?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
    public static final String RESEND_OTP = "https://portal.example/ReCharge/AndroidAPI.asmx/ResendOTP?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
    public static final String VERIFY_OTP = "https://portal.example/ReCharge/AndroidAPI.asmx/VerifyDevice?MobileNo=<mob>&PinNo=<pin>&OTP=<otp>&ApiAuthKey=<imei>";

    public static final String BANNER_URL_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/MobileBannerList?MobileNo=<mobileno>&PinNo=<pinnumber>&ApiAuthKey=<imei>";
    public static final String BANNERDOWNLOAD_URL_PARAMETERS = "https://portal.example/Recharge/uploadimages/";
    /**
     * A single list shared by the whole process for as long as the class is loaded. Whatever is
     * added to it stays until someone clears it, and ArrayList does no locking of its own.
     */
    public static List<BannerBean> bannerlist = new ArrayList<>();
    /**
     * RECHARGE_REQUEST_URL ends with "?" and RECHARGE_REQUEST_URL_PARAMETERS has none, so
     * concatenating them in that order gives a complete query.
     */
    public static final String RECHARGE_REQUEST_URL = "https://portal.example/ReCharge/APIs.aspx?";
    public static final String RECHARGE_REQUEST_URL_PARAMETERS = "Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>";
    /**
     * The SubMFetchService templates pass one Url parameter whose value is a list of key=value
     * pairs joined by %7C, the percent-encoded '|'. The pairs therefore reach the server as a
     * single parameter, and replaced values must not contain a raw '|' or '&'.
     */
    public static final String SIMPLE_PLAN_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/SIMPLE?Url=ApiAuthKey=<imei>%7Ccricle=<cirl>%7Coperator=<optr>%7Cclientmob=<usrnm>%7Cclientpin=<pin>";
    public static final String DTH_PLANSIMPLE_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/DTH?Url=ApiAuthKey=<imei>%7Coperator=<optr>%7Cclientmob=<usrnm>%7Cclientpin=<pin>";
    public static final String ROFFER_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/ROFFER?Url=ApiAuthKey=<imei>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>%7Cclientmob=<usrnm>%7Cclientpin=<pin>";
    public static final String BHARATGAS_INFO_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/BSNL?Url=ApiAuthKey=<imei>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<opt>%7Cclientmob=<usrnm>%7Cclientpin=<pin>";
    public static final String BSNLPREPAID_INFO_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/BSNL?Url=ApiAuthKey=<imei>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlPP%7Ccircle=<cir>%7Cclientmob=<usrnm>%7Cclientpin=<pin>";
    public static final String BSNLPOSTPAID_INFO_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/BSNL?Url=ApiAuthKey=<imei>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<opt>%7Cclientmob=<usrnm>%7Cclientpin=<pin>";
    public static final String FASTAG_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/FasTag?Url=ApiAuthKey=<imei>%7Coffer=roffer%7Ctel=<polno>%7Coperator=<optr>%7Cclientmob=<usrnm>%7Cclientpin=<pin>";
    /**
     * The phone number gets a fixed "91" in front of <mob>, so <mob> takes only the local digits.
     * The <msg> token needs URL encoding before replacement, because raw spaces or '&' would break
     * the query.
     */
    public static final String Whatsapp_Api = "https://api.whatsapp.com/send?phone=91<mob>&text=<msg>";

    public static final String Complaint_Whatsapp_Api = "https://api.whatsapp.com/send?phone=910000000000&text=<msg>";
    public static final String INSURANCE_INFO_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/LIC_Plan?Url=ApiAuthKey=<imei>%7Coffer=roffer%7Ctel=<polno>%7Coperator=<optr>%7Cclientmob=<usrnm>%7Cclientpin=<pin>%7Cmob=";
    public static final String ELECTRICITY_INFO_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/ELECTRICITY_INFO?Url=ApiAuthKey=<imei>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>%7Cclientmob=<usrnm>%7Cclientpin=<pin>";
    public static final String GAS_INFO_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/GAS_INFO?Url=ApiAuthKey=<imei>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>%7Cclientmob=<usrnm>%7Cclientpin=<pin>";
    public static final String CREDIT_URL_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/MyTopUp?MobileNo=<mobile_number>&PinNo=<pinnumber>&ApiAuthKey=<imei>";
    public static final String DEBIT_URL_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/MydownLinePayment?MobileNo=<mobile_number>&PinNo=<pinnumber>&ApiAuthKey=<imei>";
    public static final String CHILDTREE_URL_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&UserId=<uid>&UserMobileNo=<umob>";
    /**
     * Both LastTransaction templates use the same endpoint and differ only in PageSize. This one
     * asks for 25 rows, and LASTTRANSACTION_PARAMETERS5 asks for 3 despite the 5 in its name.
     */
    public static final String LASTTRANSACTION_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/LastTransaction?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&PageSize=25";
    public static final String LASTTRANSACTION_PARAMETERS5 = "https://portal.example/ReCharge/AndroidApi.asmx/LastTransaction?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&PageSize=3";
    public static final String CREATEUSER_URL_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/CreateUser?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&ParentId=<pid>&ParentMobileNo=<pmob>&UserName=<uname>&UserMobileNo=<umob>";
    public static final String GETMYPROFILE_URL_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/GetUserInfo?MobileNo=<mobile_number>&PinNo=<pinnumber>&ApiAuthKey=<imei>";
    public static final String GETSTATE_URL_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/statelist?MobileNo=<mobile_number>&PinNo=<pinnumber>&ApiAuthKey=<imei>";
    public static final String GETCITY_URL_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/citylist?MobileNo=<mobile_number>&PinNo=<pinnumber>&ApiAuthKey=<imei>&StateId=<stid>";
    /**
     * This uses the same endpoint as CHILDTREE_URL_PARAMETERS with UserId and UserMobileNo left
     * empty, so it carries only the three standard tokens.
     */
    public static final String GETCHILD_URL_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&UserId=&UserMobileNo=";
    public static final String UPDATEMYPROFILE_URL_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/UpdateUserInfo?MobileNo=<mobile_number>&PinNo=<pinnumber>&ApiAuthKey=<imei>&UserName=<usrnm>&PhoneNo=<usrmob>&FirstName=<usrfirstnm>&LastName=<usrlastnm>&Email=<email>&PinNumber=<usrpin>&Address=<usraddress>&CompanyName=<usrcompany>&AddharNo=<usraadhaar>&PanNo=<usrpan>&GSTNo=<usrgst>&StateId=<stid>&CityId=<ctid>";
    public static final String PAYREQLIST_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/ChiledPaymentRequestList?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&StartDate=<dt1>&EndDate=<dt2>";
    public static final String PAYREQLISTMY_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/PaymentRequestList?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
    public static final String PAYPARTIALTFR_URL_PARAMETERS = "https://portal.example/Recharge/AndroidApi.asmx/PaymentRequestProcessNew?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&PaymentReqId=<pid>&ProcessStatus=<st>&RequestAmount=<ramt>&ApproveAmount=<appamt>&BalanceTransferAmount=<btamt>&CreatedBy=<cby>";

    public static final String DTH_HEAVYREFRESH_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/DTH_Heavy?Url=ApiAuthKey=<imei>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>%7Cclientmob=<usrnm>%7Cclientpin=<pin>";
    public static final String DTH_INFO_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/DTH_CUSTOMER_INFO?Url=ApiAuthKey=<imei>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>%7Cclientmob=<usrnm>%7Cclientpin=<pin>";
    /**
     * DTH_PAYMENT_REQUEST_URL has no "?" and both parameter strings below start with one, so each
     * is appended directly. The scheme variant only adds the ServiceId pair.
     */
    public static final String DTH_PAYMENT_REQUEST_URL = "https://portal.example/ReCharge/APIAndroid.aspx";
    public static final String DTH_PAYMENT_REQUEST_URL_PARAMETERS = "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID&ApiAuthKey=<imei>";
    public static final String DTH_SCHEME_REQUEST_URL_PARAMETERS = "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&ServiceId=<serviceid>&source=ANDROID&ApiAuthKey=<imei>";
    public static final String DTH_ROFFER_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/DTH_ROffer?Url=ApiAuthKey=<imei>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>%7Cclientmob=<usrnm>%7Cclientpin=<pin>";

    public static final String COLLECTION_URL = "https://portal.example/ReCharge/AndroidApi.asmx/PaymentCollection?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&ParentBankDetail=<pbnk>&ChildBankName=<cbnk>&ChildAccountNo=<cacc>&TransferId=<utr>&Paymenttype=<ptyp>&ChildId=<cid>&ChildUsername=<cnm>&AmountWithCommission=<advamt>&AdvanceCommision=<advcomm>&Amounts=<amt>&Remarks=<rmk>";
    public static final String OUTSTANDINGBALANCE_URL = "https://portal.example/Recharge/AndroidApi.asmx/OutstadingBalance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
    /**
     * OUTSTANDINGDOWNLINE_URL and GETCOMMBYCID_URL call the same endpoint. The first leaves Cid
     * empty, and the second fills it from <cid>.
     */
    public static final String OUTSTANDINGDOWNLINE_URL = "https://portal.example/Recharge/AndroidApi.asmx/GetDownlineOutstandingList?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&Cid=";
    public static final String GETCOMMBYCID_URL = "https://portal.example/Recharge/AndroidApi.asmx/GetDownlineOutstandingList?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&Cid=<cid>";
    public static final String COLLECTIONWITHTFR_URL = "https://portal.example/ReCharge/AndroidApi.asmx/PaymentCollectionWithTransfer?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&ParentBankDetail=<pbnk>&ChildBankName=<cbnk>&ChildAccountNo=<cacc>&TransferId=<utr>&Paymenttype=<ptyp>&ChildId=<cid>&ChildUsername=<cnm>&AmountWithCommission=<advamt>&Flat=<flt>&Amounts=<amt>&Remarks=<rmk>";
    public static final String COLLECTIONWITHTFRPARTIAL_URL = "https://portal.example/Recharge/AndroidApi.asmx/PaymentCollectionWithPartialTransfer?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&ParentBankDetail=<pbnk>&ChildBankName=<cbnk>&ChildAccountNo=<cacc>&TransferId=<utr>&Paymenttype=<ptyp>&ChildId=<cid>&ChildUsername=<cnm>&AmountWithCommission=<advamt>&AdvCommission=<advcomm>&Flat=<flt>&Amounts=<amt>&PartialBalanceTransfer=<prtamt>&Remarks=<rmk>";
    public static final String DEBITLIST_URL = "https://portal.example/ReCharge/AndroidApi.asmx/DebitList?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
    public static final String CREDITLIST_URL = "https://portal.example/ReCharge/AndroidApi.asmx/CreditList?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
    public static final String OUTSTANDINGSTATEMENT_URL = "https://portal.example/Recharge/AndroidApi.asmx/GetDownlineOutstandingStatement?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&Cid=<cid>&StartDate=<sdt>&EndDate=<edt>";
    public static final String ADDOUTSTANDING_URL = "https://portal.example/Recharge/AndroidApi.asmx/AddOutstanding?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&RequestedMoNo=<rmo>&AdvanceCommision=<adcm>&Amount=<amt>&CrDr=<cd>&Remark=<rmk>";
    public static final String ADJUSTOUTSTANDING_URL = "https://portal.example/Recharge/AndroidApi.asmx/OutstadingAdjustment?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&ParentId=<pid>&ParentUsername=<pnm>&ChildId=<cid>&ChildUsername=<cnm>&Amount=<amt>&CrDr=<cd>&Remark=<rmk>";
    public static final String EDITCOMMISSION_URL = "https://portal.example/Recharge/AndroidApi.asmx/UpdateOutstandingCommission?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&CId=<cid>&AdvanceCommision=<comm>";
    /**
     * These two APIAndroid.aspx templates already carry the full address and the "?", unlike
     * DTH_PAYMENT_REQUEST_URL_PARAMETERS, so nothing is prefixed to them. Reports takes its
     * command from <cmd>, while FOS_Statements fixes it.
     */
    public static final String FOS_Statements = "https://portal.example/ReCharge/APIAndroid.aspx?Mob=<mobileno>&pin=<pinnumber>&ApiAuthKey=<imei>&StartDate=<startdt>&EndDate=<enddt>&Cmd=FosStatement&source=ANDROID";
    public static final String Reports = "https://portal.example/ReCharge/APIAndroid.aspx?Mob=<mobileno>&pin=<pinnumber>&ApiAuthKey=<imei>&StartDate=<startdt>&EndDate=<enddt>&Cmd=<cmd>&source=ANDROID";
    public static final String MYOUTSTANDINGSTATEMENT_URL ="https://portal.example/Recharge/AndroidApi.asmx/GetMyOutstandingStatement?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&Pid=<pid>&StartDate=<sdt>&EndDate=<edt>";

    public static final String REFUND_URL_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/RefundReport?MobileNo=<mobile_number>&PinNo=<pinnumber>&ApiAuthKey=<imei>";
    public static final String COMMISION_URL_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/CommissionList?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
    public static final String COMMISIONDATE_URL_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/DateWiseCommissionFromTo?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&StartDate=<dt1>&EndDate=<dt2>";
    public static final String SEARCHSTATUS_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/Inquiry?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&SearchMobileNo=<smob>";

    public static final String BANKDETAIL_URL = "https://portal.example/Recharge/AndroidApi.asmx/GetMyBankDetail?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";

    /**
     * The registration templates use <imei> and <imei2> as separate tokens, so replacing "<imei>"
     * leaves "<imei2>" untouched. The two can receive different values.
     */
    public static final String SERVER_REGISTER_URL = "https://portal.example/ReCharge/AndroidApi.asmx/FCMRegistration?MobileNo=<mob>&PinNo=<pin>&ImeiNumber=<imei>&FCMKey=<fkey>&ApiAuthKey=<imei2>";
    public static final String UNREGISTER_URL = "https://portal.example/ReCharge/androidapi.asmx/UnregisterFCM?MobileNo=<mob>&PinNo=<pin>&ImeiNo=<imei>&ApiAuthKey=<imei2>";
    public static final String UNREGISTERALL_URL = "https://portal.example/ReCharge/androidapi.asmx/UnregisterAllFCMRecord?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei2>";

    /**
     * The trailing "&" means further query pairs are appended directly after it.
     */
    public static final String COMPLAINTLIST_URL = "https://portal.example/ReCharge/AndroidApi.asmx/UserwiseComplain?ApiAuthKey=<imei>&";

    public static final String FASTRECHARGE_PREFERENCE = "fastrech";

    public static final String PINYESNO_PREFERENCE = "pin_yesno";
    public static final String REMEMBER_PREFERENCE = "rememberme";
    public static final String SUBSCRIBE_PREFERENCE = "subscribepref";
    public static final String OUTSTANDINGSMS_PREFERENCE = "outsms";
    /**
     * SMS templates with the tokens <child>, <dt>, <amnt>, <amt> and <parent>. <amnt> and <amt>
     * are different tokens: replacing "<amt>" does not alter "<amnt>", because the 'n' breaks the
     * match. Each one needs its own replacement.
     */
    public static final String OUTSTANDINGSMS_STRING = "Dear <child>, Your Oustanding Balance on Date <dt> is Rs.<amnt>. From <parent>";
    public static final String PAYMENTSMS_PREFERENCE = "paysms";
    public static final String PAYMENTSMS_STRING = "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Payment of Rs.<amt>";
    public static final String PURCHASESMS_PREFERENCE = "pursms";
    public static final String PURCHASESMS_STRING = "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Purchase of Rs.<amt>";
    public static final String MPLAN_PREFERENCE = "mplanpref";
    public static final String OPERATOR_POS_PREFERENCE = "operator_position";

    public static final String PACKAGE_NAME = "com.lanralor.multiecrecharge";
    /**
     * Built by concatenating the compile-time constant PACKAGE_NAME, so the whole string is itself
     * a compile-time constant.
     */
    public static final String SHARE_URL = "https://play.google.com/store/apps/details?id=" + PACKAGE_NAME + "&hl=en";

    public static final String PrivacyURL = "https://portal.example/ReCharge/Download/masterprivacynew.html";

    public static final String FOLDER_NAME = "QuickPayRecharge";

    public static final String isprivacy = "isprivacypref";

    /**
     * Provider logos. Like allProviderArray, this holds 146 entries, so each position has a
     * counterpart there, and adding a provider means inserting into both at the same index to keep
     * them aligned. Several drawables repeat, for example paschimgujvij three times and the gas
     * logos twice, so one image serves several positions.
     */
    public static Integer[] allProviderArrayImages = new Integer[]{
            R.drawable.airtel_dth,
            R.drawable.vi,
            R.drawable.dishtv_dth,
            R.drawable.sun_dth,
            R.drawable.tatasky_dth,
            R.drawable.videocon_dth,
            R.drawable.vodafon_rgh,
            R.drawable.idea_logo,
            R.drawable.airtel_rgh,
            R.drawable.bsnl_rgh,
            R.drawable.rel_jio,
            R.drawable.mtnl_logo,
            R.drawable.bajaj,
            R.drawable.homefirst,
            R.drawable.capitalfinance,
            R.drawable.trafficrajkot,
            R.drawable.paschimgujvij,
            R.drawable.paschimgujvij,
            R.drawable.paschimgujvij,
            R.drawable.madhyagujvij,
            R.drawable.dgvcl,
            R.drawable.uttargujvij,
            R.drawable.torrent,
            R.drawable.bsesrajdhani,
            R.drawable.bsesyamuna,
            R.drawable.ndpl,
            R.drawable.nesco,
            R.drawable.tpcodl,
            R.drawable.tpsodl,
            R.drawable.tpwodl,
            R.drawable.southernpower,
            R.drawable.bestele,
            R.drawable.southernpower,
            R.drawable.madhyaele,
            R.drawable.msedc,
            R.drawable.noida,
            R.drawable.madhyaele,
            R.drawable.cesce,
            R.drawable.chattis,
            R.drawable.indiapower,
            R.drawable.bescom,
            R.drawable.apdcl,
            R.drawable.apdcl,
            R.drawable.cesce,
            R.drawable.cesce,
            R.drawable.cesce,
            R.drawable.ddl,
            R.drawable.dhbvn,
            R.drawable.dnhpdcl,
            R.drawable.apepdcl,
            R.drawable.gescom,
            R.drawable.hescom,
            R.drawable.jamshedpur,
            R.drawable.avvnl,
            R.drawable.jovvnl,
            R.drawable.jbvnl,
            R.drawable.kedl,
            R.drawable.madhyaele,
            R.drawable.megapower,
            R.drawable.northbihar,
            R.drawable.odisha,
            R.drawable.pspcl,
            R.drawable.adani,
            R.drawable.rajele,
            R.drawable.southernpower,
            R.drawable.sndl,
            R.drawable.tsecl,
            R.drawable.tneb,
            R.drawable.tpadl,
            R.drawable.tatapower,
            R.drawable.uhbvn,
            R.drawable.upcl,
            R.drawable.uppcl,
            R.drawable.uppcl,
            R.drawable.wbsedcl,
            R.drawable.adani,
            R.drawable.mgas,
            R.drawable.igl,
            R.drawable.ggas,
            R.drawable.hcg,
            R.drawable.sitigas,
            R.drawable.bharatgas,
            R.drawable.tngcl,
            R.drawable.sabarmatigas,
            R.drawable.ucpgl,
            R.drawable.vadogas,
            R.drawable.avantikagas,
            R.drawable.lnt,
            R.drawable.fthdfc,
            R.drawable.ftbob,
            R.drawable.fcanara,
            R.drawable.fticici,
            R.drawable.fidbi,
            R.drawable.ftindusind,
            R.drawable.ftequitas,
            R.drawable.ftkotak,
            R.drawable.ftidfc,
            R.drawable.ftindusind,
            R.drawable.fpaulmerch,
            R.drawable.ftpaytm,
            R.drawable.ftfedral,
            R.drawable.ftairtel,
            R.drawable.ftcityunion,
            R.drawable.ftkvb,
            R.drawable.ftpunjab,
            R.drawable.ftsouthib,
            R.drawable.ftsbi,
            R.drawable.ftaxis,
            R.drawable.gpay,
            R.drawable.aeps,
            R.drawable.neft,
            R.drawable.imps,
            R.drawable.iciciprudentiallifeinsurance,
            R.drawable.tataaialifeinsurance,
            R.drawable.lic,
            R.drawable.birla,
            R.drawable.bajajallianze,
            R.drawable.bhartiaxa,
            R.drawable.canarainsu,
            R.drawable.edelweiss,
            R.drawable.exide,
            R.drawable.futuregeneral,
            R.drawable.hdfclife,
            R.drawable.idbifedral,
            R.drawable.indiafirst,
            R.drawable.maxlife,
            R.drawable.pnbmetlife,
            R.drawable.pramerica,
            R.drawable.reliancenippon,
            R.drawable.sbilife,
            R.drawable.shriram,
            R.drawable.sudlife,
            R.drawable.adani,
            R.drawable.mgas,
            R.drawable.igl,
            R.drawable.ggas,
            R.drawable.hcg,
            R.drawable.sitigas,
            R.drawable.bharatgas,
            R.drawable.tngcl,
            R.drawable.sabarmatigas,
            R.drawable.ucpgl,
            R.drawable.vadogas,
            R.drawable.avantikagas,
            R.drawable.hpgas,
            R.drawable.indanegas
    };

    /**
     * Joins the non-null, non-empty entries with commas. The first slot is appended bare and every
     * later entry gets a leading comma, so {"a", null, "b"} gives "a,b", {"", "a", "b"} gives
     * ",a,b", and an empty array gives "". A null array throws on array.length.
     */
    public static String arrayToString(String[] array) {
        StringBuilder text = new StringBuilder();

        for (int i = 0; i < array.length; i++) {
            if (i == 0) {
                // Skipping the first slot when it is empty still leaves every later entry with its
                // comma prefix, which is where the leading comma in ",a,b" comes from.
                if (array[i] != null && !array[i].equals("")) {
                    text.append(array[i]);
                }
            } else {
                if (array[i] != null && !array[i].equals("")) {
                    String txt = "," + array[i];
                    text.append(txt);
                }
            }
        }
        return text.toString();
    }

    /**
     * Formats the current time in the device's default time zone and locale, with a 24-hour clock,
     * so values sort as text in time order.
     */
    public static String getCurrentDate() {
        String currentDate;
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        currentDate = sdf.format(cal.getTime());
        return currentDate;
    }

    /**
     * Provider names, 146 entries, matched by position to allProviderArrayImages. Names repeat:
     * "Vodafone" is at positions 1 and 6, and the whole gas block appears twice. A first-match
     * search by name therefore lands on the earlier position.
     */
    public static String[] allProviderArray = {"AirtelDTH",
            "Vodafone",
            "DishTV",
            "SunDirect",
            "TataSky",
            "VideoconD2H",
            "Vodafone",
            "Idea",
            "Airtel",
            "BSNL",
            "RelianceJio",
            "MTNL",
            "BajajFinserv",
            "HomeCredit",
            "CapitalFinance",
            "RajkotTrafficPoliceChallan",
            "PGVCL",
            "PaschimGujaratVijCompanyLtd",
            "PaschimGujaratVijCompanyLimited",
            "MadhyaGujaratVijCompanyLimited",
            "DakshinGujaratVijCompanyLimited",
            "UttarGujaratVijCompanyLimited",
            "TorrentPower",
            "BSESRajdhaniPowerLimitedDelhi",
            "BSESYamunaPowerLimitedDelhi",
            "northdelhipowerlimited",
            "NESCOOdisha",
            "TPCentralOdishaDistributionLtd",
            "TPSouthernOdishaDistributionLtd",
            "TPWesternOdishaDistributionLtd",
            "SouthernPowerDistributionCompanyofTelanganaLimited",
            "BrihanMumbaiElectricSupplyandTransportUndertaking",
            "SouthernpowerDistributionCompanyLtdofAndhraPradesh",
            "MadhyaPradeshMadhyaKshetraVidyutVitaranCompany",
            "MSEDCLimited",
            "NoidaPowerCompanyLimited",
            "MadhyaPradeshPaschimKshetraVidyutVitaran",
            "CalcuttaElectricitySupplyLtd",
            "ChhattisgarhStateElectricityBoard",
            "IndiaPowerCorporationLimited",
            "BangaloreElectricitySupplyCompany",
            "RAssamPowerDistributionCompanyLtd",
            "AssamPowerDistributionCompanyLtd",
            "BharatpurElectricityServicesLtd",
            "BikanerElectricitySupplyLimited",
            "ChamundeshwariElectricitySupplyCorpLtd",
            "DamanandDiuElectricityDepartment",
            "DakshinHaryanaBijliVitranNigam",
            "DNHPowerDistributionCompanyLimited",
            "EasternPowerDistributionCompanyofAndhraPradeshLimited",
            "GulbargaElectricitySupplyCompanyLimited",
            "HubliElectricitySupplyCompanyLtd",
            "JamshedpurUtilitiesandServicesCompanyLimited",
            "JaipurandAjmerViyutVitranNigam",
            "JodhpurVidyutVitranNigamLtd",
            "JharkhandBijliVitranNigamLimited",
            "KotaElectricityDistributionLtd",
            "MadhyaPradeshPoorvKshetraVidyutVitaranCompanyLimited-Jabalpur",
            "MeghalayaPowerDistributionCorporationLtd",
            "NorthBiharPowerDistributionCompanyLtd",
            "ODISHADiscoms",
            "PunjabStatePowerCorporationLtd",
            "AdaniElectricityMumbaiLimited",
            "RajasthanVidyutVitranNigamLimited",
            "SouthBiharPowerDistributionCompanyLtd",
            "SNDLNagpur",
            "TripuraStateElectricityCorporationLtd",
            "TamilNaduElectricityBoard",
            "TPAjmerDistributionLtd",
            "TataPowerMumbai",
            "UttarHaryanaBijliVitranNigam"
            , "UttarakhandPowerCorporationLimited"
            , "UttarPradeshPowerCorpLtd-URBAN"
            , "UttarPradeshPowerCorpLtd-RURAL"
            , "WestBengalStateElectricity"
            , "ADANIGAS",
            "MahanagarGasLimited",
            "IndraprastGas",
            "GujaratGascompanyLimited",
            "HaryanaCitygas",
            "SitiEnergyGas",
            "BharatGas",
            "TripuraNaturalGasCompanyLtd",
            "SabarmatiGasLimited",
            "UniqueCentralPipedGasesPvtLtd",
            "VadodaraGasLimited",
            "AavantikaGasLtd",
            "LnTFinancialServices"
            , "HDFCBank-Fastag"
            , "BankOfBaroda-Fastag"
            , "CanaraBank-Fastag"
            , "ICICIBank-Fastag"
            , "IDBIBank-Fastag"
            , "IndusladBank-Fastag"
            , "EquitasBank-Fastag"
            , "KotakMahindraBank-Fastag"
            , "IDFCFIRSTBank-Fastag"
            , "IndianHighwaysManagementCompanyLtd-Fastag"
            , "PaulMerchants-Fastag"
            , "Paytm-Fastag"
            , "FedralBank-Fastag"
            , "AirtelPaymentBank-Fastag"
            , "CityUnionBank-Fastag"
            , "KVBBank-Fastag"
            , "PunjabNationalBank-Fastag"
            , "SouthIndianBank-Fastag"
            , "SBI-Fastag"
            , "AxisBank-Fastag"
            , "playcode"
            , "AEPS"
            , "NEFT"
            , "IMPS"
            , "ICICIPrudentialLifeInsurance"
            , "TataAIALifeInsurance"
            , "LIC"
            , "AdityaBirlaSunLifeInsurence"
            , "BajajAllianzLifeInsurence"
            , "BhartiAXALifeInsurence"
            , "CanaraHSBCOBCLifeInsurence"
            , "EdelweissTokioLifeInsurence"
            , "ExideLifeInsurence"
            , "FutureGenraliIndiaLifeInsurenceCompanyLimited"
            , "HDFCLifeInsurence"
            , "IDBIFederalLifeInsurence"
            , "IndiaFirstLifeInsurence"
            , "MaxLifeInsurence"
            , "PNBMetlifeInsurence"
            , "PramericaLifeInsurence"
            , "RelianceNipponLifeInsurence"
            , "SBILifeInsurence"
            , "ShriramLifeInsurenceCoLtd"
            , "StarUnionDailchiLifeInsurence"
            , "ADANIGAS",
            "MahanagarGasLimited",
            "IndraprastGas",
            "GujaratGascompanyLimited",
            "HaryanaCitygas",
            "SitiEnergyGas",
            "BharatGas",
            "TripuraNaturalGasCompanyLtd",
            "SabarmatiGasLimited",
            "UniqueCentralPipedGasesPvtLtd",
            "VadodaraGasLimited",
            "AavantikaGasLtd",
            "HPGas",
            "IndaneGas"};

    /**
     * Input filter that accepts an insertion only if every character in it is a letter or digit,
     * as Character.isLetterOrDigit judges, so non-ASCII letters and digits also pass.
     */
    public static InputFilter filterspecial = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Only the inserted range [start, end) is checked, so text already in the field is
            // never re-examined.
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    // Returning "" drops the entire insertion, not just the bad character. Pasting
                    // "ab-c" or "a b" therefore inserts nothing.
                    return "";
                }
            }
            // Returning null tells the framework to keep the source text unchanged.
            return null;
        }

    };


    /**
     * Builds and shows a modal, untitled, transparent-backed dialog containing a progress bar
     * animated with SpinKit's DoubleBounce. It cannot be cancelled by back or outside touches, so
     * the returned dialog stays up until the caller dismisses it.
     */
    public static Dialog showDialogProgressBarNew(Context context) {
        final Dialog dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, because Android rejects window
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialognew);
        // This assumes R.layout.dialognew contains a ProgressBar with id spin_kit. If it did not,
        // findViewById would return null and the next line would throw.
        ProgressBar progressBar = dialog.findViewById(R.id.spin_kit);
        DoubleBounce doubleBounce = new DoubleBounce();
        progressBar.setIndeterminateDrawable(doubleBounce);
        // A freshly built dialog is never already showing, so this always calls show().
        if( !dialog.isShowing() )
            dialog.show();
        return dialog;
    }

    /**
     * Returns the Settings.Secure.ANDROID_ID string read through the context's ContentResolver.
     */
    public static String getiIMEI(Context context) {
        // This initial value is what the method returns if the lookup throws.
        String imei = "12345678901234";
        try {

            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        } catch (Exception e) {
            // The exception is only printed, and the method still returns a value.
            e.printStackTrace();
        }
        return imei;
    }

    /** Back to the home screen of the user's type (pref ut_type), as the screens added to the app go back. */
    public static void goHome(Activity activity) {
        // Reads the user type stored under "ut_type", defaulting to "" when the preference is
        // absent.
        String utype = PreferenceManager.getDefaultSharedPreferences(activity).getString("ut_type", "");
        // finish() only marks this activity for closing and does not stop the method. The
        // startActivity call below still runs, and the back stack ends up without this screen.
        activity.finish();
        // The comparisons ignore case, so "Dealer" or "USER" go to HomeScreenActivity and "FOS"
        // goes to FOSScreenActivity. Any other value, including the empty default, falls through
        // to DistributorScreenActivity.
        if (utype.toLowerCase().equalsIgnoreCase("dealer") || utype.toLowerCase().equalsIgnoreCase("user")) {
            activity.startActivity(new Intent(activity, HomeScreenActivity.class));
        } else if (utype.toLowerCase().equalsIgnoreCase("fos")) {
            activity.startActivity(new Intent(activity, FOSScreenActivity.class));
        } else {
            activity.startActivity(new Intent(activity, DistributorScreenActivity.class));
        }
        // This must follow startActivity, because overridePendingTransition applies to the
        // transition that was just started.
        activity.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    }

    /** The progress dialog (remove_border_pdialog) a quarter down the screen, shown; the caller dismisses it. */
    public static Dialog showProgressDialog(Context context) {
        // The themed constructor applies TransparentProgressDialogWithPngImage before any content
        // is set.
        Dialog progressDialog = new Dialog(context, R.style.TransparentProgressDialogWithPngImage);
        View view55 = LayoutInflater.from(context).inflate(R.layout.remove_border_pdialog, null);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // The title feature is requested before setContentView, as Android requires.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(view55);
        WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
        // Offsets the window by a quarter of the screen height from its gravity position. On a
        // 1920-pixel-tall display, y becomes 480.
        wmlp.y = context.getResources().getDisplayMetrics().heightPixels / 4;
        progressDialog.getWindow().setAttributes(wmlp);
        // Back and outside touches are ignored, so the returned dialog stays until the caller
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    /** The "Info" dialog (customdialog) with the message; OK and Cancel close it. */
    public static void showInfoDialog(Context context, String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        // Setting the window to full width and wrap-content height here overrides the dialog's
        // default sizing.
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Failures while setting the background or animation are swallowed, so the dialog still
        // shows, just without that styling.
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        } catch (Exception e) {
        }
        ((TextView) dialog.findViewById(R.id.textViewtitle1)).setText("Info");
        TextView textViewmsg1 = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textViewmsg1.setText(message);
        // ScrollingMovementMethod lets a message longer than the TextView's height scroll inside
        // it instead of being cut off.
        textViewmsg1.setMovementMethod(new ScrollingMovementMethod());
        // The dialog is not cancelable, so the OK and Cancel buttons are the only ways to close
        // it.
        dialog.setCancelable(false);
        // One listener serves both buttons, so OK and Cancel behave identically: each only
        // dismisses the dialog.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        ((Button) dialog.findViewById(R.id.BTN_OK1)).setOnClickListener(dismiss);
        ((Button) dialog.findViewById(R.id.BTN_CANCEL1)).setOnClickListener(dismiss);
        dialog.show();
    }

    /** A date field: shows today; a click opens a DatePickerDialog on today and writes the picked day. Dates go as yyyy-MM-dd. */
    public static void pickDate(final Context context, final TextView field) {
        // Locale.US keeps the digits ASCII whatever the device locale, so the text matches the
        // "%04d-%02d-%02d" written on a pick.
        field.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click opens the picker on today's date, not on the date already in the
                // field.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months are zero-based, so March arrives as 2 and is written
                        // as "03". The %02d padding turns day 5 into "05", matching the yyyy-MM-dd
                        // form set above.
                        field.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /** "/Date(ms)/", as the portal's rows carry dates, becomes "dd MMM yyyy HH:mm:ss"; other text shows as sent. */
    public static String showDate(String date) {
        // Takes the text between the last "(" and the last ")" and reads it as epoch milliseconds.
        // The result is formatted in the device's default time zone, and month names follow the
        // default locale.
        try {
            // With no parentheses both indexes are -1, so substring(0, -1) throws, and "N/A" comes
            // back as "N/A". A value such as "/Date(123+0530)/" fails Long.parseLong and is also
            // returned unchanged.
            long ms = Long.parseLong(date.substring(date.lastIndexOf("(") + 1, date.lastIndexOf(")")));
            return new SimpleDateFormat("dd MMM yyyy HH:mm:ss").format(new Date(ms));
        } catch (Exception e) {
            // Every failure, including a null input's NullPointerException, returns the input
            // itself, so null in gives null out.
            return date;
        }
    }

    /** The rows of a reply {"Status":"True","Data":[…]}; none for another status or a reply that does not parse. */
    public static List<JSONObject> dataRows(String res) {
        // The list is created before parsing, so every failure path still returns a non-null,
        // possibly empty list.
        List<JSONObject> rows = new ArrayList<JSONObject>();
        try {
            // A null reply throws here and is caught, giving an empty list. trim() removes
            // surrounding whitespace before parsing.
            JSONObject oo = new JSONObject(res.trim());
            // A missing Status key throws JSONException and gives an empty list. The comparison
            // ignores case, so "true" and "TRUE" both pass.
            if (oo.getString("Status").equalsIgnoreCase("True")) {
                // getString returns the array's own JSON text when Data is an array, and the text
                // itself when Data is a string. Re-parsing it accepts both shapes.
                JSONArray ja = new JSONArray(oo.getString("Data"));
                for (int i = 0; i < ja.length(); i++) {
                    // If an element is not an object, getJSONObject throws part way through. The
                    // rows already added are kept, so the result can be a partial list.
                    rows.add(ja.getJSONObject(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }
}

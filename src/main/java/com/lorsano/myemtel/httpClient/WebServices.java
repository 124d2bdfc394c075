/*
 * Maps each backend operation onto one HTTP request and returns the HttpUrlConnectionUtil result
 * without reading its status or body. All methods pass through two helpers: post serializes the
 * model with JsonUtil and posts it, while get sends no body. Both resolve the address through
 * ApiUrls and take their header map from jsonHeaders or authHeaders. The class holds no state
 * besides two constants, so calls from several worker threads share nothing here.
 */
package com.lorsano.myemtel.httpClient;

import android.content.Context;

import com.lorsano.myemtel.model.AccountBalanceRequestModel;
import com.lorsano.myemtel.model.AddAccountOtpRequest;
import com.lorsano.myemtel.model.AddAcoountRequestModel;
import com.lorsano.myemtel.model.BannerDetailRequest;
import com.lorsano.myemtel.model.BillPaymentRequest;
import com.lorsano.myemtel.model.CategoryId;
import com.lorsano.myemtel.model.ChangePinModel;
import com.lorsano.myemtel.model.ChangeSecretWordRequestModel;
import com.lorsano.myemtel.model.CreateVoucherRequest;
import com.lorsano.myemtel.model.DeleteSecondaryAccountRequestModel;
import com.lorsano.myemtel.model.EasyTransfer;
import com.lorsano.myemtel.model.EditProfileRequest;
import com.lorsano.myemtel.model.FaqDetailRequest;
import com.lorsano.myemtel.model.GenerateOtp;
import com.lorsano.myemtel.model.GetCustomer;
import com.lorsano.myemtel.model.GetSecondaryAccountsRequest;
import com.lorsano.myemtel.model.GetToken;
import com.lorsano.myemtel.model.LogoutRequestModel;
import com.lorsano.myemtel.model.PayMerchantRequestModel;
import com.lorsano.myemtel.model.PrepaidRechargeRequestModel;
import com.lorsano.myemtel.model.PurchasePackModel;
import com.lorsano.myemtel.model.RefreshTokenRequest;
import com.lorsano.myemtel.model.SOSActivationRequestModel;
import com.lorsano.myemtel.model.ScrachCardDetail;
import com.lorsano.myemtel.model.SendMoneyRequest;
import com.lorsano.myemtel.model.TransactionRequest;
import com.lorsano.myemtel.utils.AppPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * One static method per backend call. Each method calls ApiUrls.getApiUrl(its own name): a POST
 * with the model as JSON when a model is passed, a GET otherwise. Methods that take a Context send
 * the stored access token as "Authorization: Bearer <token>". Every call blocks, so it runs on a
 * worker thread (the requestors).
 */
public class WebServices {

    /**
     * Header name and scheme prefix; the token is appended directly after "Bearer ", whose
     * trailing space separates the two.
     */
    private static final String AUTHORIZATION = "Authorization";
    private static final String BEARER = "Bearer ";

    /**
     * A fresh map per call, so authHeaders can add Authorization without it leaking into
     * token-free calls.
     */
    private static Map<String, String> jsonHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=UTF-8");
        headers.put("Accept", "application/json");
        return headers;
    }

    private static Map<String, String> authHeaders(Context context) {
        Map<String, String> headers = jsonHeaders();
        // The token is read from AppPreferences at each call, so a token stored after a refresh is
        // used by the next request without rebuilding anything here.
        headers.put(AUTHORIZATION, BEARER + AppPreferences.getAccessToken(context));
        return headers;
    }

    private static LorsanoResponse post(String method, Object model, Map<String, String> headers) {
        // The method string is the path segment: post("getTOKEN", ...) goes to base +
        // "api/getTOKEN".
        return HttpUrlConnectionUtil.callingPost(ApiUrls.getApiUrl(method), JsonUtil.toJson(model), headers);
    }

    private static LorsanoResponse get(String method, Map<String, String> headers) {
        // GETs carry no body, but callingGet still receives the same JSON headers as posts,
        // Content-Type included.
        return HttpUrlConnectionUtil.callingGet(ApiUrls.getApiUrl(method), headers, true);
    }

    // Calls made before sign-in: no token.

    public static LorsanoResponse generateOTP(GenerateOtp generateOtp) {
        // The literal passed to post, not the Java method name, picks the endpoint, so renaming a
        // method keeps its URL and changing a literal changes it.
        return post("generateOTP", generateOtp, jsonHeaders());
    }

    public static LorsanoResponse getTOKEN(GetToken getToken) {
        return post("getTOKEN", getToken, jsonHeaders());
    }

    /**
     * The refresh call also goes out without Authorization; the request model is all the server
     * gets.
     */
    public static LorsanoResponse getRefreshToken(RefreshTokenRequest refreshTokenRequest) {
        return post("getRefreshToken", refreshTokenRequest, jsonHeaders());
    }

    /**
     * The only token-free GET; it takes no Context because nothing is read from preferences.
     */
    public static LorsanoResponse getSplashMetaData() {
        return get("getSplashMetaData", jsonHeaders());
    }

    // Calls made with the access token.

    public static LorsanoResponse getMetaData(Context context) {
        // Authenticated GETs take only the Context that authHeaders needs to read the token.
        return get("getMetaData", authHeaders(context));
    }

    public static LorsanoResponse getFAQs(Context context) {
        return get("getFAQs", authHeaders(context));
    }

    public static LorsanoResponse getFaqCategories(Context context) {
        return get("getFaqCategories", authHeaders(context));
    }

    public static LorsanoResponse getBrowsePlans(Context context) {
        return get("getBrowsePlans", authHeaders(context));
    }

    public static LorsanoResponse getSTORE(Context context) {
        return get("getSTORE", authHeaders(context));
    }

    public static LorsanoResponse getViewOffers(Context context) {
        return get("getViewOffers", authHeaders(context));
    }

    /**
     * getCustomerInfo and getBillInfo send the same GetCustomer model to different endpoints; only
     * the endpoint tells them apart.
     */
    public static LorsanoResponse getCustomerInfo(GetCustomer getCustomer, Context context) {
        return post("getCustomerInfo", getCustomer, authHeaders(context));
    }

    /**
     * Balance lookups go to getAccountBalance; getSOS further down posts the same model type to
     * its own endpoint.
     */
    public static LorsanoResponse getAccountBalance(AccountBalanceRequestModel accountBalanceRequestModel, Context context) {
        return post("getAccountBalance", accountBalanceRequestModel, authHeaders(context));
    }

    public static LorsanoResponse getBillInfo(GetCustomer getCustomer, Context context) {
        return post("getBillInfo", getCustomer, authHeaders(context));
    }

    public static LorsanoResponse getGetSecondaryAccounts(GetSecondaryAccountsRequest getSecondaryAccountsRequest, Context context) {
        // Endpoint literals keep the server's spelling and case, e.g. "getGetSecondaryAccounts"
        // and "getlogout", and must match it exactly.
        return post("getGetSecondaryAccounts", getSecondaryAccountsRequest, authHeaders(context));
    }

    public static LorsanoResponse getAddAccountRequest(AddAcoountRequestModel addAcoountRequestModel, Context context) {
        return post("getAddAccountRequest", addAcoountRequestModel, authHeaders(context));
    }

    public static LorsanoResponse getAddAccountOtp(AddAccountOtpRequest addAccountOtpRequest, Context context) {
        return post("getAddAccountOtp", addAccountOtpRequest, authHeaders(context));
    }

    public static LorsanoResponse getDeleteSecondaryAccounts(DeleteSecondaryAccountRequestModel deleteSecondaryAccountRequestModel, Context context) {
        return post("getDeleteSecondaryAccounts", deleteSecondaryAccountRequestModel, authHeaders(context));
    }

    public static LorsanoResponse getActivationSos(SOSActivationRequestModel sosActivationRequestModel, Context context) {
        // Takes the model type that SOSDialogAdapter fills with the user number, the callref and
        // the chosen sos_id.
        return post("getActivationSos", sosActivationRequestModel, authHeaders(context));
    }

    public static LorsanoResponse getPrepaidRecharge(PrepaidRechargeRequestModel prepaidRechargeRequestModel, Context context) {
        return post("getPrepaidRecharge", prepaidRechargeRequestModel, authHeaders(context));
    }

    public static LorsanoResponse getEasyTransferInfo(EasyTransfer easyTransfer, Context context) {
        return post("getEasyTransferInfo", easyTransfer, authHeaders(context));
    }

    public static LorsanoResponse getScrachCardInfo(ScrachCardDetail scrachCardDetail, Context context) {
        return post("getScrachCardInfo", scrachCardDetail, authHeaders(context));
    }

    public static LorsanoResponse getPurchasePackInfo(PurchasePackModel purchasePackModel, Context context) {
        return post("getPurchasePackInfo", purchasePackModel, authHeaders(context));
    }

    public static LorsanoResponse getBannerDetail(BannerDetailRequest bannerDetailRequest, Context context) {
        return post("getBannerDetail", bannerDetailRequest, authHeaders(context));
    }

    public static LorsanoResponse getFaqDetailRequest(FaqDetailRequest faqDetailRequest, Context context) {
        return post("getFaqDetailRequest", faqDetailRequest, authHeaders(context));
    }

    public static LorsanoResponse getProfile(LogoutRequestModel logoutRequestModel, Context context) {
        // getProfile reuses LogoutRequestModel as its body; it differs from getlogout only in the
        // endpoint.
        return post("getProfile", logoutRequestModel, authHeaders(context));
    }

    public static LorsanoResponse getlogout(LogoutRequestModel logoutRequestModel, Context context) {
        // Logout is posted with the current token in the header, like any other authenticated
        // call.
        return post("getlogout", logoutRequestModel, authHeaders(context));
    }

    public static LorsanoResponse getSendMoneyRequest(SendMoneyRequest sendMoneyRequest, Context context) {
        return post("getSendMoneyRequest", sendMoneyRequest, authHeaders(context));
    }

    public static LorsanoResponse getPayMerchantRequest(PayMerchantRequestModel payMerchantRequestModel, Context context) {
        return post("getPayMerchantRequest", payMerchantRequestModel, authHeaders(context));
    }

    public static LorsanoResponse getBillPaymentRequest(BillPaymentRequest billPaymentRequest, Context context) {
        return post("getBillPaymentRequest", billPaymentRequest, authHeaders(context));
    }

    public static LorsanoResponse getCreateVoucherRequest(CreateVoucherRequest createVoucherRequest, Context context) {
        // Five wallet calls, from create voucher down to query balance, share CreateVoucherRequest
        // as their body. Which of its fields each endpoint reads is not decided here.
        return post("getCreateVoucherRequest", createVoucherRequest, authHeaders(context));
    }

    public static LorsanoResponse getCashInRequest(CreateVoucherRequest createVoucherRequest, Context context) {
        return post("getCashInRequest", createVoucherRequest, authHeaders(context));
    }

    public static LorsanoResponse getCashOutRequest(CreateVoucherRequest createVoucherRequest, Context context) {
        return post("getCashOutRequest", createVoucherRequest, authHeaders(context));
    }

    public static LorsanoResponse getMiniStatementRequest(CreateVoucherRequest createVoucherRequest, Context context) {
        return post("getMiniStatementRequest", createVoucherRequest, authHeaders(context));
    }

    public static LorsanoResponse getQueryBalanceRequest(CreateVoucherRequest createVoucherRequest, Context context) {
        return post("getQueryBalanceRequest", createVoucherRequest, authHeaders(context));
    }

    public static LorsanoResponse getChangePinRequest(ChangePinModel changePinModel, Context context) {
        return post("getChangePinRequest", changePinModel, authHeaders(context));
    }

    public static LorsanoResponse getChangeSecretWordRequest(ChangeSecretWordRequestModel changeSecretWordRequestModel, Context context) {
        return post("getChangeSecretWordRequest", changeSecretWordRequestModel, authHeaders(context));
    }

    public static LorsanoResponse getTransactionHistory(TransactionRequest transactionRequest, Context context) {
        // The TransactionRequest is posted as it is; nothing here pages or filters the result.
        return post("getTransactionHistory", transactionRequest, authHeaders(context));
    }

    public static LorsanoResponse getUpdateProfile(EditProfileRequest editProfileRequest, Context context) {
        return post("getUpdateProfile", editProfileRequest, authHeaders(context));
    }

    /**
     * getSOS and getFAQByCatId take the Context first, the reverse of the other methods, so
     * callers must pass arguments in this order.
     */
    public static LorsanoResponse getSOS(Context context, AccountBalanceRequestModel accountBalanceRequestModel) {
        return post("getSOS", accountBalanceRequestModel, authHeaders(context));
    }

    public static LorsanoResponse getFAQByCatId(Context context, CategoryId categoryId) {
        // Posts the CategoryId model with the bearer token, like every call from getMetaData on.
        return post("getFAQByCatId", categoryId, authHeaders(context));
    }
}

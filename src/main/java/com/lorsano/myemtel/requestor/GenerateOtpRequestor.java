/*
 * Asks the server to generate an OTP and reports the result to every registered
 * GenerateOtpListener. Unlike the other requestors, it neither extends AbstractRequestor nor
 * checks an access token, so run goes straight to requestService and WebServices.generateOTP is
 * called without a Context. A 200 or 201 status always reaches onGenerateOtpSuccess, and every
 * other status reaches onGenerateOtpError as its code.
 */
package com.lorsano.myemtel.requestor;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.GenerateOtpListener;
import com.lorsano.myemtel.model.GenerateOtp;

import java.util.Collection;

public class GenerateOtpRequestor implements Runnable {
    private GenerateOtp generateOtp;

    public GenerateOtpRequestor(GenerateOtp generateOtp) {
        this.generateOtp = generateOtp;
    }

    @Override
    public void run() {
        requestService();
    }

    private void requestService() {
        // No token is read first, and the success path below has no checkTokenValidity step, so a
        // 200 or 201 reply is never suppressed.
        LorsanoResponse response = WebServices.generateOTP(generateOtp);

        int serverCode = response.getResponseCode();

        Collection<GenerateOtpListener> uiListeners =
                MyLorsanoApplicationClass.getInstance().getUIListeners(
                        GenerateOtpListener.class);
        for (GenerateOtpListener listener : uiListeners) {
            switch (serverCode) {
                case 200:
                case 201:
                    // The body is parsed into an LorsanoResponse, not a dedicated model, once per
                    // listener.
                    LorsanoResponse successGenerateOtpResponse = (LorsanoResponse) JsonUtil.toModel(response.getResponseMessage(), LorsanoResponse.class);
                    listener.onGenerateOtpSuccess(successGenerateOtpResponse);
                    break;

                default:
                    listener.onGenerateOtpError(serverCode);
                    break;
            }
        }
    }
}

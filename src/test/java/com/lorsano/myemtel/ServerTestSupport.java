package com.lorsano.myemtel;

import android.content.Context;

import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.model.GenerateOtp;
import com.lorsano.myemtel.model.GetToken;
import com.lorsano.myemtel.model.GetTokenModel;
import com.lorsano.myemtel.model.SplashResponse;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.stub.server.StubServer;

import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the stand-in server (started once per JVM on 8443, on first use), signing in as a
 * number the way LoginActivity and CheckOtpActivity do, and waiting on the main looper.
 */
public final class ServerTestSupport {

    public static final int PORT = 8443;
    public static final long TIMEOUT_MS = 20000;

    /**
     * Robolectric may load this class in more than one sandbox, so the running server is kept in
     * the JVM-wide system properties, never in a static field alone.
     */
    private static final String SERVER_KEY = "com.lorsano.myemtel.test.stubServer";

    private ServerTestSupport() {
    }

    /**
     * The running stand-in server; started on the first call, never twice in one JVM.
     */
    public static Object server() {
        Properties properties = System.getProperties();
        synchronized (properties) {
            Object server = properties.get(SERVER_KEY);
            if (server == null) {
                server = StubServer.start(PORT);
                properties.put(SERVER_KEY, server);
            }
            return server;
        }
    }

    /**
     * Restarts the server with the seed data, for a test that needs a number as seeded (other
     * tests in the JVM change balances). Sign in after it: the old tokens are gone.
     */
    public static void freshServer() {
        Properties properties = System.getProperties();
        synchronized (properties) {
            Object server = server();
            try {
                server.getClass().getMethod("stop").invoke(server);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("stand-in server has no stop()", e);
            }
            properties.put(SERVER_KEY, StubServer.start(PORT));
        }
    }

    /**
     * The last OTP the server "sent by SMS" to the number, or null.
     */
    public static String lastOtp(int msisdn) {
        Object server = server();
        try {
            return (String) server.getClass().getMethod("lastOtp", int.class).invoke(server, msisdn);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("stand-in server has no lastOtp(int)", e);
        }
    }

    /**
     * Fetches the metadata as SplashActivity does and stores it (with its 8-hour expiry).
     */
    public static void loadMetaData(Context context) {
        server();
        LorsanoResponse response = WebServices.getSplashMetaData();
        SplashResponse splash = (SplashResponse) JsonUtil.toModel(response.getResponseMessage(), SplashResponse.class);
        if (splash == null || splash.getResponseCode() != 9000) {
            throw new AssertionError("metadata refused: " + response.getResponseMessage());
        }
        AppPreferences.saveMetaData(context, splash.getData());
        AppPreferences.setMetaDataExpireTime(context, new Date().getTime() + 8 * 60 * 60 * 1000L);
    }

    /**
     * Signs in as the number (seed names): stores the metadata, asks for an OTP, reads it from
     * the server and exchanges it for tokens, storing everything as LoginActivity and
     * CheckOtpActivity do. Returns the token reply.
     */
    public static GetTokenModel signIn(Context context, int msisdn) {
        loadMetaData(context);
        String[] names = seedNames(msisdn);
        GenerateOtp generateOtp = new GenerateOtp();
        generateOtp.setFirstName(names[0]);
        generateOtp.setLastName(names[1]);
        generateOtp.setUsername(msisdn);
        LorsanoResponse otpResponse = WebServices.generateOTP(generateOtp);
        LorsanoResponse otpAnswer = (LorsanoResponse) JsonUtil.toModel(otpResponse.getResponseMessage(), LorsanoResponse.class);
        if (otpAnswer == null || otpAnswer.getResponseCode() != 9000) {
            throw new AssertionError("OTP refused for " + msisdn + ": " + otpResponse.getResponseMessage());
        }
        AppPreferences.setMobileNumber(context, msisdn);
        AppPreferences.setUserFirstName(context, names[0]);
        AppPreferences.setUserLastName(context, names[1]);

        GetToken getToken = new GetToken();
        getToken.setUsername(msisdn);
        getToken.setPassword(Integer.valueOf(lastOtp(msisdn)));
        LorsanoResponse tokenResponse = WebServices.getTOKEN(getToken);
        GetTokenModel token = (GetTokenModel) JsonUtil.toModel(tokenResponse.getResponseMessage(), GetTokenModel.class);
        if (token == null || token.getResponseCode() != 9000) {
            throw new AssertionError("sign-in refused for " + msisdn + ": " + tokenResponse.getResponseMessage());
        }
        storeSession(context, token);
        return token;
    }

    /**
     * Stores a 9000 token reply the way CheckOtpActivity.onGetTokenSuccess does.
     */
    public static void storeSession(Context context, GetTokenModel token) {
        AppPreferences.setAccessToken(context, token.getData().getAccessToken());
        AppPreferences.setRefreshToken(context, token.getData().getRefreshToken());
        if (token.getData().getUser_profile().getGender() != null) {
            AppPreferences.setGender(context, token.getData().getUser_profile().getGender());
        }
        AppPreferences.setExpireTime(context, new Date().getTime() + token.getData().getExpireTime() * 1000);
        String[] parts = token.getData().getUser_profile().getProfile_image().split(",", 2);
        if (parts.length > 1) {
            AppPreferences.setImage(context, parts[1]);
        }
    }

    /**
     * Idles the main looper until the condition holds; fails after timeoutMs.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError("interrupted", e);
            }
        }
    }

    /**
     * idleUntil with the default timeout.
     */
    public static void idleUntil(BooleanSupplier condition) {
        idleUntil(condition, TIMEOUT_MS);
    }

    private static String[] seedNames(int msisdn) {
        switch (msisdn) {
            case 57000001:
                return new String[]{"Asha", "Ramdin"};
            case 57000002:
                return new String[]{"Ravi", "Doobur"};
            case 57000003:
                return new String[]{"Priya", "Seeruttun"};
            case 57000004:
                return new String[]{"Kevin", "Li Wan Po"};
            default:
                return new String[]{"Lorsano", "User"};
        }
    }
}

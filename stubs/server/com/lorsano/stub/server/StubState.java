/*
 * Stand-in for the operator's backend (not part of the app): the in-memory state of the stand-in
 * server, seeded from stubs/server/data.json each time a server starts.
 */
package com.lorsano.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in backend state: subscribers, wallets, bills, linked accounts, sessions, OTPs, scratch
 * cards and the catalogues, loaded from the data file, plus the keystore used for TLS and PINs.
 * Callers hold the lock on this object while they read or change it.
 */
final class StubState {

    static final String KEYSTORE_PASSWORD = "changeit";
    static final String KEY_ALIAS = "server";
    static final String DATE_TIME = "dd-MM-yyyy HH:mm:ss";
    static final String DATE = "dd-MM-yyyy";

    /** An answer other than a plain success, thrown by the checks and turned into an envelope. */
    static final class Reply extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Reply(int code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }

    // ---- shapes of data.json (field names are its keys) ----

    static final class Data {
        String aesKey;
        long tokenLifetimeSeconds = 3600;
        long otpLifetimeSeconds = 600;
        double sosThreshold = 3;
        int rechargeValidityDays = 30;
        List<SosOption> sosOptions = new ArrayList<>();
        Map<String, Double> walletOperationAmounts = new HashMap<>();
        List<Subscriber> subscribers = new ArrayList<>();
        List<Session> sessions = new ArrayList<>();
        List<ScratchCard> scratchCards = new ArrayList<>();
        List<Biller> billers = new ArrayList<>();
        JsonObject metadata;
        JsonArray plans;
        JsonArray offers;
        JsonObject offerDetails;
        JsonArray faqCategories;
        List<Faq> faqs = new ArrayList<>();
        JsonArray stores;
    }

    static final class Subscriber {
        int msisdn;
        String type;
        String firstName;
        String lastName;
        String email;
        String gender;
        String planName;
        double mainBalance;
        String validity;
        List<Pack> packs = new ArrayList<>();
        double accountCredit;
        Bill bill;
        List<PaidBill> previousBills = new ArrayList<>();
        Unbilled unbilled;
        String transferPassword;
        Wallet wallet;
        List<Integer> linked = new ArrayList<>();
        List<Txn> history = new ArrayList<>();

        boolean prepaid() {
            return "Prepaid".equalsIgnoreCase(type);
        }
    }

    static final class Pack {
        String product_name;
        String Amount;
        String Validity;
    }

    static final class Bill {
        String invoice_no;
        double amount;
        double total;
        String billcycle;
        String dueDate;
    }

    static final class PaidBill {
        String invoice_no;
        String amount;
        String billcycle;
        String paid_date;
    }

    static final class Unbilled {
        String amount;
        String billcycle;
    }

    static final class Wallet {
        String pin;
        String secretWord;
        double balance;
        List<Txn> transactions = new ArrayList<>();
    }

    static final class Txn {
        String orderId;
        String dateTime;
        String serviceType;
        double amount;
        Map<String, String> details = new java.util.LinkedHashMap<>();
    }

    static final class Session {
        String accessToken;
        String refreshToken;
        int msisdn;
        String expires;
        transient long expiresAt;
    }

    static final class ScratchCard {
        String number;
        double value;
        boolean used;
    }

    static final class Biller {
        String code;
        String name;
        boolean lorsano;
    }

    static final class Faq {
        int faq_id;
        int category_id;
        String faqText;
        String faqDetail;
    }

    static final class SosOption {
        String id;
        double amount;
    }

    static final class Otp {
        final String code;
        final long expiresAt;

        Otp(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    // ---- live state ----

    final Data data;
    final KeyStore keyStore;
    private final PrivateKey privateKey;
    private final SecureRandom random = new SecureRandom();
    final Map<Integer, Otp> loginOtps = new HashMap<>();
    final Map<String, Otp> linkOtps = new HashMap<>();
    final Map<Integer, String> lastOtps = new HashMap<>();
    final Map<Integer, String> lastSms = new HashMap<>();
    final Map<String, Integer> sosCalls = new HashMap<>();
    final Map<String, Double> merchantTakings = new HashMap<>();
    private int sequence = 100500;

    private StubState(Data data, KeyStore keyStore) throws Exception {
        this.data = data;
        this.keyStore = keyStore;
        this.privateKey = (PrivateKey) keyStore.getKey(KEY_ALIAS, KEYSTORE_PASSWORD.toCharArray());
        for (Session s : data.sessions) {
            s.expiresAt = parse(s.expires, DATE_TIME).getTime();
        }
        for (Subscriber s : data.subscribers) {
            if (s.bill != null && s.bill.total == 0) {
                s.bill.total = s.bill.amount;
            }
        }
    }

    /** Reads data.json and keystore.p12 afresh. */
    static StubState load() {
        try (InputStream d = open("data.json"); InputStream k = open("keystore.p12")) {
            Data data = new Gson().fromJson(new InputStreamReader(d, StandardCharsets.UTF_8), Data.class);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(k, KEYSTORE_PASSWORD.toCharArray());
            return new StubState(data, ks);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server: cannot load its data file or keystore", e);
        }
    }

    /**
     * A file of stubs/server: from the folder in system property stub.server.dir, from
     * stubs/server under the working directory or one of its parents, else from the classpath.
     */
    static InputStream open(String name) throws IOException {
        String dir = System.getProperty("stub.server.dir");
        if (dir != null && new File(dir, name).isFile()) {
            return new FileInputStream(new File(dir, name));
        }
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server/" + name);
            if (f.isFile()) {
                return new FileInputStream(f);
            }
        }
        InputStream in = StubState.class.getResourceAsStream("/" + name);
        if (in == null) {
            in = StubState.class.getResourceAsStream("/stubs/server/" + name);
        }
        if (in == null) {
            throw new IOException(name + " not found");
        }
        return in;
    }

    // ---- look-ups ----

    Subscriber find(int msisdn) {
        for (Subscriber s : data.subscribers) {
            if (s.msisdn == msisdn) {
                return s;
            }
        }
        return null;
    }

    Subscriber subscriber(int msisdn) {
        Subscriber s = find(msisdn);
        if (s == null) {
            throw new Reply(8004, msisdn + " is not a Lorsano number.");
        }
        return s;
    }

    Subscriber prepaid(int msisdn) {
        Subscriber s = subscriber(msisdn);
        if (!s.prepaid()) {
            throw new Reply(8004, msisdn + " is not a prepaid number.");
        }
        return s;
    }

    Wallet wallet(int msisdn) {
        Wallet w = subscriber(msisdn).wallet;
        if (w == null) {
            throw new Reply(8004, msisdn + " has no Lorsano Cash account.");
        }
        return w;
    }

    // ---- sessions and OTPs ----

    Session newSession(int msisdn) {
        Session s = new Session();
        s.msisdn = msisdn;
        s.accessToken = "at-" + token();
        s.refreshToken = "rt-" + token();
        s.expiresAt = System.currentTimeMillis() + data.tokenLifetimeSeconds * 1000;
        data.sessions.add(s);
        return s;
    }

    /** The number signed in with this access token, or null for an unknown or expired token. */
    Integer userOf(String accessToken) {
        for (Session s : data.sessions) {
            if (s.accessToken.equals(accessToken)) {
                return System.currentTimeMillis() < s.expiresAt ? s.msisdn : null;
            }
        }
        return null;
    }

    Session byRefreshToken(String refreshToken) {
        for (Session s : data.sessions) {
            if (s.refreshToken.equals(refreshToken)) {
                return s;
            }
        }
        return null;
    }

    void endSessions(int msisdn) {
        for (Iterator<Session> it = data.sessions.iterator(); it.hasNext(); ) {
            if (it.next().msisdn == msisdn) {
                it.remove();
            }
        }
    }

    /** Makes a 6-digit OTP, "sends" it by printing the SMS, and keeps it as the number's last OTP. */
    Otp sendOtp(int msisdn) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        lastOtps.put(msisdn, code);
        sendSms(msisdn, "your OTP is " + code);
        return new Otp(code, System.currentTimeMillis() + data.otpLifetimeSeconds * 1000);
    }

    /** "Sends" an SMS by printing it, and keeps it as the number's last SMS. */
    void sendSms(int msisdn, String text) {
        lastSms.put(msisdn, text);
        System.out.println("SMS to " + msisdn + ": " + text);
    }

    static boolean matches(Otp otp, long entered) {
        return otp != null && System.currentTimeMillis() < otp.expiresAt && Long.parseLong(otp.code) == entered;
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    String nextId(String prefix) {
        return prefix + (sequence++);
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    // ---- crypto: PINs (RSA with the keystore's key) and the easy-transfer password (AES) ----

    /** The JDK's own cipher where it exists (a test host may put another provider first). */
    private static Cipher cipher(String transformation) throws Exception {
        try {
            return Cipher.getInstance(transformation, "SunJCE");
        } catch (Exception e) {
            return Cipher.getInstance(transformation);
        }
    }

    /** The plain PIN, or null when the value does not decrypt. */
    String decryptPin(String base64) {
        try {
            Cipher c = cipher("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, privateKey);
            return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return null;
        }
    }

    /** Throws 8004 "Invalid PIN" unless the encrypted PIN is the wallet's PIN. */
    void checkPin(Wallet w, String encrypted) {
        String pin = encrypted == null ? null : decryptPin(encrypted);
        if (pin == null || !pin.equals(w.pin)) {
            throw new Reply(8004, "Invalid PIN");
        }
    }

    String decryptAes(String base64) {
        try {
            Cipher c = cipher("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(data.aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- money, dates, records ----

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    static String daysAhead(int days, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException | RuntimeException e) {
            return new Date(0);
        }
    }

    /** Adds a transaction record to a list, newest first, and returns it. */
    Txn record(List<Txn> list, String serviceType, double amount, String... details) {
        Txn t = new Txn();
        t.orderId = nextId("ORD");
        t.dateTime = now(DATE_TIME);
        t.serviceType = serviceType;
        t.amount = amount;
        for (int i = 0; i + 1 < details.length; i += 2) {
            t.details.put(details[i], details[i + 1]);
        }
        list.add(0, t);
        return t;
    }

    /** The product sold under a plan package_code or an offer offer_code, or null. */
    JsonObject product(String code) {
        for (JsonElement cat : data.plans) {
            for (JsonElement p : cat.getAsJsonObject().getAsJsonArray("planList")) {
                JsonObject o = p.getAsJsonObject();
                if (o.get("package_code").getAsString().equals(code)) {
                    JsonObject r = new JsonObject();
                    r.addProperty("name", o.get("plan_text").getAsString());
                    r.addProperty("price", o.get("plan_amount").getAsDouble());
                    r.add("benefit", o.get("benefit"));
                    r.add("days", o.get("days"));
                    return r;
                }
            }
        }
        for (JsonElement cat : data.offers) {
            for (JsonElement p : cat.getAsJsonObject().getAsJsonArray("offerList")) {
                JsonObject o = p.getAsJsonObject();
                if (o.get("offer_code").getAsString().equals(code)) {
                    JsonObject r = new JsonObject();
                    r.addProperty("name", o.get("offer_text").getAsString());
                    r.addProperty("price", o.get("offer_amount").getAsDouble());
                    r.add("benefit", o.get("benefit"));
                    r.add("days", o.get("days"));
                    return r;
                }
            }
        }
        return null;
    }

    /** A small solid-colour PNG, as bytes. */
    static byte[] png(int width, int height, int rgb) {
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.util.Arrays.fill(((java.awt.image.DataBufferInt) img.getRaster().getDataBuffer()).getData(), rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

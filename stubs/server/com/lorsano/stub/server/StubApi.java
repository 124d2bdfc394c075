/*
 * Stand-in for the operator's backend (not part of the app): one handler per WebServices call,
 * answering the JSON the app's models and hand parsers read, and changing the stand-in state.
 */
package com.lorsano.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorsano.stub.server.StubState.Bill;
import com.lorsano.stub.server.StubState.Biller;
import com.lorsano.stub.server.StubState.Faq;
import com.lorsano.stub.server.StubState.Otp;
import com.lorsano.stub.server.StubState.Pack;
import com.lorsano.stub.server.StubState.PaidBill;
import com.lorsano.stub.server.StubState.Reply;
import com.lorsano.stub.server.StubState.ScratchCard;
import com.lorsano.stub.server.StubState.Session;
import com.lorsano.stub.server.StubState.SosOption;
import com.lorsano.stub.server.StubState.Subscriber;
import com.lorsano.stub.server.StubState.Txn;
import com.lorsano.stub.server.StubState.Wallet;

import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import static com.lorsano.stub.server.StubState.DATE;
import static com.lorsano.stub.server.StubState.DATE_TIME;
import static com.lorsano.stub.server.StubState.money;

/**
 * Stand-in backend API: the handlers behind /api/&lt;WebServices method name&gt;. Every answer is a
 * JSON object with an integer responseCode (9000 ok, 8004 message to show, 8802, 8804, 8806, 9003
 * invalid or expired token) and a responseMessage.
 */
final class StubApi {

    /** One WebServices call: the POST body (or null for GET) and the signed-in number (0 if none). */
    interface Handler {
        JsonObject handle(JsonObject body, int user);
    }

    private static final String NO_GENDER = "";
    private final StubState s;
    private final Map<String, Handler> open = new HashMap<>();
    private final Map<String, Handler> secured = new HashMap<>();

    StubApi(StubState state) {
        this.s = state;
        registerAuth();
        registerAccount();
        registerCatalogue();
        registerRecharge();
        registerWallet();
    }

    /** Runs the named call; a secured call needs a valid "Bearer" access token. */
    JsonObject call(String name, JsonObject body, String authorization) {
        synchronized (s) {
            try {
                Handler h = open.get(name);
                int user = 0;
                if (h == null) {
                    h = secured.get(name);
                    if (h == null) {
                        return envelope(8004, "Unknown service: " + name);
                    }
                    String token = authorization != null && authorization.startsWith("Bearer ")
                            ? authorization.substring(7).trim() : null;
                    Integer u = token == null ? null : s.userOf(token);
                    if (u == null) {
                        return envelope(9003, "Your session has expired. Please sign in again.");
                    }
                    user = u;
                }
                return h.handle(body, user);
            } catch (Reply r) {
                return envelope(r.code, r.getMessage());
            } catch (RuntimeException e) {
                return envelope(8004, "Bad request: " + e.getMessage());
            }
        }
    }

    // ---- sign-in ----

    private void registerAuth() {
        open.put("generateOTP", (b, u) -> {
            int n = num(b, "username");
            if (s.find(n) == null) {
                throw new Reply(8004, "The number " + n + " is not registered with Lorsano.");
            }
            s.loginOtps.put(n, s.sendOtp(n));
            return envelope(9000, "An OTP has been sent by SMS to " + n + ".");
        });
        open.put("getTOKEN", (b, u) -> {
            int n = num(b, "username");
            Subscriber sub = s.subscriber(n);
            if (!StubState.matches(s.loginOtps.get(n), num(b, "password"))) {
                throw new Reply(8804, "Invalid OTP");
            }
            s.loginOtps.remove(n);
            return tokens(s.newSession(n), sub);
        });
        open.put("getRefreshToken", (b, u) -> {
            String rt = str(b, "refreshToken");
            Session old = rt == null ? null : s.byRefreshToken(rt);
            int n = opt(b, "username");
            if (old == null || (n != 0 && n != old.msisdn)) {
                throw new Reply(9003, "Invalid refresh token. Please sign in again.");
            }
            s.data.sessions.remove(old);
            return tokens(s.newSession(old.msisdn), s.find(old.msisdn));
        });
        secured.put("getlogout", (b, u) -> {
            s.endSessions(u);
            return envelope(9000, "You have been signed out.");
        });
        open.put("getSplashMetaData", (b, u) -> data(s.data.metadata.deepCopy()));
        secured.put("getMetaData", (b, u) -> data(s.data.metadata.deepCopy()));
    }

    private JsonObject tokens(Session session, Subscriber sub) {
        JsonObject profile = new JsonObject();
        profile.addProperty("gender", sub.gender == null ? NO_GENDER : sub.gender);
        int colour = 0x2E7D32 + (sub.msisdn % 7) * 0x101020;
        profile.addProperty("profile_image", "data:image/png;base64,"
                + Base64.getEncoder().encodeToString(StubState.png(48, 48, colour & 0xFFFFFF)));
        JsonObject d = new JsonObject();
        d.addProperty("accessToken", session.accessToken);
        d.addProperty("refreshToken", session.refreshToken);
        d.addProperty("expireTime", s.data.tokenLifetimeSeconds);
        d.add("user_profile", profile);
        return data(d);
    }

    // ---- the subscriber's own account, linked accounts, profile ----

    private void registerAccount() {
        secured.put("getCustomerInfo", (b, u) -> {
            Subscriber sub = s.subscriber(num(b, "userName"));
            JsonObject r = envelope(9000, "Success");
            r.addProperty("customer_type", sub.prepaid() ? "Prepaid" : "Postpaid");
            r.addProperty("customer_number", sub.msisdn);
            r.addProperty("bill_balance", money(sub.prepaid() ? sub.mainBalance : sub.bill == null ? 0 : sub.bill.amount));
            JsonObject plan = new JsonObject();
            plan.addProperty("product_name", sub.planName);
            plan.addProperty("Amount", "Rs " + money(sub.prepaid() ? sub.mainBalance : sub.accountCredit));
            plan.addProperty("Validity", sub.prepaid() ? sub.validity : "NA");
            r.add("customerPlan", plan);
            return r;
        });
        secured.put("getAccountBalance", (b, u) -> {
            Subscriber sub = s.subscriber(num(b, "userName"));
            JsonObject d = new JsonObject();
            JsonObject main = new JsonObject();
            main.addProperty("Amount", "Rs " + money(sub.prepaid() ? sub.mainBalance : sub.accountCredit));
            main.addProperty("Balance_validity", sub.prepaid() ? sub.validity : "NA");
            d.add(sub.prepaid() ? "Prepaid Main" : "Postpaid Main", main);
            Date today = StubState.parse(StubState.now(DATE), DATE);
            int i = 1;
            for (Pack p : sub.packs) {
                if (!StubState.parse(p.Validity, DATE).before(today)) {
                    d.add("pack_" + i++, new Gson().toJsonTree(p));
                }
            }
            return data(d);
        });
        secured.put("getBillInfo", (b, u) -> {
            Subscriber sub = s.subscriber(num(b, "userName"));
            if (sub.prepaid() || sub.bill == null) {
                throw new Reply(8004, "You have no unpaid bill.");
            }
            JsonObject billed = new JsonObject();
            billed.addProperty("invoice_no", sub.bill.invoice_no);
            billed.addProperty("amount", money(sub.bill.amount));
            billed.addProperty("billcycle", sub.bill.billcycle);
            billed.addProperty("isDue", sub.bill.amount > 0 ? "Due on " + sub.bill.dueDate : "Paid");
            billed.add("previous_bill", new Gson().toJsonTree(sub.previousBills));
            JsonObject d = new JsonObject();
            d.add("BilledInfo", billed);
            if (sub.unbilled != null) {
                d.add("UnbilledInfo", new Gson().toJsonTree(sub.unbilled));
            }
            return data(d);
        });
        secured.put("getGetSecondaryAccounts", (b, u) -> {
            JsonArray list = new JsonArray();
            for (int n : s.subscriber(num(b, "primary_msisdn")).linked) {
                list.add(n);
            }
            return data(list);
        });
        secured.put("getAddAccountRequest", (b, u) -> {
            Subscriber primary = s.subscriber(num(b, "primary_msisdn"));
            int n = opt(b, "secondary_msisdn");
            if (s.find(n) == null) {
                throw new Reply(8004, (n == 0 ? "This" : n) + " is not a Lorsano number.");
            }
            if (n == primary.msisdn) {
                throw new Reply(8004, "This is your own number.");
            }
            if (primary.linked.contains(n)) {
                throw new Reply(8806, n + " is already linked to your account.");
            }
            s.linkOtps.put(primary.msisdn + ">" + n, s.sendOtp(n));
            return envelope(9000, "An OTP has been sent by SMS to " + n + ".");
        });
        secured.put("getAddAccountOtp", (b, u) -> {
            Subscriber primary = s.subscriber(num(b, "primary_msisdn"));
            int n = num(b, "secondary_msisdn");
            String key = primary.msisdn + ">" + n;
            if (!StubState.matches(s.linkOtps.get(key), num(b, "otp"))) {
                throw new Reply(8004, "Invalid OTP. Please check the code sent to " + n + ".");
            }
            s.linkOtps.remove(key);
            if (!primary.linked.contains(n)) {
                primary.linked.add(n);
            }
            return envelope(9000, n + " has been added to your accounts.");
        });
        secured.put("getDeleteSecondaryAccounts", (b, u) -> {
            Subscriber primary = s.subscriber(num(b, "primary_msisdn"));
            Integer n = num(b, "secondary_msisdn");
            if (!primary.linked.remove(n)) {
                throw new Reply(8004, n + " is not linked to your account.");
            }
            return envelope(9000, n + " has been removed from your accounts.");
        });
        secured.put("getProfile", (b, u) -> data(profile(s.subscriber(num(b, "username")))));
        secured.put("getUpdateProfile", (b, u) -> {
            Subscriber sub = s.subscriber(num(b, "username"));
            String first = str(b, "firstName");
            String last = str(b, "lastName");
            String email = str(b, "email");
            if (first == null || first.trim().isEmpty() || last == null || last.trim().isEmpty()) {
                throw new Reply(8004, "Please enter your first and last name.");
            }
            if (email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new Reply(8004, "Please enter a valid email address.");
            }
            sub.firstName = first.trim();
            sub.lastName = last.trim();
            sub.email = email == null ? "" : email.trim();
            JsonObject r = envelope(9000, "Your profile has been updated.");
            r.add("data", profile(sub));
            return r;
        });
        secured.put("getTransactionHistory", (b, u) -> {
            Subscriber sub = s.subscriber(num(b, "userName"));
            if (sub.history.isEmpty()) {
                throw new Reply(8004, "No transactions found for " + sub.msisdn + ".");
            }
            java.util.List<Txn> list = new java.util.ArrayList<>(sub.history);
            list.sort((x, y) -> StubState.parse(y.dateTime, DATE_TIME).compareTo(StubState.parse(x.dateTime, DATE_TIME)));
            Map<String, JsonArray> months = new LinkedHashMap<>();
            java.text.SimpleDateFormat month = new java.text.SimpleDateFormat("MMMM yyyy", Locale.US);
            for (Txn t : list) {
                JsonArray row = new JsonArray();
                row.add(pair("orderId", t.orderId));
                row.add(pair("dateTime", t.dateTime));
                row.add(pair("serviceType", t.serviceType));
                row.add(pair("total_amount", money(Math.abs(t.amount))));
                for (Map.Entry<String, String> e : t.details.entrySet()) {
                    row.add(pair(e.getKey(), e.getValue()));
                }
                String m = month.format(StubState.parse(t.dateTime, DATE_TIME));
                if (!months.containsKey(m)) {
                    months.put(m, new JsonArray());
                }
                months.get(m).add(row);
            }
            JsonObject d = new JsonObject();
            for (Map.Entry<String, JsonArray> e : months.entrySet()) {
                d.add(e.getKey(), e.getValue());
            }
            return data(d);
        });
    }

    private static JsonObject profile(Subscriber sub) {
        JsonObject p = new JsonObject();
        p.addProperty("firstName", sub.firstName);
        p.addProperty("lastName", sub.lastName);
        p.addProperty("email", sub.email == null ? "" : sub.email);
        p.addProperty("username", sub.msisdn);
        return p;
    }

    private static JsonObject pair(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("value", value);
        return o;
    }

    // ---- catalogues: plans, offers, offer details, FAQ, stores ----

    private void registerCatalogue() {
        secured.put("getBrowsePlans", (b, u) -> data(s.data.plans.deepCopy()));
        secured.put("getViewOffers", (b, u) -> data(s.data.offers.deepCopy()));
        secured.put("getBannerDetail", (b, u) -> {
            JsonElement offer = s.data.offerDetails.get(String.valueOf(num(b, "redirectionUrl")));
            if (offer == null) {
                throw new Reply(8004, "This offer is no longer available.");
            }
            return data(offer.deepCopy());
        });
        secured.put("getFaqCategories", (b, u) -> data(s.data.faqCategories.deepCopy()));
        secured.put("getFAQs", (b, u) -> data(faqs(-1)));
        secured.put("getFAQByCatId", (b, u) -> {
            JsonArray list = faqs(num(b, "categoryId"));
            if (list.size() == 0) {
                throw new Reply(8004, "There are no questions in this category yet.");
            }
            return data(list);
        });
        secured.put("getFaqDetailRequest", (b, u) -> {
            int id = num(b, "faqId");
            for (Faq f : s.data.faqs) {
                if (f.faq_id == id) {
                    JsonObject d = new JsonObject();
                    d.addProperty("faq_text", f.faqText);
                    d.addProperty("faq_detail", f.faqDetail);
                    return data(d);
                }
            }
            throw new Reply(8004, "This question is no longer available.");
        });
        secured.put("getSTORE", (b, u) -> {
            JsonObject d = new JsonObject();
            d.add("stores", s.data.stores.deepCopy());
            d.addProperty("has_more", false);
            return data(d);
        });
    }

    private JsonArray faqs(int category) {
        JsonArray list = new JsonArray();
        for (Faq f : s.data.faqs) {
            if (category < 0 || f.category_id == category) {
                JsonObject o = new JsonObject();
                o.addProperty("faq_id", f.faq_id);
                o.addProperty("faqText", f.faqText);
                o.addProperty("faqDetail", f.faqDetail);
                list.add(o);
            }
        }
        return list;
    }

    // ---- airtime: recharge, easy transfer, scratch card, packs, SOS ----

    private void registerRecharge() {
        secured.put("getPrepaidRecharge", (b, u) -> {
            int payer = num(b, "userName");
            Wallet w = s.wallet(payer);
            s.checkPin(w, str(b, "pin"));
            double amount = amount(b, "recharge_amount");
            Subscriber target = s.prepaid(num(b, "rechargemsisdn"));
            debit(w, amount);
            credit(target, amount);
            String validity = StubState.daysAhead(s.data.rechargeValidityDays, DATE_TIME);
            if (StubState.parse(validity, DATE_TIME).after(StubState.parse(target.validity, DATE_TIME))) {
                target.validity = validity;
            }
            s.record(w.transactions, "Airtime recharge", -amount, "Number", String.valueOf(target.msisdn));
            s.record(target.history, "Recharge", amount, "Paid with", "Lorsano Cash", "From", String.valueOf(payer));
            return envelope(9000, "Recharge of Rs " + money(amount) + " for " + target.msisdn
                    + " is successful. Main balance: Rs " + money(target.mainBalance) + ".");
        });
        secured.put("getEasyTransferInfo", (b, u) -> {
            Subscriber from = s.prepaid(num(b, "userName"));
            String password = str(b, "balanceTransferPassword");
            String plain = password == null ? null : s.decryptAes(password);
            if (plain == null || from.transferPassword == null || !plain.equalsIgnoreCase(from.transferPassword)) {
                throw new Reply(8004, "Invalid easy transfer password.");
            }
            double amount = amount(b, "recharge_amount");
            Subscriber to = s.prepaid(num(b, "receiver_number"));
            if (to == from) {
                throw new Reply(8004, "You cannot transfer balance to your own number.");
            }
            if (from.mainBalance < amount) {
                throw new Reply(8004, "Insufficient main balance (Rs " + money(from.mainBalance) + ").");
            }
            from.mainBalance -= amount;
            credit(to, amount);
            s.record(from.history, "Easy transfer", -amount, "To", String.valueOf(to.msisdn));
            s.record(to.history, "Easy transfer", amount, "From", String.valueOf(from.msisdn));
            return envelope(9000, "Rs " + money(amount) + " transferred to " + to.msisdn
                    + ". Your main balance: Rs " + money(from.mainBalance) + ".");
        });
        secured.put("getScrachCardInfo", (b, u) -> {
            long number = b == null || !b.has("scratchCard_Number") ? 0 : b.get("scratchCard_Number").getAsLong();
            ScratchCard card = null;
            for (ScratchCard c : s.data.scratchCards) {
                if (Long.parseLong(c.number) == number) {
                    card = c;
                }
            }
            if (card == null) {
                throw new Reply(8004, "Invalid scratch card number.");
            }
            if (card.used) {
                throw new Reply(8004, "This scratch card has already been used.");
            }
            Subscriber target = s.prepaid(num(b, "userName"));
            card.used = true;
            credit(target, card.value);
            s.record(target.history, "Scratch card", card.value, "Card", card.number);
            return envelope(9000, "Rs " + money(card.value) + " has been added to " + target.msisdn
                    + ". Main balance: Rs " + money(target.mainBalance) + ".");
        });
        secured.put("getPurchasePackInfo", (b, u) -> {
            Subscriber sub = s.prepaid(num(b, "userName"));
            String code = str(b, "tariffid");
            JsonObject product = code == null ? null : s.product(code);
            if (product == null) {
                throw new Reply(8004, "This pack is not available.");
            }
            String name = product.get("name").getAsString();
            double price = product.get("price").getAsDouble();
            int days = product.has("days") ? product.get("days").getAsInt() : 30;
            if (sub.mainBalance < price) {
                throw new Reply(8004, "Insufficient main balance (Rs " + money(sub.mainBalance) + ") for "
                        + name + " (Rs " + money(price) + ").");
            }
            sub.mainBalance -= price;
            Pack p = new Pack();
            p.product_name = name;
            p.Amount = product.has("benefit") ? product.get("benefit").getAsString() : name;
            p.Validity = StubState.daysAhead(days, DATE);
            sub.packs.add(p);
            s.record(sub.history, "Rent", -price, "Plan", name, "Benefit", p.Amount,
                    "Valid till", p.Validity, "Paid from", "Main balance");
            return envelope(9000, name + " is now active on " + sub.msisdn + ". Main balance: Rs "
                    + money(sub.mainBalance) + ".");
        });
        secured.put("getSOS", (b, u) -> {
            Subscriber sub = s.prepaid(num(b, "userName"));
            JsonObject d = new JsonObject();
            if (sub.mainBalance > s.data.sosThreshold) {
                d.addProperty("message", "SOS credit is offered when your main balance is Rs "
                        + money(s.data.sosThreshold) + " or less. Your balance is Rs " + money(sub.mainBalance) + ".");
                return data(d);
            }
            String callref = s.nextId("SOS");
            s.sosCalls.put(callref, sub.msisdn);
            JsonArray options = new JsonArray();
            for (SosOption o : s.data.sosOptions) {
                options.add(o.id + ".Rs " + money(o.amount));
            }
            d.addProperty("callref", callref);
            d.add("message", options);
            return data(d);
        });
        secured.put("getActivationSos", (b, u) -> {
            Subscriber sub = s.prepaid(num(b, "userName"));
            String callref = str(b, "callref");
            Integer owner = callref == null ? null : s.sosCalls.get(callref);
            if (owner == null || owner != sub.msisdn) {
                throw new Reply(8004, "This SOS request has expired. Please request SOS again.");
            }
            SosOption option = null;
            for (SosOption o : s.data.sosOptions) {
                if (o.id.equals(str(b, "SOS"))) {
                    option = o;
                }
            }
            if (option == null) {
                throw new Reply(8004, "Please choose one of the SOS amounts offered.");
            }
            s.sosCalls.remove(callref);
            credit(sub, option.amount);
            s.record(sub.history, "SOS credit", option.amount, "Reference", callref);
            JsonObject d = new JsonObject();
            d.addProperty("callref", callref);
            d.addProperty("message", "Rs " + money(option.amount) + " SOS credit has been added to your main balance. "
                    + "New balance: Rs " + money(sub.mainBalance) + ".");
            return data(d);
        });
    }

    // ---- Lorsano Cash wallet ----

    private void registerWallet() {
        secured.put("getSendMoneyRequest", (b, u) -> {
            int from = num(b, "userName");
            Wallet w = s.wallet(from);
            s.checkPin(w, str(b, "pin"));
            double amount = amount(b, "sendmoneyamount");
            int to = num(b, "moneyrecievermsisdn");
            Subscriber receiver = s.subscriber(to);
            if (to == from) {
                throw new Reply(8004, "You cannot send money to your own number.");
            }
            debit(w, amount);
            s.record(w.transactions, "Send money", -amount, "To", String.valueOf(to));
            String note = "";
            if (receiver.wallet != null) {
                receiver.wallet.balance += amount;
                s.record(receiver.wallet.transactions, "Money received", amount, "From", String.valueOf(from));
            } else {
                note = " " + to + " will receive an SMS to collect it.";
            }
            return envelope(9000, "Rs " + money(amount) + " sent to " + to + "." + note
                    + " Your Lorsano Cash balance: Rs " + money(w.balance) + ".");
        });
        secured.put("getPayMerchantRequest", (b, u) -> {
            Wallet w = s.wallet(num(b, "userName"));
            s.checkPin(w, str(b, "pin"));
            String till = String.valueOf(num(b, "tillnumber"));
            String merchant = null;
            for (JsonElement m : s.data.metadata.getAsJsonArray("merchantList")) {
                if (m.getAsJsonObject().get("till_no").getAsString().equals(till)) {
                    merchant = m.getAsJsonObject().get("merchant_name").getAsString();
                }
            }
            if (merchant == null) {
                throw new Reply(8004, "Unknown till number " + till + ".");
            }
            double amount = amount(b, "buygoodsamount");
            debit(w, amount);
            Double before = s.merchantTakings.get(till);
            s.merchantTakings.put(till, (before == null ? 0 : before) + amount);
            s.record(w.transactions, "Pay merchant", -amount, "Merchant", merchant, "Till", till);
            return envelope(9000, "Rs " + money(amount) + " paid to " + merchant + " (till " + till
                    + "). Your Lorsano Cash balance: Rs " + money(w.balance) + ".");
        });
        secured.put("getBillPaymentRequest", (b, u) -> {
            Wallet w = s.wallet(num(b, "userName"));
            s.checkPin(w, str(b, "pin"));
            String code = str(b, "billreceiver");
            Biller biller = null;
            for (Biller x : s.data.billers) {
                if (x.code.equals(code)) {
                    biller = x;
                }
            }
            if (biller == null) {
                throw new Reply(8004, "Unknown biller " + code + ".");
            }
            String ref = str(b, "billrefnumber");
            if (ref == null || ref.trim().isEmpty()) {
                throw new Reply(8004, "Please enter the account number.");
            }
            ref = ref.trim();
            double amount = amount(b, "bill_amount");
            Subscriber account = null;
            if (biller.lorsano) {
                account = ref.matches("\\d{1,9}") ? s.find(Integer.parseInt(ref)) : null;
                if (account == null || account.prepaid() || account.bill == null) {
                    throw new Reply(8004, ref + " is not a Lorsano postpaid account.");
                }
            }
            debit(w, amount);
            String period = str(b, "bill_period");
            s.record(w.transactions, "Bill payment", -amount, "Biller", biller.name, "Account", ref,
                    "Period", period == null ? "" : period);
            String note = "";
            if (account != null) {
                Bill bill = account.bill;
                bill.amount = Math.max(0, Math.round((bill.amount - amount) * 100) / 100.0);
                if (bill.amount == 0 && (account.previousBills.isEmpty()
                        || !bill.invoice_no.equals(account.previousBills.get(0).invoice_no))) {
                    PaidBill paid = new PaidBill();
                    paid.invoice_no = bill.invoice_no;
                    paid.amount = money(bill.total);
                    paid.billcycle = bill.billcycle;
                    paid.paid_date = StubState.now(DATE);
                    account.previousBills.add(0, paid);
                }
                note = bill.amount == 0 ? " The bill is settled." : " Outstanding: Rs " + money(bill.amount) + ".";
            }
            return envelope(9000, "Rs " + money(amount) + " paid to " + biller.name + " for account " + ref + "."
                    + note + " Your Lorsano Cash balance: Rs " + money(w.balance) + ".");
        });
        secured.put("getCreateVoucherRequest", (b, u) -> {
            Wallet w = s.wallet(num(b, "userName"));
            s.checkPin(w, str(b, "pin"));
            double amount = operationAmount(b, "createVoucher");
            debit(w, amount);
            String voucher = s.digits(10);
            s.record(w.transactions, "Merchant voucher", -amount, "Voucher", voucher);
            return sms(num(b, "userName"), "Voucher " + voucher + " for Rs " + money(amount)
                    + " created. Your Lorsano Cash balance: Rs " + money(w.balance) + ".");
        });
        secured.put("getCashInRequest", (b, u) -> {
            Wallet w = s.wallet(num(b, "userName"));
            s.checkPin(w, str(b, "pin"));
            double amount = operationAmount(b, "cashIn");
            w.balance += amount;
            s.record(w.transactions, "Cash in", amount);
            return envelope(9000, "Rs " + money(amount) + " cash in credited. Your Lorsano Cash balance: Rs "
                    + money(w.balance) + ".");
        });
        secured.put("getCashOutRequest", (b, u) -> {
            Wallet w = s.wallet(num(b, "userName"));
            s.checkPin(w, str(b, "pin"));
            double amount = operationAmount(b, "cashOut");
            debit(w, amount);
            String code = s.digits(6);
            s.record(w.transactions, "Cash out", -amount, "Code", code);
            return sms(num(b, "userName"), "Cash out code " + code + " for Rs " + money(amount)
                    + ": show it at any Lorsano agent. Your Lorsano Cash balance: Rs " + money(w.balance) + ".");
        });
        secured.put("getMiniStatementRequest", (b, u) -> {
            int n = num(b, "userName");
            Wallet w = s.wallet(n);
            s.checkPin(w, str(b, "pin"));
            StringBuilder sb = new StringBuilder("Mini statement for " + n + ":");
            for (int i = 0; i < Math.min(5, w.transactions.size()); i++) {
                Txn t = w.transactions.get(i);
                sb.append(' ').append(t.dateTime, 0, 10).append(' ').append(t.serviceType)
                        .append(t.amount < 0 ? " -Rs " : " +Rs ").append(money(Math.abs(t.amount))).append(';');
            }
            if (w.transactions.isEmpty()) {
                sb.append(" no transactions yet;");
            }
            return sms(n, sb.append(" balance Rs ").append(money(w.balance)).append('.').toString());
        });
        secured.put("getQueryBalanceRequest", (b, u) -> {
            Wallet w = s.wallet(num(b, "userName"));
            s.checkPin(w, str(b, "pin"));
            return sms(num(b, "userName"), "Your Lorsano Cash balance is Rs " + money(w.balance) + ".");
        });
        secured.put("getChangePinRequest", (b, u) -> {
            Wallet w = s.wallet(num(b, "userName"));
            s.checkPin(w, str(b, "pin"));
            String encrypted = str(b, "newpin");
            String pin = encrypted == null ? null : s.decryptPin(encrypted);
            if (pin == null || !pin.matches("\\d{4}")) {
                throw new Reply(8004, "The new PIN must have 4 digits.");
            }
            if (pin.equals(w.pin)) {
                throw new Reply(8004, "The new PIN must differ from the current PIN.");
            }
            w.pin = pin;
            return envelope(9000, "Your Lorsano Cash PIN has been changed.");
        });
        secured.put("getChangeSecretWordRequest", (b, u) -> {
            Wallet w = s.wallet(num(b, "userName"));
            s.checkPin(w, str(b, "pin"));
            String word = str(b, "newsecretword");
            if (word == null || word.trim().isEmpty()) {
                throw new Reply(8004, "Please enter a new secret word.");
            }
            w.secretWord = word.trim();
            return envelope(9000, "Your secret word has been changed.");
        });
    }

    // ---- helpers ----

    private static void debit(Wallet w, double amount) {
        if (w.balance < amount) {
            throw new Reply(8004, "Insufficient Lorsano Cash balance (Rs " + money(w.balance) + ").");
        }
        w.balance -= amount;
    }

    private static void credit(Subscriber sub, double amount) {
        sub.mainBalance += amount;
    }

    /** The amount a voucher, cash-in or cash-out moves: "amount" in the body, else the data file's. */
    private double operationAmount(JsonObject b, String operation) {
        if (b != null && b.has("amount")) {
            return amount(b, "amount");
        }
        Double a = s.data.walletOperationAmounts.get(operation);
        return a == null ? 100 : a;
    }

    private static double amount(JsonObject b, String key) {
        double a = b == null || !b.has(key) ? 0 : b.get(key).getAsDouble();
        if (!(a > 0)) {
            throw new Reply(8004, "Please enter a valid amount.");
        }
        return a;
    }

    private static int num(JsonObject b, String key) {
        if (b == null || !b.has(key) || b.get(key).isJsonNull()) {
            throw new Reply(8004, "Bad request: " + key + " is missing.");
        }
        return b.get(key).getAsInt();
    }

    private static int opt(JsonObject b, String key) {
        return b == null || !b.has(key) || b.get(key).isJsonNull() ? 0 : b.get(key).getAsInt();
    }

    private static String str(JsonObject b, String key) {
        return b == null || !b.has(key) || b.get(key).isJsonNull() ? null : b.get(key).getAsString();
    }

    static JsonObject envelope(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", code);
        o.addProperty("responseMessage", message);
        return o;
    }

    /** A 9000 answer whose message the operator also sends to the number by SMS. */
    private JsonObject sms(int msisdn, String message) {
        s.sendSms(msisdn, message);
        return envelope(9000, message);
    }

    private static JsonObject data(JsonElement d) {
        JsonObject o = envelope(9000, "Success");
        o.add("data", d);
        return o;
    }
}

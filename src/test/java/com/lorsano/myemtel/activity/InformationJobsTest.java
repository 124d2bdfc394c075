/*
 * Robolectric tests reach the information screens from the home screen or open them directly, then
 * check them against server replies: the best offer tabs and buying a row, home banners and a
 * banner's detail with its FAQ link and buy button, the store list with calling, navigation and
 * the map, the self-care web page, and settings with notification switches. Each test signs a
 * number in, builds activities through their lifecycle, waits with idleUntil for asynchronous
 * replies, and follows each screen change by building the next activity from the Intent it
 * started. Offline cases clear the active network in the ConnectivityManager shadow.
 * storeListAnswered gives LocateUsActivity a parsed reply before it resumes, and snackbar text is
 * found by walking the window's view tree.
 */
package com.lorsano.myemtel.activity;

import static com.lorsano.myemtel.ServerTestSupport.findFragment;
import static com.lorsano.myemtel.ServerTestSupport.idleUntil;
import static com.lorsano.myemtel.ServerTestSupport.openHomeSignedIn;
import static com.lorsano.myemtel.ServerTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.fragment.HomeFragment;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.model.GetStoresListResponse;
import com.lorsano.myemtel.model.StoresModel;
import com.lorsano.myemtel.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The information screens as a user reaches them from HomeActivity, against the stand-in server:
 * best offers, a home banner's offer detail with its FAQ link, the store list and map, the
 * self-care web page and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationJobsTest {

    /**
     * Mobile numbers passed to the sign-in helpers: ASHA is prepaid with banners and stores, RAVI
     * is postpaid.
     */
    private static final int ASHA = 57000001;
    private static final int RAVI = 57000002;
    /**
     * Prepaid with no linked accounts: on Asha's home screen the linked accounts' customer-info
     * answers also reach HomeFragment, which may store a linked account's "Postpaid" as her own
     * customer type, and the offers screen then refuses her.
     */
    private static final int PRIYA = 57000003;

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bestOffersListsCategoriesAndARowOpensPayment() {
        signIn(app, PRIYA);
        ActivityController<HomeActivity> homeScreen = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent(app)).setup();
        // The upgrade action only starts the offers screen; the intent is taken and the home
        // screen stopped before that screen is built.
        homeScreen.get().onUpgradeClick();
        Intent offersIntent = shadowOf(homeScreen.get()).getNextStartedActivity();
        homeScreen.pause().stop();
        assertEquals(ViewBestOffersActivity.class.getName(), offersIntent.getComponent().getClassName());

        ViewBestOffersActivity offers = Robolectric.buildActivity(ViewBestOffersActivity.class, offersIntent).setup().get();
        TabLayout tabs = offers.findViewById(R.id.tlTabLayout);
        // The tabs appear after the category reply, and exactly two are expected, "Best offers"
        // and "Voice".
        idleUntil(() -> tabs.getVisibility() == View.VISIBLE && tabs.getTabCount() == 2);
        assertEquals("Best offers", tabs.getTabAt(0).getText().toString());
        assertEquals("Voice", tabs.getTabAt(1).getText().toString());
        // The loading dialog must be dismissed once the categories arrive.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        RecyclerView rows = firstOfferList(offers);
        // The first row exists only once the list fragment's adapter has bound it.
        idleUntil(() -> rows.getAdapter() != null && rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Data bonanza 10 GB", text(row, R.id.tvPlanDescription));
        assertEquals("Rs 199", text(row, R.id.tvPackValue));

        row.findViewById(R.id.layoutItemMain).performClick();
        Intent payment = shadowOf(offers).getNextStartedActivity();
        assertEquals(PaymentOptionActivity.class.getName(), payment.getComponent().getClassName());
        // The row passes its price and offer code as the "amount" and "offerCode" extras the
        // payment screen reads.
        assertEquals(199, payment.getIntExtra("amount", 0));
        assertEquals(301, payment.getIntExtra("offerCode", 0));
    }

    @Test
    public void bestOffersRowRefusesAPostpaidNumber() {
        signIn(app, RAVI);
        // As HomeFragment stores it from Ravi's customer info.
        AppPreferences.setCustomerType(app, "Postpaid");
        ViewBestOffersActivity offers = Robolectric.buildActivity(ViewBestOffersActivity.class,
                ViewBestOffersActivity.createIntent(app)).setup().get();
        RecyclerView rows = firstOfferList(offers);
        idleUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);

        // Tapping a row while the stored customer type is "Postpaid" must show a refusal instead
        // of opening payment.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutItemMain).performClick();
        idleUntil(() -> snackbarText(offers) != null);
        assertEquals("Packs can be bought on prepaid numbers only", snackbarText(offers));
        // null means no activity was started.
        assertNull(shadowOf(offers).getNextStartedActivity());
    }

    @Test
    public void bannerWithoutALinkOpensItsOfferWithItsFaqAndBuysIt() {
        ActivityController<HomeActivity> homeScreen = openHomeSignedIn(app, ASHA);
        View page = findFragment(homeScreen.get(), HomeFragment.class).getView();
        // The banner area becomes visible only after the banners load.
        idleUntil(() -> page.findViewById(R.id.bannerLayout).getVisibility() == View.VISIBLE);
        // Lays the window out so the pager's pages are created and can be clicked.
        HomeScreenTest.layout(homeScreen.get());
        ViewPager banners = page.findViewById(R.id.bannerPager);
        // Exactly two banner pages are expected.
        assertEquals(2, banners.getChildCount());
        Intent detailIntent = null;
        // Each banner is tapped in turn: the one whose intent names a component opens the in-app
        // detail, and the other opens only a data link.
        for (int i = 0; i < banners.getChildCount(); i++) {
            banners.getChildAt(i).findViewById(R.id.bannerImage).performClick();
            Intent opened = shadowOf(homeScreen.get()).getNextStartedActivity();
            if (opened.getComponent() != null) {
                detailIntent = opened;
            } else {
                // banner2 has a link in the container: it opens that page.
                assertEquals("https://localhost:8443/offers", opened.getDataString());
            }
        }
        // Pauses the home screen before the detail screen is built from the captured intent.
        homeScreen.pause();
        assertEquals(BannerDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        BannerDetailActivity detail = Robolectric.buildActivity(BannerDetailActivity.class, detailIntent).setup().get();
        TextView clickHere = detail.findViewById(R.id.tvClickHere);
        // The FAQ link is shown only after the banner's offer loads with a FAQ attached.
        idleUntil(() -> clickHere.getVisibility() == View.VISIBLE);
        assertEquals("Data bonanza", text(detail.getWindow().getDecorView(), R.id.tvOfferName));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.tvOfferText).contains("10 GB"));

        clickHere.performClick();
        // Peeks first so the waiting loop does not consume the intent; getNextStartedActivity then
        // takes it.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent faqIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(FaqDetailScreen.class.getName(), faqIntent.getComponent().getClassName());
        FaqDetailScreen faq = Robolectric.buildActivity(FaqDetailScreen.class, faqIntent).setup().get();
        assertEquals("How do data packs work?", text(faq.getWindow().getDecorView(), R.id.tvFaqQuestion));

        TextView buyNow = detail.findViewById(R.id.tvBuyNow);
        assertEquals("Buy now", buyNow.getText().toString());
        // Buy now must open payment with the same price and code as the matching best-offers row.
        buyNow.performClick();
        Intent payment = shadowOf(app).getNextStartedActivity();
        assertEquals(PaymentOptionActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(199, payment.getIntExtra("amount", 0));
        assertEquals(301, payment.getIntExtra("offerCode", 0));
    }

    @Test
    public void bannerDetailWithoutFaqHidesTheLink() {
        signIn(app, ASHA);
        // The offer built for 1 has no FAQ, so its link must end up hidden once the offer name is
        // filled.
        BannerDetailActivity detail = Robolectric.buildActivity(BannerDetailActivity.class,
                BannerDetailActivity.createIntent(app, 1)).setup().get();
        TextView offerName = detail.findViewById(R.id.tvOfferName);
        idleUntil(() -> "Weekend calls".contentEquals(offerName.getText()));
        assertEquals(View.GONE, detail.findViewById(R.id.tvClickHere).getVisibility());
    }

    @Test
    public void bannerDetailAndStoreListOfflineSaySoWithoutASpinner() {
        signIn(app, ASHA);
        // Offline: both screens must report no connection instead of leaving a loading dialog up.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        BannerDetailActivity detail = Robolectric.buildActivity(BannerDetailActivity.class,
                BannerDetailActivity.createIntent(app, 0)).setup().get();
        idleUntil(() -> snackbarText(detail) != null);
        assertEquals("No internet connection. Please try again.", snackbarText(detail));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Only the dialog is checked for the store list.
        Robolectric.buildActivity(LocateUsActivity.class, LocateUsActivity.createIntent(app)).setup();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void storeListTabsCallNavigateAndMap() {
        signIn(app, ASHA);
        // With the call permission granted, the call icon starts the call at once instead of
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Registers an activity that accepts http VIEW intents, so the navigate intent has
        // somewhere to resolve.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.google.android.apps.maps", "Maps"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.google.android.apps.maps", "Maps"),
                mapsFilter());

        LocateUsActivity locate = Robolectric.buildActivity(LocateUsActivity.class, LocateUsActivity.createIntent(app)).setup().get();
        RecyclerView rows = locate.findViewById(R.id.rvLocateUs);
        idleUntil(() -> rows.getAdapter() != null && rows.findViewHolderForAdapterPosition(0) != null);
        assertEquals(2, rows.getAdapter().getItemCount());
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Lorsano Showroom Port Louis", text(first, R.id.tvStoreName));
        // One line of hours a day, beside Monday to Sunday.
        String[] hours = text(first, R.id.Mtime).split("\r\n");
        assertEquals(7, hours.length);
        assertEquals("08:30-12:30", hours[5]);
        assertEquals("Closed", hours[6]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        first.findViewById(R.id.ivCall).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:2030000"), call.getData());

        first.findViewById(R.id.ivLocateUs).performClick();
        Intent navigate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        // The navigate link carries the store's coordinates as the destination.
        assertEquals("http://maps.google.com/maps?&daddr=-20.1619,57.4989", navigate.getDataString());

        locate.findViewById(R.id.tvMfsStores).performClick();
        // Moves the main looper forward a second so delayed work posted by the tab switch runs
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The list is refilled in place, so the test waits for the first row's name to change to
        // the other tab's first store.
        idleUntil(() -> rows.findViewHolderForAdapterPosition(0) != null
                && "Rose Hill Mobile Centre".equals(text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tvStoreName)));
        assertEquals(2, rows.getAdapter().getItemCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The map menu item passes the showroom list to the map screen as a serializable extra.
        shadowOf(locate).clickMenuItem(R.id.action_locate);
        Intent mapIntent = shadowOf(locate).getNextStartedActivity();
        assertEquals(LocateMapActivity.class.getName(), mapIntent.getComponent().getClassName());
        ArrayList<StoresModel> showrooms = (ArrayList<StoresModel>) mapIntent.getSerializableExtra("show_room_key");
        assertEquals("Lorsano Showroom Curepipe", showrooms.get(1).getName());
        LocateMapActivity map = Robolectric.buildActivity(LocateMapActivity.class, mapIntent).setup().get();
        // The map screen keeps the same tab label for the second store group.
        assertEquals("Lorsano Cash Stores", text(map.getWindow().getDecorView(), R.id.tvMfsStores));
    }

    @Test
    public void storeTabsWorkWithoutShowroomsAndAfterARefusal() {
        signIn(app, ASHA);
        // The only store is a Dealer, which shows under the second tab and leaves the showrooms
        // tab empty.
        LocateUsActivity locate = storeListAnswered("{\"responseCode\":9000,\"data\":{\"stores\":[{\"category\":\"Dealer\","
                + "\"name\":\"Rose Hill Mobile Centre\",\"address1\":\"12 Vandermeersch Street\",\"city\":\"Rose Hill\","
                + "\"phone\":\"4641234\",\"hours\":[\"09:00-18:00\"]}]}}");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        RecyclerView rows = locate.findViewById(R.id.rvLocateUs);
        locate.findViewById(R.id.tvMfsStores).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        idleUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Rose Hill Mobile Centre", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tvStoreName));
        locate.findViewById(R.id.tvShowrooms).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Switching back to showrooms must empty the list.
        assertEquals(0, rows.getAdapter().getItemCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A refusal reply must also let the tabs switch without leaving a dialog showing.
        LocateUsActivity refused = storeListAnswered("{\"responseCode\":8004,\"responseMessage\":\"No stores found\"}");
        refused.findViewById(R.id.tvMfsStores).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void storeCallWithoutPermissionOnlyAsksForIt() {
        signIn(app, ASHA);
        LocateUsActivity locate = Robolectric.buildActivity(LocateUsActivity.class, LocateUsActivity.createIntent(app)).setup().get();
        RecyclerView rows = locate.findViewById(R.id.rvLocateUs);
        idleUntil(() -> rows.getAdapter() != null && rows.findViewHolderForAdapterPosition(0) != null);

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivCall).performClick();
        // Without the permission, tapping call only requests CALL_PHONE.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(locate).getLastRequestedPermission().requestedPermissions[0]);
        Intent asked = shadowOf(app).getNextStartedActivity();
        // Robolectric records the permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        // Reports a denial straight to the screen; after it no call intent may be started.
        locate.onRequestPermissionsResult(100, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void selfCareLoadsItsPage() {
        signIn(app, ASHA);
        SelfCareWebActivity web = Robolectric.buildActivity(SelfCareWebActivity.class, SelfCareWebActivity.createIntent(app)).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        // The page URL is loaded as soon as the screen is created.
        assertEquals("https://selfcare.example/", shadowOf(webView).getLastLoadedUrl());

        // A load that fails finishes without showing a page; its progress goes all the same.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Drives the WebViewClient callbacks by hand: a page start shows the progress dialog and a
        // page finish hides it.
        client.onPageStarted(webView, "https://selfcare.example/", null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        client.onPageFinished(webView, "https://selfcare.example/");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void selfCareOfflineSaysSoAndLoadsNothing() {
        signIn(app, ASHA);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SelfCareWebActivity web = Robolectric.buildActivity(SelfCareWebActivity.class, SelfCareWebActivity.createIntent(app)).setup().get();
        idleUntil(() -> snackbarText(web) != null);
        assertEquals("No internet connection. Please try again.", snackbarText(web));
        // null means the WebView was never given a URL.
        assertNull(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void settingsShowSectionsAndKeepANotificationSwitch() {
        signIn(app, ASHA);
        ActivityController<SettingActivity> first = Robolectric.buildActivity(SettingActivity.class, SettingActivity.createIntent(app)).setup();
        SettingActivity settings = first.get();
        View decor = settings.getWindow().getDecorView();
        assertEquals("Settings", text(decor, R.id.tvTbTitle));
        assertEquals("Saved cards", text(decor, R.id.tvSavedCards));
        assertEquals("Manage notifications", text(decor, R.id.tvManageNotifications));
        // The saved cards list starts empty for this number.
        assertEquals(0, ((RecyclerView) settings.findViewById(R.id.rvSavedCards)).getAdapter().getItemCount());

        RecyclerView notifications = settings.findViewById(R.id.rvNotifications);
        // Waits until at least three notification rows are bound.
        idleUntil(() -> notifications.findViewHolderForAdapterPosition(2) != null);
        View national = notifications.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("National news", text(national, R.id.tvNotificationLabel));
        SwitchCompat nationalSwitch = national.findViewById(R.id.switchNotification);
        assertTrue(nationalSwitch.isChecked());
        // Turns National news off; destroying the screen next shows the choice outlives it.
        nationalSwitch.performClick();
        first.pause().stop().destroy();

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, SettingActivity.createIntent(app)).setup().get();
        RecyclerView rows = again.findViewById(R.id.rvNotifications);
        idleUntil(() -> rows.findViewHolderForAdapterPosition(2) != null);
        // The new screen reads the stored choices: row 1 stays off and row 0 stays on.
        assertFalse(((SwitchCompat) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.switchNotification)).isChecked());
        assertTrue(((SwitchCompat) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switchNotification)).isChecked());
    }

    // --- helpers -------------------------------------------------------------------------------

    /** The offer list of the first tab ("Best offers"), once its page is built. */
    private static RecyclerView firstOfferList(ViewBestOffersActivity offers) {
        // The tab fragments are added only after the category reply, so the search is repeated
        // until one is found.
        idleUntil(() -> findOfferList(offers) != null);
        return findOfferList(offers);
    }

    private static RecyclerView findOfferList(ViewBestOffersActivity offers) {
        for (Fragment fragment : offers.getSupportFragmentManager().getFragments()) {
            // Picks the fragment whose "browsePlans" argument contains "Best offers"; fragments
            // not yet given a view are skipped.
            if (fragment.getView() != null && fragment.getArguments().getString("browsePlans", "").contains("Best offers")) {
                return fragment.getView().findViewById(R.id.rvBrowsePlanList);
            }
        }
        return null;
    }

    /**
     * A store list screen given this answer to its request; answered before it resumes, it sends
     * none of its own.
     */
    private LocateUsActivity storeListAnswered(String answer) {
        // Only create runs here, so the reply below reaches the screen before it starts or
        // resumes.
        ActivityController<LocateUsActivity> screen = Robolectric.buildActivity(LocateUsActivity.class, LocateUsActivity.createIntent(app)).create();
        // The JSON is parsed into GetStoresListResponse and handed to the screen's success
        // callback, as a network reply would be.
        screen.get().onGetStoreSuccess((GetStoresListResponse) JsonUtil.toModel(answer, GetStoresListResponse.class));
        // The remaining lifecycle steps bring the screen to visible with that reply already in
        // place.
        return screen.start().postCreate(null).resume().visible().get();
    }

    /**
     * Matches VIEW intents in the default category with an http data scheme, the shape the
     * navigate link has.
     */
    private static IntentFilter mapsFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        return filter;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the Snackbar shown in the activity's window, or null. */
    private static String snackbarText(Activity activity) {
        // Searches the whole decor view because the Snackbar is not part of the activity's own
        // layout.
        View view = find(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /**
     * Depth-first search that checks the root first and returns the first view with the id, or
     * null when none matches.
     */
    private static View find(View root, int id) {
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

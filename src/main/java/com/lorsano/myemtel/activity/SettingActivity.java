/*
 * Shows the settings screen with two lists, saved cards and notification options, each in its own
 * RecyclerView. Once mGTMController reports ready, the toolbar title and section headings are read
 * from it and both lists are built. Both lists share the same setup: a vertical
 * LinearLayoutManager, the default item animator, one divider drawable, and nested scrolling
 * turned off.
 */
package com.lorsano.myemtel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.adapter.NotificationsAdapter;
import com.lorsano.myemtel.adapter.SettingsSavedCardsAdapter;
import com.lorsano.myemtel.model.CardModel;
import com.lorsano.myemtel.utils.SimpleDividerItemDecoration;

import java.util.ArrayList;

public class SettingActivity extends BaseActivity {
    private Context mContext;

    /**
     * Builds the explicit intent that callers use to open the settings screen.
     */
    public static Intent createIntent(Context mContext) {
        Intent callingIntent = new Intent(mContext, SettingActivity.class);
        return callingIntent;
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mGTMController.setOnReadyListener(this);
    }

    @Override
    public void onReady() {
        setUpToolbar(mGTMController.getString("toolbarTitle_settings"));
        initViews();
    }

    /**
     * The headings are filled before the lists are built, and each list looks up its own
     * RecyclerView.
     */
    private void initViews() {
        TextView tvSavedCards = findViewById(R.id.tvSavedCards);
        TextView tvManageNotifications = findViewById(R.id.tvManageNotifications);

        tvSavedCards.setText(mGTMController.getString("label_paymentOptionScreen_savedCards"));
        tvManageNotifications.setText(mGTMController.getString("label_notificationScreen_manageNotifications"));

        setSavedCardsData();
        setNotificationData();

    }

    private void setSavedCardsData() {
        RecyclerView rvSavedCards = findViewById(R.id.rvSavedCards);
        // The layout manager uses the application context, while the divider decoration below
        // takes the activity context.
        rvSavedCards.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvSavedCards.setItemAnimator(new DefaultItemAnimator());
        ArrayList<CardModel> list = new ArrayList<>();
        // The adapter is given a list created right here, so its contents come only from what is
        // added to this object.
        SettingsSavedCardsAdapter adapter = new SettingsSavedCardsAdapter(list);
        rvSavedCards.setAdapter(adapter);
        rvSavedCards.addItemDecoration(new SimpleDividerItemDecoration(mContext, R.drawable.divider_paymentoption));
        // With nested scrolling off, this list passes scroll gestures to its parent instead of
        // scrolling on its own.
        rvSavedCards.setNestedScrollingEnabled(false);
    }

    private void setNotificationData() {
        RecyclerView rvNotifications = findViewById(R.id.rvNotifications);
        rvNotifications.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvNotifications.setItemAnimator(new DefaultItemAnimator());
        // The three labels, in fixed order, become the rows: all notifications, national news,
        // then international news.
        String[] list = {mGTMController.getString("label_notificationScreen_allNotifications"),
                mGTMController.getString("label_notificationScreen_nationalNewsNotifications"),
        mGTMController.getString("label_notificationScreen_internationalNewsNotifications")};
        NotificationsAdapter adapter = new NotificationsAdapter(list);
        rvNotifications.setAdapter(adapter);
        rvNotifications.addItemDecoration(new SimpleDividerItemDecoration(mContext, R.drawable.divider_paymentoption));
        rvNotifications.setNestedScrollingEnabled(false);
    }
}

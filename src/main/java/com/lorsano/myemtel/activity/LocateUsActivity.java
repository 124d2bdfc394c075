/*
 * Fetches the store list and shows it in a RecyclerView, split into showrooms and cash stores that
 * the user switches between with two tab labels. onCreate shows a progress dialog and waits for
 * the GTM controller; its onReady looks up the views and sets labels, and onGetStoreSuccess relies
 * on that having run. Each onResume registers the activity as the StoreListListener with the
 * application object and, when online and not yet loaded, runs a StoreRequestor on the background
 * executor. The success callback splits the stores into two lists and binds one shared storeList
 * to the adapter, which the tabs then refill in place. The locate menu item opens
 * LocateMapActivity with both lists as extras.
 */
package com.lorsano.myemtel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.adapter.LocateUsAdapter;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.listener.StoreListListener;
import com.lorsano.myemtel.model.GetStoresListResponse;
import com.lorsano.myemtel.model.StoresModel;
import com.lorsano.myemtel.requestor.StoreRequestor;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.Utils;

import java.util.ArrayList;

public class LocateUsActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        StoreListListener, View.OnClickListener {

    private TextView tvShowrooms;
    private TextView tvMfsStores;
    private LocateUsAdapter mAdapter;
    private Context mContext;
    /**
     * Set on any success callback, whatever its response code, so a later onResume does not send
     * the request again; only onGetStoreError leaves it false.
     */
    private boolean dataAvailable;
    private RecyclerView rvLocateUs;
    /**
     * This exact instance is held by mAdapter; the tab handlers clear and refill it and then
     * notify, so a new list here would need a new adapter.
     */
    private ArrayList<StoresModel> storeList;
    private ArrayList<StoresModel> showRoomList;
    private ArrayList<StoresModel> mfsStoresList;
    /**
     * Matched exactly and case-sensitively against each store's category.
     */
    private static final String SHOWROOM = "Showroom";
    private static final String CONTAINER_ID = "GTM-XXXXXXX";

    public static Intent createIntent(Context c) {
        return new Intent(c, LocateUsActivity.class);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_locate_us;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        DialogUtils.showProgressDialog(mContext);
        mGTMController.setOnReadyListener(this);
    }

    @Override
    public void onReady() {
        initViews();
        setUpToolbar(mGTMController.getString("label_LocateUs"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLorsanoApplicationClass.getInstance().addUIListener(StoreListListener.class, this);
        // When offline, the dialog from onCreate is closed and a snackbar is shown; when online
        // with data already loaded, nothing happens.
        if (Utils.isNetWorkAvailable(mContext)) {
            if (!dataAvailable) {
                storeListApiCall();
            }
        } else {
            DialogUtils.dismiss();
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLorsanoApplicationClass.getInstance().removeUIListener(StoreListListener.class, this);
    }

    private void initViews() {
        rvLocateUs = findViewById(R.id.rvLocateUs);
        tvShowrooms = findViewById(R.id.tvShowrooms);
        tvMfsStores = findViewById(R.id.tvMfsStores);

        tvShowrooms.setText(mGTMController.getString("label_locateUs_tvShowrooms"));
        tvMfsStores.setText(mGTMController.getString("label_locateUs_tvMfsStores"));

        tvShowrooms.setOnClickListener(this);
        tvMfsStores.setOnClickListener(this);
    }

    private void storeListApiCall() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        BackgroundExecutor.getInstance().execute(new StoreRequestor(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 100 is handled; on a grant, the adapter's call runs for the position
        // the adapter reports as clicked.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager
                    .PERMISSION_GRANTED) {
                mAdapter.call(mAdapter.getClickedPosition());
            }
        }
    }

    @Override
    public void onGetStoreSuccess(GetStoresListResponse response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set before the response code is checked, so a non-9000 reply is not requested
                // again on resume.
                dataAvailable = true;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (response.getResponseCode() == 9000) {
                    DialogUtils.dismiss();
                    storeList = new ArrayList<>();
                    showRoomList = new ArrayList<>();
                    mfsStoresList = new ArrayList<>();
                    for (int i = 0; i < response.getData().getStores().size(); i++) {
                        // Every store whose category is not exactly "Showroom" goes to
                        // mfsStoresList, whatever that category is.
                        if (response.getData().getStores().get(i).getCategory().equals(SHOWROOM)) {
                            showRoomList.add(response.getData().getStores().get(i));
                        } else {
                            mfsStoresList.add(response.getData().getStores().get(i));
                        }
                    }
                    // The list starts with the showroom set, so the showroom tab's content is
                    // shown first.
                    storeList.addAll(showRoomList);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
                    rvLocateUs.setLayoutManager(mLayoutManager);
                    // Built even with no showrooms, so the cash stores tab can fill it later.
                    mAdapter = new LocateUsAdapter(storeList, mContext);
                    rvLocateUs.setAdapter(mAdapter);
                    rvLocateUs.setItemAnimator(new DefaultItemAnimator());
                    rvLocateUs.setNestedScrollingEnabled(false);
                } else if (response.getResponseCode() == 8004) {
                    DialogUtils.dismiss();
                    Snackbar.make(findViewById(R.id.layoutMain), response.getResponseMsg(), Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
                    DialogUtils.dismiss();
                }
            }
        });
    }

    @Override
    public void onGetStoreError(int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvShowrooms:
                //change to left button selected drawable
                tvShowrooms.setBackgroundResource(R.drawable.button_left_selected);
                //change text color
                tvShowrooms.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                tvMfsStores.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                tvMfsStores.setBackgroundResource(R.drawable.button_right_unselected);
                // The progress dialog is shown, and the list is swapped and the dialog closed after
                // a fixed 1000 ms delay; before a store list has loaded, storeList is null and
                // nothing is swapped.
                DialogUtils.showProgressDialog(mContext);
                // The Handler is created in onClick on the main thread, so the delayed runnable
                // also runs there and may touch the adapter.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        if (storeList != null) {
                            storeList.clear();
                            storeList.addAll(showRoomList);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, 1000);
                break;

            case R.id.tvMfsStores:
                //change to left button unselected drawable
                tvShowrooms.setBackgroundResource(R.drawable.button_left_unselected);
                //change text color
                tvMfsStores.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                tvShowrooms.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                tvMfsStores.setBackgroundResource(R.drawable.button_right_selected);
                DialogUtils.showProgressDialog(mContext);
                // Same delayed swap as the showroom tab, refilling storeList from mfsStoresList
                // instead.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        if (storeList != null) {
                            storeList.clear();
                            storeList.addAll(mfsStoresList);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, 1000);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_locate, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case R.id.action_locate:
                // If tapped before the list has loaded, both extras are null and LocateMapActivity
                // draws no markers.
                Intent intent = new Intent(this, LocateMapActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("show_room_key", showRoomList);
                b.putSerializable("lorsano_cash_store_key", mfsStoresList);
                intent.putExtras(b);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Plots store locations on a Google map, for two sets of stores passed in as serializable extras
 * under "show_room_key" and "lorsano_cash_store_key". The map arrives asynchronously from the
 * MapFragment: onMapReady configures it, installs this activity as the info window adapter and
 * draws the showroom set. Taps on the two tab labels restyle them and call displayMarkerOnMap with
 * 10 for showrooms or 20 for cash stores, which clears the map and redraws that set. Each marker
 * carries its StoresModel as its tag, and prepareInfoView reads that tag to build the store
 * details shown in the info window. The list menu item finishes the activity, since the toolbar
 * back icon is hidden and the back key does nothing.
 */
package com.lorsano.myemtel.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.listener.StoreListListener;
import com.lorsano.myemtel.model.GetStoresListResponse;
import com.lorsano.myemtel.model.StoresModel;
import com.lorsano.myemtel.requestor.StoreRequestor;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class LocateMapActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        StoreListListener, View.OnClickListener, OnMapReadyCallback, GoogleMap.InfoWindowAdapter {

    private TextView tvShowrooms;
    private TextView tvMfsStores;
    private Context mContext;
    private boolean dataAvailable;

    /**
     * Either list is null when the extra is missing; every loop over them checks for null first.
     */
    private ArrayList<StoresModel> showRoomList;
    private ArrayList<StoresModel> mfsStoresList;


    /**
     * Stays null until onMapReady runs; displayMarkerOnMap returns early while it is null, so a
     * tab tapped before then only changes the tab styling.
     */
    private GoogleMap googleMap;
    private Marker marker;
    protected GoogleApiClient mGoogleApiClient;
    protected Location mCurrentLocation;

    protected LocationRequest mLocationRequest;

    protected LocationSettingsRequest mLocationSettingsRequest;

    protected boolean mRequestingLocationUpdates;

    public static Intent createIntent(Context c) {
        return new Intent(c, LocateMapActivity.class);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_locate_us_on_map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initViews();
        setUpToolbar("Locate Us");

        // The casts are unchecked; a key that is missing from the extras yields null rather than
        // an exception.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                this.showRoomList = (ArrayList<StoresModel>) this.getIntent().getExtras().getSerializable("show_room_key");
                this.mfsStoresList = (ArrayList<StoresModel>) this.getIntent().getExtras().getSerializable("lorsano_cash_store_key");
            }
        }

        initMap();

        // Hides the toolbar back icon, so leaving goes through the action_list menu item.
        View backButton = toolbar.findViewById(R.id.ivBack);
        backButton.setVisibility(View.GONE);
    }


    private void initMap() {
        // Uses the framework fragment manager, so the layout must host a MapFragment with id map;
        // onMapReady is called back once the map is ready.
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Left empty, so the back key is consumed and the activity stays open.
     */
    @Override
    public void onBackPressed() {

    }

    private void initViews() {
        tvShowrooms = findViewById(R.id.tvShowrooms);
        tvMfsStores = findViewById(R.id.tvMfsStores);

        tvShowrooms.setText("Showrooms");
        tvMfsStores.setText("Lorsano Cash Stores");

        tvShowrooms.setOnClickListener(this);
        tvMfsStores.setOnClickListener(this);
    }

    private void storeListApiCall() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        BackgroundExecutor.getInstance().execute(new StoreRequestor(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void onGetStoreSuccess(GetStoresListResponse response) {

    }

    @Override
    public void onGetStoreError(int errorCode) {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tvShowrooms:
                tvShowrooms.setBackgroundResource(R.drawable.button_left_selected);
                tvShowrooms.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                tvMfsStores.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                tvMfsStores.setBackgroundResource(R.drawable.button_right_unselected);
                // 10 = showrooms
                displayMarkerOnMap(10);
                break;

            case R.id.tvMfsStores:
                tvShowrooms.setBackgroundResource(R.drawable.button_left_unselected);
                tvMfsStores.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                tvShowrooms.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                tvMfsStores.setBackgroundResource(R.drawable.button_right_selected);
                // 20 = cash stores
                displayMarkerOnMap(20);
                break;
        }
    }

    /**
     * Only 10 and 20 are handled; any other value leaves the map as it is.
     */
    private void displayMarkerOnMap(int forStore) {

        if (googleMap == null) {
            return;
        }

        // Each branch clears the other set's markers before drawing its own.
        if (forStore == 10) {
            googleMap.clear();
            if (showRoomList != null && showRoomList.size() > 0) {
                for (StoresModel model : showRoomList) {
                    // Stores with an empty latitude or longitude are skipped; the rest must parse
                    // as doubles, or Double.parseDouble in displayLocation throws
                    // NumberFormatException.
                    if (!TextUtils.isEmpty(model.getLatitude()) && !TextUtils.isEmpty(model.getLongitude())) {
                        Log.e("LocateMapActivity", "onMapReady : Lat" + model.getLatitude() + " Long :" + model.getLongitude());
                        displayLocation(model, forStore);
                    }
                }
            }
        } else if (forStore == 20) {
            googleMap.clear();
            if (mfsStoresList != null && mfsStoresList.size() > 0) {
                for (StoresModel model : mfsStoresList) {
                    if (!TextUtils.isEmpty(model.getLatitude()) && !TextUtils.isEmpty(model.getLongitude())) {
                        Log.e("LocateMapActivity", "onMapReady : Lat" + model.getLatitude() + " Long :" + model.getLongitude());
                        displayLocation(model, forStore);
                    }
                }
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Storing the map here lets tab clicks redraw markers from now on.
        this.googleMap = googleMap;
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        this.googleMap.getUiSettings().setCompassEnabled(false);
        this.googleMap.setIndoorEnabled(false);
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        this.googleMap.getUiSettings().setZoomControlsEnabled(false);
        this.googleMap.setInfoWindowAdapter(this);
        // The info window is drawn as a still image, so its navigation icon's listener never
        // fires; a tap on the window does what the icon would.
        this.googleMap.setOnInfoWindowClickListener(marker -> prepareInfoView(marker).findViewById(R.id.ivLocateUs).performClick());
        Log.e("LocateMapActivity", "onMapReady : Event occured");
        // The first draw shows the showroom set without calling clear, since the new map holds no
        // markers yet.
        if (showRoomList != null && showRoomList.size() > 0) {
            for (StoresModel model : showRoomList) {
                if (!TextUtils.isEmpty(model.getLatitude()) && !TextUtils.isEmpty(model.getLongitude())) {
                    Log.e("LocateMapActivity", "onMapReady : Lat" + model.getLatitude() + " Long :" + model.getLongitude());
                    displayLocation(model, 10);
                }
            }
        }
    }


    private void displayLocation(StoresModel model, int type) {
        // Coordinates are kept as strings in the model and parsed here, for example "6.5" and
        // "3.4" become LatLng(6.5, 3.4).
        LatLng firstLocation = new LatLng(Double.parseDouble(model.getLatitude()), Double.parseDouble(model.getLongitude()));
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(firstLocation);
        // The title holds the state id as a string; the info window is built from the tag, not
        // from this title.
        markerOptions.title(model.getId_state() + "");
        // Every marker moves the camera to itself at zoom 10, so after a loop the view ends on the
        // last store drawn; with three stores it settles on the third.
        CameraUpdate zoomLevel = CameraUpdateFactory.newLatLngZoom(firstLocation, 10.0f);
        Marker marker = googleMap.addMarker(markerOptions);
        // The tag is the only link from a marker back to its store; prepareInfoView casts it back
        // to StoresModel.
        marker.setTag(model);
        googleMap.animateCamera(zoomLevel);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case R.id.action_list:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Returning null keeps the default info window frame, and the map then asks getInfoContents
     * for the inner view.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {

        return prepareInfoView(marker);
    }

    /**
     * Inflates a new view on every call, so the info window and the click handler each get their
     * own copy filled from the marker's tag.
     */
    private View prepareInfoView(Marker marker) {
        View infoView = getLayoutInflater().inflate(R.layout.item_locateus, null);
        final StoresModel model = (StoresModel) marker.getTag();
        TextView storeName = infoView.findViewById(R.id.tvStoreName);
        TextView Address = infoView.findViewById(R.id.tvaddress);
        TextView contactNo = infoView.findViewById(R.id.tvContactNum);
        TextView MTiming = infoView.findViewById(R.id.Mtime);
        ImageView call = infoView.findViewById(R.id.ivCall);
        TextView monday = infoView.findViewById(R.id.tvmonday);
        TextView details = infoView.findViewById(R.id.tvDetails);
        ImageView mapNav = infoView.findViewById(R.id.ivLocateUs);
        mapNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String latitude = model.getLatitude();
                String longitude = model.getLongitude();

                // Builds a directions request with the store as destination, for example
                // daddr=6.5,3.4, from the raw coordinate strings.
                Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?&daddr=" + latitude + "," + longitude));

                // Limits the intent to the Google Maps app; when it is not installed,
                // resolveActivity returns null and the tap does nothing.
                navigation.setPackage("com.google.android.apps.maps");

                if (navigation.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(navigation);
                }
            }
        });
        storeName.setText(model.getName());
        // Address2 is left out when null or empty, so the address shows two lines, address1 and
        // city, instead of three; lines are joined by the system line separator.
        if (model.getAddress2() == null || "".equals(model.getAddress2())) {
            Address.setText((model.getAddress1() + System.getProperty("line.separator") + model.getCity()));
        } else {
            Address.setText((model.getAddress1() + System.getProperty("line.separator") + model.getAddress2() + System.getProperty("line.separator") + model.getCity()));
        }
        contactNo.setText(model.getPhone());
        // The call icon only shows when a phone number exists; its visibility follows the same
        // null-or-empty test.
        if (model.getPhone() == null || "".equals(model.getPhone())) {
            call.setVisibility(View.GONE);
        } else {
            call.setVisibility(View.VISIBLE);
        }

        // Joins the hours with "\r\n" and no trailing break; for example ["9-5", "9-5", "Closed"]
        // becomes three lines that line up with the day labels below.
        StringBuilder timing = new StringBuilder();
        ArrayList<String> hours = model.getHours();
        for (int i = 0; i < hours.size(); i++) {
            if (i == hours.size() - 1) {
                timing.append(model.getHours().get(i));
            } else {
                timing.append(model.getHours().get(i) + "\r\n");
            }
        }
        MTiming.setText(timing.toString());
        // The seven day labels are fixed, so the hours list is expected in Monday-to-Sunday order
        // to match them line by line.
        monday.setText("Monday" + "\r\n" + "Tuesday" + "\n" + "Wednesday" + "\n" + "Thursday" + "\n" + "Friday" + "\n" + "Saturday" + "\n" + "Sunday");

        return infoView;
    }

}

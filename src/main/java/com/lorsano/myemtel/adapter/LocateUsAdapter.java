/*
 * Lists stores with name, address, phone and opening hours, and gives each row two actions:
 * directions in the maps app and a phone call. Directions build a maps URL from the store's
 * latitude and longitude. Calls on Android M and later go through a runtime CALL_PHONE check, and
 * the tapped row is stored in clickedPosition before any request so it can be read back with
 * getClickedPosition. call checks the permission again and returns without dialling if it is
 * missing. Binding the last row also dismisses the shared progress dialog from DialogUtils.
 */
package com.lorsano.myemtel.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.model.StoresModel;
import com.lorsano.myemtel.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class LocateUsAdapter extends RecyclerView.Adapter<LocateUsAdapter.MyViewHolder> {
    /**
     * Scheme prefix for the ACTION_CALL data; a phone of 012345 gives tel:012345.
     */
    private static final String TELEHONE = "tel:";
    private ArrayList<StoresModel> storeList;
    /**
     * Static, so it is shared by every instance of this adapter; -1 means no call icon has been
     * tapped yet.
     */
    private static int clickedPosition = -1;
    private Context mContext;
    /**
     * Singleton that supplies display strings by key.
     */
    private GTMController mGTMController;


    public LocateUsAdapter(ArrayList<StoresModel> storeList, Context mContext) {
        this.mContext = mContext;
        this.storeList = storeList;
        mGTMController = GTMController.getInstance();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvStoreName;
        private TextView tvaddress;
        private TextView tvContactNum;
        private TextView Mtime;
        private ImageView ivCall;
        private TextView tvmonday;
        private TextView tvDetails;

        public MyViewHolder(View view) {
            super(view);
            tvStoreName = view.findViewById(R.id.tvStoreName);
            tvaddress = view.findViewById(R.id.tvaddress);
            tvContactNum = view.findViewById(R.id.tvContactNum);
            Mtime = view.findViewById(R.id.Mtime);
            ivCall = view.findViewById(R.id.ivCall);
            tvmonday = view.findViewById(R.id.tvmonday);
            tvDetails = view.findViewById(R.id.tvDetails);
            // The heading is the same for every row, so it is set once when the holder is created
            // rather than on each bind.
            tvDetails.setText(mGTMController.getString("label_Opening_hours"));
            // Both action icons share this holder's onClick, which tells them apart by view id.
            ImageView locateUs = view.findViewById(R.id.ivLocateUs);
            ImageView callButton = view.findViewById(R.id.ivCall);
            locateUs.setOnClickListener(this);
            callButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ivLocateUs:
                    // Coordinates are kept as strings and joined as they are into daddr; 6.93 and
                    // 79.85 give daddr=6.93,79.85.
                    String latitude = storeList.get(getAdapterPosition()).getLatitude();
                    String longitude = storeList.get(getAdapterPosition()).getLongitude();
                    Intent mapsIntent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?&daddr=" + latitude + "," + longitude));
                    // Restricting the package means the intent resolves only when the maps app is
                    // installed; otherwise resolveActivity returns null and the tap does nothing.
                    mapsIntent.setPackage("com.google.android.apps.maps");

                    if (mapsIntent.resolveActivity(mContext.getPackageManager()) != null) {
                        mContext.startActivity(mapsIntent);
                    }
                    break;
                case R.id.ivCall:
                    // Recorded before the permission branch, so the row is still known when the
                    // call has to wait for the user's answer.
                    setClickedPosition(getAdapterPosition());

                    // Runtime permissions exist from API 23; below that, the install-time grant
                    // lets call dial straight away.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getPermission(getAdapterPosition());
                    } else {
                        call(getAdapterPosition());
                    }
                    break;
            }
        }

        private void getPermission(int position) {
            int callPermission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
            List<String> listPermissionsNeeded = new ArrayList<>();
            // The list can only ever hold CALL_PHONE, so permNeeded is non-null exactly when that
            // permission is missing.
            if (callPermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);

            }
            String[] permNeeded = null;
            if (!listPermissionsNeeded.isEmpty()) {
                permNeeded = listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]);
            }
            if (permNeeded != null && permNeeded.length > 0) {
                // The request is asynchronous and no call is placed here; the tapped row stays
                // available through getClickedPosition.
                ActivityCompat.requestPermissions((Activity) mContext, permNeeded, 100);
            } else {
                setClickedPosition(position);
                call(position);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_locateus, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.tvStoreName.setText(storeList.get(position).getName());
        // Address2 is included only when it is non-null and non-empty, giving three lines
        // (address1, address2, city) or else two.
        if (!(storeList.get(position).getAddress2() == null || "".equals(storeList.get(position).getAddress2()))) {
            holder.tvaddress.setText(storeList.get(position).
                    getAddress1() + System.getProperty("line.separator") +
                    storeList.get(position).getAddress2() + System.getProperty("line.separator") +
                    storeList.get(position).getCity());
        } else {
            holder.tvaddress.setText(storeList.get(position).
                    getAddress1() + System.getProperty("line.separator") +

                    storeList.get(position).getCity());
        }
        holder.tvContactNum.setText(storeList.get(position).getPhone());


        // The call icon is hidden for rows without a phone number, so an empty tel: URI is never
        // offered.
        if (storeList.get(position).getPhone() == null || "".equals(storeList.get(position).getPhone())) {

            holder.ivCall.setVisibility(View.GONE);
        } else {
            holder.ivCall.setVisibility(View.VISIBLE);
        }

        StringBuilder builder = new StringBuilder();

        // Hour entries are joined with CRLF and no trailing separator, so [a, b, c] gives
        // a\r\nb\r\nc and an empty list gives an empty string.
        ArrayList<String> listItems = storeList.get(position).getHours();
        for (int i = 0; i < listItems.size(); i++) {
            if (i == listItems.size() - 1)
                builder.append(storeList.get(position).getHours().get(i));
            else
                builder.append(storeList.get(position).getHours().get(i) + "\r\n");
        }

        holder.Mtime.setText(builder.toString());
        // Fixed day labels, set on every bind; the hour entries pair with these days only by their
        // order.
        holder.tvmonday.setText("Monday\r\n" +
                "Tuesday\n" +
                "Wednesday\n" +
                "Thursday\n" +
                "Friday\n" +
                "Saturday\n" +
                "Sunday");

        // The progress dialog is dismissed once the last row binds; LocateUsActivity also closes
        // it itself, since an empty list never reaches this.
        if (position == getItemCount() - 1) {
            DialogUtils.dismiss();
        }
    }

    @Override
    public int getItemCount() {
        return storeList.size();
    }


    /**
     * Builds a tel: intent from the row's phone and starts it only when CALL_PHONE is granted;
     * otherwise it returns without any feedback.
     */
    public void call(int position) {


        Intent intent = new Intent(android.content.Intent.ACTION_CALL);
        intent.setData(Uri.parse(TELEHONE + storeList.get(position).getPhone()));

        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        mContext.startActivity(intent);
    }

    /**
     * Returns -1 until a call icon has been tapped in any instance.
     */
    public int getClickedPosition() {
        return clickedPosition;
    }

    private void setClickedPosition(int clickedPosition) {
        this.clickedPosition = clickedPosition;
    }

}

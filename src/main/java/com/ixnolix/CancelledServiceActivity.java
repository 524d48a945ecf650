/*
 * Shows the customer name and vehicle plate of a cancelled booking, taken from a History object in
 * the starting intent, and sets the regular font on those two views. It also turns the stored
 * driver and user coordinates into LatLng values held in fields.
 */
package com.ixnolix;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.ixnolix.model.History;
import com.ixnolix.utils.AppConfig;

import de.hdodenhof.circleimageview.CircleImageView;

public class CancelledServiceActivity extends Activity
{

    private TextView userName, vehicleName;

    private ImageView mapCancelled;

    private CircleImageView userImage;

    private RecyclerView recyView;

    private Typeface typeface, typefaceBold;

    private GoogleMap mMap;

    private LatLng Driver;

    private LatLng User;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_history_cancelled);


        //font family
        typeface = Typeface.createFromAsset(getAssets(), AppConfig.fontFamily);
        typefaceBold = Typeface.createFromAsset(getAssets(), AppConfig.fontFamilyBold);

        mapCancelled = (ImageView) findViewById(R.id.googlemap_cancelled);
        userImage = (CircleImageView) findViewById(R.id.imageView_cancelled);
        userName = (TextView) findViewById(R.id.txv_user_cancelled);
        vehicleName = (TextView) findViewById(R.id.txv_vehicle_no_cancelled);
        recyView = (RecyclerView) findViewById(R.id.his_recycler_cancelled);


        //setting font family
        settingFont(typeface);


        // The extra must be present and be a History; a missing extra gives null and the next line
        // throws NullPointerException.
        History his = (History) getIntent().getSerializableExtra("History"); // History passed in the starting intent.

        userName.setText(his.getCustomerName());
        // Plate source and registration number are joined by one space, so "A" and "12345" give "A
        // 12345".
        vehicleName.setText(his.getPlateSource() + " " + his.getRegNumber());

        // These are boxed values, so a null coordinate throws NullPointerException when it is
        // unboxed for LatLng below.
        Double drLat = his.getDriverLatitude();
        Double drLong = his.getDriverLongitude();
        Double userLat = his.getUserLatitude();
        Double userLong = his.getUserLongitude();

        // LatLng clamps latitude to -90..90 and wraps longitude into -180..180.
        Driver = new LatLng(drLat, drLong);
        User = new LatLng(userLat, userLong);
    }

    /**
     * Only the name and vehicle views receive the font.
     */
    private void settingFont(Typeface typeface)
    {
        userName.setTypeface(typeface);
        vehicleName.setTypeface(typeface);
    }

}

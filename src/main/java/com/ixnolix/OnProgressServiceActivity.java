/*
 * Shows one in-progress service from a History object passed as JSON in the "MyObjectAsString"
 * extra. The customer name and request date fill text views, and the customer photo is loaded by
 * Picasso. A static map picture marking the driver and the user is fetched on SendTask. A one-shot
 * pre-draw listener stores the map view's size in the static imgWidth and imgHeight fields, which
 * getGoogleMapThumbnail reads to scale the picture. SendTask starts at the end of onCreate, so the
 * picture is scaled only if the first pre-draw has run before decoding finishes.
 */
package com.ixnolix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnolix.model.History;
import com.ixnolix.utils.AppConfig;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class OnProgressServiceActivity extends BaseActivity {

    private CircleImageView userImage;
    private TextView userName;
    private TextView progressDate;
    private ImageView mapProgress;
    private double drLat;
    private double drLong;
    private double userLat;
    private double userLong;
    private Typeface typeface, typefaceBold;
    private TextView activityHeader;
    /**
     * Static, so all instances share them; they stay 0 until the first pre-draw and are written on
     * the main thread but read on the background task.
     */
    public static int imgWidth;
    public static int imgHeight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_on_progress_history);

        typeface = Typeface.createFromAsset(getAssets(), AppConfig.fontFamily);
        typefaceBold = Typeface.createFromAsset(getAssets(), AppConfig.fontFamilyBold);


        try {
            // getActionBar returns null when the theme has no framework action bar, and the empty
            // catch keeps that case from stopping the screen.
            getActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {

        }

        mapProgress = (ImageView) findViewById(R.id.googlemap_on_progress);
        userImage = (CircleImageView) findViewById(R.id.imageView_progress);
        userName = (TextView) findViewById(R.id.txv_user_progress);
        progressDate = (TextView) findViewById(R.id.progress_date_time);
        activityHeader = (TextView)findViewById(R.id.textView2);

        userName.setTypeface(typeface);
        progressDate.setTypeface(typeface);
        activityHeader.setTypeface(typeface);

        // Remember the map view size once it is laid out, for scaling the thumbnail
        mapProgress.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Removing the listener makes it run only once; returning false cancels
                        // this one drawing pass.
                        mapProgress.getViewTreeObserver().removeOnPreDrawListener(this);
                        imgHeight = mapProgress.getHeight();
                        imgWidth = mapProgress.getWidth();
                        return false;
                    }
                });

        String target = getIntent().getStringExtra("MyObjectAsString");
        Gson gS = new Gson();
        History his = gS.fromJson(target, History.class);
        Picasso.with(this).load(his.userImage).into(userImage);
        progressDate.setText(his.requestDate);
        userName.setText(his.customerName);
        drLat = his.driverLatitude;
        drLong = his.driverLongitude;
        userLat = his.userLatitude;
        userLong = his.userLongitude;
        // The coordinates are copied into fields first because doInBackground reads them from
        // there.
        new SendTask().execute();

    }

    public class SendTask extends AsyncTask<Bitmap, String, Bitmap> {

        @Override
        protected void onPostExecute(Bitmap result) {

            // A null result clears the image view.
            mapProgress.setImageBitmap(result);
        }

        @Override
        protected Bitmap doInBackground(Bitmap... arg0) {

            Bitmap bm = getGoogleMapThumbnail(drLat, drLong, userLat, userLong);
            return bm;
        }
    }

    /**
     * Scales to imgWidth and imgHeight once the view is measured; until then the picture keeps its
     * own size. A picture that does not decode gives null.
     */
    public static Bitmap getGoogleMapThumbnail(double driverLatitude, double driverLongitude, double userLatitude, double userLongitude) {

        // Builds two markers, the red icon at the driver's position and the black icon at the
        // user's; %7c is the URL-encoded bar between an icon and its coordinates, so a driver at
        // 12.5, 77.6 gives "markers=icon:" + red icon + "%7c12.5,77.6".
        String URL = "http://maps.google.com/maps/api/staticmap?&markers=icon:"+AppConfig.MAP_MARKER_IMAGE_RED +"%7c" + driverLatitude + ","
                + driverLongitude + "&markers=icon:"+AppConfig.MAP_MARKER_IMAGE_BLACK +"%7c" + userLatitude + "," + userLongitude + "&size=800x800&sensor=false&mobile=true&key=YOUR_GOOGLE_MAPS_API_KEY";

        Bitmap scaledBitmap = null;

        HttpClient httpclient = new DefaultHttpClient();
        HttpGet request = new HttpGet(URL);

        InputStream in = null;
        try {
            in = httpclient.execute(request).getEntity().getContent();
            Bitmap bmp = BitmapFactory.decodeStream(in);
            if (bmp != null)
                scaledBitmap = imgWidth > 0 && imgHeight > 0 ? Bitmap.createScaledBitmap(bmp, imgWidth, imgHeight, true) : bmp;
            in.close();

        } catch (IllegalStateException e) {

            e.printStackTrace();
        } catch (ClientProtocolException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            // Runs on every path, including the caught exceptions, so the client's connections are
            // always released.
            httpclient.getConnectionManager().shutdown();
        }

        // Also null when any of the caught exceptions occurs, because scaledBitmap keeps its
        // initial value.
        return scaledBitmap;
    }

    @Override
    public boolean onSupportNavigateUp() {
        //This method is called when the up button is pressed. Just close this screen.
        finish();
        return true;
    }
}

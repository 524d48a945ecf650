/*
 * Shows one completed booking. A HistoryRecyclerModel decoded from a JSON intent extra fills the
 * customer image and name, vehicle plate, start time, request id and a two-decimal AED total, and
 * its amount split-ups become rows in a RecyclerView. The parsed driver and customer coordinates
 * feed SendTask, which downloads a static map with two markers on a background thread and shows it
 * in the map image view. A one-shot pre-draw listener stores that view's size in static fields,
 * which the static download method reads to scale the picture. On destroy the map view's drawables
 * are unbound.
 */
package com.ixnolix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnolix.adapter.CompletedServiceHistoryAdapter;
import com.ixnolix.model.HistoryRecyclerModel;
import com.ixnolix.model.Services;
import com.ixnolix.utils.AppConfig;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CompletedServiceActivity extends Activity
{

    private TextView userName, vehicleName, bookingDate, bookingId, grandTotal, truckNo, headingPayment, headingCash;

    public ImageView mapCompleted;

    private ImageView backArrow;

    private List<Services> serviceList = new ArrayList<Services>();

    private CircleImageView userImage;

    private CompletedServiceHistoryAdapter servAdapter;

    private RecyclerView recyView;

    private Typeface typeface, typefaceBold;

    /**
     * These stay 0.0 when parsing fails; SendTask reads them on its background thread.
     */
    private double drLat, drLong, userLat, userLong;

    /**
     * Static so the static thumbnail method can read them; they are shared by every instance and
     * are zero until the first pre-draw pass.
     */
    public static int imgWidth, imgHeight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_history_completed);

        //font family
        typeface = Typeface.createFromAsset(getAssets(), AppConfig.fontFamily);
        typefaceBold = Typeface.createFromAsset(getAssets(), AppConfig.fontFamilyBold);

        mapCompleted = (ImageView) findViewById(R.id.googlemap_completed);
        userImage = (CircleImageView) findViewById(R.id.imageView_completed);
        userName = (TextView) findViewById(R.id.txv_user_completed);
        vehicleName = (TextView) findViewById(R.id.txv_vehicle_no_completed);
        recyView = (RecyclerView) findViewById(R.id.his_recycler_view_completed);
        bookingDate = (TextView) findViewById(R.id.booking_date);
        bookingId = (TextView) findViewById(R.id.booking_id);
        grandTotal = (TextView) findViewById(R.id.booking_total);
        backArrow = (ImageView) findViewById(R.id.backarrow_his); // back arrow finishes the screen
        truckNo = (TextView) findViewById(R.id.tv_truck);
        headingPayment = (TextView) findViewById(R.id.txt_payment);
        headingCash = (TextView) findViewById(R.id.tv_cash);

        //setting font family
        settingFont(typeface);


        backArrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });


        // For getting map width and height dynamically.
        mapCompleted.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener()
                {
                    @Override
                    public boolean onPreDraw()
                    {
                        // Removing itself first means the size is read only on the first pre-draw
                        // pass.
                        mapCompleted.getViewTreeObserver().removeOnPreDrawListener(this);
                        imgHeight = mapCompleted.getHeight();
                        imgWidth = mapCompleted.getWidth();

                        // Returning false cancels the current drawing pass.
                        return false;
                    }
                });


        String target = getIntent().getStringExtra("MyObjectAsString"); // history entry passed as JSON in the starting intent.
        Gson gS = new Gson();
        // Gson returns null for a null or empty string, so a missing extra makes the calls below
        // throw NullPointerException.
        HistoryRecyclerModel his = gS.fromJson(target, HistoryRecyclerModel.class);

        // An empty URL shows the bundled contact picture; otherwise Picasso loads the URL into the
        // circle view asynchronously.
        if (his.getProfile_image().equals(""))
        {
            userImage.setImageResource(R.drawable.contact);
        } else
        {
            Picasso.with(this).load(his.getProfile_image()).into(userImage);
        }


        userName.setText(his.getFirst_name());
        vehicleName.setText(his.getPlate_code() + " " + his.getReg_number());

        // Each pair is parsed in one try, so a bad longitude keeps an already parsed latitude:
        // "25.2" and "x" give 25.2 and 0.0. Failures are ignored and the map uses whatever values
        // remain.
        try
        {
            drLat = Double.parseDouble(his.getDriver_starting_lat());
            drLong = Double.parseDouble(his.getDriver_starting_long());
        } catch (Exception e)
        {
        }

        try
        {
            userLat = Double.parseDouble(his.getUser_lat());
            userLong = Double.parseDouble(his.getUser_long());
        } catch (Exception e)
        {
        }


        bookingDate.setText(his.getService_started_time());
        bookingId.setText(his.getId_request());

        // The cost goes through text and back to a float for formatting: 150.5 becomes "150.50"
        // and the view shows "AED 150.50". Text that does not parse leaves "AED " alone.
        String cost = String.valueOf(his.getService_cost());

        DecimalFormat f;
        try
        {
            f = new DecimalFormat("0.00");
            cost = f.format(Float.parseFloat(cost));
        } catch (Exception e)
        {
            cost = "";
        }
        grandTotal.setText("AED" + " " + cost);

        // Runs the download off the main thread; the coordinates are read when it runs, after the
        // parsing above.
        SendTask myTask = new SendTask(); // loads the static map thumbnail in the background.

        myTask.execute();

        HistoryRecyclerModel.AmountBreakdown breakdownArrayList = his.getAmountBreakdown();

        // A null breakdown leaves the list empty; a non-null one must return a non-null split-up
        // list.
        if (breakdownArrayList != null)
        {
            ArrayList<HistoryRecyclerModel.AmountBreakdown.SplitUp> splitList = breakdownArrayList.getSplitUpList();

            for (int j = 0; j < splitList.size(); j++)
            {
                HistoryRecyclerModel.AmountBreakdown.SplitUp s = splitList.get(j);
                // Each split-up becomes one row in its original order, with its title as the name
                // and its total as the unit price.
                Services service = new Services();
                service.setIndividualServiceName(s.getTitle());
                service.setServiceUnitPrice(s.getTotal());
                serviceList.add(service);
            }
        }

        servAdapter = new CompletedServiceHistoryAdapter(serviceList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());

        recyView.setLayoutManager(mLayoutManager);
        servAdapter.changeList(serviceList);
        recyView.setItemAnimator(new DefaultItemAnimator());
        recyView.setAdapter(servAdapter);
        Log.e("ServiceActi", serviceList.toString());
    }


    // Loads the map thumbnail off the main thread and shows it in the map image view.
    public class SendTask extends AsyncTask<Bitmap, String, Bitmap>
    {

        /**
         * Runs on the main thread; a null result from a failed download leaves the view with no
         * picture.
         */
        @Override
        protected void onPostExecute(Bitmap bmp)
        {
            mapCompleted.setImageBitmap(bmp);
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params)
        {

            Bitmap bm = getGoogleMapThumbnail(drLat, drLong, userLat, userLong);


            return bm;
        }
    }

    // Downloads a static map with driver and user markers, scaled to the map view size.
    public static Bitmap getGoogleMapThumbnail(double driverLatitude, double driverLongitude, double userLat, double userLong)
    {
        Bitmap bmp = null;
        // Each marker is an icon URL, then %7c (the URL-encoded pipe separator), then lat,lng in
        // Java's double text form. A driver at 25.2, 55.3 adds "&markers=icon:<red
        // icon>%7c25.2,55.3", and the image is requested at 600x450.
        String URL = "http://maps.google.com/maps/api/staticmap?" + "&markers=icon:" + AppConfig.MAP_MARKER_IMAGE_RED + "%7c" + driverLatitude + "," + driverLongitude + "&markers=icon:" + AppConfig.MAP_MARKER_IMAGE_BLACK + "%7c" + userLat + "," + userLong + "&size=600x450&sensor=true&mobile=true"+"&key=" + "YOUR_API_KEY";

        Bitmap scaledBitmap = null;

        // A new client is made on each call and shut down in finally, which releases its
        // connections on success or failure.
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet request = new HttpGet(URL);

        InputStream in = null;
        try
        {

            in = httpclient.execute(request).getEntity().getContent();
            // decodeStream returns null when the body is not a decodable image, and the method
            // then returns null.
            bmp = BitmapFactory.decodeStream(in);
            if (bmp != null)
            {
                // Scales to the size captured by the pre-draw listener; before that is known (zero)
                // the picture is kept at its own size.
                scaledBitmap = imgWidth > 0 && imgHeight > 0 ? Bitmap.createScaledBitmap(bmp, imgWidth, imgHeight, true) : bmp;
            }
            in.close();

        } catch (IllegalStateException e1)
        {
            e1.printStackTrace();
        } catch (ClientProtocolException e1)
        {
            e1.printStackTrace();
        } catch (IOException e1)
        {
            e1.printStackTrace();
        } finally
        {
            httpclient.getConnectionManager().shutdown();
        }

        // Null after any caught failure or an undecodable response.
        return scaledBitmap;
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The map view is an ImageView, so only its background callback is cleared; the recursion
        // applies only to view groups.
        unbindDrawables(findViewById(R.id.googlemap_completed));
        System.gc();
    }

    /**
     * Walks a view tree depth-first, detaching each background drawable's callback so the drawable
     * no longer refers to its view, then empties each group after its children are handled.
     */
    private void unbindDrawables(View view)
    {
        if (view.getBackground() != null)
        {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Applies the given typeface to the eight text views, which must already be bound by
     * findViewById.
     */
    private void settingFont(Typeface typeface)
    {
        userName.setTypeface(typeface);
        vehicleName.setTypeface(typeface);
        bookingDate.setTypeface(typeface);
        bookingId.setTypeface(typeface);
        grandTotal.setTypeface(typeface);
        truckNo.setTypeface(typeface);
        headingPayment.setTypeface(typeface);
        headingCash.setTypeface(typeface);
    }

}

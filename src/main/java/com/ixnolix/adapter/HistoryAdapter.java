/*
 * Shows the service history as cards with the user photo, status, start date and time, cost, and a
 * static map thumbnail of the driver and user positions. Each bind parses the row's coordinates
 * into four adapter fields, then starts a SendTask, which copies them when it is built and
 * downloads the map off the UI thread through getGoogleMapThumbnail. The first pre-draw of a map
 * view stores its size in imgWidth and imgHeight, and the fetcher uses these to scale later
 * downloads. changeList, addOne and addMoreList all replace the list reference; they differ only
 * in which change they report.
 */
package com.ixnolix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnolix.R;
import com.ixnolix.model.HistoryRecyclerModel;
import com.ixnolix.utils.AppConfig;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private List<HistoryRecyclerModel> historyList = new ArrayList<>();

    /**
     * These are scratch values written on each bind. A failed parse leaves the values from the
     * last successful parse, which are 0 before any.
     */
    private double drLat, drLong, userLat, userLong;
    private Typeface typeface, typefaceBold;
    /**
     * Static so the static thumbnail fetcher can scale to them. Both stay 0 until a map view's
     * first pre-draw. While they are 0, the thumbnail keeps the downloaded size.
     */
    public static int imgHeight, imgWidth;
    /**
     * Set in onCreateViewHolder and used by both the holder constructor and each bind for fonts,
     * colours and Picasso.
     */
    private Context context_app;

    public HistoryAdapter(List<HistoryRecyclerModel> histories) {
        this.historyList = histories;

    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_map_view, parent, false);
        context_app = parent.getContext();
        return new HistoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        HistoryRecyclerModel his = historyList.get(position);
        // An empty profile image URL shows the bundled contact placeholder instead of a Picasso
        // load.
        if (his.getProfile_image().equals("")) {
            holder.userImage.setImageResource(R.drawable.contact);
        } else {
            Picasso.with(context_app).load(his.getProfile_image()).into(holder.userImage);
        }
        // The start time is parsed as "yyyy-MM-dd HH:mm:ss" and split into a date part and an
        // HH:mm:ss part. If parsing fails, both stay "" and the fields show blank.
        SimpleDateFormat simpletimeFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        String serviceTime = "";
        String serviceDate = "";
        try {
            calendar.setTime(simpleDateFormat1.parse(his.getService_started_time()));
            serviceTime = simpletimeFormat.format(calendar.getTime());
            serviceDate = simpleDateFormat.format(calendar.getTime());
        } catch (Exception e) {

        }

        // The cost is printed with two decimals, so 7.5 shows as 7.50. A value that does not parse
        // as a float shows blank.
        String result = String.valueOf(his.getService_cost());
        try {
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            result = decimalFormat.format(Float.parseFloat(result));
        } catch (Exception e) {
            result = "";
        }

        holder.serviceCost.setText(result);
        holder.serviceTime.setText(serviceTime);
        holder.serviceDate.setText(serviceDate);
        holder.userName.setText(his.getFirst_name());

        // Prescheduled rows show " - " instead of a name.
        if (his.isPrescheduled()) {
            holder.userName.setText(" - ");
        } else {
            holder.userName.setText(his.getFirst_name());
        }

        // Status matching ignores case. pre_scheduled and on_progress get fixed labels in red. Any
        // other status is shown with its first letter upper case, so "COMPLETED" reads "Completed"
        // in green and cancelled reads in red. Other statuses keep whatever text colour the
        // recycled view already had.
        if (his.getRequest_status().toLowerCase().equals("pre_scheduled")) {
            holder.serviceStatus.setText("Prescheduled");
            holder.serviceStatus.setTextColor(context_app.getResources().getColor(R.color.history_red_text));
        } else  if (his.getRequest_status().toLowerCase().equals("on_progress")){
            holder.serviceStatus.setText("On Progress");
            holder.serviceStatus.setTextColor(context_app.getResources().getColor(R.color.history_red_text));
        }else {
            holder.serviceStatus.setText(his.getRequest_status().substring(0, 1).toUpperCase() + his.getRequest_status().substring(1).toLowerCase());
            if (his.getRequest_status().toLowerCase().equals("completed")) {
                holder.serviceStatus.setTextColor(context_app.getResources().getColor(R.color.history_green_text));
            } else if (his.getRequest_status().toLowerCase().equals("cancelled")) {
                holder.serviceStatus.setTextColor(context_app.getResources().getColor(R.color.history_red_text));
            }
        }

        // A missing or malformed coordinate is swallowed here, leaving the earlier values
        // described at the field declarations.
        try {
            drLat = Double.parseDouble(his.getDriver_starting_lat());
            drLong = Double.parseDouble(his.getDriver_starting_long());
        } catch (Exception e) {
        }
        try {
            userLat = Double.parseDouble(his.getUser_lat());
            userLong = Double.parseDouble(his.getUser_long());
        } catch (Exception e) {
        }
        // The task copies the coordinates now, so later binds cannot change its map. A recycled
        // holder's earlier task is cancelled, so its map never lands on this row.
        if (holder.mapTask != null)
            holder.mapTask.cancel(true);
        holder.mapTask = new SendTask(holder.mMapImage);
        holder.mapTask.execute();
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    public void changeList(List<HistoryRecyclerModel> historyList) {
        Log.e("RecyclerVMVA", historyList.toString());
        this.historyList = historyList;
        notifyDataSetChanged();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView userName, serviceStatus, serviceDate, serviceTime, serviceCost;
        public CircleImageView userImage;
        public CardView historyCardView;
        public ImageView mMapImage;
        /**
         * The task most recently started for this holder, kept so the next bind can cancel it.
         */
        SendTask mapTask;

        public HistoryViewHolder(View view) {
            super(view);
            typeface = Typeface.createFromAsset(context_app.getAssets(), AppConfig.fontFamily);
            typefaceBold = Typeface.createFromAsset(context_app.getAssets(), AppConfig.fontFamilyBold);
            mMapImage = (ImageView) view.findViewById(R.id.list_item_map_view_mapview);
            historyCardView = (CardView) view.findViewById(R.id.card_view_history);
            userImage = (CircleImageView) view.findViewById(R.id.imageView);
            userName = (TextView) view.findViewById(R.id.txt_userName);
            serviceStatus = (TextView) view.findViewById(R.id.txt_userServiceStatus);
            serviceDate = (TextView) view.findViewById(R.id.txt_date_completed);
            serviceTime = (TextView) view.findViewById(R.id.txt_time_completed);
            serviceCost = (TextView) view.findViewById(R.id.txt_service_cost);
            userName.setTypeface(typeface);
            serviceStatus.setTypeface(typeface);
            serviceDate.setTypeface(typeface);
            serviceTime.setTypeface(typeface);
            serviceCost.setTypeface(typeface);

            // Every new holder registers this listener, so each holder's first pre-draw overwrites
            // the shared static size. Returning false cancels that one draw pass; the view draws
            // on the next pass.
            mMapImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Remove after the first run so it doesn't fire forever
                    mMapImage.getViewTreeObserver().removeOnPreDrawListener(this);
                    imgHeight = mMapImage.getHeight();
                    imgWidth = mMapImage.getWidth();
                    return false;
                }
            });
        }
    }

    public class SendTask extends AsyncTask<Bitmap, String, Bitmap> {
        ImageView bitmapImage;
        /**
         * Field initialisers run inside the constructor, which onBindViewHolder calls right after
         * parsing, so these hold that row's coordinates.
         */
        private final double drLat = HistoryAdapter.this.drLat, drLong = HistoryAdapter.this.drLong,
                userLat = HistoryAdapter.this.userLat, userLong = HistoryAdapter.this.userLong;

        public SendTask(ImageView mapImage) {
            this.bitmapImage = mapImage;
        }

        // can use UI thread here
        @Override
        protected void onPostExecute(Bitmap bmp) {
            // A null bitmap means the download or decode failed, and the ImageView keeps whatever
            // it showed before.
            if (bmp != null) {
                bitmapImage.setImageBitmap(bmp);
            }
        }

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            // Any exception from the fetch becomes a null result, which onPostExecute ignores.
            Bitmap bm = null;
            try {
                bm = HistoryAdapter.getGoogleMapThumbnail(drLat, drLong, userLat, userLong);
            } catch (Exception e) {
            }

            return bm;
        }
    }

    /**
     * Builds a static map URL with a red marker icon at the driver position and a black one at the
     * user position; %7c is the encoded "|" between icon and location. The image is requested at
     * 600x300 and decoded. This blocks on the network, so it is only called from
     * SendTask.doInBackground. Any failure is printed and gives null. The client's connection
     * manager is shut down in finally on every path.
     */
    public static Bitmap getGoogleMapThumbnail(double driverLatitude, double driverLongitude, double userLatitude, double userLongitude) {
        String URL = "http://maps.google.com/maps/api/staticmap?&markers=icon:" + AppConfig.MAP_MARKER_IMAGE_RED + "%7c" + driverLatitude + "," + driverLongitude + "&markers=icon:" + AppConfig.MAP_MARKER_IMAGE_BLACK + "%7c" + userLatitude + "," + userLongitude + "&size=600x300&sensor=true&mobile=true&key=YOUR_GOOGLE_MAPS_API_KEY";
        Bitmap bmp;
        Bitmap scaledBitmap = null;
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet request = new HttpGet(URL);
        InputStream in;
        try {
            in = httpclient.execute(request).getEntity().getContent();
            bmp = BitmapFactory.decodeStream(in);
            // A 600x300 download into a view measured at 400x200 is scaled to 400x200; a view of a
            // different shape stretches the image. Until a map view has been measured, both sizes
            // are 0 and the image keeps its downloaded size.
            scaledBitmap = imgWidth > 0 && imgHeight > 0 ? Bitmap.createScaledBitmap(bmp, imgWidth, imgHeight, true) : bmp;
            in.close();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return scaledBitmap;
    }

    /**
     * Expects the full list with the new item already appended, and reports only its last index. A
     * list grown to 5 items reports an insert at 4.
     */
    public void addOne(List<HistoryRecyclerModel> HistoryList) {
        this.historyList = HistoryList;
        notifyItemInserted(HistoryList.size() - 1);
    }

    /**
     * from is the size before growth. Going from 10 to 20 items reports 10 items inserted at
     * position 10.
     */
    public void addMoreList(List<HistoryRecyclerModel> HistoryList, int from) {
        this.historyList = HistoryList;
        notifyItemRangeInserted(from, HistoryList.size() - from);
    }
}

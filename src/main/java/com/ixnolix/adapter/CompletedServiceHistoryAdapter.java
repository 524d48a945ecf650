/*
 * Shows a list of services by name, each with its unit price as an AED amount with two decimals.
 * onCreateViewHolder stores the parent context before building the holder, because the holder
 * constructor loads the font from it. changeList swaps the whole list and redraws every row.
 */
package com.ixnolix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnolix.R;
import com.ixnolix.model.Services;
import com.ixnolix.utils.AppConfig;

import java.text.DecimalFormat;
import java.util.List;

public class CompletedServiceHistoryAdapter extends
        RecyclerView.Adapter<CompletedServiceHistoryAdapter.MyViewHolder> {
    private List<Services> servList;
    private Context appContrext;
    private Typeface typeface, typefaceBold;

    public CompletedServiceHistoryAdapter(List<Services> sList) {
        this.servList = sList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_completed_recycler_item, parent, false);
        appContrext = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Services s = servList.get(position);
        holder.servName.setText(s.getIndividualServiceName());

        // The price string is parsed as a float and printed with "0.00", so "12.5" becomes
        // "12.50". A null or non-numeric price throws, leaves result blank, and the label reads
        // "AED ".
        String result = s.getServiceUnitPrice();
        try {
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            result = decimalFormat.format(Float.parseFloat(result));
        } catch (Exception e) {
            result = "";
        }
        holder.servFare.setText("AED " + result);
    }

    @Override
    public int getItemCount() {
        return servList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView servName, servFare;

        public MyViewHolder(View view) {
            super(view);
            // This depends on appContrext having been set by onCreateViewHolder just before.
            typeface = Typeface.createFromAsset(appContrext.getAssets(), AppConfig.fontFamily);
            servName = (TextView) view.findViewById(R.id.txv_completed_services);
            servFare = (TextView) view.findViewById(R.id.txv_fare_completed);
            servName.setTypeface(typeface);
            servFare.setTypeface(typeface);
        }
    }

    /**
     * The caller's list is used directly, not copied. Every row is redrawn because no finer change
     * is reported.
     */
    public void changeList(List<Services> serviceList) {
        Log.e("RecyclerVMVA", serviceList.toString());
        servList = serviceList;
        notifyDataSetChanged();
    }
}

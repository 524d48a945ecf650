/*
 * Lists cancellation reasons in a RecyclerView, marks the selected reason by background, text
 * colour and icon, and reports row taps to the hosting context. The constructor casts the context
 * to CancelReasonSelectionListner, so that context must implement it. A tap only passes the
 * adapter position to the listener; the adapter itself changes no selection. setItemChange
 * replaces a reason without notifying the view, and getselectionString reads back the first
 * selected reason.
 */
package com.ixnolix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnolix.R;
import com.ixnolix.model.CancelReason;
import com.ixnolix.utils.AppConfig;
import com.ixnolix.utils.CancelReasonSelectionListner;

import java.util.ArrayList;
import java.util.List;

public class CancellationReasonAdapter extends RecyclerView.Adapter<CancellationReasonAdapter.ReasonViewHolder> {

    /**
     * This is returned in place of the title when the selected reason's title is "others" in any
     * letter case.
     */
    public String customMessage = "";
    private List<CancelReason> cancelReasonList = new ArrayList<>();
    private CancelReasonSelectionListner listner;
    private Typeface typeface,typefaceBold;
    private Context context_app;

    /**
     * The list is kept by reference, not copied. A context that does not implement the listener
     * throws ClassCastException here.
     */
    public CancellationReasonAdapter(Context context,List<CancelReason> reasonList) {
        this.cancelReasonList = reasonList;
        listner = (CancelReasonSelectionListner)context;
    }

    /**
     * Scans in list order and stops at the first selected reason. Returns "" when none is
     * selected. For example, with [Late (selected), Others (selected)] it returns "Late"; if only
     * Others is selected it returns customMessage.
     */
    public String getselectionString(){
        int i = 0;
        String output = "";
        for(i = 0; i< cancelReasonList.size();i++) {
            if(cancelReasonList.get(i).isSelected()){
                if(cancelReasonList.get(i).getTitle().toLowerCase().equals("others")){
                    output = customMessage;
                }else {
                    output = cancelReasonList.get(i).getTitle();
                }

                break;
            }
        }
        return output;
    }

    @Override
    public ReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reson_item, parent, false);
        // The ViewHolder constructor, called next, loads its fonts through context_app, so this
        // assignment must come before it.
        context_app = parent.getContext();
        ReasonViewHolder itemHolder = new ReasonViewHolder(itemView);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(ReasonViewHolder holder, int position) {
        CancelReason reason = cancelReasonList.get(position);
        holder.reasonName.setText(reason.getTitle());
        holder.reasonName.setEnabled(false);
        holder.reasonImage.setImageResource(R.drawable.cancel_black);
        holder.llMain.setBackgroundColor(context_app.getResources().
                getColor(R.color.white));
        // Each bind sets background, text colour and icon from isSelected, so a recycled holder
        // never keeps another row's look. Selected rows get the btn_online background, white text
        // and white_rounded icon; unselected rows get white, black and black_rounded.
        holder.llMain.setBackgroundColor(ContextCompat.
                getColor(context_app, reason.isSelected?
                        R.color.btn_online : R.color.white));
        holder.reasonName.setTextColor(ContextCompat.
                getColor(context_app,reason.isSelected == false?
                        R.color.black : R.color.white));
        holder.reasonImage.setImageResource(reason.isSelected?R.drawable.white_rounded:R.
                drawable.black_rounded);
        holder.reasonName.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return cancelReasonList.size();
    }

    public class ReasonViewHolder extends RecyclerView.ViewHolder {
        public ImageView reasonImage;
        public TextView reasonName;
        private LinearLayout llMain;

        public ReasonViewHolder(View view) {
            super(view);
            typeface = Typeface.createFromAsset(context_app.getAssets(), AppConfig.fontFamily);
            typefaceBold = Typeface.createFromAsset(context_app.getAssets(), AppConfig.fontFamilyBold);
            reasonImage = (ImageView)view.findViewById(R.id.img);reasonName = (TextView) view.findViewById(R.id.txtname);
            llMain = (LinearLayout) view.findViewById(R.id.llMain);
            reasonName.setTypeface(typeface);
            llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickFound();
                }
            });
        }

        public void onClickFound() {
            // getAdapterPosition is RecyclerView.NO_POSITION (-1) while the holder is being
            // removed, and it is passed on as is.
            listner.cancelRequestResonSelectedListner(getAdapterPosition());
        }
    }

    /**
     * This does not notify the RecyclerView, so the caller must notify for row i to redraw. An i
     * outside the list throws IndexOutOfBoundsException.
     */
    public void setItemChange(int i,CancelReason reason){
        cancelReasonList.set(i,reason);

    }
}

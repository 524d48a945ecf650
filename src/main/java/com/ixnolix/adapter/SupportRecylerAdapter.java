/*
 * Shows support entries as RecyclerView rows, each a bold title, and passes taps back to the
 * owning SupportActivity, which also serves as the click listener. The list is given either at
 * construction or later through setList, which redraws every row. Each row holder hooks its click
 * once, when it is created. Binding only fills in the text and the font.
 */
package com.ixnolix.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnolix.R;
import com.ixnolix.SupportActivity;
import com.ixnolix.listener.SupportRecyclerListner;
import com.ixnolix.model.SupportRecyclerModel;
import com.ixnolix.utils.AppConfig;

import java.util.ArrayList;

public class SupportRecylerAdapter extends RecyclerView.Adapter<SupportRecylerAdapter.SupportRecyclerHolder>

{
    SupportActivity supportActivity;
    ArrayList<SupportRecyclerModel> list;
    LayoutInflater inflater;
    SupportRecyclerListner listner;
    /**
     * With this constructor the list stays null until setList runs, and getItemCount dereferences
     * it, so setList must be called before the RecyclerView asks for rows.
     */
    public SupportRecylerAdapter(SupportActivity supportActivity) {
        this.supportActivity = supportActivity;
        listner = supportActivity;
    }

    public SupportRecylerAdapter(SupportActivity supportActivity, ArrayList<SupportRecyclerModel> list) {
        this.supportActivity = supportActivity;
        this.list = list;
        listner = supportActivity;
    }

    public void setList(ArrayList<SupportRecyclerModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public SupportRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(supportActivity);
        View view = inflater.inflate(R.layout.support_recyler_layout, parent, false);
        SupportRecyclerHolder holder = new SupportRecyclerHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SupportRecyclerHolder holder, int position) {

        holder.title.setText(list.get(position).getTitle());
        // The bold font is loaded from assets again on every bind, not cached.
        holder.title.setTypeface(Typeface.createFromAsset(supportActivity.getAssets(), AppConfig.fontFamilyBold));
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    public class SupportRecyclerHolder extends RecyclerView.ViewHolder
    {
        TextView title;
        LinearLayout menu_item_holder;
        public SupportRecyclerHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.support_title);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current index, which is
                    // RecyclerView.NO_POSITION (-1) while the row is being removed or before the
                    // layout catches up.
                    listner.onClickedItem(getAdapterPosition());
                }
            });
        }
    }
}

/*
 * Fills the navigation drawer with menu rows, each a name and an icon loaded by Picasso, and
 * forwards a tapped row's adapter position to NavigationActivity.menuItemClicked. appContext is
 * taken from the parent in onCreateViewHolder before the holder is built, because the holder
 * constructor loads the font from it. setList swaps the list reference without notifying.
 * changeList copies the new items into the list already held and redraws every row.
 */
package com.ixnolix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnolix.NavigationActivity;
import com.ixnolix.R;
import com.ixnolix.model.NavigationMenuItem;
import com.ixnolix.utils.AppConfig;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NavigationMenuAdapter extends RecyclerView.Adapter<NavigationMenuAdapter.ViewHolder> {

    private List<NavigationMenuItem> menuItemList;
    NavigationActivity activity;
    private Context appContext;


    public NavigationMenuAdapter(NavigationActivity activity, List<NavigationMenuItem> menuItemList) {
        this.menuItemList = menuItemList;
        this.activity = activity;
    }

    /**
     * No notify call is made, so rows already shown stay as they are until the caller or a later
     * change triggers a redraw.
     */
    public void setList(List<NavigationMenuItem> menuItemList){
        this.menuItemList=menuItemList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.appContext=parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_item_row, parent, false);
        ViewHolder vhItem = new ViewHolder(v, viewType);
        return vhItem;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NavigationMenuItem item = menuItemList.get(position);
        holder.textView.setText(item.getMenuItemName());
        Picasso.with(appContext).load(item.getMenuItemIcon()).into(holder.iconImageView);
    }

    @Override
    public int getItemCount() {
        return menuItemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView iconImageView;
        RelativeLayout menu_item_holder;

        public ViewHolder(View itemView, int ViewType) {
            super(itemView);
            menu_item_holder = (RelativeLayout) itemView.findViewById(R.id.menu_item_holder);
            textView = (TextView) itemView.findViewById(R.id.drawer_item_name);
            iconImageView = (ImageView) itemView.findViewById(R.id.drawer_item_icon);
            // A typeface is created from the asset for every holder, using the appContext set just
            // before in onCreateViewHolder.
            Typeface typeface = Typeface.createFromAsset(appContext.getAssets(), AppConfig.fontFamily);
            textView.setTypeface(typeface);
            menu_item_holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it follows the row's current place; it
                    // is RecyclerView.NO_POSITION (-1) while the holder is being removed.
                    activity.menuItemClicked(getAdapterPosition());
                }
            });

        }
    }

    /**
     * This clears and refills the list object the adapter already holds, which is the one passed
     * to the constructor or setList, so that caller's list changes too.
     */
    public void changeList(List<NavigationMenuItem> menuList) {
        Log.e("RecyclerMenu", menuList.toString());
        menuItemList.clear();
        menuItemList.addAll(menuList);
        notifyDataSetChanged();
    }

}

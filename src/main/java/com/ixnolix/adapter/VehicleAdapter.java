/*
 * Binds a list of Vehicle objects to RecyclerView rows showing the model name, the plate, a photo
 * and a status icon, and highlights any vehicle marked as selected. Row taps go to an optional
 * RecyclerViewListener along with the row position. Selection lives in each Vehicle's isSelected
 * flag rather than in the adapter. Callers clear the flags with deselectAll and find the flagged
 * vehicle with getSelectedVehicle.
 */
package com.ixnolix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnolix.R;
import com.ixnolix.model.Vehicle;
import com.ixnolix.utils.AppConfig;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VehicleAdapter extends RecyclerView.Adapter<VehicleAdapter.ItemViewHolder>
{
    private Context context;
    private ArrayList<Vehicle> _items;
    private Typeface typeface, typefaceBold;
    /**
     * Null until setRecyclerViewListener is called; taps before that are ignored.
     */
    private RecyclerViewListener recyclerViewListener;

    public VehicleAdapter(Context c, ArrayList<Vehicle> _items)
    {
        this.context = c;
        this._items = _items;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtVehicleName, txtPlateNo;
        LinearLayout llContainer;
        ImageView imgVehicle, imgStatus;

        /**
         * Each new holder reloads both fonts into the adapter-wide fields, so those fields hold
         * the most recent load, and only the regular font is applied to the two text views.
         */
        ItemViewHolder(View itemView) {
            super(itemView);
            typeface = Typeface.createFromAsset(context.getAssets(), AppConfig.fontFamily);
            typefaceBold = Typeface.createFromAsset(context.getAssets(), AppConfig.fontFamilyBold);

            itemView.setOnClickListener(this);

            txtVehicleName = (TextView) itemView.findViewById(R.id.txtVehicleName);
            txtPlateNo = (TextView) itemView.findViewById(R.id.txtPlateNo);
            imgVehicle = (ImageView) itemView.findViewById(R.id.imgVehicle);
            imgStatus = (ImageView) itemView.findViewById(R.id.imgStatus);
            llContainer = (LinearLayout) itemView.findViewById(R.id.llContainer);

            txtVehicleName.setTypeface(typeface);
            txtPlateNo.setTypeface(typeface);
        }

        @Override
        public void onClick(View v) {
            if (recyclerViewListener != null){
                // The position can be RecyclerView.NO_POSITION (-1) if the row is leaving the
                // list, so a listener must check it before indexing.
                recyclerViewListener.onClick(v, getAdapterPosition());
            }
        }
    }

    public void setRecyclerViewListener(RecyclerViewListener recyclerViewListener) {
        this.recyclerViewListener = recyclerViewListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vehicle, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder _holder, final int _position)
    {
        final Vehicle vehicle = this._items.get(_position);

        _holder.txtVehicleName.setText(vehicle.vehicle_model);
        // Plate code and registration number are joined with one space, so "A" and "1234" give "A
        // 1234".
        _holder.txtPlateNo.setText(vehicle.plate_code+" "+vehicle.reg_number);
        // A photo still loading for the vehicle this row showed before must not land on it now.
        Picasso.with(context).cancelRequest(_holder.imgVehicle);
        // availability_status must be non-null because equalsIgnoreCase is called on it; case is
        // ignored, so "NOT_AVAILABLE" also takes this branch.
        if(vehicle.availability_status.equalsIgnoreCase("not_available"))
        {
            _holder.imgVehicle.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.disable_vehicle));
            _holder.imgStatus.setImageResource(R.mipmap.driver_vehicle_active);

        }
        else {
            // A photo is loaded only when the vehicle has a driver with a non-empty image URL;
            // otherwise the default vehicle drawable is set, so a recycled row never keeps an
            // earlier photo.
            if(vehicle.driver!=null && !TextUtils.isEmpty(vehicle.driver.profile_image))
            {
                Picasso.with(context).load(vehicle.driver.profile_image).into(_holder.imgVehicle);
            }
            else {
                _holder.imgVehicle.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.disable_vehicle));
            }
            _holder.imgStatus.setImageResource(R.mipmap.driver_vehicle_inactive);
        }


        // Both branches set the background, so a recycled row that was highlighted is reset when
        // its new vehicle is not selected.
        if (vehicle.isSelected) {
            _holder.llContainer.setBackgroundResource(R.drawable.sel_vehicle);
        } else {
            _holder.llContainer.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }

    }

    @Override
    public long getItemId(int titlePosition) {
        return titlePosition;
    }

    @Override
    public int getItemCount() {
        return this._items.size();
    }

    public interface RecyclerViewListener {
        void onClick(View view, int position);
    }

    /**
     * Clears isSelected on every Vehicle in the given list in place and returns that same list; it
     * changes _items only if the caller passes that list, and it does not refresh any rows.
     */
    public ArrayList<Vehicle> deselectAll(ArrayList<Vehicle> arrVehicles) {
        for (int i = 0; i < arrVehicles.size(); i++) {
            arrVehicles.get(i).isSelected = false;
        }
        return arrVehicles;
    }

    /**
     * Returns the first vehicle in list order whose flag is set, or null when none is.
     */
    public Vehicle getSelectedVehicle() {
        for (Vehicle vehicle : _items) {
            if (vehicle.isSelected) {
                return vehicle;
            }
        }
        return null;
    }

}

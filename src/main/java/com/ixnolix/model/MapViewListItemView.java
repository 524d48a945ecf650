/*
 * A vertical LinearLayout that inflates the map list item layout into itself. It keeps references
 * to the map image, the card, the circular user image and five text views as protected fields, so
 * subclasses and classes in the same package can fill them to show one history entry.
 */
package com.ixnolix.model;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnolix.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * List item view showing a service history entry with a map image.
 */

public class MapViewListItemView extends LinearLayout {

    protected ImageView mMapImage;
    protected CardView historyCardView;
    protected CircleImageView userImage;
    protected TextView userName, serviceStatus, serviceDate, serviceTime, serviceCost;

    public MapViewListItemView(Context context) {
        // Delegates to the two-argument constructor with no attributes, so both paths inflate and
        // bind the same views.
        this(context, null);
    }

    public MapViewListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing this view as root attaches the inflated layout to it and returns this view, so
        // the lookups below search its own children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_map_view, this);

        // Each lookup casts to the type the layout must declare for that id. A mismatched type
        // throws ClassCastException, and a missing id leaves the field null.
        mMapImage = (ImageView) view.findViewById(R.id.list_item_map_view_mapview);
        historyCardView = (CardView) view.findViewById(R.id.card_view_history);
        userImage = (CircleImageView)view.findViewById(R.id.imageView);
        userName = (TextView)view.findViewById(R.id.txt_userName);
        serviceStatus = (TextView)view.findViewById(R.id.txt_userServiceStatus);
        serviceDate = (TextView)view.findViewById(R.id.txt_date_completed);
        serviceTime = (TextView)view.findViewById(R.id.txt_time_completed);
        serviceCost = (TextView)view.findViewById(R.id.txt_service_cost);

        // Children are stacked top to bottom.
        setOrientation(VERTICAL);
    }
}

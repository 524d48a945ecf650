/*
 * Help screen that lists support topics parsed from a bundled JSON constant. When a topic is
 * tapped, the list is swapped for a view that renders that topic's HTML content. The activity
 * itself is the adapter's click listener, and one shared list backs both the adapter and the click
 * lookup by position. Back and the header arrow first return from an open topic to the list,
 * restoring the saved header title. They close the screen only when the list is already showing.
 */
package com.ixnolix;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnolix.Constants.SetupServiceConstants;
import com.ixnolix.adapter.SupportRecylerAdapter;
import com.ixnolix.listener.SupportRecyclerListner;
import com.ixnolix.model.SupportRecyclerModel;
import com.ixnolix.utils.AppConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportActivity extends BaseActivity implements SupportRecyclerListner {
    TextView titleHeader;
    TextView showHtml;
    RecyclerView supportRecyclerView;
    ImageView backarrow_support;
    RelativeLayout parentViewGroup;
    Typeface typeface,typefaceBold;

    ArrayList<SupportRecyclerModel> list;
    SupportRecylerAdapter supportRecylerAdapter;

    /**
     * Header text saved when a topic opens and restored when it closes.
     */
    String originalTitle="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        titleHeader = (TextView) findViewById(R.id.support_header);
        showHtml = (TextView) findViewById(R.id.showHtml);
        supportRecyclerView = (RecyclerView) findViewById(R.id.support_tile);
        backarrow_support = (ImageView) findViewById(R.id.backarrow_support);
        parentViewGroup = (RelativeLayout) findViewById(R.id.parentViewGroup);

        typeface = Typeface.createFromAsset(getAssets(), AppConfig.fontFamily);
        typefaceBold = Typeface.createFromAsset(getAssets(), AppConfig.fontFamilyBold);

        // The list starts visible and the HTML view hidden; overrideBackPressed uses this
        // visibility to tell which state is current.
        supportRecyclerView.setVisibility(View.VISIBLE);
        showHtml.setVisibility(View.GONE);

        list=new ArrayList<>();

        supportRecylerAdapter = new SupportRecylerAdapter(this);
        supportRecyclerView.setAdapter(supportRecylerAdapter);
        supportRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        showHtml.setTypeface(typeface);

        // Makes links inside the rendered HTML respond to taps.
        showHtml.setMovementMethod(LinkMovementMethod.getInstance());

        setRecyclerView();

        backarrow_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overrideBackPressed();
            }
        });
    }

    public void setRecyclerView(){
        // Expected to be a JSON array of objects, each having string fields "title" and "content".
        String data= SetupServiceConstants.SUPPORT_JSON;
        Log.e("supportRes",data);
        try {
            JSONArray responseArray=new JSONArray(data);
                for (int i=0;i<responseArray.length();i++){
                    JSONObject obj=responseArray.getJSONObject(i);
                    if(list!=null){
                        // getString throws when a key is missing, which skips the rest of the loop
                        // and the setList call below, so the adapter receives no items at all.
                        list.add(new SupportRecyclerModel(obj.getString("title"),obj.getString("content")));
                    }
            }
            // The adapter gets the same list object that onClickedItem indexes, so positions line
            // up.
            supportRecylerAdapter.setList(list);
        }catch (JSONException ex){
            ex.printStackTrace();
        }
    }

    public void overrideBackPressed() {
        if (showHtml.getVisibility() == View.VISIBLE) {
            titleHeader.setText(originalTitle);
            showHtml.setVisibility(View.GONE);
            supportRecyclerView.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        overrideBackPressed();
    }


    @Override
    public void onClickedItem(int position) {
        supportRecyclerView.setVisibility(View.GONE);
        showHtml.setVisibility(View.VISIBLE);
        // FROM_HTML_MODE_LEGACY on API 24 and later gives the same parsing as the single-argument
        // fromHtml used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            showHtml.setText(Html.fromHtml(list.get(position).getHtmlDesciption(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            showHtml.setText(Html.fromHtml(list.get(position).getHtmlDesciption()));
        }

        // Saved before the header is overwritten so back can restore it.
        originalTitle=titleHeader.getText().toString();
        titleHeader.setText(list.get(position).getTitle());
    }
}

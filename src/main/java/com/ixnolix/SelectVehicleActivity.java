/*
 * Shows the vehicles passed in the launching intent as a searchable list that the user can select
 * from, and submits the chosen one. A full copy of the list is kept so the search box can rebuild
 * the displayed list in place. The adapter holds that same displayed list object, so
 * notifyDataSetChanged reflects each filter pass. Tapping a row first resets selections through
 * the adapter. Next reads the adapter's selected vehicle, shows a blocking loader and posts the
 * choice in a background task. On success it stores the vehicle and opens the navigation screen as
 * a new task.
 */
package com.ixnolix;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnolix.DialogCustom.ConfirmationDialog;
import com.ixnolix.adapter.VehicleAdapter;
import com.ixnolix.async.PostSelectedVehicleTask;
import com.ixnolix.model.Vehicle;
import com.ixnolix.utils.AppConfig;
import com.ixnolix.utils.SharedpreferenceValue;
import com.ixnolix.utils.Utils;
import com.ixnolix.utils.VerticalSpaceItemDecoration;

import java.util.ArrayList;

public class SelectVehicleActivity extends BaseActivity {

    /**
     * Intent extra keys: callers must put a Parcelable Vehicle ArrayList under KEY_VEHICLES and a
     * string under KEY_USER_DETAIL before starting this activity.
     */
    public static final String KEY_VEHICLES = "vehicle_list";
    public static final String KEY_USER_DETAIL = "user_details";
    private Typeface typeface;
    private Typeface typefaceBold;
    /**
     * Displayed list, shared by reference with the adapter and rewritten in place by the search
     * filter.
     */
    private ArrayList<Vehicle> arrVehicles;
    /**
     * Unfiltered copy that each filter pass reads from; it has to be a separate list because the
     * displayed one is cleared at the start of every pass.
     */
    private ArrayList<Vehicle> arrVehiclesAll;
    private Dialog loadDialog;
    private VehicleAdapter vehicleAdapter;

    private String user;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_vehicle);

        typeface = Typeface.createFromAsset(getAssets(), AppConfig.fontFamily);
        typefaceBold = Typeface.createFromAsset(getAssets(), AppConfig.fontFamilyBold);

        // Must run before initUI, which builds the adapter on arrVehicles.
        getDataFromIntent(getIntent());

        initUI();
    }

    private void getDataFromIntent(Intent intent) {
        arrVehicles = intent.getParcelableArrayListExtra(KEY_VEHICLES);
        arrVehiclesAll = new ArrayList<>();
        arrVehiclesAll.addAll(arrVehicles);
        user = intent.getStringExtra(KEY_USER_DETAIL);
    }

    private void initUI() {
        EditText etVehicle = (EditText) findViewById(R.id.etVehicle);
        etVehicle.setTypeface(typeface);

        TextView selectVehicleHeader = (TextView) findViewById(R.id.textView3);
        selectVehicleHeader.setTypeface(typeface);

        etVehicle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public synchronized void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing and refilling the same list object, rather than assigning a new one,
                // keeps the adapter pointing at the data it displays.
                arrVehicles.clear();

                // Empty text restores every vehicle.
                if (TextUtils.isEmpty(charSequence.toString())) {
                    arrVehicles.addAll(arrVehiclesAll);
                } else {
                    for (Vehicle vehicle : arrVehiclesAll) {
                        // Case-insensitive substring match on model or registration number; for
                        // example typing "AB" keeps a vehicle whose reg_number is "kab 12",
                        // because both sides are lowercased to "ab" and "kab 12".
                        if (vehicle.vehicle_model.toLowerCase().contains(charSequence.toString().toLowerCase()) || vehicle.reg_number.toLowerCase().contains(charSequence.toString().toLowerCase()))
                            arrVehicles.add(vehicle);
                    }
                }
                vehicleAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ImageView imgSearch = (ImageView) findViewById(R.id.imgSearch);

        Button btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setTypeface(typeface);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickNext();
            }
        });

        RecyclerView rvVehicles = (RecyclerView) findViewById(R.id.rvVehicles);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        rvVehicles.setLayoutManager(lm);
        rvVehicles.addItemDecoration(new VerticalSpaceItemDecoration(Utils.dpToPx(getResources(), 16)));
        vehicleAdapter = new VehicleAdapter(this, arrVehicles);
        vehicleAdapter.setRecyclerViewListener(new VehicleAdapter.RecyclerViewListener() {
            @Override
            public void onClick(View v, int position) {
                // Selections are reset through the adapter before the tapped row is checked. Only
                // a row whose availability_status equals "not_available", ignoring case, has its
                // isSelected flag flipped; any other tap leaves the rows as deselectAll returned
                // them.
                arrVehicles = vehicleAdapter.deselectAll(arrVehicles);
                if (arrVehicles.get(position).availability_status.equalsIgnoreCase("not_available"))
                    arrVehicles.get(position).isSelected = !arrVehicles.get(position).isSelected;
                vehicleAdapter.notifyDataSetChanged();
            }
        });
        rvVehicles.setAdapter(vehicleAdapter);
    }

    private void onClickNext() {
        // Null when the adapter reports no selection, which ends here with a toast and no network
        // call.
        final Vehicle vehicle = vehicleAdapter.getSelectedVehicle();

        if (vehicle == null) {
            Toast.makeText(this, "Please select vehicle", Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown before the request starts; dismissDialog in onPostExecute removes it when the task
        // finishes.
        showDialogimage();
        if (SharedpreferenceValue.getUserDetail(this) != null) {

            new PostSelectedVehicleTask(this, vehicle) {
                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    dismissDialog();

                    if (!error) {
                        // The vehicle is saved locally only after the request succeeds, and the
                        // splash screen reads this stored value to decide where to start.
                        SharedpreferenceValue.putVehicle(SelectVehicleActivity.this, vehicle);

                        Intent i = new Intent(SelectVehicleActivity.this, NavigationActivity.class);
                        // CLEAR_TASK together with NEW_TASK removes this and every earlier
                        // activity in the task, so back from the navigation screen does not return
                        // here; the zero transition skips the animation.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                        overridePendingTransition(0, 0);
                    } else {
                        // error and messsage are fields set by the task; the dialog has only an OK
                        // button that closes it, leaving the selection in place for another try.
                        new ConfirmationDialog(SelectVehicleActivity.this, "", messsage, SelectVehicleActivity.this.getString(R.string.ok), null) {
                            @Override
                            public void onPositiveClick() {
                                dismiss();
                            }

                            @Override
                            public void onNegativeClick() {

                            }
                        }.show();
                    }
                }
            }.execute();
        }
    }


    /**
     * Creates the loader only when none exists, so repeated calls while it is up do nothing. It is
     * non-cancelable, so back cannot close it, and its dismiss listener clears the field so the
     * next call builds a fresh dialog.
     */
    public void showDialogimage() {
        if (loadDialog == null) {
            loadDialog = new Dialog(SelectVehicleActivity.this);
            loadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            loadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadDialog.setCancelable(false);
            loadDialog.setContentView(R.layout.dialog_load);
            loadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    loadDialog = null;
                }
            });
            // Showing a dialog on a finishing activity can fail with a bad window token, so the
            // show is skipped then.
            if (!isFinishing())
                loadDialog.show();
        }
    }

    /**
     * Dismissing triggers the listener set in showDialogimage, which nulls loadDialog.
     */
    public void dismissDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            if (!isFinishing())
                loadDialog.dismiss();
        }
    }
}

/*
 * Fetches the logged-in driver's request history off the main thread and shows it in one list,
 * newest first, with tapping a completed entry opening its detail screen. onCreate reads the
 * stored credentials, gives historyModelList to HistoryAdapter, shows a blocking loading dialog
 * and starts a HistoryTask. The task passes the credentials to Soap.getHistory in the background,
 * then on the main thread hands the response text to driverHistoryData and hides the loading
 * dialog. driverHistoryData fills historyModelList in place and refreshes the adapter. An empty
 * response or a JSON error leads to a dialog whose Retry button starts a new task.
 */
package com.ixnolix;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnolix.DialogCustom.ConfirmationDialog;
import com.ixnolix.adapter.HistoryAdapter;
import com.ixnolix.model.HistoryRecyclerModel;
import com.ixnolix.model.ParsedResponse;
import com.ixnolix.model.RecyclerItemClickListener;
import com.ixnolix.model.User;
import com.ixnolix.utils.AppConfig;
import com.ixnolix.utils.SharedpreferenceValue;
import com.ixnolix.utils.Soap;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends BaseActivity  {
	/**
	 * Public request-kind codes. The list entries themselves are tagged with
	 * HistoryRecyclerModel's TYPE_ constants, not with these values.
	 */
	public static int COMPLETED_REQUEST=0,CANCELED_REQUEST=1,ON_PROGRESS_REQUEST=2;
	private RecyclerView mRecyclerView;
	private Typeface typefaceBold, typeface;
	/**
	 * This list is given to HistoryAdapter in onCreate and later filled in place by
	 * driverHistoryData, so item click positions index this same list.
	 */
	ArrayList<HistoryRecyclerModel> historyModelList;
	private TextView tv_list_empty;
	private String apiKey = "";
	private String apiSecret = "";
	private String driverId = "";
	private ImageView backArrow;
	private TextView headerHistory;
	/**
	 * Stays null when no user detail is stored; in that case the three credential fields keep
	 * their empty defaults.
	 */
	User loggedIser=null;
	private HistoryAdapter hisAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		typeface = Typeface.createFromAsset(getAssets(), AppConfig.fontFamily);
		typefaceBold = Typeface.createFromAsset(getAssets(), AppConfig.fontFamilyBold);
		historyModelList=new ArrayList<>();

		mRecyclerView = (RecyclerView) findViewById(R.id.history_recycler_view);

		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

		backArrow=(ImageView) findViewById(R.id.backarrow_his);
		headerHistory=(TextView) findViewById(R.id.textView2);
		headerHistory.setTypeface(typeface);

		tv_list_empty = (TextView) findViewById(R.id.tv_list_empty);
		backArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

        // The user detail is stored as a JSON string and parsed into User. Its key, secret and
        // driver id are sent with the history request; without a user they are sent empty.
        if (SharedpreferenceValue.getUserDetail(getApplicationContext()) != null) {
            Gson gson = new Gson();
            loggedIser = gson.fromJson(SharedpreferenceValue.getUserDetail(getApplicationContext()), User.class);
            apiKey = loggedIser.api_key;
            apiSecret = loggedIser.api_secret;
            driverId = loggedIser.id_driver;
        }
		hisAdapter=new HistoryAdapter(historyModelList);
		mRecyclerView.setAdapter(hisAdapter);
		// Positions come from the adapter, which shows historyModelList after it has been sorted.
		// Taps on entries that are not completed do nothing.
		mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
			@Override public void onItemClick(View view, int position) {
				HistoryRecyclerModel history=historyModelList.get(position);
				if(history.isCompleted())
				{
					Gson gS=new Gson();
					// The whole model is serialized to JSON and passed under the key
					// "MyObjectAsString", which the detail activity must read back under the same
					// key.
					String target = gS.toJson(history);
					Intent i=new Intent(HistoryActivity.this,CompletedServiceActivity.class);
					i.putExtra("MyObjectAsString", target);
					startActivity(i);
				}
		   }
		}));

		 // The loading dialog is shown before the task starts, so that onPostExecute's hideDialog
		 // has a dialog to dismiss.
		 showDialogimage();
		prepareHistoryData();


	}


	private void prepareHistoryData() {
		// The thread pool executor lets this task run alongside other AsyncTasks instead of
		// waiting in the default serial queue. The argument order, key then secret then driver id,
		// is the params order HistoryTask forwards.
		new HistoryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,apiKey,apiSecret,driverId);
	}



	/**
	 * Sends valuse[0..2] as the api_key, api_secret and id_driver form fields to
	 * AppConfig.Driver_History. The call blocks on the network, so it has to run off the main
	 * thread. Any failure, including an array shorter than three, is swallowed and returns "", the
	 * same result as an empty body.
	 */
	public String PostData(String[] valuse) {

		String responseText="";
		try
		{
			HttpClient MyClient = new DefaultHttpClient();
			HttpPost MyConnection = new HttpPost(AppConfig.Driver_History);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("api_key",valuse[0]));
			nameValuePairs.add(new BasicNameValuePair("api_secret",valuse[1]));
			nameValuePairs.add(new BasicNameValuePair("id_driver",valuse[2]));

			MyConnection.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse myServersResponse = MyClient.execute(MyConnection);
			responseText=readResponse(myServersResponse);
		}catch (Exception exp)
		{

		}
		return responseText;
	}

	/**
	 * Concatenates the body line by line without separators, so line breaks are dropped. If
	 * reading fails, the result is "", or whatever was read before the failure if it happened
	 * after the join.
	 */
	public String readResponse(HttpResponse res) {

		InputStream is=null;
		String return_text = "";
		try {
			is=res.getEntity().getContent();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
			StringBuffer sb = new StringBuffer();
			String line = "";
			while ((line = bufferedReader.readLine()) != null)
			{
				sb.append(line);
			}
			return_text = sb.toString();
			System.out.println("Data "+return_text);
		} catch (Exception e)
		{
		}
		return return_text;
	}

	/**
	 * Requires status, status_text and status_message in the top-level object; a missing one
	 * throws JSONException to onPostExecute, which offers a retry. Entries are appended without
	 * clearing the list first.
	 */
	private void driverHistoryData(String return_text) throws JSONException {
		if (!TextUtils.isEmpty(return_text)) {
			JSONObject jsobject = new JSONObject(return_text);
			String status = jsobject.getString("status");
			System.out.println("Status "+status);
			String status_text = jsobject.getString("status_text");
			System.out.println("status_text "+status_text);
			String status_message = jsobject.getString("status_message");
			System.out.println("status_message "+		 status_message);
			// Under "200", request_history is read. Each category present is appended in a fixed
			// order: cancelled, completed, on progress, active, then pre-scheduled. A malformed
			// entry is skipped by its own catch without stopping the rest.
			if (status.equals("200")) {

				JSONObject serviceLists= jsobject.getJSONObject("request_history");
						if(serviceLists!=null){
                                //load cancel requests
                            if(serviceLists.has("cancelled_requests")) {
                                JSONArray cancelledRequests = serviceLists.getJSONArray("cancelled_requests");
                                if (cancelledRequests != null) {
                                    for (int i = 0; i < cancelledRequests.length(); i++) {
                                        try {
                                            historyModelList.add(new HistoryRecyclerModel(HistoryRecyclerModel.TYPE_CANCELLED, (JSONObject) cancelledRequests.get(i)));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                                //load completed history
                            if(serviceLists.has("completed_requests")) {
                                JSONArray completedRequests = serviceLists.getJSONArray("completed_requests");
                                if (completedRequests != null) {
                                    for (int i = 0; i < completedRequests.length(); i++) {
                                        try {
                                            historyModelList.add(new HistoryRecyclerModel(HistoryRecyclerModel.TYPE_COMPLETED, (JSONObject) completedRequests.get(i)));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
							if(serviceLists.has("on_progress_requests")){
							JSONArray onProgressRequests= serviceLists.getJSONArray("on_progress_requests");
								if(onProgressRequests!=null){
									for (int i = 0; i < onProgressRequests.length(); i++) {
										try {
                                            historyModelList.add(new HistoryRecyclerModel(HistoryRecyclerModel.TYPE_PROGRESS, (JSONObject) onProgressRequests.get(i)));
										} catch (Exception e) {
											e.printStackTrace();
										}
										}
								}
							}
							   //load active requests
							if(serviceLists.has("active_request")) {
								JSONArray onActiveRequest = serviceLists.getJSONArray("active_request");
								if (onActiveRequest != null) {

									for (int i = 0; i < onActiveRequest.length(); i++) {
										try {
											historyModelList.add(new HistoryRecyclerModel(HistoryRecyclerModel.TYPE_ACTIVE, (JSONObject) onActiveRequest.get(i)));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
								//pre scheduled history
							if(serviceLists.has("pre_scheduled_request")) {
								JSONArray onPrescheduled = serviceLists.getJSONArray("pre_scheduled_request");
								if (onPrescheduled != null) {
									for (int i = 0; i < onPrescheduled.length(); i++) {
										try {
											historyModelList.add(new HistoryRecyclerModel(HistoryRecyclerModel.TYPE_PRESCHEDULED, (JSONObject) onPrescheduled.get(i)));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
				// Sorts by a date key: the pre-scheduled date for pre-scheduled entries or entries
				// whose pre_scheduled flag is "1", otherwise the request date. Collections.sort is
				// stable, so entries that compare equal keep the category order they were appended
				// in.
				Collections.sort(historyModelList, new Comparator<HistoryRecyclerModel>() {
					@Override
					public int compare(HistoryRecyclerModel lhs, HistoryRecyclerModel rhs) {
						String date1 , date2;

						if(lhs.isPrescheduled())
							date1=lhs.getPre_scheduled_date();
						else if(lhs.getPre_scheduled().equals("1"))
							date1=lhs.getPre_scheduled_date();
						else
							date1 = lhs.getRequest_date();
						if(rhs.isPrescheduled())
							date2=rhs.getPre_scheduled_date();
						else if(rhs.getPre_scheduled().equals("1"))
							date2=rhs.getPre_scheduled_date();
						else
							date2 = rhs.getRequest_date();

						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						int sort=0;
						Date dateObj1 = null,dateObj2=null;
						try {
							dateObj1 = simpleDateFormat.parse(date1);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						try {
							dateObj2 = simpleDateFormat.parse(date2);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						//later dates will be at top of the list
						try {
							if(dateObj1.compareTo(dateObj2)!=0)
							{
								if(dateObj1.compareTo(dateObj2)<0)
									sort=1;
								else
									sort  =  -1;
							}
						} catch (Exception e) {
						}
						return  sort;
					}
				});
				//show empty message when the list is empty
				if(historyModelList.size()<1)
				{
					// The adapter is only notified when the list is non-empty; an empty result
					// just swaps in the empty-message view.
					tv_list_empty.setVisibility(View.VISIBLE);
					mRecyclerView.setVisibility(View.GONE);
				} else {
					tv_list_empty.setVisibility(View.GONE);
					mRecyclerView.setVisibility(View.VISIBLE);

					hisAdapter.notifyDataSetChanged();
				}


			} else if(status.equals("506")){
				// This status shows the same empty-list message as a successful empty result,
				// without any dialog.
				tv_list_empty.setVisibility(View.VISIBLE);
				mRecyclerView.setVisibility(View.GONE);
			}else {
				//show the server's status message
				ConfirmationDialog dialog=new ConfirmationDialog(this,"",status_message,getString(R.string.ok),null) {
					@Override
					public void onPositiveClick() {
						dismiss();
					}

					@Override
					public void onNegativeClick() {

					}
				};
				dialog.show();
			}

		}
		else{
			// An empty or null response lands here. Retry starts a new HistoryTask because an
			// AsyncTask instance can be executed only once.
			ConfirmationDialog dialog=new ConfirmationDialog(this,"",getString(R.string.no_internet),getString(R.string.retry),null) {
				@Override
				public void onPositiveClick() {
					new HistoryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, apiKey, apiSecret, driverId);
					dismiss();
				}

				@Override
				public void onNegativeClick() {

				}
			};
			dialog.show();

		}
	}

	/**
	 * Turns "yyyy-MM-dd HH:mm:ss" text into "dd-MM-yyyy" and drops the time part. Input that does
	 * not match leaves parsed null, and format then throws.
	 */
	private String getconvertdate(String date)
	{
		DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		DateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");



		Date parsed = null;
		try {
			parsed = inputFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String outputText = outputFormat.format(parsed);
		return outputText;
	}

	/**
	 * Turns the same input pattern into a 12-hour time, so a time of 14:05:00 becomes 02:05 with
	 * the default locale's PM marker. The same parse precondition as getconvertdate applies.
	 */
	private String getconvertTime(String date)
	{
		DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		DateFormat outputFormat = new SimpleDateFormat("hh:mm a");

		Date parsed = null;
		try {
			parsed = inputFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String outputText = outputFormat.format(parsed);
		return outputText;
	}

	/**
	 * Null until showDialogimage builds it, and set back to null by its dismiss listener.
	 */
	private Dialog loadDialog;
	private void hideDialog()
	{
		// Dismisses only while the dialog is showing and the activity is not finishing. A null
		// dialog's exception is swallowed, so calling this twice is harmless.
		try {
			if(loadDialog.isShowing() && !isFinishing())
				loadDialog.dismiss();
		} catch (Exception e) {}

	}

	public void showDialogimage()
	{
		// The null check stops repeated calls from stacking dialogs; once dismissed, the listener
		// clears the field and the next call builds a new one.
		if(loadDialog == null)
		{
			loadDialog = new Dialog(this);
			loadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			loadDialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			loadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Not cancelable, so the back key cannot close it; only hideDialog does.
			loadDialog.setCancelable(false);
			loadDialog.setContentView(R.layout.dialog_load);
			loadDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					loadDialog = null;
				}
			});
			if(!isFinishing())
				loadDialog.show();
		}
	}

	/**
	 * The caller must pass a task that has not been executed yet. Retry runs it, and the negative
	 * button just closes the dialog. If showing the dialog throws, a new task is started at once
	 * without asking.
	 */
	private void retryTillSuccess(final HistoryTask historyTask) {
		try {
			ConfirmationDialog dialog = new ConfirmationDialog(this, "Retry", "Please try again", "Retry", "") {
				@Override
				public void onPositiveClick() {
					historyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, apiKey, apiSecret, driverId);
					dismiss();
				}

				@Override
				public void onNegativeClick() {
					dismiss();
				}
			};
			dialog.show();
		} catch (Exception e1) {
			new HistoryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, apiKey, apiSecret, driverId);
		}
	}

	/**
	 * An inner, non-static class so that it can reach the activity's credentials,
	 * driverHistoryData and hideDialog.
	 */
	class HistoryTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread and returns the response object cast to String. The cast
			// assumes Soap.getHistory put a String in that field.
			ParsedResponse p = Soap.getHistory(getApplicationContext(), params);
			return (String) p.o;

		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread, where it is safe to touch views. hideDialog runs after both
			// the parsed path and the JSONException path.
			try {
				Log.e("HistoryActi", result);
				driverHistoryData(result);
			}catch (JSONException e)
			{
				e.printStackTrace();
				retryTillSuccess(new HistoryTask());
			}
			hideDialog();
		}
	}
}

/*
 * Runs the app's home screen. onCreate wires each menu button to another screen or to a dialog,
 * reconciles stored preferences, and shows a pushed message when the launching intent carries one.
 * Shared state lives in the "TrafficView" preferences file, whose keys (profileUserEmail, regId,
 * receiveAlerts, routesChanged and others) decide guest versus registered behaviour and when
 * profile updates go to the server through UpdateProfileAsync or NotifyAsyncTask. A push token
 * arrives by local broadcast from GCMRegistrationIntentService to a receiver that onResume
 * registers only while no regId is stored. A location client connects in onStart and releases in
 * onStop, and each fix it delivers is kept for the report screen, while the rewards dialog fetches
 * an exchange rate with GetRates and renders payout examples through showResultsInCurrency.
 */
package com.lanlarix.ex.grape_vine;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.iid.InstanceID;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.AuthenticatorActivity;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.Constants;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.ControllerActivity;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.FBLike;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.GCMRegistrationIntentService;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.LanguageSelect;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.MyProfileView;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.UpdateProfileAsync;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.ViewAlertTrafficView;
import com.dordefen.ex.viewbeans.notifyApi.NotifyApi;
import com.dordefen.ex.viewbeans.notifyApi.model.Notify;
import com.dordefen.ex.viewbeans.profileEndpoint.model.Profile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ControllerActivity implements FragmentManager.OnBackStackChangedListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener{

	/**
	 * Kept as a field so anonymous listeners and dialog builders can reach the activity as a
	 * Context without qualifying MainActivity.this.
	 */
	Context context = this;
	/**
	 * Result views of the currency dialog, bound each time that dialog opens and written by
	 * showResultsInCurrency. They stay null until the dialog has been shown at least once.
	 */
	TextView noFriends, example1, example2, example0;
	TextView example1_res, example2_res, currencyRate;
	String deviceId;
	/**
	 * Last rate string returned by GetRates; it is assigned only when the fetch and parse succeed.
	 */
	private String returnedRate = "";
	/**
	 * Currency code taken from the chosen spinner entry and used as the label in every result
	 * line; it stays empty until a real entry is picked.
	 */
	String selectedCurr = "";

	AppEventsLogger logger;
	private CallbackManager callbackManager;

	/**
	 * Built in onCreate, connected in onStart and disconnected in onStop; this activity receives
	 * its connection callbacks.
	 */
	private GoogleApiClient mGoogleApiClient;
	private LocationRequest mLocationRequest;
	/**
	 * Most recent fix, null until onConnected or onLocationChanged sets it; the publish button
	 * forwards it to the report screen when present.
	 */
	private Location lastLocation;
	/**
	 * Waits for the push token; onResume registers it only while regId is unset, and onPause
	 * unregisters it.
	 */
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	/**
	 * Passed to every requestPermissions call and matched in onRequestPermissionsResult; any other
	 * request code goes to the superclass.
	 */
	private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
	/**
	 * Both intervals are zero as declared and feed startLocationUpdates, where the 10 m smallest
	 * displacement is the other limit on how often fixes arrive.
	 */
	private long UPDATE_INTERVAL=0;
	private long FASTEST_INTERVAL=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);

		// The SDK is initialized first so the event logger and the callback manager created next
		// have it ready.
		FacebookSdk.sdkInitialize(context);
		logger = AppEventsLogger.newLogger(this);
		callbackManager = CallbackManager.Factory.create();

		// Play Services check and permission requests run only on a fresh start. The location
		// client is built on every creation, so a recreated screen still gets location updates.
		mGoogleApiClient = new GoogleApiClient.Builder(this).
				addApi(LocationServices.API).
				addConnectionCallbacks(this).
				addOnConnectionFailedListener(this).
				build();
		if (savedInstanceState == null) {
			
			checkPlayServices();
			checkPermissions();

			Intent intent = getIntent();
			if(intent.hasExtra("setupProfile")){
				Intent setupProfile = new Intent(MainActivity.this, ProfileSetup.class);
				startActivity(setupProfile);

			}
		}

		// deviceId holds the InstanceID id; it is sent as the profile device id and as the NotifyApi
		// update key.
		InstanceID instanceID = InstanceID.getInstance(context);
		// Read on every creation, so the receiver and NotifyAsyncTask always see the id of the
		// current instance.
		deviceId = instanceID.getId();

		// Every setting this activity reads sits in this one file. The settings and editor are
		// final so the anonymous listeners below can read and write them.
		final SharedPreferences settings = getSharedPreferences("TrafficView", MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();

		// Each creation raises the count while it is below 5, so creations one to five take it
		// from 0 to 5. The sixth sees exactly 5, jumps to 15 and opens FBLike, and after that
		// neither branch matches again.
		if(settings.getInt("fbLikeCount", 0)<5 ){
			int fbLikeCount = settings.getInt("fbLikeCount", 0)+1;
			editor.putInt("fbLikeCount", fbLikeCount);
			editor.apply();
		}else if(settings.getInt("fbLikeCount", 0)==5){
			//counter to 10+ so wont trigger again.
			int fbLikeCount = settings.getInt("fbLikeCount", 0)+10;
			editor.putInt("fbLikeCount", fbLikeCount);
			editor.apply();
			Intent fbLike = new Intent(MainActivity.this, FBLike.class);
			startActivity(fbLike);
		}

		// A missing or "No" registered flag resets the identity to the guest values. Later checks
		// compare profileUserEmail against this exact guest address to decide guest behaviour.
		if(settings.getString("registered", "").equals("No") || settings.getString("registered", "").equals("")){
			editor.putString("profileUserEmail", "guest@app.example");
			editor.putString("profileUser", "guest");
			editor.putString("emailVerified", "");
			editor.putString("proStatus", "");
			editor.apply();
		}

		// The flag is cleared before anything is sent, so a route change triggers one upload
		// attempt no matter how that attempt ends.
		if(settings.getBoolean("routesChanged", false)==true){
			//send the changed route towns to the profile as alert towns.
			String townsStr="";
			editor.putBoolean("routesChanged", false);
			editor.apply();

			// Joins route_0 to route_3 with "|". An empty route leaves an empty segment, as in
			// "A,X||B".
			for(int i=0;i<=3;i++){
				if(townsStr.length()==0){
					townsStr = settings.getString("route_"+i+"_towns", "");
				}else{
					townsStr = townsStr +"|"+ settings.getString("route_"+i+"_towns", "");
				}
			}
			// Becomes the profile's alert towns; it stays empty when no route has any towns.
			List<String> alertTowns = new ArrayList<String>();
			if(townsStr.length()>0){
				// StringTokenizer skips empty tokens, so routes without towns add nothing to the
				// list.
				StringTokenizer townTokens = new StringTokenizer(townsStr,"|");
				while (townTokens.hasMoreElements()) { 
					String addTown = townTokens.nextElement().toString();
					// Keeps only the text before the first comma, so "Springfield, North" becomes
					// "Springfield".
					if(addTown.contains(",")){
						addTown = addTown.substring(0, addTown.indexOf(","));
					}
					alertTowns.add(addTown);
				}
			}
			// Only registered users have a server profile to update; for guests nothing is sent.
			if(!settings.getString("profileUserEmail","").equals("guest@app.example")){
				Profile profile = new Profile();
				String action= Constants.ACTION_UPDATE_PROFILE_ROUTES;
				profile.setMainEmail(settings.getString("profileUserEmail", null));
				profile.setAlertTowns(alertTowns);

				UpdateProfileAsync updateProfile = new UpdateProfileAsync(MainActivity.this, this, profile, action);
				updateProfile.execute();
			}
		}

		// Handles the token broadcast. Registered users send it as a profile update and guests
		// send it through NotifyAsyncTask; either path runs only when the token differs from the
		// stored regId and alerts are allowed.
		mRegistrationBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("RegistrationSuccess")){
					String token = intent.getStringExtra("token");
					if(token.length()>0){
						// This test uses contains("guest") rather than the exact guest email used
						// elsewhere, so any address containing that word takes the guest path.
						if(!settings.getString("profileUserEmail","").contains("guest")) {

							Profile profile = new Profile();
							String action= Constants.ACTION_UPDATE_PROFILE_REGID;

							profile.setRegId(token);
							profile.setDeviceId(deviceId);
							profile.setMainEmail(settings.getString("profileUserEmail", null));
							String prevToken = settings.getString("regId", null);
							// For registered users alerts default to off. A missing receiveAlerts
							// blocks the upload until the alerts menu sets it to Yes.
							String alertsAllow = settings.getString("receiveAlerts", "No");
							if(prevToken==null || !prevToken.equals(token)){
								if(alertsAllow.equals("Yes")){
									// regId is stored before the upload, so a later broadcast
									// carrying the same token is ignored.
									editor.putString("regId", token);
									editor.apply();
									UpdateProfileAsync updateProfile = new UpdateProfileAsync(MainActivity.this, MainActivity.this, profile, action);
									updateProfile.execute();
								}
							}
						}else{
							Notify notify = new Notify();
							notify.setRegId(token);
							String prevToken = settings.getString("regId", null);
							// Guests default to on: a missing receiveAlerts counts as consent, and
							// only an explicit "No" stops the upload.
							String alertsAllow = settings.getString("receiveAlerts", null);
							if(prevToken==null || !prevToken.equals(token)){
								if(alertsAllow==null || alertsAllow.equals("Yes")){
									// Stored before the call. NotifyAsyncTask removes it again on
									// failure, so onResume registers the receiver for the next
									// token.
									editor.putString("regId", token);
									editor.apply();
									NotifyAsyncTask updateNotify = new NotifyAsyncTask(MainActivity.this, notify);
									updateNotify.execute();
								}
							}
						}
					}
				} else if (intent.getAction().equals("RegistrationError")){
				}
			}
		};

		// Started on every creation; the service answers through the RegistrationSuccess and
		// RegistrationError broadcasts handled above.
		Intent itent = new Intent(getApplicationContext(), GCMRegistrationIntentService.class);
		getApplicationContext().startService(itent);

		TextView btnViewTraffic = (TextView) findViewById(R.id.btnViewTraffic);
		TextView btnPublish = (TextView) findViewById(R.id.btnPublishTrafficView);
		TextView btnOnceOff = (TextView) findViewById(R.id.btnOnceOff);
		TextView btnSetupRoutes = (TextView) findViewById(R.id.btnSetupRoutes);
		TextView btnMyProfile = (TextView) findViewById(R.id.btnProfileView);
		TextView btnInviteOthers = (TextView) findViewById(R.id.btnInvite);
		TextView btnGetPaid = (TextView) findViewById(R.id.btnRewards);
		TextView btnRegister = (TextView) findViewById(R.id.btnRegister);

		// Shared pressed-state icon. Each button shows it as its top drawable on ACTION_DOWN and
		// puts its own icon back on ACTION_UP.
		final Drawable drawableTop = getResources().getDrawable(R.drawable.icon_press);
		// Like every menu button here, this acts on ACTION_DOWN and returns true, consuming the
		// whole gesture so no click event follows.
		btnGetPaid.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN) {
					btnGetPaid.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
					LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View promptView = layoutInflater.inflate(R.layout.members_dialog, null);
					AlertDialog.Builder _membersDialogBuilder = new AlertDialog.Builder(MainActivity.this);
					_membersDialogBuilder.setView(promptView);

					Button myCurrencybtn = (Button)promptView.findViewById(R.id.myCurrency);

					// Opens the currency dialog and binds its views to the activity fields, so
					// GetRates can fill them when it finishes.
					myCurrencybtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							LayoutInflater layoutInflater = LayoutInflater.from(MainActivity.this);
							View promptViewers = layoutInflater.inflate(R.layout.currency_dialog, null);
							AlertDialog.Builder _membersDialogBuilder = new AlertDialog.Builder(MainActivity.this);
							_membersDialogBuilder.setView(promptViewers);

							final Spinner sp1= (Spinner)promptViewers.findViewById(R.id.currencyDropDown);
							noFriends = (TextView) promptViewers.findViewById(R.id.noFriendsLevel);
							example0 = (TextView) promptViewers.findViewById(R.id.example0_res);
							currencyRate =  (TextView) promptViewers.findViewById(R.id.currencyRate);
							example1 = (TextView) promptViewers.findViewById(R.id.example1);
							example1_res = (TextView) promptViewers.findViewById(R.id.example1_res);
							example2 = (TextView) promptViewers.findViewById(R.id.example2);
							example2_res = (TextView) promptViewers.findViewById(R.id.example2_res);

							final List<String> currencys = new ArrayList<String>();
							// The "0 - " prefix sorts ahead of entries that begin with a letter,
							// so the placeholder stays at position 0, which the listener treats as
							// no choice.
							currencys.add("0 - "+getString(R.string.click_to_select));

							for (Locale loc : Locale.getAvailableLocales()) {
								// Currency.getInstance throws for locales without a country, and
								// the empty catch skips those. The contains check drops
								// duplicates, such as several languages of one country.
								try {
									String val =  loc.getDisplayCountry()+" - "+Currency.getInstance( loc ).getCurrencyCode();
									if(!currencys.contains(val)) currencys.add(val);
								} catch (Exception exc) {
								}
								Collections.sort(currencys);
							}

							// The same list object backs the adapter and the listener, so a
							// position maps straight to its "Country - CODE" string.
							ArrayAdapter<String> adp1 = new ArrayAdapter<String>(MainActivity.this, R.layout.spinner_item, currencys);
							adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							sp1.setAdapter(adp1);
							sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
									if(position != 0){
										try {
											// Takes the text after the last "-": "Japan - JPY"
											// gives "JPY", "Timor-Leste - USD" gives "USD".
											selectedCurr = currencys.get(position).substring(currencys.get(position).lastIndexOf("-")+1).trim();
										}catch(Exception exe){}
										try{
											// Each new selection starts a fresh fetch; its result
											// reaches the views bound above through onPostExecute.
											GetRates myDownloadTask = new GetRates(selectedCurr);
											myDownloadTask.execute();
										}catch(Exception exe){}
									}else{
										// Picking the placeholder hides every result view,
										// including any left from an earlier selection.
										noFriends.setVisibility(View.INVISIBLE);
										currencyRate.setVisibility(View.INVISIBLE);
										example1.setVisibility(View.INVISIBLE);
										example0.setVisibility(View.INVISIBLE);
										example1_res.setVisibility(View.INVISIBLE);
										example2.setVisibility(View.INVISIBLE);
										example2_res.setVisibility(View.INVISIBLE);
									}
								}
								@Override
								public void onNothingSelected(AdapterView<?> parent) {
								}
							});



							// CLOSE has an empty handler because an AlertDialog button closes the
							// dialog by itself.
							_membersDialogBuilder.setCancelable(true).setPositiveButton("CLOSE",
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

								}
							});
							AlertDialog alertDgs = _membersDialogBuilder.create(); 
							alertDgs.show();
						}

					});

					// The positive button logs an event and then chains into the joining dialog,
					// whose continue button opens SubscribeActivity.
					_membersDialogBuilder.setCancelable(true).setPositiveButton(getString(R.string.how_to_join),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							logger.logEvent("Read How to Join");
							LayoutInflater layoutInflater = LayoutInflater.from(MainActivity.this);
							View promptVu = layoutInflater.inflate(R.layout.how_to_join_dialog, null);
							AlertDialog.Builder _membersDialogBuilder = new AlertDialog.Builder(context);
							_membersDialogBuilder.setView(promptVu);

							TextView rewardsPayout = (TextView) promptVu.findViewById(R.id.rewards_payout);
							// LinkMovementMethod makes links inside these texts tappable.
							rewardsPayout.setMovementMethod(LinkMovementMethod.getInstance());

							TextView subs = (TextView) promptVu.findViewById(R.id.subsOptions);
							subs.setMovementMethod(LinkMovementMethod.getInstance());

							_membersDialogBuilder.setCancelable(true).setPositiveButton(getString(R.string.continue_button),
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									Intent reg = new Intent(MainActivity.this, SubscribeActivity.class);
									startActivity(reg);
									dialog.dismiss();
								}
							}).setNeutralButton(getString(R.string.later),
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									dialog.dismiss();
								}
							});

							AlertDialog alertDg2 = _membersDialogBuilder.create(); 
							alertDg2.show();

						}
					}).setNeutralButton(getString(R.string.later),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});

					AlertDialog alertDg = _membersDialogBuilder.create(); 
					alertDg.show();
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					// Each button restores its own resting icon, so the drawable named here must
					// match the one set in the layout.
					Drawable drawableOrig = getResources().getDrawable(R.drawable.btn_get_paid);
					btnGetPaid.setCompoundDrawablesWithIntrinsicBounds(null, drawableOrig, null, null);
				}

				return true;
			}

		});

		btnViewTraffic.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event){
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					btnViewTraffic.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);

					// Opens the incident list as soon as the finger touches the button.
					Intent mainIntent = new Intent(MainActivity.this, IncidentsListPage.class);
					MainActivity.this.startActivity(mainIntent);  
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					Drawable drawableOrig = getResources().getDrawable(R.drawable.btn_view_traffics);
					btnViewTraffic.setCompoundDrawablesWithIntrinsicBounds(null, drawableOrig, null, null);

				}
				return true;
			}
		});

		btnPublish.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN) {
					btnPublish.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);

					// A stored blockType of HARD stops reporting with a toast; any other value, or
					// none, opens the report screen.
					if(settings.getString("blockType",null)!=null && settings.getString("blockType","").equals("HARD")){
						Toast toast = Toast.makeText(getApplicationContext(), "This profile is blocked and may Not upload!\nContact support@app.example", Toast.LENGTH_LONG);
						toast.show();	
					}else{
						Intent reportIntent = new Intent(MainActivity.this,ReportIncidentPage.class);
						// Coordinates and accuracy are attached only when a fix is known;
						// otherwise the report screen gets no location extras at all.
						if(lastLocation != null){
							reportIntent.putExtra("currLocationLat",lastLocation.getLatitude());
							reportIntent.putExtra("currLocationLng",lastLocation.getLongitude());
							reportIntent.putExtra("locationAccuracy",lastLocation.getAccuracy());
						}
						MainActivity.this.startActivity(reportIntent); 
					}

				}else if(event.getAction()==MotionEvent.ACTION_UP){
					Drawable drawableOrig = getResources().getDrawable(R.drawable.btn_publish_traffic2);
					btnPublish.setCompoundDrawablesWithIntrinsicBounds(null, drawableOrig, null, null);
				}

				return true;
			}
		});

		btnOnceOff.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN) {
					btnOnceOff.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
					// Opens the route check screen on touch-down.
					Intent mainIntent = new Intent(MainActivity.this, CheckMyRoutesPage.class);
					MainActivity.this.startActivity(mainIntent);  
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					Drawable drawableOrig = getResources().getDrawable(R.drawable.btn_onceoff_trafficview);
					btnOnceOff.setCompoundDrawablesWithIntrinsicBounds(null, drawableOrig, null, null);			
				}
				return true;
			}
		});

		btnSetupRoutes.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN) {
					btnSetupRoutes.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);

					//setupRoutes
					Intent mainIntent = new Intent(MainActivity.this, ProfileSetup.class);
					MainActivity.this.startActivity(mainIntent);  
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					Drawable drawableOrig = getResources().getDrawable(R.drawable.btn_setup_routes2);
					btnSetupRoutes.setCompoundDrawablesWithIntrinsicBounds(null, drawableOrig, null, null);
				}
				return true;
			}
		});


		btnMyProfile.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN) {
					btnMyProfile.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);

					// Compares against the exact guest email. Guests get a prompt that cannot be
					// cancelled, so it closes only through continue, which opens
					// AuthenticatorActivity, or later.
					if(!settings.getString("profileUserEmail","").equals("guest@app.example")){
						//target a registered user
						Intent mainIntent = new Intent(MainActivity.this, MyProfileView.class);
						MainActivity.this.startActivity(mainIntent);
					}else{
						LayoutInflater layoutInflaters = LayoutInflater.from(MainActivity.this);
						View promptAlerts = layoutInflaters.inflate(R.layout.dialog_box, null);

						TextView alertsMessage = (TextView) promptAlerts.findViewById(R.id.alertMessage);
						alertsMessage.setText("");

						TextView msgHeaders = (TextView) promptAlerts.findViewById(R.id.tm8Header);
						msgHeaders.setText(getString(R.string.profile_needed));
						msgHeaders.setTextSize(16);

						TextView oopsMessages  = (TextView) promptAlerts.findViewById(R.id.oopsMessage);
						oopsMessages.setText(getString(R.string.logon_create_later));
						oopsMessages.setVisibility(View.GONE);

						alertsMessage.setText(getString(R.string.logon_create));

						AlertDialog.Builder _alertDialogAlerts = new AlertDialog.Builder(MainActivity.this);
						_alertDialogAlerts.setView(promptAlerts);
						_alertDialogAlerts.setCancelable(false)
						.setPositiveButton(getString(R.string.continue_button),
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int id) {
								Intent newProfile = new Intent(MainActivity.this, AuthenticatorActivity.class);
								MainActivity.this.startActivity(newProfile);
								dialog.dismiss();
							}
						})
						.setNeutralButton(getString(R.string.later),
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

						AlertDialog alertsDlg = _alertDialogAlerts.create();
						alertsDlg.show();
					}
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					Drawable drawableOrig = getResources().getDrawable(R.drawable.btn_my_profile22);
					btnMyProfile.setCompoundDrawablesWithIntrinsicBounds(null, drawableOrig, null, null);
				}
				return true;
			}
		});

		btnInviteOthers.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN) {
					btnInviteOthers.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);

					getResources();
					LayoutInflater layoutInflater = LayoutInflater.from(MainActivity.this);
					View promptView = layoutInflater.inflate(R.layout.invite_others_dialog, null);

					AlertDialog.Builder _alertDialogBuilder = new AlertDialog.Builder(context);
					_alertDialogBuilder.setView(promptView);

					_alertDialogBuilder.setCancelable(true).setPositiveButton(getString(R.string.continue_button),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							SharedPreferences pref;
							SharedPreferences.Editor editor;

							pref = getSharedPreferences("TrafficView", MODE_PRIVATE);
							editor = pref.edit();
							// A registered user's message embeds the stored email. The guest check
							// below swaps in a generic text, and either text gets the store link
							// appended.
							String inviteMessage = "Hi,\n\nDownload TrafficM8 App and list me as your inviter. Cash is paid for inviting others to join.\n\n" +
									"Use my email: "+pref.getString("profileUserEmail", "No email provided!")+"\n\n"+
									"Playstore: ";
							if(settings.getString("profileUserEmail","").equals("guest@app.example"))
								inviteMessage = "Hi,\n\nDownload the TrafficM8 App and try it.  Cash is paid for inviting others to join.\n\n"+
										" Playstore: ";
							Intent shareIntent = new Intent();
							shareIntent.setAction(Intent.ACTION_SEND);
							shareIntent.putExtra(Intent.EXTRA_SUBJECT, "TrafficM8 App");
							shareIntent.putExtra(Intent.EXTRA_TEXT,
									inviteMessage
									+"https://play.google.com/store/apps/details?id=com.lanlarix.ex.grape_vine");
							shareIntent.setType("text/plain");
							// The chooser lets the user pick any app that accepts plain text.
							MainActivity.this.startActivity(Intent.createChooser(shareIntent, "Share via"));
						}
					}).setNeutralButton(getString(R.string.later),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});

					AlertDialog alertDlg = _alertDialogBuilder.create(); 
					alertDlg.show();
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					Drawable drawableOrig = getResources().getDrawable(R.drawable.btn_invite_others);
					btnInviteOthers.setCompoundDrawablesWithIntrinsicBounds(null, drawableOrig, null, null);
				}
				return true;
			}
		});

		btnRegister.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN) {

					// The attempt is logged before the guest check, so guest taps are counted too.
					logger.logEvent("Reg Attempt");				

					btnRegister.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);

					// Registered users go straight to SubscribeActivity; guests get the same
					// sign-in prompt the profile button shows.
					if(!settings.getString("profileUserEmail","").equals("guest@app.example")){
						Intent reg = new Intent(MainActivity.this, SubscribeActivity.class);
						MainActivity.this.startActivity(reg);

					}else{
						LayoutInflater layoutInflaters = LayoutInflater.from(MainActivity.this);
						View promptAlerts = layoutInflaters.inflate(R.layout.dialog_box, null);

						TextView alertsMessage = (TextView) promptAlerts.findViewById(R.id.alertMessage);
						alertsMessage.setText("");

						TextView msgHeaders = (TextView) promptAlerts.findViewById(R.id.tm8Header);
						msgHeaders.setText(getString(R.string.profile_needed));
						msgHeaders.setTextSize(16);

						TextView oopsMessages  = (TextView) promptAlerts.findViewById(R.id.oopsMessage);
						oopsMessages.setText(getString(R.string.logon_create_later));
						oopsMessages.setVisibility(View.GONE);

						alertsMessage.setText(getString(R.string.logon_create));

						AlertDialog.Builder _alertDialogAlerts = new AlertDialog.Builder(MainActivity.this);
						_alertDialogAlerts.setView(promptAlerts);
						_alertDialogAlerts.setCancelable(false)
						.setPositiveButton(R.string.continue_button,
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int id) {
								Intent newProfile = new Intent(MainActivity.this, AuthenticatorActivity.class);
								MainActivity.this.startActivity(newProfile);
								dialog.dismiss();
							}
						})
						.setNeutralButton(getString(R.string.later),
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

						AlertDialog alertsDlg = _alertDialogAlerts.create();
						alertsDlg.show();
					}
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					Drawable drawableOrig = getResources().getDrawable(R.drawable.register);
					btnRegister.setCompoundDrawablesWithIntrinsicBounds(null, drawableOrig, null, null);
				}
				return true;
			}
		});
		
		// An alertNotification extra on the launching intent is shown in an info dialog with a
		// Facebook share button.
		if(this.getIntent().hasExtra("alertNotification")){			
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View promptView = layoutInflater.inflate(R.layout.info_dialog, null);
			TextView msgContent = (TextView) promptView.findViewById(R.id.messageInfo);
			TextView msgHeader = (TextView) promptView.findViewById(R.id.messageInfoTitle);
			TextView msgDetail = (TextView) promptView.findViewById(R.id.messageInfoDetail);
			
			String msg = this.getIntent().getStringExtra("alertNotification");
			
			// Incident alerts split at "Details". For "Crash Reported on N1 Details: lane closed"
			// the content is "Crash Reported on N1", because the one character before "Details" is
			// dropped, and the detail line is "Details: lane closed".
			if(msg.contains("Reported on")){
				msgHeader.setText("TRAFFICM8 ALERT!");
				msgContent.setText(msg.substring(0, msg.indexOf("Details")-1));
				msgDetail.setText(msg.substring(msg.indexOf("Details")));
				ShareButton fbShareButton = (ShareButton) promptView.findViewById(R.id.fbshare_btn);

				ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentTitle("TrafficM8: Alert")
				.setContentDescription(msg.substring(msg.indexOf("Details")))
				.setContentUrl(Uri.parse("http://www.app.example/download.html"))
				.setImageUrl(Uri.parse("http://www.app.example/images/market_eng.png"))
				.build();
				fbShareButton.setShareContent(content);
			}else{
				//Facebook
				ShareButton fbShareButton = (ShareButton) promptView.findViewById(R.id.fbshare_btn);

				ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentTitle("TrafficM8: Message")
				.setContentDescription(msg.substring(msg.indexOf("|")+1))
				.setContentUrl(Uri.parse("http://www.app.example/download.html"))
				.setImageUrl(Uri.parse("http://www.app.example/images/app_ico.jpg"))
				.build();
				fbShareButton.setShareContent(content);
				// Other messages use "header|body": "Update|New roads added" gives the header
				// "Update" and the body "New roads added", and the detail line is hidden.
				msgHeader.setText(msg.substring(0, msg.indexOf("|")));
				msgContent.setText(msg.substring(msg.indexOf("|")+1));
				msgDetail.setVisibility(View.GONE);
				
			}

			// The dialog is built after the branch above so the same view carries whichever layout
			// of texts was chosen.
			AlertDialog.Builder _alertDialogBuilder = new AlertDialog.Builder(context);
			_alertDialogBuilder.setView(promptView);

			_alertDialogBuilder.setCancelable(true).setPositiveButton(getString(R.string.continue_button),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				//Do nothing	
				}
			})
			;
			// Only incident alerts get VIEW INCIDENT, which needs a tviewID extra on the same
			// intent and otherwise shows a toast.
			if(msg.contains("Reported on")){
				_alertDialogBuilder.setNeutralButton("VIEW INCIDENT",
					new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if(MainActivity.this.getIntent().getStringExtra("tviewID")!=null){
							Intent trafficView = new Intent(MainActivity.this, ViewAlertTrafficView.class);
							trafficView.putExtra("tviewID", MainActivity.this.getIntent().getStringExtra("tviewID"));
							MainActivity.this.startActivity(trafficView);
						}else{
							Toast.makeText(getApplicationContext(), "Could not retrieve TrafficView", Toast.LENGTH_LONG).show();
						}
					}
				});

			}
			_alertDialogBuilder.create().show();
		}


	}

	/**
	 * Forwards results to the Facebook callback manager so share flows started from the share
	 * button receive their outcome.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns true only when Play Services reports SUCCESS. A recoverable error adds a system
	 * notification the user can act on, and any other error shows only a toast.
	 */
	private boolean checkPlayServices(){
		// Check for the Google PlayService Application
		int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		if (errorCode!= ConnectionResult.SUCCESS) {
			if(GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
				Toast.makeText(getApplicationContext(),
						"Google Play Service is not install/enabled in this device!",
						Toast.LENGTH_LONG).show();
				GooglePlayServicesUtil.showErrorNotification(errorCode,
						getApplicationContext());
			}
			else {
				Toast.makeText(getApplicationContext(),
						"This device does not support for Google Play Service!",
						Toast.LENGTH_LONG).show();
			}
			return false;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration is awaited only while no regId is stored; once one is saved, later resumes
		// skip the receiver.
		SharedPreferences pref = getSharedPreferences("TrafficView", MODE_PRIVATE);
		String regId=pref.getString("regId", null);
		if(regId==null){
			// Both actions go to the same receiver, which branches on the action name.
			LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
					new IntentFilter("RegistrationSuccess"));
			LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
					new IntentFilter("RegistrationError"));
		}
	}

	@Override
	protected void onPause() {
		// Unregisters on every pause, whether or not onResume registered the receiver this time.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	/**
	 * Sends a guest's push token to the notify endpoint, keyed by deviceId. On failure it clears
	 * regId so the token is sent again on a later registration broadcast.
	 */
	class NotifyAsyncTask extends AsyncTask<Void, Void, Notify> {
		private NotifyApi myApiService = null;
		private Notify notify=new Notify();
		private Context context;
		private String finalResponse = "";

		NotifyAsyncTask(Context context, Notify notify) {
			this.context = context;
			this.notify = notify;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Notify doInBackground(Void... params) {

			if (myApiService == null) { // Only do this once
				NotifyApi.Builder builder = new NotifyApi.Builder(AndroidHttp.newCompatibleTransport(),
						new AndroidJsonFactory(), null)
				.setRootUrl(Constants.ARG_HOST_ADDRESS)
				.setGoogleClientRequestInitializer(new GoogleClientRequestInitializer() {
					@Override
					public void initialize(AbstractGoogleClientRequest<?> abstractGoogleClientRequest) throws IOException {
						// GZip is turned off for every request this client makes.
						abstractGoogleClientRequest.setDisableGZipContent(true);
					}
				});

				myApiService = builder.build();
			}

			finalResponse = "";
			try {
				// The server's returned copy replaces notify and is what onPostExecute receives;
				// null means the call failed.
				notify = myApiService.update(deviceId, notify).execute();
			} catch (GoogleJsonResponseException e) {
				e.printStackTrace();
				// Server-side JSON errors get a fixed message.
				finalResponse = "Technical error on server";
				return null;
			} catch (Exception e) {
				finalResponse = e.getMessage();
				// Trims exception text to start at the first colon, so
				// "java.net.UnknownHostException: host" becomes ": host". A null or NullPointer
				// message gets the fixed text.
				if(finalResponse!=null && finalResponse.contains("java") && finalResponse.contains(":")){
					finalResponse = finalResponse.substring(finalResponse.indexOf(":"), finalResponse.length());
				}
				if(finalResponse==null || finalResponse.contains("NullPointer")){
					finalResponse = "Technical error on server";
				}
				return null;
			}

			return notify;
		}

		@Override
		protected void onPostExecute(final Notify result) {
			// The context passed in, the activity itself, supplies the preferences.
			SharedPreferences settings = context.getSharedPreferences("TrafficView", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// putString with null removes the regId key, so onResume finds it missing and
			// registers the receiver again.
			if(result==null){
				//Always let em register when the error happens here.
				editor.putString("regId", null);
				editor.apply();	
			}

		}
	}

	@Override
	public void onBackStackChanged() {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.lang_settings:
			Intent langSet = new Intent(MainActivity.this, LanguageSelect.class);
			startActivity(langSet);
			// This screen closes once language selection opens.
			finish();
			return true;
		case R.id.alerts:

			// Final so the two dialog buttons below can read and write the alert setting.
			final SharedPreferences settings = getSharedPreferences("TrafficView", MODE_PRIVATE);
			final SharedPreferences.Editor editor = settings.edit();

			LayoutInflater layoutAlert = LayoutInflater.from(MainActivity.this);
			View promptAlerts = layoutAlert.inflate(R.layout.dialog_box, null);

			TextView alertsMessage = (TextView) promptAlerts.findViewById(R.id.alertMessage);
			alertsMessage.setText("");

			TextView msgHeaders = (TextView) promptAlerts.findViewById(R.id.tm8Header);
			msgHeaders.setText("Receive Reports Alerts?");
			msgHeaders.setTextSize(16);

			TextView oopsMessages  = (TextView) promptAlerts.findViewById(R.id.oopsMessage);
			oopsMessages.setText("");
			oopsMessages.setVisibility(View.GONE);

			alertsMessage.setText("Receive alerts for serious traffic incidents reported on your routes?");

			AlertDialog.Builder _alertDialogAlerts = new AlertDialog.Builder(context);
			_alertDialogAlerts.setView(promptAlerts);
			_alertDialogAlerts.setCancelable(true)
			.setPositiveButton(R.string.continue_button,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int id) {
					// Turning alerts on acts only for registered users whose setting is exactly
					// "No". A missing setting, or a guest, just closes the dialog.
					if(!settings.getString("profileUserEmail",null).contains("guest") && settings.getString("receiveAlerts", "").equals("No")){
						editor.putString("receiveAlerts", "Yes");
						editor.apply();						
						//ATask to call the profileEndPoint to update the alert setting.

						Profile profile = new Profile();
						String action= Constants.ACTION_UPDATE_PROFILE_ALERTS;
						profile.setMainEmail(settings.getString("profileUserEmail", null));
						// Sends 1 to switch alerts on; the NO branch sends 0 together with an
						// empty regId.
						profile.setAlerts(1);
						UpdateProfileAsync updateProfile = new UpdateProfileAsync(MainActivity.this, MainActivity.this, profile, action);
						updateProfile.execute();

					}
					dialog.dismiss();
				}
			}).setNeutralButton("NO",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Turning alerts off also clears regId, so onResume registers the receiver
					// again. A new token then waits, because the registered-user path needs
					// receiveAlerts "Yes".
					if(!settings.getString("profileUserEmail",null).contains("guest") && settings.getString("receiveAlerts", "").equals("Yes")){
						editor.putString("receiveAlerts", "No");
						editor.putString("regId", null);
						editor.apply();

						//ATask to call the profileEndPoint to clear the GCM details.
						Profile profile = new Profile();
						String action= Constants.ACTION_UPDATE_PROFILE_ALERTS;
						profile.setMainEmail(settings.getString("profileUserEmail", null));
						profile.setRegId("");
						profile.setAlerts(0);
						UpdateProfileAsync updateProfile = new UpdateProfileAsync(MainActivity.this, MainActivity.this, profile, action);
						updateProfile.execute();

					}
					dialog.dismiss();
				}
			});
			AlertDialog alertsDlg = _alertDialogAlerts.create();
			alertsDlg.show();
			return true;
		case R.id.abt_trafficm8:

			LayoutInflater layoutInf = LayoutInflater.from(context);
			View promptVw = layoutInf.inflate(R.layout.dialog_box, null);

			TextView alertMessage = (TextView) promptVw.findViewById(R.id.alertMessage);
			alertMessage.setText("");

			TextView msgHeader = (TextView) promptVw.findViewById(R.id.tm8Header);

			msgHeader.setText(getString(R.string.menu_about)+" TrafficM8");
			msgHeader.setTextSize(16);

			TextView oopsMessage  = (TextView) promptVw.findViewById(R.id.oopsMessage);
			oopsMessage.setText("");
			oopsMessage.setVisibility(View.GONE);

			alertMessage.setText(getString(R.string.about_us));
			// Lets links in the about text be tapped.
			alertMessage.setMovementMethod(LinkMovementMethod.getInstance());

			AlertDialog.Builder _alertD = new AlertDialog.Builder(context);
			_alertD.setView(promptVw);
			_alertD.setCancelable(true).setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int id) {
					dialog.dismiss();
				}
			});
			AlertDialog alertD = _alertD.create();
			alertD.show();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Fetches the USD-to-selected rate in the background for the currency code passed in. A
	 * cancellable progress dialog covers the request, and cancelling it cancels the task.
	 */
	private class GetRates extends AsyncTask<String, Void, String> {
		/**
		 * exResult stays null unless every parse step succeeds, and null is what onPostExecute
		 * treats as failure.
		 */
		String exResult;
		public String s;
		ProgressDialog progress_dialog;
		String currencyCode;
		public GetRates(String currencyCode){
			this.currencyCode = currencyCode;
		}

		protected void onPreExecute() {//called before doInBackground
			// Shows a progress dialog with a custom layout that the user can cancel by tapping
			// outside it.
			progress_dialog = ProgressDialog.show(MainActivity.this, null, null);
			progress_dialog.setContentView(R.layout.progressbar);
			progress_dialog.setCancelable(true);
			progress_dialog.setCanceledOnTouchOutside(true);
			progress_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling stops the task. A cancelled AsyncTask calls onCancelled instead
					// of onPostExecute, so no rate is shown.
					GetRates.this.cancel(true);
					Toast.makeText(MainActivity.this, "Cancelled.", Toast.LENGTH_SHORT).show();
				}
			});
		}
		//The code to be executed in a background thread.
		@Override
		protected String doInBackground(String... params) {
			try {
				// The query asks for the USD-to-code pair, with the code URL-encoded. The rate
				// comes from query.results.rate.Rate, and any missing key throws JSONException,
				// leaving exResult null.
				s = getJson(Constants.RATES_ROOT + "v1/public/yql?q=select%20*%20from%20yahoo.finance.xchange%20where%20pair%20in%20(%22USD"+URLEncoder.encode(currencyCode, "UTF-8")+"%22)&format=json&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys&callback=");
				JSONObject obj = new JSONObject(s);
				JSONObject queryObj = obj.getJSONObject("query");
				JSONObject resultsObj = queryObj.getJSONObject("results");
				JSONObject rateObj = resultsObj.getJSONObject("rate");
				exResult = rateObj.getString("Rate");

			} catch (JSONException e1) { 
			} catch (ClientProtocolException e) {
			} catch (IOException e) {

			}
			// Null here covers network failure, a bad response and a missing rate alike.
			return exResult;
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A non-null result is remembered and rendered; null shows the connection-problem
			// toast.
			if(result!=null){
				returnedRate = result;
				showResultsInCurrency(returnedRate);
			}
			else
				Toast.makeText(MainActivity.this, R.string.problem_connecting_to_server, Toast.LENGTH_SHORT).show();

			// dismiss can throw when the dialog's window is no longer attached, so the exception
			// is swallowed.
			if (progress_dialog.isShowing())
			{
				try{
					progress_dialog.dismiss();
				}catch(Exception exs){

				}

			}	
		}

		/**
		 * Reads the whole response body line by line. Line breaks are dropped, which JSON parsing
		 * tolerates.
		 */
		public String getJson(String url) throws IOException {

			StringBuilder stringBuilder = new StringBuilder();        
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);

			String con="";
			HttpResponse response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(content));
			while ((con = reader.readLine()) != null) {
				stringBuilder.append(con);
			}
			reader.close();
			// A new client is made per call, and it is shut down here to release its connections.
			client.getConnectionManager().shutdown();


			return stringBuilder.toString();

		}
	}


	/**
	 * Turns the rate into three payout examples at 0.15, 0.25 and 0.50 USD per mate for 350 mates,
	 * rounding each per-mate amount up to cents before multiplying. With rate "15.4321" the rate
	 * becomes 15.44; 0.15 gives 2.32 and 812.00, 0.25 gives 3.86 and 1351.00, and 0.50 gives 7.72
	 * and 2702.00.
	 */
	void showResultsInCurrency(String xchangeRate){ 
		BigDecimal eval = BigDecimal.ZERO;
		logger.logEvent("checkedRates");
		try{	
			// Commas are removed first so "1,234.50" parses, then the rate is rounded up to two
			// places, so 15.4321 becomes 15.44.
			BigDecimal xChangeRateDec = new BigDecimal(xchangeRate.replaceAll(",", "")).setScale(2, RoundingMode.CEILING);   		

			currencyRate.setVisibility(View.VISIBLE);
			// The label shows the raw rate string, not the rounded value used in the sums.
			currencyRate.setText("1 USD = "+ xchangeRate +" "+ selectedCurr);

			noFriends.setVisibility(View.VISIBLE);

			// The per-mate amount gets scale 2 and the factor 350 has scale 0, so each payout
			// prints with two decimals, such as 812.00.
			eval = xChangeRateDec.multiply(new BigDecimal(0.15)).setScale(2, RoundingMode.CEILING).multiply(new BigDecimal("350"));

			noFriends.setText("RED LEVEL (US$0.15 per mate)"+"\n\n"
					+"eg.  "+getString(R.string.with_friends)+"  :" +"\n(350mates x "+ xChangeRateDec.multiply(new BigDecimal(0.15)).setScale(2, RoundingMode.CEILING) + " " + selectedCurr+")");

			example0.setVisibility(View.VISIBLE);
			example0.setText("Payout:  " + eval.toString() + " " + selectedCurr + " per month");

			example1.setVisibility(View.VISIBLE);
			example1.setText("AMBER LEVEL (US$0.25 per mate)"+"\n\n"
					+"eg. "+getString(R.string.with_friends)+":" +"\n(350mates x "+ xChangeRateDec.multiply(new BigDecimal(0.25)).setScale(2, RoundingMode.CEILING) + " " + selectedCurr+")");

			eval = xChangeRateDec.multiply(new BigDecimal(0.25)).setScale(2, RoundingMode.CEILING).multiply(new BigDecimal("350"));

			example1_res.setVisibility(View.VISIBLE);
			example1_res.setText("Payout: "+ eval.toString() + " " + selectedCurr + " per month");

			example2.setVisibility(View.VISIBLE);
			example2.setText("GREEN LEVEL (US$0.50 per mate)"+"\n\n"
					+"eg. "+getString(R.string.with_friends)+":" +"\n(350mates x "+ xChangeRateDec.multiply(new BigDecimal(0.50)).setScale(2, RoundingMode.CEILING)+" "+ selectedCurr+")");
			eval = BigDecimal.ZERO;
			// The green payout uses its own variable; the line before only resets eval.
			BigDecimal eval1 = xChangeRateDec.multiply(new BigDecimal(0.50)).setScale(2, RoundingMode.CEILING).multiply(new BigDecimal("350"));

			example2_res.setVisibility(View.VISIBLE);
			example2_res.setText("Payout: "+ eval1.toString() + " " +selectedCurr + " per month");	

		}catch(Exception exs){
			// A rate that does not parse ends up here and shows the same toast as a failed fetch.
			Toast.makeText(this, R.string.problem_connecting_to_server, Toast.LENGTH_LONG).show();
		}
	}

	/* LOCATION SERVICES*/

	@Override
	public void onStart()
	{
		super.onStart();
		// Connects the location client built in onCreate.
		if(mGoogleApiClient!=null){
			mGoogleApiClient.connect();
		}
	}

	@Override
	public void onStop() {
		// Updates are removed while the client is still connected, since removal needs a live
		// connection; disconnect follows.
		if(mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient,this);

		}
		if(mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
		super.onStop();
	}

	@Override
	public void onConnected(Bundle dataBundle) {
		// Without location permission, the SecurityException from either call is swallowed,
		// lastLocation stays unset and no updates start.
		try{
			// Seeds lastLocation from the last known fix so a report can carry a location before
			// the first update arrives.
			Location mCurrentLocation =LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
			if(mCurrentLocation != null){
				lastLocation = mCurrentLocation;
				new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
			}
			startLocationUpdates();
		}catch(SecurityException secex){

		}

	}

	@Override
	public void onConnectionSuspended(int i) {
		// Reconnects at once after a suspension; onConnected then requests updates again.
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// No reconnect here: an immediate retry fails again at once and loops. onStart connects
		// again.
	}


	protected void startLocationUpdates() {
		// High accuracy with a 10 m smallest displacement, so a new fix is delivered only after
		// the device moves at least 10 m.
		mLocationRequest = LocationRequest.create()
				.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
				.setInterval(UPDATE_INTERVAL)
				.setFastestInterval(FASTEST_INTERVAL)
				.setSmallestDisplacement(10);
		try{
			LocationServices.FusedLocationApi.requestLocationUpdates(
					mGoogleApiClient, mLocationRequest, this);
		}catch(SecurityException se){

		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Each update overwrites the stored fix that the publish button reads.
		lastLocation = location;
	}
	
	/**
	 * Rationale dialog: OK runs the given listener, and the cancel button just closes it without
	 * requesting anything.
	 */
	private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(MainActivity.this)
		.setMessage(message)
		.setPositiveButton("OK", okListener)
		.setNegativeButton(getString(R.string.cancel), null)
		.create()
		.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Only this activity's permission request code is handled here.
		switch (requestCode) {
		case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:{
			// Starts every known permission as granted, then overwrites each with the actual
			// result. Permissions already held, and so left out of this request, still count as
			// granted.
			Map<String, Integer> perms = new HashMap<String, Integer>();
			// Initial
			perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
			perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
			perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
			perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
			perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
			// Fill with results
			for (int i = 0; i < permissions.length; i++)
				perms.put(permissions[i], grantResults[i]);
			// Check that all permissions are granted
			if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
					&& perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					&& perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
					&& perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					&& perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				// Shown only when all five permissions end up granted; otherwise a longer warning
				// toast appears.
				Toast.makeText(this, "All permissions granted",Toast.LENGTH_SHORT).show();
			} else {
				// Permission Denied
				Toast.makeText(this, "Some Permissions were Denied. Certain functionality may not work as expected.",Toast.LENGTH_LONG).show();
			}
		}
		break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	/**
	 * Collects every ungranted permission into permissionsList. permissionsNeeded gets a group
	 * name only when addPermission reports that no rationale is due for one of that group's
	 * permissions.
	 */
	private void checkPermissions() {
		List<String> permissionsNeeded = new ArrayList<String>();
		// The non-short-circuit | in the checks below makes both calls run, so both location or
		// both storage permissions are added even when the first call already returns false.
		final List<String> permissionsList = new ArrayList<String>();
		//Camera Permission
		if (!addPermission(permissionsList, Manifest.permission.CAMERA))
			permissionsNeeded.add("CAMERA");
		//Location Permission
		if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION) |
				!addPermission(permissionsList, Manifest.permission.ACCESS_COARSE_LOCATION))
			permissionsNeeded.add("LOCATION");
		//File Read Permission
		if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE) |
				!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
			permissionsNeeded.add("DEVICE STORAGE");

		if (permissionsList.size() > 0) {
			// With any group lacking a rationale, a message naming those groups is built. The
			// dialog appears only if the system wants a rationale for one of the five permissions,
			// checked in order; otherwise the request goes out directly.
			if (permissionsNeeded.size() > 0) {
				// Need Rationale
				String message = "TrafficM8 may still need you to grant permission to:\n";
				for (int i = 0; i < permissionsNeeded.size(); i++){
					if(permissionsNeeded.get(i).equals("CAMERA"))
						message = message+permissionsNeeded.get(i)+" - to be able to take pictures and upload them for trafficViews.\n\n";
					else if(permissionsNeeded.get(i).equals("LOCATION"))
						message = message+permissionsNeeded.get(i)+" - to be able to state where the trafficView incident has occurred.\n\n";
					else if(permissionsNeeded.get(i).equals("DEVICE STORAGE"))
						message = message+permissionsNeeded.get(i)+" - to be able to store and publish the trafficView image.";
				}
						
				if(ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.CAMERA))   
					showMessageOKCancel(message,
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Every branch requests the full list of ungranted permissions, not
							// just the one whose rationale triggered the dialog.
							ActivityCompat.requestPermissions(MainActivity.this, permissionsList.toArray(new String[permissionsList.size()]),
									REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
						}
					});
				else if(ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION))
					showMessageOKCancel(message,
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityCompat.requestPermissions(MainActivity.this,permissionsList.toArray(new String[permissionsList.size()]),
									REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
						}
					});
				else if(ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION))
					showMessageOKCancel(message,
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityCompat.requestPermissions(MainActivity.this,permissionsList.toArray(new String[permissionsList.size()]),
									REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
						}
					});
				else if(ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE))
					showMessageOKCancel(message,
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityCompat.requestPermissions(MainActivity.this,permissionsList.toArray(new String[permissionsList.size()]),
									REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
						}
					});
				else if(ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
					showMessageOKCancel(message,
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityCompat.requestPermissions(MainActivity.this,permissionsList.toArray(new String[permissionsList.size()]),
									REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
						}
					});
				else
					ActivityCompat.requestPermissions(MainActivity.this, permissionsList.toArray(new String[permissionsList.size()]),
							REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
				return;
			}
			// Reached when every ungranted permission has a rationale due; all of them are
			// requested without a dialog.
			ActivityCompat.requestPermissions(MainActivity.this, permissionsList.toArray(new String[permissionsList.size()]),
					REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
			return;
		}
	}

	/**
	 * Adds the permission when it is not granted, and returns false only when it is not granted
	 * and no rationale is due. Granted permissions, and ungranted ones that have a rationale,
	 * return true.
	 */
	private boolean addPermission(List<String> permissionsList, String permission) {
		if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
			permissionsList.add(permission);
			// Check for Rationale Option
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
				return false;
		}
		return true;
	}
}

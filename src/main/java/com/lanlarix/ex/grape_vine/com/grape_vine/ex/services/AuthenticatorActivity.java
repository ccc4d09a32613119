/*
 * Runs the startup and sign-in flow: it applies the saved app language, picks the next step from
 * flags in the "TrafficView" preferences, and sends the device's push registration token to the
 * server. onCreate is the router. It goes to language selection, a one-time permissions notice, a
 * guest-or-login prompt, or doProfileAccess, which asks for the emailed activation code. submit
 * looks up a profile by email on a worker thread, stores it in preferences and recreates the
 * activity so onCreate routes again with the new state. The token receiver builds either a Notify
 * (guest) or a Profile (signed-in user) and hands it to a background task.
 */
package com.lanlarix.ex.grape_vine.com.grape_vine.ex.services;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.widget.ShareButton;
import com.google.android.gms.iid.InstanceID;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.json.gson.GsonFactory;
import com.lanlarix.ex.grape_vine.MainActivity;
import com.lanlarix.ex.grape_vine.R;
import com.dordefen.ex.viewbeans.notifyApi.NotifyApi;
import com.dordefen.ex.viewbeans.notifyApi.model.Notify;
import com.dordefen.ex.viewbeans.profileEndpoint.ProfileEndpoint;
import com.dordefen.ex.viewbeans.profileEndpoint.model.Profile;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * The preferences file "TrafficView" acts as shared state across this activity's callbacks and the
 * later screens; keys such as "registered", "proStatus", "regId" and "activationCode" are read and
 * written here.
 */
public class AuthenticatorActivity extends ControllerActivity {
    /**
     * Created in onCreate, registered with LocalBroadcastManager in onResume only while no "regId"
     * is stored, and unregistered in onPause.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
        /**
         * Instance ID read in onCreate; NotifyAsyncTask reads this outer field when it sends its
         * update, so onCreate must have set it first.
         */
        String deviceId;
        SharedPreferences settings;
    	/**
    	 * Gate for the activation dialog's dismiss listener: any value other than exactly
    	 * "Verified" makes the dialog show itself again.
    	 */
    	String emailVerify="NOT Verified";
        
        	
    	@Override
    	public void onCreate(Bundle savedInstanceState) {
    		super.onCreate(savedInstanceState);
            // Opened before anything else because the locale, the receiver and the routing below
            // all read from it; the editor created next is captured and reused by the listeners
            // defined in onCreate.
            settings =getSharedPreferences("TrafficView", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Falls back to "en" when no language is stored yet, so the first launch inflates
            // English text before the routing below sends the user to LanguageSelect.
            String languageToLoad  = settings.getString("app_lang", "en");
            Locale locale = new Locale(languageToLoad);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            // The configuration is updated before setContentView so that the layout and the
            // getString calls resolve in the chosen language.
            getBaseContext().getResources().updateConfiguration(config, 
              getBaseContext().getResources().getDisplayMetrics());
             setContentView(R.layout.act_login);
            FacebookSdk.sdkInitialize(getApplicationContext());
              AppEventsLogger.activateApp(this);
              // The InstanceID call blocks for no network work here; the id is kept for the
              // receiver's Profile and for NotifyAsyncTask.
              deviceId = InstanceID.getInstance(this).getId();

            // Handles token broadcasts while registered in onResume; it sends a changed token to
            // the server and records it as "regId" before the request runs.
            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if(intent.getAction().equals("RegistrationSuccess")){
                        String token = intent.getStringExtra("token");
                        // Empty tokens are ignored, so nothing is stored or sent for them.
                        if(token.length()>0){
                             Notify notify = null;
                             //The registration has been compleated, so send it to server
                            if ((settings.getString("profileUserEmail", null)==null) || (settings.getString("profileUserEmail", "").contains("guest"))) {
                                notify = new Notify();
                                notify.setRegId(token);
                                TimeZone tz = TimeZone.getDefault();
                                Date now = new Date();
                                // Whole hours only, truncated by integer division: an offset of
                                // 19800000 ms (UTC+5:30) gives 19800000 / 3600000 = 5.
                                int offsetFromUtc = tz.getOffset(now.getTime()) / (1000 * 60 * 60); // Time zone
                                notify.setTimeZ(offsetFromUtc);
                                String     prevToken = settings.getString("regId", null);
                                String     receiveAlrts = settings.getString("receiveAlerts", null);
                                // Sends only when the token differs from the stored one and alerts
                                // are not declined: a null "receiveAlerts" counts as yes here,
                                // unlike the signed-in branch below.
                                if ((prevToken == null || !prevToken.equals(token)) &&
                                        ((receiveAlrts == null) || (receiveAlrts!=null && receiveAlrts.equals("Yes")))) {
                                    // The token is saved before the request finishes;
                                    // NotifyAsyncTask clears "regId" again if the call fails, so a
                                    // later broadcast will retry.
                                    editor.putString("regId", token);
                                    editor.apply();
                                    //Update server with the registration id
                                    NotifyAsyncTask updateNotify = new NotifyAsyncTask(AuthenticatorActivity.this, notify);
                                    updateNotify.execute();
                                }
                            }else {
                                // Ties the token to this device and the stored account email so
                                // the server can find the profile to update.
                                Profile profile = new Profile();
                                String   action = Constants.ACTION_UPDATE_PROFILE_REGID;
                                profile.setRegId(token);
                                profile.setDeviceId(deviceId);
                                profile.setMainEmail(settings.getString("profileUserEmail", null));
                                String prevToken = settings.getString("regId", null);
                                // Defaults to "No", so a signed-in user who never answered the
                                // alerts question gets no token update.
                                String receiveAlrts = settings.getString("receiveAlerts", "No");
                                if ((prevToken == null || !prevToken.equals(token)) && receiveAlrts.equals("Yes")) {
                                    editor.putString("regId", token);
                                    editor.apply();
                                    UpdateProfileAsync updateProfile = new UpdateProfileAsync(AuthenticatorActivity.this,AuthenticatorActivity.this,profile,action);
                                    updateProfile.execute();
                                }
                            }
                        }
                    }else if(intent.getAction().equals("RegistrationError")){
                        //There was an error during the registration
                    }
                }
            };
              // Starts the registration service; results arrive as "RegistrationSuccess" or
              // "RegistrationError" broadcasts only while the receiver is registered.
              Intent itent = new Intent(getApplicationContext(), GCMRegistrationIntentService.class);
              getApplicationContext().startService(itent);

            //first check if "Language" Is setup
            if (settings.getString("app_lang", null)==null) {
                // Language has never been chosen: hand over to LanguageSelect and close this
                // screen so the back button does not return here.
                Intent langSelect = new Intent(this, LanguageSelect.class);
                startActivity(langSelect);
                finish();
            } else if (settings.getString("sawperms", null)==null) {

                    // First run after language selection: show the permissions explanation once,
                    // recorded by the "sawperms" flag on continue.
                    LayoutInflater layoutInflate = LayoutInflater.from(this);
                    View promptViews = layoutInflate.inflate(R.layout.info_dialog, null);
                    AlertDialog.Builder _alertDialogBuild = new AlertDialog.Builder(this);
                    _alertDialogBuild.setView(promptViews);
                    TextView messageHeader = (TextView) promptViews.findViewById(R.id.messageInfoTitle);
                    TextView messageContent= (TextView) promptViews.findViewById(R.id.messageInfo);
                    ShareButton fbShareButton = (ShareButton) promptViews.findViewById(R.id.fbshare_btn);
                    // The second visibility call wins, so the share button ends INVISIBLE and
                    // still takes its place in the layout.
                    fbShareButton.setVisibility(View.GONE);
                    fbShareButton.setVisibility(View.INVISIBLE);
                    messageHeader.setText("Permissions");
                    messageContent.setText(R.string.why_perms);
                    _alertDialogBuild
                            .setCancelable(true)
                            .setPositiveButton(getString(R.string.continue_button), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Marks the notice as seen so later launches skip straight to
                                    // the guest check or doProfileAccess.
                                    editor.putString("sawperms", "yes");
                                    editor.apply();
                                    // Same guest test as the branch further down: no stored
                                    // display name, or the stored email equals the fixed guest
                                    // address.
                                    if ((settings.getString("profileUser", null)==null) || (settings.getString("profileUserEmail", null).equals("guest@app.example"))) {
                                        //Does not have account - this was just a choice - so continue as guest....
                                        //Check with User if they want to right away SignUp or WE will do it later

                                        LayoutInflater layoutAlert = LayoutInflater.from(AuthenticatorActivity.this);
                                        // Builds the "sign in now or later" prompt; the oops line
                                        // is hidden and its text shown in the main message view
                                        // instead.
                                        final View promptAlerts = layoutAlert.inflate(R.layout.dialog_box, null);
                                        TextView alertsMessage = (TextView) promptAlerts.findViewById(R.id.alertMessage);
                                        alertsMessage.setText("");
                                        TextView msgHeaders = (TextView) promptAlerts.findViewById(R.id.tm8Header);
                                        msgHeaders.setText(getString(R.string.profile_access));
                                        msgHeaders.setTextSize(16);
                                        TextView oopsMessages = (TextView) promptAlerts.findViewById(R.id.oopsMessage);
                                        oopsMessages.setText(getString(R.string.logon_create_later));
                                        oopsMessages.setVisibility(View.GONE);
                                        alertsMessage.setText(getString(R.string.logon_create_later));

                                        AlertDialog.Builder _alertDialogAlerts = new AlertDialog.Builder(AuthenticatorActivity.this);
                                        _alertDialogAlerts.setView(promptAlerts);
                                        _alertDialogAlerts
                                                .setCancelable(false)
                                                .setPositiveButton(getString(R.string.logon_create), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {

                                                        //Take to the sighUp or Registrations
                                                        editor.putString("registered", "");
                                                        // Clearing both flags leaves the user on the login
                                                        // layout, where the submit and sign-up buttons wired
                                                        // below take over.
                                                        editor.putString("proStatus", "");
                                                        editor.apply();
                                                    }
                                                })
                                                .setNeutralButton(getString(R.string.later), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {

                                                        // Same preference writes and launch as enterGuest,
                                                        // but this activity is not finished here.
                                                        editor.putString("registered", "No");
                                                        editor.putString("proStatus", "Guest");
                                                        editor.apply();
                                                        Toast.makeText(AuthenticatorActivity.this, "Welcome GUEST.", Toast.LENGTH_SHORT).show();
                                                        Intent mainApp = new Intent(AuthenticatorActivity.this, MainActivity.class);
                                                        mainApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                        startActivity(mainApp);
                                                    }
                                                });

                                        AlertDialog alertDialogs = _alertDialogAlerts.create();
                                        alertDialogs.show();

                                        // The login form lives in act_login; submit only runs when
                                        // formValidates accepts the email field.
                                        findViewById(R.id.submit).setOnClickListener(
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (formValidates()) {
                                                            submit();
                                                        }
                                                    }
                                                });

                                        // Sign-up replaces this screen so back does not return to
                                        // the login form.
                                        findViewById(R.id.signUp).setOnClickListener(
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent signup = new Intent(AuthenticatorActivity.this,SignUpActivity.class);
                                                        startActivity(signup);
                                                        finish();
                                                    }
                                                });
                                    } else {
                                        // Already has an account, so skip the guest prompt and go
                                        // to the activation check.
                                        doProfileAccess();
                                    }
                                    // Closes the permissions notice after the follow-up dialog or
                                    // doProfileAccess has been started.
                                    dialog.dismiss();
                                }
                            });
                    // create alert dialog
                    _alertDialogBuild.create().show();

                } else if ((settings.getString("profileUser", null)==null) || (settings.getString("profileUserEmail", null).equals("guest@app.example"))) {
                //Does not have account - this was just a choice - so continue as guest....
                //Check with User if they want to right away SignUp or WE will do it later

                    LayoutInflater layoutAlert = LayoutInflater.from(AuthenticatorActivity.this);
                    // Returning user who is still a guest: same prompt as in the permissions path,
                    // but "later" goes through enterGuest, which also finishes this activity.
                    final View promptAlerts = layoutAlert.inflate(R.layout.dialog_box, null);
                    TextView alertsMessage = (TextView) promptAlerts.findViewById(R.id.alertMessage);
                    alertsMessage.setText("");
                    TextView msgHeaders = (TextView) promptAlerts.findViewById(R.id.tm8Header);
                    msgHeaders.setText(getString(R.string.profile_access));
                    msgHeaders.setTextSize(16);
                    TextView oopsMessages = (TextView) promptAlerts.findViewById(R.id.oopsMessage);
                    oopsMessages.setText(getString(R.string.logon_create_later));
                    oopsMessages.setVisibility(View.GONE);
                    alertsMessage.setText(getString(R.string.logon_create_later));

                    AlertDialog.Builder _alertDialogAlerts = new AlertDialog.Builder(this);
                    _alertDialogAlerts.setView(promptAlerts);
                    _alertDialogAlerts
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.logon_create), new DialogInterface.OnClickListener() {
                                // Sign-in choice: the flags are blanked and the dialog closes,
                                // leaving the login form below visible.
                                public void onClick(DialogInterface dialog, int id) {

                                    //Take to the sighUp or Registrations
                                    editor.putString("registered", "");
                                    editor.putString("proStatus", "");
                                    editor.apply();
                                    dialog.dismiss();

                                }
                            })
                            .setNeutralButton(getString(R.string.later), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // Writes the guest flags, opens MainActivity in a fresh task
                                    // and finishes this screen.
                                    enterGuest();
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alertDialogs = _alertDialogAlerts.create();
                    alertDialogs.show();

                    // These listeners are only attached in the guest branches; the doProfileAccess
                    // path leaves the form buttons without handlers.
                    findViewById(R.id.submit).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (formValidates()) {
                                        submit();
                                    }
                                }
                            });

                    findViewById(R.id.signUp).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent signup = new Intent(AuthenticatorActivity.this,SignUpActivity.class);
                                    startActivity(signup);
                                    finish();
                                }
                            });

    		} else {
                // Has a profile and has seen the notice: go straight to the activation check.
                doProfileAccess();

            }
    	}
        
		/**
		 * Records the user as an unregistered guest, then starts MainActivity with NEW_TASK,
		 * CLEAR_TOP and CLEAR_TASK so the back stack holds no login screen.
		 */
		public void enterGuest() {
			
	        SharedPreferences settings = getSharedPreferences("TrafficView", MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();

			editor.putString("registered", "No");
			editor.putString("proStatus", "Guest");
			editor.apply();
			
			Toast.makeText(AuthenticatorActivity.this, "Welcome GUEST.", Toast.LENGTH_SHORT).show();
            
    	    Intent mainApp = new Intent(AuthenticatorActivity.this, MainActivity.class);
    	    //clear the activity stack (so that back button doesn't cause login screen to be shown)
    	    mainApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    	    startActivity(mainApp);
    		    
    		finish();

		}
		/**
		 * Marks the user registered and opens MainActivity with the "setupProfile" extra in a
		 * cleared task; unlike enterGuest it leaves this activity running.
		 */
		public void openApp() {
			
	        SharedPreferences settings = getSharedPreferences("TrafficView", MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();

    	    Intent mainApp = new Intent(AuthenticatorActivity.this, MainActivity.class);
    	    //clear the activity stack (so that back button doesn't cause login screen to be shown)
    	    mainApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    	    // The extra's key and value are the same string, so a receiver can test for either.
    	    mainApp.putExtra("setupProfile", "setupProfile");
			editor.putString("registered", "Yes");
            editor.apply();

	        startActivity(mainApp);
        }   
       
        
        /**
         * Returns true only when the account field has at least two characters and passes
         * emailValidator; otherwise it sets the error text and focuses the field.
         */
        public boolean formValidates() {
        	boolean formOK = false;
        	// Length is checked on the raw text, so surrounding spaces count here even though the
        	// regex test below uses the trimmed text.
        	if (((TextView) findViewById(R.id.accountName)).length() > 1) {
        		if (emailValidator(((TextView) findViewById(R.id.accountName)).getText().toString().trim())) {
            		formOK = true;
            	} else {
            		((TextView) findViewById(R.id.accountName)).setError(getString(R.string.error_invalid_email));
            		((TextView) findViewById(R.id.accountName)).requestFocus();
            	}
        	}  else{
        		((TextView) findViewById(R.id.accountName)).setError(getString(R.string.error_invalid_email));
        		((TextView) findViewById(R.id.accountName)).requestFocus();
        		}
        	
        	return formOK;
        }
        
        public boolean emailValidator(String email)
        {
            Pattern pattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
            return pattern.matcher(email).matches();
        }
        
        
    	// Communicate with server via a different thread (and not the UI thread)..passing it paramaters...(<Param type, Progress, Result type>)
    	public void submit() {
	    	// Read on the UI thread before the task starts, because views must not be touched from
	    	// doInBackground.
	    	final String userName = ((TextView) findViewById(R.id.accountName)).getText().toString();

	    	// Communicate with Google Cloud via a separate thread
	    	new AsyncTask<String, Void, String>() {
	    	    private ProfileEndpoint myApiService;
				 Dialog progress_dialog;

	    	    // Starts non-null, so on an exception it stays non-null and the exception text,
	    	    // not the not-found message, is returned.
	    	    Profile logonProfile = new Profile();
        		@Override    
        		protected void onPreExecute() { 
        			//show a dialog
        			progress_dialog = ProgressDialog.show(AuthenticatorActivity.this, null, getString(R.string.checking_for_your_details));
        			// Cancelling the dialog calls cancel(true) on the task, so onPostExecute does
        			// not run and nothing is saved.
        			progress_dialog.setCancelable(true);
        			progress_dialog.setCanceledOnTouchOutside(true);
        			progress_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            cancel(true);
			   				Toast.makeText(AuthenticatorActivity.this, "Cancelled.", Toast.LENGTH_SHORT).show();
                        }
    			    });

        		}	    	    
	    	    
				@Override
				protected String doInBackground(String... params) {

					// Sets the email on the starting profile; when the lookup succeeds the whole
					// object is replaced by the server's reply.
					logonProfile.setMainEmail(userName);

					String finalResponse ="";

	                try {
		                // Builds the endpoint client for each submit, pointed at
		                // Constants.ARG_HOST_ADDRESS.
		                ProfileEndpoint.Builder builder = new ProfileEndpoint.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(),null)
			                .setRootUrl(Constants.ARG_HOST_ADDRESS)
			                .setGoogleClientRequestInitializer(new GoogleClientRequestInitializer() {
								public void initialize(AbstractGoogleClientRequest<?> abstractGoogleClientRequest)
										throws IOException {
									// GZip is turned off on every request made through this
									// client.
									abstractGoogleClientRequest.setDisableGZipContent(true);

								}
							});

		                myApiService = builder.build();
						// Email is trimmed for the lookup; a null reply means no profile exists
						// for it and is handled below.
						logonProfile = myApiService.getProfile(userName.trim()).execute();
		            }
					catch (GoogleJsonResponseException e) {
						e.printStackTrace();
						// Server-side JSON errors are all reported with one generic message.
						finalResponse = "Technical problem on server";
					} 
	                catch (Exception e) {
	       			  finalResponse = e.getMessage();
	       			  // Keeps text from the first colon on: "java.net.UnknownHostException: Unable
	       			  // to resolve host" becomes ": Unable to resolve host", which the connection
	       			  // check in onPostExecute still matches.
	       			  if (finalResponse != null && finalResponse.contains("java") && finalResponse.contains(":")) {
	       				finalResponse = finalResponse.substring(finalResponse.indexOf(":"),finalResponse.length()); //extract only useful description from error message
	       			  }
                        // A missing message or a NullPointer message is replaced with the generic
                        // server message.
                        if (finalResponse == null || finalResponse.contains("NullPointer")) {
                            finalResponse = "Technical problem on server";
                        }

	       			}

	                // Overrides any earlier message when the server returned no profile.
	                if (logonProfile == null) {
	                	finalResponse = getString(R.string.could_not_find_supp_email);
	                }
	                
					// An empty string signals success; any text is an error message for
					// onPostExecute.
					return finalResponse;
				}
				@Override
				protected void onPostExecute(final String result) {
					// The dismiss is guarded because the window may already be gone, for example
					// after a configuration change.
					if (progress_dialog.isShowing()) {    
						try
						{
							progress_dialog.dismiss();
						} catch (Exception e)
						{ };   
					}

					// Non-empty result means failure: show an error dialog and keep the login form
					// on screen.
					if (result.length()>0) {
						LayoutInflater layoutAlert = LayoutInflater.from(AuthenticatorActivity.this);
				        View promptView = layoutAlert.inflate(R.layout.dialog_box, null);
				        TextView alertMessage = (TextView) promptView.findViewById(R.id.alertMessage);
				        TextView view = (TextView) promptView.findViewById(R.id.oopsMessage);
				        // Known network failure texts get the translated connection message; any
				        // other text is shown raw after "Login Failed.".
				        if (result.contains("failed to get connection to server")        ||
                                result.contains("Read timed out")                        ||
                                result.contains("failed to connect")                     ||
                                result.contains("Unable to resolve host")) {

                            alertMessage.setText(getString(R.string.problem_connecting_to_server));
				        } else {
				        	alertMessage.setText("Login Failed.\nReason: "+result);
				        }

				        AlertDialog.Builder _alertDialogBuilder = new AlertDialog.Builder(AuthenticatorActivity.this);
				        _alertDialogBuilder.setView(promptView);

						_alertDialogBuilder
						    .setCancelable(true)
						    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog,int id) {
						    	    dialog.dismiss();

						    	}
						    });	
							// create alert dialog
							AlertDialog alertDg = _alertDialogBuilder.create();
							alertDg.show();
					
					} else {
						//SAVE USER EMAIl AND NAME......
				        Date tday = new Date();
				        // Success: copy the server profile into preferences so the routing in
				        // onCreate sees a signed-in user.
				        SharedPreferences.Editor editor = settings.edit();
						editor.putString("profileUser", logonProfile.getDisplayName());
						editor.putString("profileUserEmail", logonProfile.getMainEmail());
                        // Mate lists may be null; they are stored as counts, with 0 when absent.
                        if (logonProfile.getInvitedMates()!=null) {
                            editor.putInt("invitedMates", logonProfile.getInvitedMates().size());
                        } else {
                            editor.putInt("invitedMates", 0);
                        }
                        if (logonProfile.getRegisteredMates()!=null) {
                            editor.putInt("registeredMates", logonProfile.getRegisteredMates().size());
                        } else {
                            editor.putInt("registeredMates", 0);
                        }
						editor.putLong("proPoints", logonProfile.getRunningPointsTotal());
						editor.putString("proColor", logonProfile.getLevelColor());
				     	editor.putString("lastLoginDate", tday.toString());
			            editor.apply();
			            
				       //GET Access Code
                        getAccessCode(logonProfile);
                       // After asking for the access code, the screen is reloaded so onCreate runs
                       // again with the new profile; a stored "sawperms" then leads to
                       // doProfileAccess.
                       emailVerify = "false";
				        
				        // reload this screen
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { recreate(); //API 11;
                        }else {
                            startActivity(getIntent());
                            finish();

                        }
					}   
				}


	    	}.execute();
    	}



		/**
		 * Passes the looked-up profile to UpdateProfileAsync with the "requestCode" action; submit
		 * calls it right after saving the profile.
		 */
		public void getAccessCode(Profile logonProfile) {

            String action = "requestCode";
			 // Five-argument constructor with a null first argument, unlike the four-argument form
			 // used for the token and activation updates.
			 UpdateProfileAsync updateProfile = new UpdateProfileAsync(null, AuthenticatorActivity.this, AuthenticatorActivity.this, logonProfile, action);
		     updateProfile.execute();
		}


		/**
		 * Routes an account holder: an "Active" status opens MainActivity, otherwise a dialog asks
		 * for the emailed activation code and keeps itself up until emailVerify becomes
		 * "Verified".
		 */
		private void doProfileAccess() {
		    //EDIT SHARED
		    final SharedPreferences.Editor editProfile = settings.edit();

		    // Only the exact value "Active" skips verification; "Pending Activation" still shows
		    // the code dialog.
		    if ((settings.getString("proStatus", null) != null) && (settings.getString("proStatus", "").equals("Active"))){
		    
			    Intent mainApp = new Intent(AuthenticatorActivity.this, MainActivity.class);
		    	startActivity(mainApp);
			    finish();
		    } else {

                LayoutInflater li = LayoutInflater.from(AuthenticatorActivity.this);
                View promptView = li.inflate(R.layout.enter_activate_code_dialog, null);

                final TextView enteredCode = (TextView) promptView.findViewById(R.id.activateCode);

                AlertDialog.Builder _alertDialogBuilder =
                        new AlertDialog.Builder(AuthenticatorActivity.this);
                _alertDialogBuilder.setView(promptView);
                _alertDialogBuilder
                        .setCancelable(true)
                        .setPositiveButton("VERIFY", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // An empty field gets the "enter the code" message and the dialog
                                // is shown again.
                                if (enteredCode != null && enteredCode.getText().length() > 0) {
                                    // Compares the trimmed typed code with the stored
                                    // "activationCode"; with no stored code every entry fails.
                                    if (settings.getString("activationCode", null) != null &&
                                            enteredCode.getText().toString().trim().equals(settings.getString("activationCode", null).trim())) {
                                        // Set before the button closes the dialog, so the dismiss
                                        // listener does not show it again.
                                        emailVerify = "Verified";
                                        editProfile.putString("registered", "Yes");
                                        editProfile.putString("proStatus", "Active");
                                        editProfile.apply();
                                        //: CONTROL PERMISSIONS
                                        LayoutInflater layoutInflate = LayoutInflater.from(AuthenticatorActivity.this);
                                        View promptViews = layoutInflate.inflate(R.layout.info_dialog, null);
                                        AlertDialog.Builder _alertDialogBuild = new AlertDialog.Builder(AuthenticatorActivity.this);
                                        _alertDialogBuild.setView(promptViews);
                                        TextView messageHeader = (TextView) promptViews.findViewById(R.id.messageInfoTitle);
                                        TextView messageContent = (TextView) promptViews.findViewById(R.id.messageInfo);
                                        ShareButton fbShareButton = (ShareButton) promptViews.findViewById(R.id.fbshare_btn);
                                        fbShareButton.setVisibility(View.GONE);
                                        fbShareButton.setVisibility(View.INVISIBLE);
                                        messageHeader.setText("Permissions");
                                        messageContent.setText(R.string.why_perms);
                                        // Second permissions notice; only its continue button
                                        // calls activateProfile, which reports the verification to
                                        // the server.
                                        _alertDialogBuild.setCancelable(true)
                                                .setPositiveButton(getString(R.string.continue_button), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                        emailVerify = "Verified";
                                                        activateProfile();
                                                    }
                                                });
                                        // create alert dialog
                                        AlertDialog alertDgs = _alertDialogBuild.create();
                                        alertDgs.show();

                                    } else {
                                        // Wrong code: the state stays unverified, so the dialog
                                        // comes back after the toast.
                                        emailVerify = "Not Verified";
                                        //: TELL USER INCORRECT
                                        Toast.makeText(AuthenticatorActivity.this, getString(R.string.invalid_verification_code), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    emailVerify = "Not Verified";
                                    //: TELL USER INCORRECT
                                    Toast.makeText(AuthenticatorActivity.this, getString(R.string.enter_code_sent_by_email), Toast.LENGTH_LONG).show();

                                }

                            }
                        }).setNegativeButton(getString(R.string.later),
                        new DialogInterface.OnClickListener() {
                            // Postpones activation: the user counts as registered with "Pending
                            // Activation" and goes to MainActivity in a cleared task.
                            public void onClick(DialogInterface dialog, int id) {
                                // go home...
                                SharedPreferences settings;
                                settings = getSharedPreferences("TrafficView", MODE_PRIVATE);
                                SharedPreferences.Editor editor = settings.edit();

                                editor.putString("registered", "Yes");
                                editor.putString("proStatus", "Pending Activation");
                                editor.apply();
                                // Set to "Verified" only to stop the dismiss listener from showing
                                // the dialog again; the status stays pending.
                                emailVerify = "Verified";
                                Toast.makeText(AuthenticatorActivity.this, "Profile Status: Pending Activation!.", Toast.LENGTH_LONG).show();
                                Intent mainApp = new Intent(AuthenticatorActivity.this, MainActivity.class);
                                mainApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(mainApp);

                            }
                        }).setNeutralButton("REQUEST CODE",
                        new DialogInterface.OnClickListener() {
                            // Asks for a new code; afterwards the state is unverified so the
                            // dialog returns for the code to be typed.
                            public void onClick(DialogInterface dialog, int id) {
                                //SEND ACTIVATION EMAIL
                                Toast.makeText(AuthenticatorActivity.this, "Sending CODE...", Toast.LENGTH_LONG).show();
                                // The request is sent with a new, empty Profile and the
                                // "requestCode" action.
                                Profile profile = new Profile();
                                String action = "requestCode";
                                UpdateProfileAsync updateProfile = new UpdateProfileAsync(null, AuthenticatorActivity.this, AuthenticatorActivity.this, profile, action);
                                updateProfile.execute();

                                emailVerify = "Not Verified";

                            }
                        });

                // Every button press closes this dialog, so the listeners below decide whether it
                // is shown again.
                AlertDialog alertDg = _alertDialogBuilder.create();
                alertDg.show();

                // keep the dialog up until the profile is verified
                alertDg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Loops until a button or the back key sets "Verified", which makes the
                        // dialog behave as modal.
                        if (!emailVerify.equals("Verified")) {
                            alertDg.show();
                        }

                    }
                });

                // Back is turned into leaving: the state is marked verified so the dialog is not
                // shown again, then the activity finishes.
                alertDg.setOnKeyListener(new Dialog.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog,
                                         int keyCode, KeyEvent event) {
                        // Acts only on key release, so one press finishes the activity once.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            emailVerify = "Verified";
                            finish();
                        }
                        return keyCode == KeyEvent.KEYCODE_BACK; // other keys go on to the code field
                    }
                });
            }

      }
     

   	 	/**
   	 	 * Tells the server the email is verified: a Profile with status 1, this device's id and
   	 	 * the stored email is sent with the "verifyEmail" action.
   	 	 */
   	 	private void activateProfile() {
		    final String deviceId = InstanceID.getInstance(this).getId();
		    
	    	// Communicate with server via a different thread (and not the UI thread)
	    	Profile profile = new Profile();
            String action = "verifyEmail";
            emailVerify = "Verified";
            // Status 1 is what this call sends; "Active" is stored locally by the VERIFY button
            // beforehand.
            profile.setStatus(1);
            profile.setDeviceId(deviceId+"");
            profile.setMainEmail(settings.getString("profileUserEmail",null));

            // The activity is passed twice, in the same places the token receiver passes it.
            UpdateProfileAsync updateProfile = new UpdateProfileAsync(this,this,profile,action);
            updateProfile.execute();
	
    }

        /**
         * The receiver is registered only while no token has been stored; once "regId" exists,
         * later broadcasts are not heard on resume.
         */
        @Override
        protected void onResume() {
            super.onResume();

            SharedPreferences settings = getSharedPreferences("TrafficView", MODE_PRIVATE);
            // Uses a fresh preferences lookup here, which reads the same "TrafficView" file as the
            // field.
            if (settings.getString("regId", null)==null) {
                LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("RegistrationSuccess"));
                LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("RegistrationError"));
            }
        }

        @Override
        protected void onPause() {
            // Unregistered on every pause, pairing with the conditional registration in onResume.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);

            super.onPause();
        }

    // Sends the registration token to the notification service
    class NotifyAsyncTask extends AsyncTask<Void, Void, Notify> {
        /**
         * Each task is new, so the client is built on every run; the Notify passed in replaces the
         * default one.
         */
        private  NotifyApi myApiService = null;
        private  Notify  notify= new Notify();
        private  String finalResponse = "";
        private  Context context;
        /**
         * The context is kept only to reopen preferences in onPostExecute.
         */
        NotifyAsyncTask(Context context, Notify updatedNotify) {
            this.context = context;
            notify = updatedNotify;
        }


        @Override
        protected void onPreExecute() {

        }

        //Background threads here...
        @Override
        protected Notify doInBackground(Void... params) {
            // The null check means a task instance builds its client once; every instance starts
            // with null.
            if (myApiService == null) {  // Only do this once
                NotifyApi.Builder builder = new NotifyApi.Builder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(),null)
                        .setRootUrl(Constants.ARG_HOST_ADDRESS)
                        .setGoogleClientRequestInitializer(new GoogleClientRequestInitializer() {
                            public void initialize(AbstractGoogleClientRequest<?> abstractGoogleClientRequest)
                                    throws IOException {
                                abstractGoogleClientRequest.setDisableGZipContent(true);

                            }
                        });
                myApiService = builder.build();
            }

            finalResponse = "";
            try {
                // Sent under the activity's deviceId; the server's returned Notify replaces the
                // local one.
                notify = myApiService.update(deviceId,notify).execute();

            }  catch (GoogleJsonResponseException e) {
                e.printStackTrace();
                finalResponse = "Technical error on server";
                // Any failure returns null, which onPostExecute uses to drop the stored token; the
                // failure text is kept only in finalResponse.
                return null;
            }   catch (Exception e) {
                finalResponse = e.getMessage();
                // Same message trimming as in submit: text from the first colon on is kept.
                if (finalResponse != null && finalResponse.contains("java") && finalResponse.contains(":")) {
                    finalResponse = finalResponse.substring(finalResponse.indexOf(":"),finalResponse.length()); //extract only useful description from error message
                }
                if (finalResponse == null || finalResponse.contains("NullPointer")) {
                    finalResponse = "Technical error on server";
                }
                return null;
            }

            return notify;
        }

        //The thread displays here...
        @Override
        protected void onPostExecute(Notify result) {
            //Re-load the SHARED prefs map details
            SharedPreferences settings = context.getSharedPreferences("TrafficView", Context.MODE_PRIVATE);
            // On success nothing changes; the token was already saved by the receiver.
            SharedPreferences.Editor editor = settings.edit();

            // Putting a null string removes "regId", so the next token broadcast counts as new and
            // onResume registers the receiver again.
            if (result == null) {
                editor.putString("regId", null);
                editor.apply();
            }

        }
    }
}

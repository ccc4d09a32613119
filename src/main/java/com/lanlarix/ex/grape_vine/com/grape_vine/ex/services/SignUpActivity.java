/*
 * Drives the account sign-up screen: the country and city fields start a PlacesTask lookup on each
 * change, and submit runs formValidates and then createAccount. When an inviter email is given,
 * createAccount first fetches that profile from ProfileEndpoint in the background, and only a
 * successful lookup continues to accCreationAsync, which builds a Profile from the form and hands
 * it to EndpointsAsyncTask. serverAccountCreated stores a created profile in the "TrafficView"
 * preferences and shows an activation-code dialog. That dialog reopens on dismissal until the
 * shared emailVerify field reads "Verified", and a matching code leads to activateProfile.
 */
package com.lanlarix.ex.grape_vine.com.grape_vine.ex.services;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.iid.InstanceID;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.json.gson.GsonFactory;
import com.lanlarix.ex.grape_vine.MainActivity;
import com.lanlarix.ex.grape_vine.R;
import com.dordefen.ex.viewbeans.profileEndpoint.ProfileEndpoint;
import com.dordefen.ex.viewbeans.profileEndpoint.model.Profile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class SignUpActivity extends ControllerActivity {

	/**
	 * Holds only the latest lookup task; each text change in either field overwrites it with a new
	 * one.
	 */
	PlacesTask placesTask;
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	/**
	 * Loop flag for the activation dialog: the dismiss listener shows the dialog again unless this
	 * equals "Verified", and each button and the back key set it.
	 */
	String emailVerify = "NOT Verified";
	/**
	 * Set by the inviter lookup in createAccount; it is true only after the endpoint returned a
	 * profile for the entered inviter.
	 */
	boolean inviterExist = false;
	CustomAutoCompleteTextView userCountry = null;
	CustomAutoCompleteTextView userCity = null;

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
		
        // Finishing here removes the sign-up form from the back stack once the user switches to
        // AuthenticatorActivity.
        findViewById(R.id.alreadyMember).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent logonActv = new Intent(SignUpActivity.this, AuthenticatorActivity.class);
            	startActivity(logonActv);
            	finish();
            }
        });
        
        // formValidates also marks each bad field with an error, so account creation starts only
        // when every check passes.
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (formValidates()) {
                	createAccount();
            	}
            }
        });

    	userCountry = (CustomAutoCompleteTextView) findViewById(R.id.country);
    	userCountry.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        userCity = (CustomAutoCompleteTextView) findViewById(R.id.city);
      	userCity.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

    	// Suggestions first appear after three typed characters.
    	userCountry.setThreshold(3);

      	userCountry.addTextChangedListener(new TextWatcher(){
  			
      		@Override
      		public void onTextChanged(CharSequence s, int start, int before,
      				int count) {
      			// Past three characters the threshold drops to 1, so suggestions keep showing
      			// while the text is edited; e.g. "Keny" (4) gives 1, and deleting back to "Ken"
      			// (3) restores 3. A new PlacesTask then runs with the full current text.
      			if (userCountry.getText().length() > 3) {
      				userCountry.setThreshold(1);
      			} else {
      				userCountry.setThreshold(3);
      			}
      	    	placesTask = new PlacesTask(SignUpActivity.this, userCountry);
      			placesTask.execute(s.toString());

      		}
      	        	
      	    @Override
      	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      	    @Override
      	    public void afterTextChanged(Editable s) {}

      	});
      	
      	userCity.setThreshold(3);

      	userCity.addTextChangedListener(new TextWatcher(){
  			
      		@Override
      		public void onTextChanged(CharSequence s, int start, int before,
      				int count) {
      			// Same threshold rule and lookup as the country field, aimed at the city field.
      			if (userCity.getText().length() > 3) {
      				userCity.setThreshold(1);
      			} else {
      				userCity.setThreshold(3);
      			}
      	    	placesTask = new PlacesTask(SignUpActivity.this, userCity);
      			placesTask.execute(s.toString());

      		}
      	        	
      	    @Override
      	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      	    @Override
      	    public void afterTextChanged(Editable s) {}

      	});
      	
    }
   
	/**
	 * Does nothing unless creation succeeded and a profile came back. The stored values seed the
	 * local profile state, and the dialog below handles verification.
	 */
	@SuppressLint({ "InflateParams" })
	public void serverAccountCreated(boolean serverAccountCreated, final Profile profile) {
    	
    	if (serverAccountCreated && profile != null) {
    		
    		//	Store the newly created profile locally
    		final SharedPreferences settings = getSharedPreferences("TrafficView", MODE_PRIVATE);	
    		final SharedPreferences.Editor editor = settings.edit();
    		editor.putString("registered", "Yes");

    		//	Set up variables on for successful profile setup
    		editor.putString("profileUser", profile.getDisplayName());
    		editor.putString("profileUserEmail", profile.getMainEmail());
    		editor.putString("emailVerified", "false");
    		editor.putString("proStatus", "NOT ACTIVE");
    		editor.putString("receiveAlerts", "Yes");
    		// The stored code is what VERIFY compares against; the profile's activation code must
    		// be non-null here, since toString is called on it.
    		editor.putString("activationCode", profile.getActivateCode().toString());
    		editor.apply();

    		// get the activation code prompt view
       		LayoutInflater li = LayoutInflater.from(SignUpActivity.this);
       		View promptView = li.inflate(R.layout.enter_activate_code_dialog, null);

       		final TextView enteredCode = (TextView) promptView.findViewById(R.id.activateCode);

       		// setup a dialog window
       		AlertDialog.Builder _alertDialogBuilder = new AlertDialog.Builder(SignUpActivity.this);
       		_alertDialogBuilder.setView(promptView);

       		// set dialog message
       		_alertDialogBuilder
       			.setCancelable(true)
       			.setPositiveButton("VERIFY",
       			  new DialogInterface.OnClickListener() {
       				public void onClick(DialogInterface dialog, int id) {
       					if (enteredCode != null && enteredCode.getText().length() > 0) {
       						// Both sides are trimmed before comparing. On a match the flag is set
       						// first, so the dismiss listener lets the dialog close, and
       						// activateProfile then sends the status update.
       						if (enteredCode.getText().toString().trim().equals(settings.getString("activationCode", null).trim())) {
                       			emailVerify = "Verified";
                       			editor.putString("registered", "Yes");
                       			editor.putString("proStatus", "Active");
                       			editor.apply();
        						activateProfile();
       						} else {		
       							// A wrong code leaves the flag unverified, so the dialog reappears
       							// when this button closes it.
       							emailVerify = "Not Verified";
       	       					Toast.makeText(SignUpActivity.this, getString(R.string.invalid_verification_code), Toast.LENGTH_LONG).show();
       						} 
       						
       					} else {
       						emailVerify = "Not Verified";
   	       					Toast.makeText(SignUpActivity.this, getString(R.string.enter_code_sent_by_email), Toast.LENGTH_LONG).show();
       					}
       				}
       			  })
                .setNegativeButton(getString(R.string.later),
                        new DialogInterface.OnClickListener() {
                            // Deferring marks the profile "Pending Activation" and sets the flag
                            // so the dialog stays closed. MainActivity then starts as a fresh
                            // task, clearing this screen from the stack.
                            public void onClick(DialogInterface dialog,int id) {
                            	SharedPreferences settings = getSharedPreferences("TrafficView", MODE_PRIVATE);	
                            	SharedPreferences.Editor editor = settings.edit();
                        		editor.putString("registered", "Yes");
                        		editor.putString("proStatus", "Pending Activation");
                        		editor.apply();
                            	emailVerify = "Verified";
           					    Toast.makeText(SignUpActivity.this, "Profile Status: Pending Activation!.", Toast.LENGTH_LONG).show();

       				    		Intent mainApp = new Intent(SignUpActivity.this, MainActivity.class);
       				    		mainApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
       				    		startActivity(mainApp);

                            }
                        })
	      		.setNeutralButton("REQUEST CODE",
	      				new DialogInterface.OnClickListener() {
	      					public void onClick(DialogInterface dialog,int id) {
        						// Sends an empty Profile with the "requestCode" action. The flag
        						// stays unverified, so the prompt returns once this button closes
        						// it.
        						Profile profile = new Profile();
		                    	UpdateProfileAsync updateProfile = new UpdateProfileAsync(SignUpActivity.this, SignUpActivity.this, profile, "requestCode");
		                		updateProfile.execute();
	       					    Toast.makeText(SignUpActivity.this, "Sending CODE.", Toast.LENGTH_LONG).show();
           						emailVerify = "Not Verified";
                        	}
	                    })
	                    ;

       		// create alert dialog
       		final AlertDialog alertDg = _alertDialogBuilder.create();
       		alertDg.show();

       		// Keep the prompt up until the user has verified or deferred
       		alertDg.setOnDismissListener(new DialogInterface.OnDismissListener(){
       			@Override
       			public void onDismiss (DialogInterface dialog) {
                	if (!emailVerify.equals("Verified")) {
           				alertDg.show();
                	}
       			}
       		});       

       		alertDg.setOnKeyListener(new Dialog.OnKeyListener() {

       			@Override
       			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
       		        // Only the key release finishes the activity, and the flag is set first so the
       		        // dismiss listener does not reopen the dialog.
       		        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
       		        	emailVerify = "Verified";
           					finish();
       					}
       				// other keys go on to the code field
       				return keyCode == KeyEvent.KEYCODE_BACK;
       			}
       		});

    	} 

    }

    /**
     * An empty inviter goes straight to account creation; a non-empty one must first be found on
     * the server.
     */
    private void createAccount () {
    	
    	final String inviter = ((EditText) findViewById(R.id.inviter)).getText().toString().trim();
    	
        if (inviter == null || inviter.trim().length() <= 0) {
        	
        	// With an empty inviter, accCreationAsync ignores the flag passed here and sets no
        	// inviter.
        	accCreationAsync(inviter, inviterExist);
        
        } else {
        	
	        new AsyncTask<String, Void, String> () {
	        	ProfileEndpoint myApiService;
	        	Dialog progress_dialog;
	            Profile logonProfile = null;
	        	
	            @Override
	        	 protected void onPreExecute() {
	               	 // Cancelling the progress dialog calls cancel(true); AsyncTask then skips
	               	 // onPostExecute, so neither the failure dialog nor account creation follows.
	               	 progress_dialog = ProgressDialog.show(SignUpActivity.this, null,  getString(R.string.checking_inviter_exist));
	               	 progress_dialog.setCancelable(true);
	               	 progress_dialog.setCanceledOnTouchOutside(true);
	            	 progress_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {				
	            		@Override
	            	    public void onCancel(DialogInterface dialog) {
	            	      cancel(true);
	            	      Toast.makeText(SignUpActivity.this, "Cancelled.", Toast.LENGTH_SHORT).show();
	            	      }
	            		
	            		});
	            	 		            	 
	            	}

	            @Override
	            protected String doInBackground(String... params) {

			        String finalResponse = "";
			        
	    	        try {
	    	              // The client uses Constants.ARG_HOST_ADDRESS as root, no credential, and
	    	              // GZip turned off for every request it sends.
	    	              ProfileEndpoint.Builder builder = new ProfileEndpoint.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), null)
	    	              .setRootUrl(Constants.ARG_HOST_ADDRESS)
	    	              .setGoogleClientRequestInitializer(new GoogleClientRequestInitializer() {
	    	                  @Override
	    	                  public void initialize(AbstractGoogleClientRequest<?> abstractGoogleClientRequest) throws IOException {
	    	                        abstractGoogleClientRequest.setDisableGZipContent(true);
	    	                    }
	    	                });
	    	              myApiService = builder.build();

	    	            logonProfile = myApiService.getProfile(inviter).execute();

	    	        } catch (GoogleJsonResponseException ex) {
	                	ex.printStackTrace();
	                	// Server JSON error responses are reduced to a generic message.
	                	finalResponse = "Technical problem on server";
			        } catch (Exception e) {
			            finalResponse = e.getMessage();
	    	        	// Other exception messages that contain "java" and ":" are cut from the
	    	        	// first colon on, keeping the colon; e.g. "java.net.UnknownHostException:
	    	        	// Unable to resolve host x" becomes ": Unable to resolve host x". A null
	    	        	// message, or one naming NullPointer, becomes the generic message.
	    	        	if (finalResponse != null && finalResponse.contains("java") && finalResponse.contains(":")) {
	    	        		finalResponse = finalResponse.substring(finalResponse.indexOf(":"), finalResponse.length());
	    	        	}
	    	        	
	    	        	if (finalResponse == null || finalResponse.contains("NullPointer")) {
	    	        		finalResponse = "Technical problem on server";
	    	        	}
			        }

	    	        // The result is empty only when a profile was found; a call that returns no
	    	        // profile and raises no error gets the "could not find inviter" text.
	    	        if (logonProfile == null && finalResponse.length() == 0) {
		                finalResponse = getString(R.string.could_not_find_inviter);
		            }  
	    	        return finalResponse;
	            }

	            @Override
	            protected void onPostExecute (final String result) {
	            	
	        		if(progress_dialog.isShowing()) {
	        			try {
	        			    progress_dialog.dismiss();
	        			}
	        			catch(Exception e) {

	        			}
	            	 } 

	    	        // Success depends on logonProfile, not on the text; the result string only
	    	        // picks which message the failure dialog shows.
	    	        if (logonProfile == null) {

	 	   	          inviterExist = false;
		  	          
		    	  	  LayoutInflater dialogli = LayoutInflater.from(SignUpActivity.this);
				      View dialogPromptView = dialogli.inflate(R.layout.dialog_box, null);

				          TextView alertMessage = (TextView) dialogPromptView.findViewById(R.id.alertMessage);

			              // Connection failures are recognised by these substrings of the
			              // exception text; any other failure shows the generic retrieval message.
			              if (result.contains("failed to get connection to server") || result.contains("Read timed out") 
			            		  || result.contains("failed to connect") || result.contains("Unable to resolve host")) {
			            	  
			            	  alertMessage.setText(getString(R.string.problem_connecting_to_server));
				              inviterExist = false;

			              } else {
			
					    	  alertMessage.setText("Could not retrieve Inviter Details");
					          inviterExist = false;

			              }
				      
				    	AlertDialog.Builder _alertDialogBuilder = new AlertDialog.Builder(SignUpActivity.this);
				 		_alertDialogBuilder.setView(dialogPromptView);

				 		// set dialog message
				 		_alertDialogBuilder
				 			.setCancelable(true)
				 			.setPositiveButton("OK",
				 			  new DialogInterface.OnClickListener() {
				 				public void onClick(DialogInterface dialog, int id) {
				 					dialog.dismiss();
				 				}
				 			  });

				 		// create alert dialog
				 		AlertDialog alertDg = _alertDialogBuilder.create();
				 		alertDg.show();

	    	        } else {

	        		   // Only a found inviter leads on to account creation; every failure path
	        		   // stops after the OK dialog.
	        		   inviterExist = true;
	        		   accCreationAsync(inviter, inviterExist);

	    	        }
	            }
	            
	        }.execute();
        } 
        
    }

    /**
     * Reads the form into a new Profile. The city is cut at its first comma, so "Nairobi, Kenya"
     * becomes "Nairobi", and it becomes the single entry of alertTowns.
     */
    public void accCreationAsync (String inviter, boolean withInviter) {
    	Profile profileToCreate = new Profile();
        ArrayList<String> alertTowns = new ArrayList<String> ();
    	
    	String name = ((EditText) findViewById(R.id.name)).getText().toString().trim();
    	String accountName = ((EditText) findViewById(R.id.accountName)).getText().toString().trim();
    	String country = ((EditText) findViewById(R.id.country)).getText().toString().trim();
    	String city = ((EditText) findViewById(R.id.city)).getText().toString().trim();
    	if (city.contains(",")) {
    		city = city.substring(0, city.indexOf(","));
    	}
    	alertTowns.add(city);
		
    	profileToCreate.setDisplayName(name);
    	profileToCreate.setMainEmail(accountName);
    	profileToCreate.setResCountry(country);
    	profileToCreate.setAlertTowns(alertTowns);
    	// Fixed starting values for every new account, set the same way on each call.
    	profileToCreate.setStatus(2);
    	profileToCreate.setSubscribed(0);
    	profileToCreate.setAlerts(0);
    	profileToCreate.setLevelColor("RED");

        TimeZone tz = TimeZone.getDefault();
        Date now = new Date();
        long date = now.getTime();  

        // Whole-hour offset for the current instant, with daylight saving included, by integer
        // division of milliseconds; e.g. +3h gives 10800000 / 3600000 = 3, but +5:30 gives
        // 19800000 / 3600000 = 5, and -3:30 gives -3, since the fraction is dropped toward zero.
        int offsetFromUTC = tz.getOffset(date)/ (1000 * 3600);
    	profileToCreate.setTimeZone(offsetFromUTC);
        
        // invitedBy is set only when the inviter is non-empty and the lookup found that inviter.
        if (inviter != null && inviter.trim().length() > 0 && withInviter) {
        	profileToCreate.setInvitedBy(inviter);
        }

        new EndpointsAsyncTask (SignUpActivity.this, 
				  SignUpActivity.this, profileToCreate).execute();

    }
 
    
	@Override
	public void onBackPressed() {
        // Set before super so a caller that started this screen for a result receives
        // cancellation.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
	}
	

    /**
     * Runs every check without stopping at the first failure, except the same-email check, which
     * returns at once. Each failing field gets setError and requestFocus, so the last failing
     * field ends up focused.
     */
    public boolean formValidates () {
	     boolean goodEmail = false;
	     boolean goodName = false;
	     boolean goodCity = false;

     	if (((TextView) findViewById(R.id.name)).getText().length() == 0) {
            ((TextView) findViewById(R.id.name)).setError("Please supply name.");
            ((TextView) findViewById(R.id.name)).requestFocus();
     	} else {
     			goodName = true;
     	}

     	if (((TextView) findViewById(R.id.accountName)).length() > 0) {
            if (emailValidator(((TextView) findViewById(R.id.accountName)).getText().toString().trim())) {
            	goodEmail = true;
            } else {
                ((TextView) findViewById(R.id.accountName)).setError(getString(R.string.error_invalid_email));
                ((TextView) findViewById(R.id.accountName)).requestFocus();
            }
    	} else {
            ((TextView) findViewById(R.id.accountName)).setError(getString(R.string.error_invalid_email));
            ((TextView) findViewById(R.id.accountName)).requestFocus();
    	}

    	boolean goodInviter;
     	// The inviter is optional: empty counts as valid, and non-empty text must pass
     	// emailValidator.
     	if (((TextView) findViewById(R.id.inviter)).length() > 0) {
            if (emailValidator(((TextView) findViewById(R.id.inviter)).getText().toString().trim())) {
            	goodInviter = true;
            } else {
                ((TextView) findViewById(R.id.inviter)).setError(getString(R.string.error_invalid_email));
                ((TextView) findViewById(R.id.inviter)).requestFocus();
                goodInviter = false;
            }
    	} else {
            goodInviter = true;
    	}

    	TextView inviter = (TextView) findViewById(R.id.inviter);
    	TextView accName = (TextView) findViewById(R.id.accountName);
    	
    	// A self-invite is rejected when the trimmed texts match exactly, case included; it
    	// returns false before the country and city checks run.
    	if (goodEmail && goodInviter) {
        	if (inviter.getText().toString().trim().equals(accName.getText().toString().trim())) {
        		inviter.setError(getString(R.string.inviter_cannot_be_same));
        		return false;	
        	}
    	}
    	
	     boolean goodCountry;
        // The untrimmed country must be at least four characters (the zero-length test is covered
        // by the < 4 test), and the trimmed text must contain no comma.
        if (((TextView) findViewById(R.id.country)).getText().toString().length() == 0 
         		|| (((TextView) findViewById(R.id.country)).getText().toString().length() < 4)) {
            ((TextView) findViewById(R.id.country)).setError(getString(R.string.please_supp_country));
            ((TextView) findViewById(R.id.country)).requestFocus();
            goodCountry = false;
        } else {
        	if (((TextView) findViewById(R.id.country)).getText().toString().trim().contains(",")) {
                ((TextView) findViewById(R.id.country)).setError(getString(R.string.country_may_not_have_comma));
                ((TextView) findViewById(R.id.country)).requestFocus();
                goodCountry = false;
        	} else {
        		goodCountry = true;
        	}
        }

        // The city needs four or more characters; a comma is allowed here because accCreationAsync
        // keeps only the text before it.
        if (((TextView) findViewById(R.id.city)).getText().length() == 0
         		|| (((TextView) findViewById(R.id.city)).getText().length() < 4)) {
            ((TextView) findViewById(R.id.city)).setError(getString(R.string.supply_city));
            ((TextView) findViewById(R.id.city)).requestFocus();
        } else {
        	goodCity = true;
        }
       
       return (goodEmail && goodName && goodInviter
    		    && goodCountry && goodCity);
    }

    public boolean emailValidator(String email)
    {
        Pattern pattern;

        String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+"
                        + "(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        pattern = Pattern.compile(EMAIL_PATTERN);
        return pattern.matcher(email).matches();
    }
    

	/**
	 * Sends status 1 with this device's InstanceID and the stored email under the "verifyEmail"
	 * action; the flag is set again so the dialog stays closed.
	 */
	private void activateProfile() {
		SharedPreferences settings = getSharedPreferences("TrafficView", MODE_PRIVATE);

        // the instance ID serves as the unique device id
		String deviceId = InstanceID.getInstance(this).getId();
       	Profile profile =  new Profile();
		emailVerify = "Verified";
		profile.setStatus(1);
		profile.setDeviceId("" + deviceId);
		profile.setMainEmail(settings.getString("profileUserEmail", null));
		UpdateProfileAsync updateProfile = new UpdateProfileAsync(SignUpActivity.this, SignUpActivity.this, profile, "verifyEmail");
		updateProfile.execute();
		
	}

}

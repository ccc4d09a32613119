/*
 * Offers six language checkboxes that behave as a single choice. The choice is saved as a language
 * code in the "TrafficView" preferences once the accept button is touched, and then
 * AuthenticatorActivity opens in a cleared task. Back presses are ignored, so the accept button is
 * the only way off this page.
 */
package com.lanlarix.ex.grape_vine.com.grape_vine.ex.services;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.lanlarix.ex.grape_vine.R;

/******************************************************************************
 **************************** LANGUAGE SELECT PAGE *************************************
 ******************************************************************************/
public class LanguageSelect extends ControllerActivity implements FragmentManager.OnBackStackChangedListener {

    SharedPreferences settings;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Initiate SharedPreference to save users data
        this.settings = getSharedPreferences("TrafficView", MODE_PRIVATE);
        // Declared final so that the accept listener below can capture the same editor and commit
        // through it.
        final SharedPreferences.Editor spe = settings.edit();

        setContentView(R.layout.language_select);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setSubtitle("Select Language");
        actionBar.setDisplayHomeAsUpEnabled(false);
        // The registered handler is empty, so back-stack changes trigger nothing.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        /**** IDENTIFY CHECKBOXES ****/
        final CheckBox engRButton = (CheckBox) findViewById(R.id.lang_eng);
        final CheckBox espRButton = (CheckBox) findViewById(R.id.lang_esp);
        final CheckBox portRButton = (CheckBox) findViewById(R.id.lang_port);
        final CheckBox frRButton = (CheckBox) findViewById(R.id.lang_fr);
        final CheckBox hindiRButton = (CheckBox) findViewById(R.id.lang_hindi);
        final CheckBox arabRButton = (CheckBox) findViewById(R.id.lang_ar);

        final Button accButton = (Button) findViewById(R.id.accButton);


        /** CHECK LISTENERS**/
        engRButton.setOnClickListener(new View.OnClickListener() {
            // Every checkbox listener clears the other five and then checks its own box. Clicking
            // a box that is already checked toggles it off and straight back on, so one box stays
            // selected once any has been picked.
            public void onClick(View v) {
                espRButton.setChecked(false);
                portRButton.setChecked(false);
                frRButton.setChecked(false);
                hindiRButton.setChecked(false);
                arabRButton.setChecked(false);
                engRButton.setChecked(true);
            }
        });
        espRButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                portRButton.setChecked(false);
                frRButton.setChecked(false);
                hindiRButton.setChecked(false);
                arabRButton.setChecked(false);
                engRButton.setChecked(false);
                espRButton.setChecked(true);
            }
        });
        portRButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                espRButton.setChecked(false);
                frRButton.setChecked(false);
                hindiRButton.setChecked(false);
                arabRButton.setChecked(false);
                engRButton.setChecked(false);
                portRButton.setChecked(true);
            }
        });
        frRButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                espRButton.setChecked(false);
                portRButton.setChecked(false);
                hindiRButton.setChecked(false);
                arabRButton.setChecked(false);
                engRButton.setChecked(false);
                frRButton.setChecked(true);
            }
        });
        hindiRButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                espRButton.setChecked(false);
                portRButton.setChecked(false);
                frRButton.setChecked(false);
                arabRButton.setChecked(false);
                engRButton.setChecked(false);
                hindiRButton.setChecked(true);
            }
        });
        arabRButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                espRButton.setChecked(false);
                portRButton.setChecked(false);
                frRButton.setChecked(false);
                hindiRButton.setChecked(false);
                engRButton.setChecked(false);
                arabRButton.setChecked(true);
            }
        });

        // SETUP TOUCH LISTENERS
        accButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                /**SAVE USERS LANGUAGE PREFERENCES**/
                if (espRButton.isChecked()) {
                    spe.putString("app_lang", "es");
                }else if (portRButton.isChecked()) {
                    spe.putString("app_lang", "pt");
                }else if (frRButton.isChecked()) {
                    spe.putString("app_lang", "fr");
                }else if (hindiRButton.isChecked()){
                    spe.putString("app_lang", "hi");
                }else if (arabRButton.isChecked()) {
                    spe.putString("app_lang", "ar");
                }else{
                    spe.putString("app_lang", "en");
                }
                // commit writes synchronously, so "app_lang" is already stored when the next
                // activity starts and reads it.
                spe.commit();
                Intent loginIntent = new Intent(LanguageSelect.this, AuthenticatorActivity.class);
                // CLEAR_TASK together with NEW_TASK empties the existing task, so neither this
                // page nor earlier screens stay on the back stack behind the login screen.
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                LanguageSelect.this.startActivity(loginIntent);
                LanguageSelect.this.finish();
                return true;
            }
        });
    }
    @Override
    public void onBackStackChanged() {
    }
    /**
     * super is not called, which makes the system back button do nothing on this page.
     */
    @Override
    public void onBackPressed(){
    }
}

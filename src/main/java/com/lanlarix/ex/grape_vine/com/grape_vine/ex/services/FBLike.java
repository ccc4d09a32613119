package com.lanlarix.ex.grape_vine.com.grape_vine.ex.services;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lanlarix.ex.grape_vine.R;

/**
 * Opened once by MainActivity on the sixth launch: asks the user to like the app's page. Like
 * opens the page in the browser; later just closes.
 */
public class FBLike extends ControllerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_like);

        findViewById(R.id.btnLikePage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent likePage = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app.example/download.html"));
                startActivity(likePage);
                finish();
            }
        });

        findViewById(R.id.btnLikeLater).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

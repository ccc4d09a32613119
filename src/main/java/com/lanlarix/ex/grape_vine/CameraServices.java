package com.lanlarix.ex.grape_vine;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.ControllerActivity;

import java.io.File;

/**
 * Takes a photo with the device's camera app into a new IMG_<time>.jpg and returns its file Uri
 * under "theBitMap", or RESULT_CANCELED when no photo came back.
 */
public class CameraServices extends ControllerActivity {

    private File photoFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the camera app is open: its answer still comes here.
            photoFile = new File(savedInstanceState.getString("photoFile"));
            return;
        }
        photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        try {
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoFile", photoFile.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && photoFile.length() > 0) {
            Intent result = new Intent();
            result.putExtra("theBitMap", Uri.fromFile(photoFile));
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

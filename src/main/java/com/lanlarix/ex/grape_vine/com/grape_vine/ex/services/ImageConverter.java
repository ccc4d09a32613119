package com.lanlarix.ex.grape_vine.com.grape_vine.ex.services;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageConverter {

    /**
     * JPEG quality is 70. Base64.NO_WRAP gives one unbroken line and matches the
     * decode below.
     */
    public static String imageToStringConverter (Bitmap bmp){
        //Init ByteArrayOutputStream
        ByteArrayOutputStream persistableStream = new ByteArrayOutputStream();
        //Compress and copy image to outputstream
        bmp.compress(Bitmap.CompressFormat.JPEG, 70, persistableStream);
        //create byte array of outputStream and convert using base64
        return Base64.encodeToString(persistableStream.toByteArray(), Base64.NO_WRAP);
    }

    public static Bitmap stringToimageConverter (String imageToConvert){
        //Change string to byte array, then change to bitmap using base64 decode
        byte[] stringTobyte = Base64.decode(imageToConvert, Base64.NO_WRAP);
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(stringTobyte, 0, stringTobyte.length);
    }
}

// Stand-in for Google Play Services' InstanceID (not served here): a random id kept for the install, and tokens derived from it.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class InstanceID {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getSharedPreferences("InstanceID", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getId() {
        String id = prefs.getString("id", null);
        if (id == null) {
            byte[] bytes = new byte[8];
            new SecureRandom().nextBytes(bytes);
            id = Base64.encodeToString(bytes, FLAGS);
            prefs.edit().putString("id", id).commit();
        }
        return id;
    }

    /**
     * The token is computed locally as the id, a colon and a SHA-256 of id|entity|scope, where the
     * library asks a server for it.
     */
    public String getToken(String authorizedEntity, String scope) throws IOException {
        String id = getId();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((id + "|" + authorizedEntity + "|" + scope).getBytes(StandardCharsets.UTF_8));
            return id + ":" + Base64.encodeToString(digest, FLAGS);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}

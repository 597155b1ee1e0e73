package com.zaldenia.playads.persist;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** What the SDK keeps between runs. */
public class Prefs {
    private static Prefs instance;
    private final SharedPreferences prefs;

    private Prefs(Context ctx) {
        prefs = ctx.getSharedPreferences("playads", Context.MODE_PRIVATE);
    }

    public static synchronized Prefs getInstance(Context ctx) {
        if (instance == null) {
            instance = new Prefs(ctx.getApplicationContext());
        }
        return instance;
    }

    /** The device's id towards the server, made on first use. */
    public synchronized UUID getAppToken() {
        String token = prefs.getString("app_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("app_token", token).apply();
        }
        return UUID.fromString(token);
    }
}

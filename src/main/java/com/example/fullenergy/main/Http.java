package com.example.fullenergy.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.fullenergy.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts form fields to the server address (string resource "server") and reads its JSON answer.
 * The PHPSESSID session cookie is kept in SharedPreferences and sent with every request.
 */
public class Http {

    public static final String PHPSESSID = "PHPSESSID";

    private final Context context;
    private final Map<String, String> cookies = new LinkedHashMap<String, String>();

    public Http(Context context) {
        this.context = context;
        String session = session(context);
        if (session != null) {
            cookies.put(PHPSESSID, session);
        }
    }

    /** The kept session, or null before the server has given one. */
    public static String session(Context context) {
        return prefs(context).getString(PHPSESSID, null);
    }

    /** A page of the server, with the session in the address. */
    public static String page(Context context, String path) {
        return context.getString(R.string.server) + path + "?" + PHPSESSID + "=" + session(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("http", Context.MODE_PRIVATE);
    }

    /** Sends this cookie with the requests of this helper. */
    public Http cookie(String name, String value) {
        cookies.put(name, value);
        return this;
    }

    /** A cookie as the server last set it, or as it was sent. */
    public String cookie(String name) {
        return cookies.get(name);
    }

    /**
     * Posts the fields, given as name, value, name, value ...
     *
     * @return the server's JSON answer, or null when the server gives none.
     */
    public JSONObject post(String path, String... fields) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.server) + path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            StringBuilder cookie = new StringBuilder();
            for (Map.Entry<String, String> entry : cookies.entrySet()) {
                cookie.append(cookie.length() == 0 ? "" : "; ").append(entry.getKey()).append('=').append(entry.getValue());
            }
            connection.setRequestProperty("Cookie", cookie.toString());
            StringBuilder form = new StringBuilder();
            for (int i = 0; i + 1 < fields.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    for (String setCookie : header.getValue()) {
                        String[] pair = setCookie.split(";", 2)[0].split("=", 2);
                        cookies.put(pair[0].trim(), pair.length > 1 ? pair[1].trim() : "");
                    }
                    prefs(context).edit().putString(PHPSESSID, cookies.get(PHPSESSID)).apply();
                }
            }
            return new JSONObject(body.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}

/*
 * Builds a JSON body for text detection and a form body for translation, then sends each through
 * one shared POST helper. It pulls the needed fields out of the JSON answers with Gson. Each call
 * blocks until the whole answer is read, and an error status, a network failure or a malformed
 * answer reaches the caller as an exception.
 */
package com.free.camera.rubby.controller.cloud;

import android.util.Base64;

import com.free.camera.rubby.model.Point;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Blocking calls to the Google Cloud text detection and translation (v2) REST endpoints; run them
 * off the UI thread.
 */
public class CloudClient {

    /**
     * Sends the image and returns its text annotations, empty when it holds no text.
     */
    public static List<Point> detect(String url, byte[] image) throws IOException {
        // The image goes inline as Base64 with NO_WRAP because raw line breaks are not allowed
        // inside a JSON string. Only the first response is read, since the request holds a single
        // entry.
        String request = "{\"requests\":[{\"image\":{\"content\":\""
                + Base64.encodeToString(image, Base64.NO_WRAP)
                + "\"},\"features\":[{\"type\":\"TEXT_DETECTION\"}]}]}";
        JsonObject response = JsonParser.parseString(post(url, "application/json", request))
                .getAsJsonObject().getAsJsonArray("responses").get(0).getAsJsonObject();
        JsonArray annotations = response.getAsJsonArray("textAnnotations");
        // The answer leaves textAnnotations out when nothing is found, so null here means the
        // image had no text rather than an error.
        if (annotations == null) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(annotations, new TypeToken<List<Point>>() {
        }.getType());
    }

    public static String translate(String url, String text, String source, String target)
            throws IOException {
        // Only the text is URL-encoded; source and target are appended as they are, so they must
        // already be form-safe codes.
        String request = "q=" + URLEncoder.encode(text, "UTF-8") + "&source=" + source
                + "&target=" + target + "&format=text";
        return JsonParser.parseString(post(url, "application/x-www-form-urlencoded", request))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("translations")
                .get(0).getAsJsonObject().get("translatedText").getAsString();
    }

    /**
     * Posts the body; an error status makes getInputStream throw an IOException.
     */
    private static String post(String url, String type, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", type);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // body as one token.
            return in.useDelimiter("\\A").next();
        }
    }
}

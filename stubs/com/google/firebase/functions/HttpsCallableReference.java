// Stands in for Firebase's com.google.firebase.functions.HttpsCallableReference: the request runs on
// its own thread and the task completes on the main looper.
package com.google.firebase.functions;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpsCallableReference {

    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        TaskCompletionSource<HttpsCallableResult> source = new TaskCompletionSource<>();
        String url = FirebaseFunctions.url(name);
        new Thread(() -> {
            Runnable completion;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // No Authorization header is sent, while the real client sends the signed-in
                // user's ID token.
                connection.setRequestProperty("Content-Type", "application/json");
                String body = new JSONObject().put("data", data == null ? JSONObject.NULL : JSONObject.wrap(data)).toString();
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                String text;
                try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                if (code >= 400) throw new IOException("HTTP " + code + " " + text);
                // getData then gives org.json JSONObject or JSONArray values, while the real
                // client decodes them into Java Maps and Lists.
                HttpsCallableResult result = new HttpsCallableResult(new JSONObject(text).opt("result"));
                completion = () -> source.setResult(result);
            } catch (Exception e) {
                FirebaseFunctionsException error = new FirebaseFunctionsException(name + ": " + e.getMessage(), e);
                completion = () -> source.setException(error);
            }
            new Handler(Looper.getMainLooper()).post(completion);
        }).start();
        return source.getTask();
    }
}

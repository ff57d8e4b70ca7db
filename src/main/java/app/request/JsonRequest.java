/*
 * Volley request that builds its URL from a UrlBuilder, sends an optional JSON body and turns the
 * response into an instance of responseClass. parseNetworkResponse yields either a success or an
 * error. A success reaches deliverResponse and then the RequestCallback, while an error passes
 * through ErrorForwarder to the same callback's onErrorResponse. Headers added with addHeader are
 * merged over the base headers when Volley asks for them, and send hands the request to the shared
 * queue.
 */
package app.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.ClientError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renletra.framework.peticiones.excepciones.ParseJsonError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import app.logging.Logger;
import app.util.StringUtils;

/**
 * Petición que automáticamente crea un objeto {@code T} desde el cuerpo de la respuesta.
 *
 * @param <T> tipo de la respuesta
 */
public class JsonRequest<T> extends Request<T> {

    private final String tag = getClass().getName();
    private Response.Listener<T> listener;
    private Map<String, String> headers;
    private Gson gson;
    private Class<T> responseClass;
    private Object body;

    public JsonRequest(HttpMethod httpMethod, UrlBuilder urlBuilder, Class<T> responseClass, RequestCallback<T> listener) {
        // The callback serves as the success listener and, wrapped in ErrorForwarder, as the error
        // listener. urlBuilder.build() is called once here, so later UrlBuilder changes do not
        // alter this request.
        super(toVolleyMethod(httpMethod), urlBuilder.build(), new ErrorForwarder(listener));
        this.responseClass = responseClass;
        this.headers = new HashMap<>();
        this.gson = new Gson();
        this.listener = listener;
    }

    /**
     * Maps each HttpMethod to Volley's code; the OPTIONS return is reached only if no case
     * matches.
     */
    private static int toVolleyMethod(HttpMethod httpMethod) {
        switch (httpMethod) {
            case GET:
                return Method.GET;
            case POST:
                return Method.POST;
            case PUT:
                return Method.PUT;
            case DELETE:
                return Method.DELETE;
        }
        return Method.OPTIONS;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // Any status of 400 or above becomes a ClientError here, before the body is decoded.
        if (response.statusCode >= 400) {
            VolleyError error = new ClientError(response);
            return Response.error(error);
        }
        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
        String resultData;
        try {
            // The charset comes from the Content-Type header; HttpHeaderParser falls back to its
            // default when none is given.
            resultData = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException uee) {
            ParseJsonError ex = new ParseJsonError(response, uee);
            return Response.error(ex);
        }
        Object data = null;
        // For Void the body is discarded and only logged when it is not blank, and the success
        // carries null.
        if (responseClass.isAssignableFrom(Void.class)) {
            if (StringUtils.isNotBlank(resultData)) {
                Logger.instance.info(tag, "Respuesta esperada Void y fue: " + resultData);
            }
            return Response.success(null, cacheEntry);
        }
        // For String the decoded text is returned as is, without JSON parsing.
        if (responseClass.isAssignableFrom(String.class)) {
            return Response.success((T) resultData, cacheEntry);
        }
        try {
            // Gson returns null for an empty body, which is then delivered as a null success.
            data = gson.fromJson(resultData, responseClass);
            return Response.success((T) data, cacheEntry);
        } catch (JsonSyntaxException e) {
            ParseJsonError error = new ParseJsonError(response, e);
            return Response.error(error);
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void send(Context context) {
        VolleySingleton.enqueue(context, this);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A null body sends no content. A String body is sent as given, so it must already be JSON
        // text, and any other object is serialized with Gson.
        if (body == null) {
            return null;
        } else if (body instanceof String) {
            return ((String) body).getBytes();
        }
        return gson.toJson(body).getBytes();
    }

    public void setBody(Object body) {
        this.body = body;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> allHeaders = new HashMap<>();
        // Custom headers are put last, so they override base headers with the same key.
        allHeaders.putAll(super.getHeaders());
        allHeaders.putAll(headers);

        return allHeaders;
    }

    /**
     * Adapts the callback to Volley's error listener and skips the call when the callback is null.
     */
    private static final class ErrorForwarder implements Response.ErrorListener {

        private Response.ErrorListener delegate;

        private ErrorForwarder(Response.ErrorListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (delegate != null) {
                delegate.onErrorResponse(volleyError);
            }
        }
    }

}

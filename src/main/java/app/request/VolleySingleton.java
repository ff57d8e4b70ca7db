package app.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Cola de peticiones de Volley compartida por toda la aplicación.
 */
public class VolleySingleton {

    private static volatile VolleySingleton instance;

    public static void enqueue(Context context, Request volleyRequest) {
        getInstance(context).add(volleyRequest);
    }

    public static VolleySingleton getInstance(Context context) {
        if (VolleySingleton.instance == null) {
            synchronized (VolleySingleton.class) {
                if (VolleySingleton.instance == null) {
                    VolleySingleton.instance = new VolleySingleton(context);
                }
            }
        }
        return VolleySingleton.instance;
    }

    private RequestQueue queue;

    /**
     * Instancia una nueva referencia a la librería Volley
     *
     * @param context contexto para obtener la caché
     */
    private VolleySingleton(Context context) {
        this.queue = Volley.newRequestQueue(context);
    }

    /**
     * Añade una petición
     *
     * @param request petición
     */
    public void add(Request request) {
        this.queue.add(request);
    }
}

package app.messages;

import android.content.Context;

import com.google.gson.Gson;

import app.beat.StatusResult;
import app.response.Response;
import app.util.StringUtils;

/**
 * Process-wide holder of the current status message, backed by MessagePreferences so the read flag
 * survives restarts.
 */
public class MessageManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a
     * half-built instance.
     */
    private static volatile MessageManager instance;

    private StatusResult currentMessage;

    private MessageManager() {}

    public static MessageManager getInstance() {
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance == null) {
                    instance = new MessageManager();
                }
            }
        }

        return instance;
    }

    /**
     * The read flag is written to preferences even when no message is loaded yet.
     */
    public void markRead(Context context) {
        if (currentMessage != null) {
            currentMessage.setSelected(true);
        }
        MessagePreferences preferences = new MessagePreferences(context);
        preferences.setRead(true);
        preferences.apply();
    }

    public StatusResult loadCurrent(Context context) {
        // The message is parsed from preferences only once; after that the in-memory copy is
        // returned, and null comes back while nothing is stored.
        if (currentMessage == null) {
            MessagePreferences preferences = new MessagePreferences(context);
            String json = preferences.getMessage();
            if (StringUtils.isNotBlank(json)) {
                Response response = new Gson().fromJson(json, Response.class);
                if (response != null) {
                    currentMessage = new StatusResult(response);
                    currentMessage.setSelected(preferences.isRead());
                }
            }
        }

        return currentMessage;
    }

    public void saveMessage(Context context, StatusResult message) {
        MessagePreferences preferences = new MessagePreferences(context);

        // Si es el mismo mensaje que el actual no restauramos
        // el mensaje a no leido
        StatusResult currentMessage = loadCurrent(context);
        // Messages are matched by code; a different code wipes the stored state, so the new
        // message starts as unread.
        if (currentMessage == null || !currentMessage.getCode().equals(message.getCode())) {
            // Si es un mensaje nuevo eliminamos los datos anteriores
            // del XML de preferencias
            preferences.clear();
        } else {
            // Si es el mismo mensaje conservamos el estado de leido guardado
            message.setSelected(preferences.isRead());
        }

        // Para convertir a JSON solo la parte de consulta se usa el metodo getResponse()
        Response response = message.getResponse();
        // Only the Response part is serialized, so loadCurrent can rebuild a StatusResult
        // from it.
        preferences.setMessage(new Gson().toJson(response));
        preferences.apply();

        this.currentMessage = message;
    }

}

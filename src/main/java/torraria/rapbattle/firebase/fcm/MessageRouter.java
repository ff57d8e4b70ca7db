/*
 * Process-wide registry mapping a message code to its listeners; incoming data maps are dispatched
 * by their "code" entry.
 */
package torraria.rapbattle.firebase.fcm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.StringUtils;

public class MessageRouter {
    public static volatile MessageRouter instance;
    
    /**
     * Lazily created with double-checked locking; the volatile field makes the constructed
     * instance visible to other threads.
     */
    public static MessageRouter getInstance() {
        if(instance == null) {
            synchronized(MessageRouter.class) {
                if(instance == null) {
                    instance = new MessageRouter();
                }
            }
        }
        return instance;
    }

    public interface MessageListener {
        void onMessage(Map<String, String> data);
    }

    private final Map<String, List<MessageListener>> listeners = new HashMap<String, List<MessageListener>>();

    private MessageRouter(){}

    /**
     * Missing or blank codes are dropped; otherwise each listener for that code gets the whole
     * data map, in registration order.
     */
    void onMessageReceived(Map<String, String> data) {
        String code = data.get("code");

        if(StringUtils.isNotBlank(code)) {
            dispatch(code, data);
        }
    }

    private void dispatch(String code, Map<String, String> data) {
        List<MessageListener> codeListeners = listeners.get(code);

        if(codeListeners != null) {
            for(MessageListener l : codeListeners) {
                l.onMessage(data);
            }
        }
    }

    /**
     * Creates the list on first use of a code; adding the same listener twice makes it receive
     * each message twice.
     */
    public void addListener(String code, MessageListener l) {
        List<MessageListener> codeListeners = listeners.get(code);

        if(codeListeners == null) {
            codeListeners = new ArrayList<>();
            listeners.put(code, codeListeners);
        }

        codeListeners.add(l);
    }

    /**
     * Removes one occurrence of the listener; the code's list stays in the map even when it
     * becomes empty.
     */
    public void removeListener(String code, MessageListener l) {
        List<MessageListener> codeListeners = listeners.get(code);

        if(codeListeners != null) {
            codeListeners.remove(l);
        }
    }

}

package app.listener;

/**
 * Notifica cada vez que ocurre un {@link Event}
 */
public interface EventListener {
    void onEvent(String event, Event params);
}

package app.listener;

/**
 * Parámetros de un evento notificado a un {@link EventListener}
 */
public interface Event {}

/*
 * Plain holder for the app status message: four string fields filled by deserialization and read
 * only through getters. A field missing from the message stays null.
 */
package app.response;

/**
 * Status message of the app (Remote Config "MENSAJE_APP"), read and written with Gson.
 */
public class Response {

    private String codigo;
    private String mensaje;
    private String tipo;
    private String titulo;

    public String getCodigo() {
        return codigo;
    }

    public String getMensaje() {
        return mensaje;
    }

    public String getTipo() {
        return tipo;
    }

    public String getTitulo() {
        return titulo;
    }
}

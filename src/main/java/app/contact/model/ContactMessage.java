/*
 * Serializable holder for four string fields and a map of extra string pairs, filled through
 * setters. ContactSendTask converts it to JSON with Gson, which by default uses the field names as
 * keys and omits null fields, so renaming a field changes the payload that is sent.
 */
package app.contact.model;

import java.io.Serializable;
import java.util.HashMap;

public class ContactMessage implements Serializable {

    private String nombre;
    private String email;
    private String asunto;
    private String mensaje;
    private HashMap<String, String> extras;

    public String getAsunto() {
        return asunto;
    }

    public String getEmail() {
        return email;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public String getMensaje() {
        return mensaje;
    }

    public String getNombre() {
        return nombre;
    }

    public void setAsunto(String asunto) {
        this.asunto = asunto;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}

/*
 * Wraps a Response for display, exposing its code, message, title and mapped ShowPolicy, plus a
 * selection flag that stays false until set.
 */
package app.beat;

import app.config.ShowPolicy;
import app.response.Response;

public class StatusResult {

    private Response response;
    private boolean selected;

    public StatusResult(Response response) {
        this.response = response;
    }

    public String getCode() {
        return response.getCodigo();
    }

    public String getMessage() {
        return response.getMensaje();
    }

    /**
     * The response's type value is converted through ShowPolicy.getInstance on every call rather
     * than stored.
     */
    public ShowPolicy getResultType() {
        return ShowPolicy.getInstance(response.getTipo());
    }

    public String getTitle() {
        return response.getTitulo();
    }

    public Response getResponse() {
        return response;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

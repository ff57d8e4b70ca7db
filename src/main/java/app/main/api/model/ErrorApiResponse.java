/*
 * Read-only holder of an API error's code, message and status; a status missing from the body
 * stays 0.
 */
package app.main.api.model;

/**
 * Error body sent by the API, read with Gson.
 */
public class ErrorApiResponse {

    private String code;
    private String msg;
    private int status;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }
}

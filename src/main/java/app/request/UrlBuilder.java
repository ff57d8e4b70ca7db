package app.request;

import app.lib.android.log.Logger;
import app.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Permite un constructor de urls dinámico con varios parámetros
 */
public class UrlBuilder {

    private static final String EMPTY = "";

    private String baseUrl;
    private String path;

    private HashMap<String, String> pathParams;
    private HashMap<String, List<String>> queryParams;

    /**
     * Instancia un nuevo constructor
     *
     * @param baseUrl url base
     * @param path    path de la url
     */
    public UrlBuilder(String baseUrl, String path) {
        this.baseUrl = baseUrl;
        this.path = path;
        this.pathParams = new HashMap<>();
        this.queryParams = new HashMap<>();
    }

    /**
     * Pone un path param. Se sustituye en el path
     *
     * @param key   llave del valor
     * @param value valor
     */
    public void putPathParam(String key, String value) {
        this.pathParams.put(key, value);
    }

    /**
     * Pone un query param en la url. Acepta cualquier número de valores
     *
     * @param key   llave del valor
     * @param value valores
     */
    public void putQueryParam(String key, String... value) {
        List<String> values = this.queryParams.get(key);
        if (values == null) {
            values = new ArrayList<>();
            this.queryParams.put(key, values);
        }
        Collections.addAll(values, value);
    }

    /**
     * Crea la url con todos los parámetros seleccionados
     *
     * @return url
     */
    public String build() {
        while (this.baseUrl.endsWith("/")) {
            this.baseUrl = this.baseUrl.substring(0, this.baseUrl.length() - 1);
        }
        if (this.path == null) {
            this.path = EMPTY;
        }
        if (!this.path.startsWith("/")) {
            this.path = "/" + this.path;
        }
        for (String key : this.pathParams.keySet()) {
            String value = this.pathParams.get(key);
            if (StringUtils.isNotBlank(value)) {
                this.path = this.path.replace("{" + key + "}", value);
            }
        }
        StringBuilder url = new StringBuilder(this.baseUrl + this.path);
        if (!this.queryParams.isEmpty()) {
            if (!url.toString().endsWith("?")) {
                url.append("?");
            }
            for (String key : this.queryParams.keySet()) {
                List<String> values = this.queryParams.get(key);
                if (values != null) {
                    for (String value : values) {
                        try {
                            url.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
                        } catch (UnsupportedEncodingException e) {
                            Logger.logError(EMPTY, e.getLocalizedMessage(), e);
                        }
                    }
                }
            }
            url = new StringBuilder(url.substring(0, url.length() - 1));
        }
        return url.toString();
    }
}

/*
 * Stand-in for the RxHttp library (not served): a real HTTP GET of the base URL plus the path, with
 * the added query parameters, whose JSON answer Gson parses. See README.md.
 */
package rxhttp;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the URL from the base URL, unless the path starts with http, and appends the query,
 * encoded in insertion order. It fetches the URL with five-second timeouts and throws IOException
 * on a non-2xx status, which reaches the subscriber as onError.
 */
public final class RxHttp {

    private static volatile String baseUrl = "";

    private final String path;
    private final Map<String, Object> query = new LinkedHashMap<>();

    private RxHttp(String path) {
        this.path = path;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static RxHttp get(String path) {
        return new RxHttp(path);
    }

    public RxHttp add(String key, Object value) {
        query.put(key, value);
        return this;
    }

    /**
     * The answer parsed into type, fetched on an I/O thread when subscribed.
     */
    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> new Gson().fromJson(fetch(), type)).subscribeOn(Schedulers.io());
    }

    private String url() {
        StringBuilder url = new StringBuilder(path.startsWith("http") ? path : baseUrl + path);
        char separator = url.indexOf("?") < 0 ? '?' : '&';
        for (Map.Entry<String, Object> entry : query.entrySet()) {
            url.append(separator).append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8));
            separator = '&';
        }
        return url.toString();
    }

    private String fetch() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url()).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " from " + connection.getURL());
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}

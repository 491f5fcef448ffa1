package net.pelmevia.wps.wpsdatacollector;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls of the cloud service's REST API. Every call runs asynchronously and completes with the
 * parsed JSON answer. A body that is not a JSON object, or an empty body, gives an empty object.
 * An answer with a status of 400 or more is returned as an object holding "error", "statusCode"
 * and "code", which the wizard panels read to pick their message.
 */
public final class WnologyApplicationProgrammingInterfaces {

    /**
     * Path of the user login, relative to the API address.
     */
    public static final String AUTH_PATH = "/api/v1/auth/user";

    private static final Duration TIMEOUT = Duration.ofSeconds(30);

    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();

    private WnologyApplicationProgrammingInterfaces() {
    }

    /**
     * Logs the user in with e-mail and password. Completes with the token, or with an empty string
     * when the service refuses the credentials.
     */
    public static CompletableFuture<String> userAuth(String apiAddress, String email, String password) throws IOException, URISyntaxException {
        JSONObject body = new JSONObject();
        body.put("email", email);
        body.put("password", password);
        HttpRequest request = HttpRequest.newBuilder(new URI(apiAddress + AUTH_PATH))
                .timeout(TIMEOUT)
                .header("Content-Type", "application/json")
                .header("Accept", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8))
                .build();
        return CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8))
                .thenApply(response -> {
                    JSONObject answer = toJsonObject(response);
                    return answer.has("error") ? "" : answer.optString("token", "");
                });
    }

    public static CompletableFuture<JSONObject> getJsonObjectResponse(String url, String token) throws IOException, URISyntaxException {
        return send(request(url, token).GET().build());
    }

    public static CompletableFuture<JSONObject> postJsonObjectResponseWithBody(String url, String token, String body) throws IOException, URISyntaxException {
        return send(request(url, token)
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8))
                .build());
    }

    public static CompletableFuture<JSONObject> putJsonObjectResponseWithBody(String url, String token, String body) throws IOException, URISyntaxException {
        return send(request(url, token)
                .header("Content-Type", "application/json")
                .PUT(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8))
                .build());
    }

    public static CompletableFuture<JSONObject> deleteJsonObjectResponse(String url, String token) throws IOException, URISyntaxException {
        return send(request(url, token).DELETE().build());
    }

    private static HttpRequest.Builder request(String url, String token) throws URISyntaxException {
        return HttpRequest.newBuilder(new URI(url))
                .timeout(TIMEOUT)
                .header("Accept", "application/json")
                .header("Authorization", "Bearer " + token);
    }

    private static CompletableFuture<JSONObject> send(HttpRequest request) {
        return CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8))
                .thenApply(WnologyApplicationProgrammingInterfaces::toJsonObject);
    }

    private static JSONObject toJsonObject(HttpResponse<String> response) {
        JSONObject answer;
        try {
            answer = new JSONObject(response.body());
        } catch (JSONException ex) {
            answer = new JSONObject();
        }
        if (response.statusCode() >= 400) {
            if (!answer.has("error")) {
                answer.put("error", answer.optString("message", "HTTP " + response.statusCode()));
            }
            if (!answer.has("statusCode")) {
                answer.put("statusCode", response.statusCode());
            }
            if (!answer.has("code")) {
                answer.put("code", answer.optString("type", ""));
            }
        }
        return answer;
    }
}

/*
 * Every JSON call goes through send, which builds a Volley Request on base_url plus a path, adds
 * the stored bearer token when one exists, sends an optional JSON body and checks with parse that
 * the answer is the JsonObject or JsonArray the endpoint expects. All requests share one lazily
 * created RequestQueue and none is cached. The avatar upload is the one call outside Volley: it
 * goes through the multipart upload service and maps its outcomes onto the same three callbacks.
 * Error bodies are parsed as JsonObject whatever a call returns on success.
 */
package com.ralledor.maxis7567.mrmovie.services;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.LifecycleOwner;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.hinext.maxis7567.mstools.DataBaseTokenID;
import com.ralledor.maxis7567.mrmovie.R;
import com.ralledor.maxis7567.mrmovie.services.volley.LocalError;
import com.ralledor.maxis7567.mrmovie.services.volley.RespondError;
import com.ralledor.maxis7567.mrmovie.services.volley.Response;
import com.ralledor.maxis7567.mrmovie.services.volley.ResponseError;

import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.exceptions.UploadError;
import net.gotev.uploadservice.network.ServerResponse;
import net.gotev.uploadservice.observer.request.RequestObserverDelegate;
import net.gotev.uploadservice.protocols.multipart.MultipartUploadRequest;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The backend's calls, on Volley. The server's address is the string resource base_url. Each
 * call answers on the main thread: the parsed JSON to Response, an error status with its body to
 * ResponseError, and a message to LocalError when no usable answer came.
 */
public class Api {

    public static Gson gson = new Gson();
    /**
     * Created on the first send and shared by every later call.
     */
    private static RequestQueue queue;

    public static void getHomeData(Context context, Response<JsonObject> response, ResponseError<JsonObject> responseError, LocalError localError) {
        send(context, Method.GET, "home", null, JsonObject.class, response, responseError, localError);
    }

    /**
     * query is the query string the caller built, from its "?", e.g. "?search=matrix&genres=5".
     */
    public static void search(Context context, Response<JsonArray> response, ResponseError<JsonObject> responseError, LocalError localError, String query) {
        // Uri.encode escapes everything but "?", "&" and "=" plus unreserved characters, so
        // "?search=the matrix&genres=5" becomes "posts?search=the%20matrix&genres=5"; a "/" inside
        // a value is escaped too.
        send(context, Method.GET, "posts" + Uri.encode(query, "?&="), null, JsonArray.class, response, responseError, localError);
    }

    public static void getPostData(Context context, Response<JsonObject> response, ResponseError<JsonObject> responseError, LocalError localError, int id) {
        // The id is appended as a path segment, e.g. 42 gives "posts/42".
        send(context, Method.GET, "posts/" + id, null, JsonObject.class, response, responseError, localError);
    }

    public static void getSearchResources(Context context, Response<JsonObject> response, ResponseError<JsonObject> responseError, LocalError localError) {
        send(context, Method.GET, "search-resources", null, JsonObject.class, response, responseError, localError);
    }

    public static void register(Context context, Response<JsonObject> response, ResponseError<JsonObject> responseError, LocalError localError, JsonObject body) {
        // Sent with a token only if one is still stored; getHeaders adds none otherwise.
        send(context, Method.POST, "register", body, JsonObject.class, response, responseError, localError);
    }

    public static void login(Context context, Response<JsonObject> response, ResponseError<JsonObject> responseError, LocalError localError, JsonObject body) {
        send(context, Method.POST, "login", body, JsonObject.class, response, responseError, localError);
    }

    public static void getProfile(Context context, Response<JsonObject> response, ResponseError<JsonObject> responseError, LocalError localError) {
        send(context, Method.GET, "profile", null, JsonObject.class, response, responseError, localError);
    }

    public static void editProfile(Context context, Response<JsonObject> response, ResponseError<JsonObject> responseError, LocalError localError, JsonObject body) {
        // Same path as getProfile; only the POST method and body tell the server this is an edit.
        send(context, Method.POST, "profile", body, JsonObject.class, response, responseError, localError);
    }

    public static void addToWatchList(Context context, Response<JsonObject> response, ResponseError<JsonObject> responseError, LocalError localError, JsonObject body) {
        // POST adds to the watchlist; getPlayList reads the same path with GET and expects an
        // array.
        send(context, Method.POST, "watchlist", body, JsonObject.class, response, responseError, localError);
    }

    public static void getPlayList(Context context, Response<JsonArray> response, ResponseError<JsonObject> responseError, LocalError localError) {
        send(context, Method.GET, "watchlist", null, JsonArray.class, response, responseError, localError);
    }

    public static void postComment(Context context, Response<JsonObject> response, ResponseError<JsonObject> responseError, LocalError localError, JsonObject body) {
        send(context, Method.POST, "comments", body, JsonObject.class, response, responseError, localError);
    }

    public static void getMyComments(Context context, Response<JsonArray> response, ResponseError<JsonObject> responseError, LocalError localError) {
        send(context, Method.GET, "comments/mine", null, JsonArray.class, response, responseError, localError);
    }

    public static void getPackages(Context context, Response<JsonArray> response, ResponseError<JsonObject> responseError, LocalError localError) {
        send(context, Method.GET, "packages", null, JsonArray.class, response, responseError, localError);
    }

    public static void buyPackage(Context context, Response<JsonObject> response, ResponseError<JsonObject> responseError, LocalError localError, JsonObject body) {
        // The body names the package to buy; the answer must be a JSON object or LocalError fires.
        send(context, Method.POST, "packages/buy", body, JsonObject.class, response, responseError, localError);
    }

    public static void getRequestsList(Context context, Response<JsonArray> response, ResponseError<JsonObject> responseError, LocalError localError) {
        send(context, Method.GET, "requests", null, JsonArray.class, response, responseError, localError);
    }

    public static void addRequest(Context context, Response<JsonObject> response, ResponseError<JsonObject> responseError, LocalError localError, JsonObject body) {
        // Same path as getRequestsList; POST creates a request, GET lists them.
        send(context, Method.POST, "requests", body, JsonObject.class, response, responseError, localError);
    }

    /**
     * Uploads the image at uri (file: or content:) through the upload service that App
     * configures; context must be the activity, whose lifecycle the upload reports to.
     */
    public static void updateProfilePicture(Context context, final Response<JsonObject> response, final ResponseError<JsonObject> responseError, final LocalError localError, Uri uri) {
        // The avatar path is appended to base_url like the Volley paths.
        new MultipartUploadRequest(context, context.getString(R.string.base_url) + "profile/avatar")
                .setMethod("POST")
                .addHeader("Authorization", "Bearer " + DataBaseTokenID.GetTokenID(context))
                .addFileToUpload(uri.toString(), "avatar")
                .subscribe(context, (LifecycleOwner) context, new RequestObserverDelegate() {
                    // Progress is not passed on; callers hear only of success or failure.
                    @Override
                    public void onProgress(Context context, UploadInfo uploadInfo) {
                    }

                    @Override
                    public void onSuccess(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                        // A success status whose body is not a JSON object counts as a local
                        // failure, not a server error.
                        JsonObject json = parse(serverResponse.getBodyString(), JsonObject.class);
                        if (json == null) localError.error("invalid answer");
                        else response.respond(json);
                    }

                    @Override
                    public void onError(Context context, UploadInfo uploadInfo, Throwable exception) {
                        // UploadError carries the server's reply to an error status; its body
                        // becomes null in RespondError when it is not a JSON object.
                        if (exception instanceof UploadError) {
                            ServerResponse answer = ((UploadError) exception).getServerResponse();
                            responseError.error(new RespondError<>(answer.getCode(), parse(answer.getBodyString(), JsonObject.class)));
                        } else {
                            // Other failures, such as no connection; String.valueOf turns a null
                            // message into the text "null".
                            localError.error(String.valueOf(exception.getMessage()));
                        }
                    }

                    @Override
                    public void onCompleted(Context context, UploadInfo uploadInfo) {
                    }

                    @Override
                    public void onCompletedWhileNotObserving() {
                    }
                });
    }

    private static <T extends JsonElement> void send(final Context context, int method, String path, final JsonObject body, final Class<T> type,
                                                     final Response<T> response, final ResponseError<JsonObject> responseError, final LocalError localError) {
        // Volley calls this listener on the main thread for every failed request, including a
        // ParseError raised in parseNetworkResponse.
        Request<T> request = new Request<T>(method, context.getString(R.string.base_url) + path, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is set when the server answered with an error status; its body
                // is decoded as UTF-8 and parsed, giving a null body when it is not a JSON object.
                if (error.networkResponse != null) {
                    responseError.error(new RespondError<>(error.networkResponse.statusCode, parse(new String(error.networkResponse.data, StandardCharsets.UTF_8), JsonObject.class)));
                } else {
                    // No status reached the app: a timeout, no connection, or an unparseable
                    // success body; the message is the error's toString.
                    localError.error(String.valueOf(error));
                }
            }
        }) {
            @Override
            protected com.android.volley.Response<T> parseNetworkResponse(NetworkResponse answer) {
                // Runs on a Volley worker thread, so parsing never blocks the UI.
                T json = parse(new String(answer.data, StandardCharsets.UTF_8), type);
                // E.g. a JsonArray endpoint answering {"a":1} yields "not a JsonArray"; the
                // ParseError has no networkResponse, so it ends in LocalError.
                if (json == null) return com.android.volley.Response.error(new ParseError(new JsonParseException("not a " + type.getSimpleName())));
                // A null cache entry is fine since caching is switched off below.
                return com.android.volley.Response.success(json, null);
            }

            @Override
            protected void deliverResponse(T json) {
                // Volley delivers this on the main thread, so callers may touch views directly.
                response.respond(json);
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Without a stored token the request goes out unauthenticated, as sign-up and
                // sign-in do after logout.
                if (DataBaseTokenID.thereIsToken(context)) {
                    headers.put("Authorization", "Bearer " + DataBaseTokenID.GetTokenID(context));
                }
                return headers;
            }

            @Override
            public String getBodyContentType() {
                // Declared for every request; a GET still sends no body because getBody returns
                // null.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                // The body is the JsonObject's compact JSON text in UTF-8, or nothing for GET
                // calls.
                return body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
            }
        };
        // Each call reaches the server rather than reusing an earlier answer.
        request.setShouldCache(false);
        // The application context keeps the long-lived queue from holding on to an activity.
        if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
        queue.add(request);
    }

    /**
     * The answer as JSON of the wanted kind, or null when it is not.
     */
    private static <T extends JsonElement> T parse(String answer, Class<T> type) {
        // Malformed text throws JsonSyntaxException, a JsonParseException, so it yields null; an
        // empty string parses to JsonNull, which is no object or array, and also yields null.
        try {
            JsonElement json = JsonParser.parseString(answer);
            // A valid answer of the wrong kind, e.g. "[1,2]" when JsonObject is wanted, also gives
            // null.
            return type.isInstance(json) ? type.cast(json) : null;
        } catch (JsonParseException e) {
            return null;
        }
    }
}

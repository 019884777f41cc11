package com.evvenix.support.component.volley;

/**
 * The parsed result of a request, and the callbacks that receive it on the main thread.
 */
public class Response<T> {

    /** Called on the main thread: onStart when the request is queued, onResponse with its body. */
    public interface Listener<T> {
        void onStart();

        void onResponse(T response);
    }

    /** Called on the main thread when the request fails. */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public final T result;
    public final VolleyError error;

    private Response(T result, VolleyError error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Response<T> success(T result) {
        return new Response<T>(result, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}

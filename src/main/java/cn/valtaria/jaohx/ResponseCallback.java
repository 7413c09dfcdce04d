package cn.valtaria.jaohx;

/**
 * Answer of one {@link HttpApi} request, called on the main thread.
 */
public interface ResponseCallback {

    /** The response body, as a String. */
    void onSuccess(Object response);

    /** The exception that stopped the request. */
    void onFail(Object result);
}

/*
 * Runs one plain GET for HttpClientThread on a worker thread. It builds the connection, lets the
 * response handler take it, and packs the handler into a pooled Message whose what field is the
 * request type.
 */
package unnamed;

import android.content.Context;
import android.os.Message;

import com.samsung.dct.sta.connection.HttpClientThread;
import com.samsung.dct.sta.connection.ResponseHandler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Worker of HttpClientThread.getData: opens a GET connection and hands it, with the request type,
 * to HttpClientThread.deliverGetResponse on this thread.
 */
public class GetDataThread extends Thread {
    final HttpClientThread owner;
    final String url;
    final int requestType;
    final Context context;
    final ResponseHandler responseHandler;

    public GetDataThread(HttpClientThread owner, String url, int requestType, Context context,
            ResponseHandler responseHandler) {
        this.owner = owner;
        this.url = url;
        this.requestType = requestType;
        this.context = context;
        this.responseHandler = responseHandler;
    }

    @Override
    public void run() {
        try {
            // openConnection only creates the connection object; no request is sent before the
            // handler uses it.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            responseHandler.setResponse(connection);
        } catch (IOException e) {
            // On failure the handler hears the error and no message is delivered.
            responseHandler.onError(e.getMessage());
            return;
        }
        Message message = Message.obtain();
        message.what = requestType;
        message.obj = responseHandler;
        HttpClientThread.deliverGetResponse(owner, message);
    }
}

/*
 * Runs one GET for HttpsClientThread on a worker thread. ServerConnection supplies the connection
 * and the response handler takes it. A pooled Message carrying the handler and the request type
 * then goes to the owner.
 */
package unnamed;

import android.content.Context;
import android.os.Message;

import com.samsung.dct.sta.connection.HttpsClientThread;
import com.samsung.dct.sta.connection.ResponseHandler;
import com.samsung.dct.sta.connection.ServerConnection;

import java.io.IOException;
import java.net.URL;

/**
 * Worker of HttpsClientThread.getData: opens the pinned GET connection and hands it, with the
 * request type, to HttpsClientThread.deliverGetResponse on this thread.
 */
public class GetThread extends Thread {
    final HttpsClientThread owner;
    final String url;
    final Context context;
    final ResponseHandler responseHandler;
    final int requestType;

    public GetThread(HttpsClientThread owner, String url, Context context, ResponseHandler responseHandler,
            int requestType) {
        this.owner = owner;
        this.url = url;
        this.context = context;
        this.responseHandler = responseHandler;
        this.requestType = requestType;
    }

    @Override
    public void run() {
        try {
            responseHandler.setResponse(ServerConnection.get(context, new URL(url)));
        } catch (IOException e) {
            // Prefixing an empty string turns a null exception message into the text "null", so
            // onError always gets a string; no message is sent after an error.
            responseHandler.onError("" + e.getMessage());
            return;
        }
        Message message = Message.obtain();
        message.what = requestType;
        message.obj = responseHandler;
        HttpsClientThread.deliverGetResponse(owner, message, context);
    }
}

/*
 * Runs one plain POST for HttpClientThread on a worker thread. It writes the body as UTF-8 JSON,
 * lets the response handler take the connection, then sends a pooled Message with the handler and
 * request type to the owner. If anything fails before that handoff, the connection is disconnected
 * and the error goes to onError instead.
 */
package unnamed;

import android.content.Context;
import android.os.Message;

import com.samsung.dct.sta.connection.HttpClientThread;
import com.samsung.dct.sta.connection.ResponseHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Worker of HttpClientThread.postData: posts the JSON body and hands the connection, with the
 * request type, to HttpClientThread.deliverPostResponse on this thread.
 */
public class PostDataThread extends Thread {
    final HttpClientThread owner;
    final String url;
    final Context context;
    final String body;
    final ResponseHandler responseHandler;
    final int requestType;

    public PostDataThread(HttpClientThread owner, String url, Context context, String body,
            ResponseHandler responseHandler, int requestType) {
        this.owner = owner;
        this.url = url;
        this.context = context;
        this.body = body;
        this.responseHandler = responseHandler;
        this.requestType = requestType;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-type", "application/json;charset=UTF-8");
            // Must come before getOutputStream, which refuses a connection that does not allow
            // output.
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            try {
                // Bytes, not characters, are sent: a body of "{}" writes 2 bytes.
                out.write(body.getBytes("UTF-8"));
            } finally {
                // Closed in finally so a failed write still releases the stream.
                out.close();
            }
            responseHandler.setResponse(connection);
        } catch (IOException e) {
            if (connection != null) {
                // Null when building the URL or opening the connection failed, so there is nothing
                // to close.
                connection.disconnect();
            }
            responseHandler.onError(e.getMessage());
            return;
        }
        Message message = Message.obtain();
        message.what = requestType;
        message.obj = responseHandler;
        HttpClientThread.deliverPostResponse(owner, message);
    }
}

/*
 * Runs one POST for HttpsClientThread on a worker thread. open supplies the connection, the data
 * string goes out as UTF-8, and the response handler takes the connection. deliver then passes a
 * pooled Message with the handler and request type to the owner. open and deliver are
 * package-private hooks; PutThread overrides both to reuse this same sequence for PUT.
 */
package unnamed;

import android.content.Context;
import android.os.Message;

import com.samsung.dct.sta.connection.HttpsClientThread;
import com.samsung.dct.sta.connection.ResponseHandler;
import com.samsung.dct.sta.connection.ServerConnection;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Worker of HttpsClientThread.postData: sends the JSON body over the pinned POST connection and
 * hands the connection to HttpsClientThread.deliverPostResponse on this thread.
 */
public class PostThread extends Thread {
    final HttpsClientThread owner;
    final String url;
    final Context context;
    final String data;
    final ResponseHandler responseHandler;
    final int requestType;

    public PostThread(HttpsClientThread owner, String url, Context context, String data,
            ResponseHandler responseHandler, int requestType) {
        this.owner = owner;
        this.url = url;
        this.context = context;
        this.data = data;
        this.responseHandler = responseHandler;
        this.requestType = requestType;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = open();
            OutputStream out = connection.getOutputStream();
            try {
                out.write(data.getBytes("UTF-8"));
            } finally {
                // Closed in finally so a failed write still releases the stream.
                out.close();
            }
            responseHandler.setResponse(connection);
        } catch (IOException e) {
            if (connection != null) {
                connection.disconnect();
            }
            // The empty-string prefix turns a null exception message into the text "null"; after
            // an error nothing is delivered.
            responseHandler.onError("" + e.getMessage());
            return;
        }
        Message message = Message.obtain();
        message.what = requestType;
        message.obj = responseHandler;
        deliver(message);
    }

    HttpURLConnection open() throws IOException {
        HttpURLConnection connection = ServerConnection.post(context, new URL(url));
        // Output must be enabled before run calls getOutputStream.
        connection.setDoOutput(true);
        return connection;
    }

    void deliver(Message message) {
        HttpsClientThread.deliverPostResponse(owner, message, context);
    }
}

package unnamed;

import android.content.Context;
import android.os.Message;

import com.samsung.dct.sta.connection.HttpsClientThread;
import com.samsung.dct.sta.connection.ResponseHandler;
import com.samsung.dct.sta.connection.ServerConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Worker of HttpsClientThread.putData: sends the report over the pinned PUT connection and
 * hands the connection to HttpsClientThread.deliverPutResponse on this thread.
 */
public class PutThread extends PostThread {

    public PutThread(HttpsClientThread owner, String url, Context context, String data,
            ResponseHandler responseHandler, int requestType) {
        super(owner, url, context, data, responseHandler, requestType);
    }

    @Override
    HttpURLConnection open() throws IOException {
        return ServerConnection.put(context, new URL(url));
    }

    @Override
    void deliver(Message message) {
        HttpsClientThread.deliverPutResponse(owner, message, context);
    }
}

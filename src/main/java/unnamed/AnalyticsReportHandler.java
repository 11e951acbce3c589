/*
 * Handles the server's answer to a data upload sent through NetworkManager.putData. It keeps the
 * URL, payload and request type so that a failed upload can be sent again unchanged. A success
 * clears the shared failure counter and cancels the request. Each error sends the upload again
 * until that counter reaches three.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.dct.sta.connection.ResponseHandler;
import com.samsung.dct.sta.manager.network.NetworkManager;
import com.samsung.dct.sta.model.ErrorResponse;

public class AnalyticsReportHandler extends ResponseHandler {

    private final Context context;
    private final int requestType;
    private final String url;
    private final String data;

    public AnalyticsReportHandler(int requestType, Context context,
            String url, String data) {
        super();
        this.requestType = requestType;
        this.context = context;
        this.url = url;
        this.data = data;
    }

    @Override
    public void onReceive(Object object) {
        super.onReceive(object);
        // Only request type 3 sends a completion broadcast, but every type still clears the
        // counter and cancels below.
        if (3 == requestType) {
            Log.d(NetworkManager.logTag, "Network Manager PUT DATA SENT TO SERVER");
            Intent doneIntent = new Intent("com.samsung.grms.retail.analytics.report.done");

            context.sendBroadcast(doneIntent);
        }
        // failureCount is a static field on NetworkManager, so this reset also clears any retries
        // counted by another handler that uses it.
        NetworkManager.failureCount = 0;
        NetworkManager.cancelRequest();

    }

    @Override
    public void onError(ErrorResponse response) {
        super.onError(response);
        retryPut(context, url, data, requestType);
    }
    
    /**
     * Starting from zero, the counter goes to 1, 2 and then 3 over three resends. The next
     * consecutive error finds 3, resets it to 0 and cancels instead of sending again.
     */
    private void retryPut(Context c, String url, String data, int rType) {
        if (NetworkManager.failureCount < 3) {
            NetworkManager.failureCount++;
            NetworkManager.putData(c, url, data, rType);
        } else {
            NetworkManager.failureCount = 0;
            NetworkManager.cancelRequest();
        }
    }
}

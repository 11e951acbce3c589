/*
 * Handles the server's answer to a registration POST sent through NetworkManager.postData, and
 * keeps the URL, payload and type so that the POST can be sent again. On success for type 4, it
 * saves the returned registration details and broadcasts that registration is done, followed by
 * the end of the progress dialog. Both error callbacks broadcast a failed registration for type 4
 * and then send the POST again through retryPost. The static pendingCount on NetworkManager limits
 * these resends.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.dct.sta.common.Constants;
import com.samsung.dct.sta.connection.ResponseHandler;
import com.samsung.dct.sta.db.CMHelper;
import com.samsung.dct.sta.manager.contents.ContentsUtils;
import com.samsung.dct.sta.manager.network.NetworkManager;
import com.samsung.dct.sta.model.ErrorResponse;
import com.samsung.dct.sta.model.RegistrationResponse;

public class RegistrationResponseHandler extends ResponseHandler {

    private final Context context;
    private final int requestType;
    private final String url;
    private final String data;

    public RegistrationResponseHandler(int requestType, Context context,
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
        // Only type 4 stores or reports anything here. Any other type only resets the counter and
        // cancels.
        if(4 ==requestType){
            Log.d(NetworkManager.logTag, "Post Registration Data!==>Session ID:"
                    + ((RegistrationResponse)object).getGrms_device_id());
            Log.d(NetworkManager.logTag, "Post Registration Data!==>Reporting URL:"
                    + ((RegistrationResponse)object).getReporting_url());
            Log.d(NetworkManager.logTag, "Post Registration Data!==>Reporting Frequency:"
                    + ((RegistrationResponse)object).getReporting_frequency());
            Log.d(NetworkManager.logTag, "Post Registration Data!==>Manifest URL:"
                    + ((RegistrationResponse)object).getManifest_url());
            Log.d(NetworkManager.logTag, "Post Registration Data!==>Manifest Frequency:"
                    + ((RegistrationResponse)object).getUpdate_check_frequency());
            // The license key itself is not written to the log
            Log.d(NetworkManager.logTag, "Post Registration Data!==>ELM License Key:"
                    + (((RegistrationResponse)object).getLicenseKey() == null ? "null" : "****"));

            // The helper is stored in the static NetworkManager.dbHelper field, so it replaces any
            // helper that was set there before.
            NetworkManager.dbHelper = new CMHelper(context);
            // If the stored details have no device ID, this counts as the first registration and
            // inserts a row; otherwise the existing row is updated.
            if (NetworkManager.dbHelper.getRegisterDetails().getDeviceId() == null) {
                NetworkManager.dbHelper.insertRegisterDetails((RegistrationResponse)object);
            } else {
                NetworkManager.dbHelper.updateRegistratonDetails((RegistrationResponse)object);
            }
            Intent doneIntent = new Intent("com.samsung.grms.retails.registration.done");

            doneIntent.putExtra(
                    Constants.IS_REGISTRATION_SUCCESSFUL, true);

            context.sendBroadcast(doneIntent);
            Intent endProgressIntent = new Intent("com.samsung.grms.end.registering.progress.dialog");
            context.sendBroadcast(endProgressIntent);
        }
        // The reset happens for every type, so after a success the next failure starts again with
        // three resends.
        NetworkManager.pendingCount = 0;
        NetworkManager.cancelRequest();
    }

    @Override
    public void onError(ErrorResponse response) {
        super.onError(response);
        Log.e(NetworkManager.logTag, "Server ERROR post registration error response:"
                + response.getErrorCode() + "Message" + response.getMessage());
        if (4 ==requestType) {

            Intent doneIntent = new Intent("com.samsung.grms.retails.registration.done");

            doneIntent.putExtra(
                    Constants.IS_REGISTRATION_SUCCESSFUL, false);
            // When the code is empty, it becomes an empty string. The message falls back to fixed
            // text when either value is empty; otherwise it is written as "message(code)", for
            // example "Denied(401)".
            String errcode = ContentsUtils.isEmptyString(response.getErrorCode()) ? "" : response
                    .getErrorCode();

            String errmsg = (ContentsUtils.isEmptyString(response.getErrorCode()) || ContentsUtils
                    .isEmptyString(response.getMessage())) ? "Unable to register, Please try again"
                    : (response.getMessage() + "(" + response.getErrorCode() + ")");
            doneIntent.putExtra(Constants.ERROR_MESSAGE, errmsg);
            doneIntent.putExtra(Constants.ERROR_CODE, errcode);
            context.sendBroadcast(doneIntent);
        }

        // The resend runs for every request type. For type 4, a failure broadcast has already been
        // sent, even if a later resend succeeds.
        retryPost(context, url, data, requestType);

    }
    
    private void retryPost(Context context, String url, String data, int requestType) {

        // Resends go out while the count is 0, 1 or 2, which allows three in all. The fourth
        // consecutive failure resets the count, cancels the request and ends the progress dialog.
        if (NetworkManager.pendingCount < 3) {
            Log.e(NetworkManager.logTag, "retrying post request");
            NetworkManager.pendingCount++;

            NetworkManager.postData(context, url, data, requestType);
            Log.e(NetworkManager.logTag, NetworkManager.pendingCount + "");
        } else {
            Log.e(NetworkManager.logTag, "retrying");
            Log.e(NetworkManager.logTag, "previous restries reached:" + NetworkManager.pendingCount);
            NetworkManager.pendingCount = 0;
            Log.e(NetworkManager.logTag, "current retries:" + NetworkManager.pendingCount);
            NetworkManager.cancelRequest();
            Intent endProgressIntent = new Intent("com.samsung.grms.end.registering.progress.dialog");
            context.sendBroadcast(endProgressIntent);
        }
    
    }

    @Override
    public void onError(String message) {
        super.onError(message);
        Log.e(NetworkManager.logTag, "Server ERROR post registration normal:" + message);
        // Unlike the ErrorResponse path, this one sends the raw message and no error code.
        if (4 ==requestType) {

            Intent doneIntent = new Intent("com.samsung.grms.retails.registration.done");

            doneIntent.putExtra(
                    Constants.IS_REGISTRATION_SUCCESSFUL, false);

            doneIntent.putExtra(Constants.ERROR_MESSAGE, message);
            context.sendBroadcast(doneIntent);
        }

        retryPost(context, url, data, requestType);

    }

}

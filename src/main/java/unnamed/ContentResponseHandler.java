/*
 * Turns the result of a GET made through NetworkManager into broadcasts and database writes,
 * choosing its work by the request type given to the constructor. Type 2 passes on a list of
 * subsidiaries. Type 1 checks a content manifest against the manifests stored through CMHelper and
 * reports whether retail media must be downloaded or decrypted later. Type 5 stores registration
 * details and starts the analytics and version-check schedules. A success resets the static
 * retryCount. An error given as a plain message sends the same GET again through retryGet. An
 * ErrorResponse only reports failure, for type 4, and then cancels.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.dct.analytics.report.AnalyticsHandler;
import com.samsung.dct.sta.common.Constants;
import com.samsung.dct.sta.connection.ResponseHandler;
import com.samsung.dct.sta.db.CMHelper;
import com.samsung.dct.sta.manager.contents.ContentsDownloadManager;
import com.samsung.dct.sta.manager.contents.ContentsUtils;
import com.samsung.dct.sta.manager.network.NetworkManager;
import com.samsung.dct.sta.model.ContentManifest;
import com.samsung.dct.sta.model.ErrorResponse;
import com.samsung.dct.sta.model.RegistrationResponse;
import com.samsung.dct.utils.StaUtils;

import java.math.BigInteger;
import java.util.ArrayList;

/**
 * Holds the context used for broadcasts and database helpers, and the URL kept so that the same
 * GET can be sent again.
 */
public class ContentResponseHandler extends ResponseHandler {
    private final Context context;
    private final int requestType;
    private final String url;

    public ContentResponseHandler(int requestType, Context context, String url) {
        super();
        this.requestType = requestType;
        this.context = context;
        this.url = url;
    }

    @Override
    public void onReceive(Object object) {
        super.onReceive(object);

        // The received object is cast according to the type: an ArrayList of strings here, a
        // ContentManifest for type 1 and a RegistrationResponse for type 5. An object of a
        // different class throws ClassCastException.
        if (2 == requestType) {

            Intent doneIntent = new Intent("com.samsung.grms.retails.registration.subsidiary.done");
            
            ArrayList<String> subsidiaries=(ArrayList<String>)object;
            int length = subsidiaries.size();
            for(int i=0;i<length;i++){
                doneIntent.putStringArrayListExtra("com.samsung.grms.retails.registration.subsidiary.done", subsidiaries);
            }
            // isSubsidiaryLoaded set to true marks success; onError(String) sends the same action
            // with false.
            doneIntent
                    .putExtra("isSubsidiaryLoaded", true);

            context.sendBroadcast(doneIntent);

        } else if (1 == requestType) {
            Log.d(NetworkManager.logTag, "MANIFEST REQUEST TYPE ::::::::: ");
            Intent doneIntent;
            // Every path through this branch ends in one broadcast of this intent, and the
            // receiver reads the needsDownloadRetailMedia and needsLateDecryption extras from it.
            doneIntent = new Intent("com.samsung.grms.retails.contents.manifest.downloaddone");
            ContentManifest manifest =(ContentManifest)object;
            CMHelper helper = new CMHelper(context);
            // An empty stored list takes the first-registration path. Otherwise the last element
            // of the list is treated as the newest stored manifest.
            ArrayList<ContentManifest> contentInfoList = helper.getContentManifestInfoList();
            int contentsListLength = contentInfoList.size();
            boolean needsLateDecrypt =false;
                if (contentsListLength == 0) {
                    Log.d(NetworkManager.logTag, "FIRST TIME REGISTRATION");
                    if (manifest.getContents().size() == 0) {
                        Log.d(NetworkManager.logTag,
                                " Collection is NULL");
                        // When the manifest has no contents, it is saved only if it names a client
                        // version. With an empty version the table stays empty, so the next
                        // manifest takes this first-registration path again.
                        if (!manifest.getClientVersion().equals("")) {
                            Log.d(NetworkManager.logTag, "There is client apk froms server");
                            helper.insertNewContentManifest(manifest);
                        }
                        doneIntent
                                .putExtra("needsDownloadRetailMedia", false);

                        doneIntent.putExtra("needsLateDecryption", false);
                    } else {
                        Log.d(NetworkManager.logTag, " Collection is not null");
                        manifest.setContentStatus("upToDate");

                        // The check time is stored as milliseconds since the epoch, written as
                        // decimal text.
                        manifest.setCheckTime(System.currentTimeMillis() + "");

                        helper.insertNewContentManifest(manifest);
                        doneIntent.putExtra("needsDownloadRetailMedia", true);

                        CMHelper decryptHelper = new CMHelper(context);
                        Log.d(NetworkManager.logTag, "Last Decrypt" + decryptHelper.getLastDecrypt());
                        // Both conditions must hold: getLastDecrypt returns 0 and StaUtils finds a
                        // package among the contents. A device with a non-zero last-decrypt value
                        // always gets false.
                        if ((decryptHelper.getLastDecrypt() == 0)
                                && (StaUtils.isContentsContainsPackage(manifest
                                        .getContents()))) {
                            Log.d(NetworkManager.logTag, "Has never decrypted before so can decrypt now");
                            needsLateDecrypt = true;
                        } else {
                            needsLateDecrypt = false;
                        }

                        doneIntent
                                .putExtra("needsLateDecryption", needsLateDecrypt);
                    }

                } else {

                    String dbFullVersion;
                    String serverFullVersion = manifest.getClientVersion();

                     // Index contentsListLength - 1 is valid here because this branch runs only
                     // when the stored list is not empty.
                     dbFullVersion = contentInfoList.get(contentsListLength - 1)
                                .getClientVersion();

                    	String collectionVersionDb = contentInfoList.get(contentsListLength - 1).getCollectionVersion();
                        String collectionVersionServer=manifest.getCollectionVersion();
                        String collectionTemplateIDDb = contentInfoList.get(contentsListLength - 1).getCollectionID();
                        String collectionIDServer =manifest.getCollectionID();
                        String manifestClientUrl=manifest.getClientDLUrl();
                        Log.d(NetworkManager.logTag, "Database manifest Version:"
                                + collectionVersionDb);
                        Log.d(NetworkManager.logTag, "Current Collection Version from Server:"
                                + collectionVersionServer);
                        Log.d(NetworkManager.logTag, "Current Client Version From Server:"
                                + serverFullVersion);
                        Log.d(NetworkManager.logTag, "Current Client URL From Server:"
                                + manifestClientUrl);
                        Log.d(NetworkManager.logTag, "Database Client Version:" + dbFullVersion);
                        Log.d(NetworkManager.logTag, "Current Client  CollectionID From Server:"
                                + collectionIDServer);
                        Log.d(NetworkManager.logTag, "Database Client CollectionID:"
                                + collectionTemplateIDDb);

                        manifest.getContents();
                            // Versions are compared part by part, numeric parts by value. A new APK
                            // entry is recorded only when the server value sorts after the stored
                            // one, never when they are equal.
                            if (compareVersions(serverFullVersion, dbFullVersion) > 0){
                                Log.d(NetworkManager.logTag, "Insert New CLient APK version");
                                helper.insertAPKVersion(serverFullVersion,manifestClientUrl);
                            }
                            // Both collection versions must be empty to take this path. If only
                            // one of them is empty, the else branch runs instead.
                            if((collectionVersionDb.equals("")&&collectionVersionServer.equals("")))
                                {

                                    // The media update always runs when the contents are empty or
                                    // when the first file ends in neither .main nor .patch. For a
                                    // .main or .patch file, it is skipped only when the stored
                                    // first such content has both the same version and the same
                                    // filename.
                                    if(manifest.getContents().size()!=0){

                                        String fullContentFilename=manifest.getContents().get(0).getFilename();
                                        if(fullContentFilename.endsWith(".main")||fullContentFilename.endsWith(".patch")){
                                            CMHelper tempHelper= new CMHelper(context);
                                            Log.d(NetworkManager.logTag, "FILE ENDS WITH .MAIN or .PATCH");
                                            // getFirstContentWithRetailMediaMainPatch is called
                                            // twice and its result is dereferenced each time, so a
                                            // null result throws NullPointerException here.
                                            if(!(tempHelper.getFirstContentWithRetailMediaMainPatch().getVersion().equals(manifest.getContents().get(0).getVersion()) &&tempHelper.getFirstContentWithRetailMediaMainPatch().getFilename().equals(manifest.getContents().get(0).getFilename()) )){
                                                ContentsUtils.updateMediaContents(context,manifest);
                                            }

                                        }else{
                                            ContentsUtils.updateMediaContents(context,manifest);
                                        }

                                    }else{
                                        ContentsUtils.updateMediaContents(context,manifest);
                                    }
                                    // This path always asks for a download and never for late
                                    // decryption, even when the media update above was skipped.
                                    doneIntent.putExtra("needsDownloadRetailMedia", true);
                                    doneIntent.putExtra("needsLateDecryption", false);
                                }
                             else {
                                // From here an empty stored version counts as older than the
                                // server's; otherwise both collection versions must parse as
                                // decimal integers, and an empty or non-numeric value throws
                                // NumberFormatException. A server version lower than the stored
                                // one sets neither flag.
                                if (collectionIDServer.equals(collectionTemplateIDDb)) {
                                    Log.d(NetworkManager.logTag, "Same Collection ID with server:");
                                    // if server
                                    // collection version
                                    // is newer than db
                                    // collection version
                                    if (collectionVersionDb.equals("") || Integer.valueOf(collectionVersionDb) < Integer
                                            .valueOf(collectionVersionServer)) {
                                        Log.d(NetworkManager.logTag, "Insert NEW ContentManifest");

                                        // The status and a new check time are set before the
                                        // insert, so the new row carries them.
                                        manifest.setContentStatus("Old");
                                        manifest.setCheckTime(System.currentTimeMillis() + "");
                                        helper.insertNewContentManifest(manifest);
                                        doneIntent.putExtra("needsDownloadRetailMedia", true);
                                        doneIntent.putExtra("needsLateDecryption",false);
                                        // retail media need to download
                                        // needs late decrypt should be FALSE
                                    } else if(Integer.valueOf(collectionVersionDb).intValue() == Integer
                                            .valueOf(collectionVersionServer).intValue()){
                                        Log.d(NetworkManager.logTag, "UPDATED Content MANIFEST");

                                        manifest.setContentStatus("Old");
                                        manifest.setCheckTime(System.currentTimeMillis() + "");
                                        helper.updateContentManifest(manifest);
                                        doneIntent.putExtra("needsDownloadRetailMedia", false);
                                    }
                                    // Not same collection template ID
                                } else {
                                    // A different collection ID always adds a row and asks for a
                                    // download, whatever the versions are, and neither version is
                                    // parsed as a number on this path.
                                    Log.d(NetworkManager.logTag, "Not the same collection id meaning update then downlaod cointent manifest");
                                    Log.d(NetworkManager.logTag, "Insert NEW ContentManifest");

                                    manifest.setContentStatus("Old");
                                    manifest.setCheckTime(System.currentTimeMillis() + "");
                                    helper.insertNewContentManifest(manifest);
                                    doneIntent.putExtra("needsDownloadRetailMedia", true);
                                    doneIntent.putExtra(
                                            "needsLateDecryption", false);
                                }

                            }



                }

            context.sendBroadcast(doneIntent);

        }else if (5 == requestType) {

            // Type 5 overwrites the stored registration details with the response. It then
            // broadcasts the manifest action and starts analytics reporting with status
            // "upToDate". Version checking starts with the start times and intervals read through
            // StaUtils.
            RegistrationResponse registrationData =(RegistrationResponse)object;
            CMHelper dbHelper = new CMHelper(context);
            dbHelper.updateRegistratonDetails(registrationData);

            context.sendBroadcast(new Intent(
                    "com.samsung.grms.retail.content.manifest"));
            AnalyticsHandler.startAnalyticsReport(context, StaUtils.getStartReportingTime(context),
                    StaUtils.getReportingTimeInterval(context), "upToDate");

            ContentsDownloadManager.startVerChecking(context,
                    StaUtils.getStartManifestTime(context),
                    StaUtils.getManifestTimeInterval(context));
        }
        // This runs after every type, including types that match no branch above, so any
        // successful response clears the retry count held on NetworkManager.
        NetworkManager.retryCount = 0;
        NetworkManager.cancelRequest();
    }

    @Override
    public void onError(ErrorResponse response) {
        super.onError(response);

        // eCode is an empty string when isEmptyString holds for the error code, and the code
        // itself otherwise.
        String eCode = ContentsUtils.isEmptyString(response.getErrorCode()) ? "" : response
                .getErrorCode();
        
        // The text falls back to a fixed message when either the code or the message is empty.
        // Otherwise it is the message followed by the code in parentheses: message "Store not
        // found" with code "404" gives "Store not found(404)".
        String eMsg = (ContentsUtils.isEmptyString(response.getErrorCode()) || ContentsUtils
                .isEmptyString(response.getMessage())) ? "Unable to register, Please try again"
                : (response.getMessage() + "(" + response.getErrorCode() + ")");
        
        // "".equals is true only for a string that is exactly empty, so a null message or code is
        // not logged here.
        if("".equals(response.getMessage())||"".equals(response.getErrorCode())){
            Log.e(NetworkManager.logTag,"error message:"+response.getMessage());
            Log.e(NetworkManager.logTag,"error code:"+response.getErrorCode());
            
        }

        Log.e(NetworkManager.logTag, "Server ERROR get error response:" + eMsg);
        // Only type 4 reports the failure, with success false and the text and code worked out
        // above, and then ends the progress dialog.
        if (4 ==requestType) {

            Intent doneIntent = new Intent("com.samsung.grms.retails.registration.done");

            doneIntent.putExtra(
                    Constants.IS_REGISTRATION_SUCCESSFUL, false);

            doneIntent.putExtra("errorMessage", eMsg);
            doneIntent.putExtra("errorCode", eCode);
            context.sendBroadcast(doneIntent);
        	Intent endProgressIntent = new Intent("com.samsung.grms.end.registering.progress.dialog");
            context.sendBroadcast(endProgressIntent);
        }

        // No type is retried on this path, and retryCount is left unchanged.
        NetworkManager.cancelRequest();

    }

    @Override
    public void onError(String message) {
        super.onError(message);

        Log.e(NetworkManager.logTag, "Server ERROR subsidiary get normal:" + message);
        // Only type 2 broadcasts the failure, with the message under Constants.ERROR_MESSAGE.
        // After that, every type goes on to retryGet.
        if (2 == requestType) {

            Intent doneIntent = new Intent("com.samsung.grms.retails.registration.subsidiary.done");
            doneIntent.putExtra(
                    "isSubsidiaryLoaded", false);

            doneIntent.putExtra(Constants.ERROR_MESSAGE, message);
            context.sendBroadcast(doneIntent);
        }
        retryGet(context, url, requestType);
    }

    /**
     * Returns a negative number, zero or a positive number, as compareTo does. A part that is
     * missing counts as an empty string. "1.10" against "1.9" compares 10 with 9 as numbers and
     * gives a positive result, although as text "10" sorts before "9". "1.2" against "1.2.0"
     * compares "" with "0" as text and gives a negative result, so the shorter version is the
     * older one.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "";
            String y = i < pb.length ? pb[i] : "";
            // Numbers are compared only when both parts are all digits. BigInteger keeps long
            // digit runs from overflowing, and mixed parts such as "2b" against "2a" are compared
            // as text.
            int c = (x.matches("\\d+") && y.matches("\\d+"))
                    ? new BigInteger(x).compareTo(new BigInteger(y)) : x.compareTo(y);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private void retryGet(Context c, String url, int requestType) {

        // The counter goes 1, 2 and 3 over three resends. The next consecutive error resets it,
        // cancels the request and sends the end-progress broadcast with notFromRegistrationIntent
        // set to true.
        if (NetworkManager.retryCount < 3) {
            NetworkManager.retryCount++;
            NetworkManager.getData(c, url, requestType);
        } else {
            NetworkManager.retryCount = 0;
            NetworkManager.cancelRequest();
            Intent endProgressIntent = new Intent("com.samsung.grms.end.registering.progress.dialog");
            endProgressIntent.putExtra("notFromRegistrationIntent", true);
            c.sendBroadcast(endProgressIntent);
        }

    }

}

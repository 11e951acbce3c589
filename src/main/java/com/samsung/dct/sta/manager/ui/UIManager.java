package com.samsung.dct.sta.manager.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.sta.CarrierCertActivity;
import com.samsung.dct.sta.common.Constants;
import com.samsung.dct.sta.expansion.DownloaderActivity;
import com.samsung.dct.sta.manager.contents.ContentsUtils;
import com.samsung.dct.sta.manager.contents.DownloadState;
import com.samsung.dct.sta.model.Contents;

import java.util.List;

import unnamed.CancelClickListener;
import unnamed.DeleteCacheFileClickListener;
import unnamed.DeleteRegistrationClickListener;
import unnamed.DismissClickListener;
import unnamed.ManifestDoneClickListener;

/**
 * Activity launchers and shared dialog helpers. The dialog methods need a context that can show
 * windows.
 */
public class UIManager {
    
    public String storeId;
    public String subsidiaryCode;
    
    public void startRegistrationActivity(Context context) {
        Intent intent = new Intent(context, RegistrationActivity.class);
        context.startActivity(intent);
    }
    
    public void startRegistrationActivityWithPassword(Context context) {
        Intent intent = new Intent(context, CarrierCertActivity.class);
        context.startActivity(intent);
    }

    public void startDownloaderActivity(Context context) {
      Intent intent = new Intent(context, DownloaderActivity.class);
      context.startActivity(intent);
    }
    
    /**
     * A single error dialog is shared by all callers, so a new error replaces the one on screen.
     */
    public static AlertDialog errorDialog;

    /**
     * This method shows a dialog with the given messages.
     * 
     * @param msg
     *            the message to display
     * @param mContext
     */
    public static void showErrorDialog(String msg, Context mContext) {

        // The previous error dialog is closed first so errors never stack.
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }

      AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
      dialogBuilder.setTitle(R.string.information);
      dialogBuilder.setMessage(msg);
      dialogBuilder.setCancelable(true);
      dialogBuilder.setNegativeButton(R.string.ok, new CancelClickListener());
      errorDialog = dialogBuilder.create();
      errorDialog.show();
        
    }

    /**
     * Parses error message, replacing GRMS messages with ones to be
     * shown to users.
     * 
     * @param message
     *            error message from GRMS
     * @return message to show in Error dialog
     */
    public static String parseErrorDialogMessage(String message) {
        // Known messages map to user-facing text, and unknown ones are returned unchanged.
        return Constants.STORE_MESSAGE_ERROR.containsKey(message) ? Constants.STORE_MESSAGE_ERROR.get(message) : message;
    }

    public static boolean isErrorDialogShowing() {
        // False until the first error dialog has been created.
        return errorDialog != null ? errorDialog.isShowing() : false;
    }

    /**
     * This method shows a dialog with the given messages.
     * 
     * @param msg
     * @param mContext
     */
    public static void showSimpleDialog(String msg, Context mContext) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);

        dialogBuilder.setTitle(R.string.information);
        dialogBuilder.setMessage(msg);
        dialogBuilder.setCancelable(true);
        // Unlike the error dialog, this one is not tracked, so several can be open at once.
        dialogBuilder.setPositiveButton(R.string.ok, new DeleteRegistrationClickListener(dialogBuilder));
        dialogBuilder.setNegativeButton(R.string.cancel, new DismissClickListener());

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * This method shows a toast message with the given msg.
     * 
     * @param msg
     * @param mContext
     */
    public static void showToastWithMessage(String msg, Context mContext) {

        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * This method find the max character size of a List.
     * 
     * @param item
     * @return max character size
     */
    public static int findSizeOfDropDown(List<String> item) {
        // Length in chars of the longest entry, and 0 for an empty list. For example, ["ab",
        // "abcd"] gives 4.
        int maxlength = 0;
        for (int index = 0; index < item.size(); index++) {
            char[] arr = item.get(index).toCharArray();
            if (maxlength < arr.length) maxlength = arr.length;
        }
        return maxlength;
    }
    
    public static void showRetryDownloadDialog(Context mContext) {

        // The same SKIPPED content record is handed to both the Retry and the Cancel listener;
        // without one there is nothing to retry.
        Contents content = ContentsUtils.getContentFromDatabase(mContext, DownloadState.SKIPPED);
        if (content == null) {
            return;
        }

        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(mContext);
        dialogBuilder.setMessage("Download was interrupted. Would you like to restart your download?");
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton("Retry", new ManifestDoneClickListener(content, mContext));
        dialogBuilder.setNegativeButton("Cancel", new DeleteCacheFileClickListener(content));
        android.app.AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }
}

/*
 * Handles a click on the registration button. Without a network connection, it shows the
 * no-internet text in the store-ID error view. If none of the four content checks holds, it shows
 * the download error dialog. Otherwise it clears the error view, reads the selected subsidiary and
 * the store ID, and broadcasts a registration request followed by a broadcast that starts the
 * progress dialog.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.sta.manager.network.NetworkManager;
import com.samsung.dct.sta.manager.ui.RegistrationActivity;
import com.samsung.dct.sta.manager.ui.UIManager;
import com.samsung.dct.utils.StaUtils;

public class RegistrationClickListener implements View.OnClickListener{
    final RegistrationActivity activity;

    public RegistrationClickListener(RegistrationActivity r){
        this.activity=r;       
    }
    
    @Override
    public void onClick(View v) {
        if (NetworkManager.isNetworkAvailable(activity.getApplicationContext())) {
            // Registration goes ahead if any one of the four checks holds. The dialog appears only
            // when contents are not installed, the app is not a system application, there is no
            // local update file and contents are not updated.
            if (!StaUtils.isContentsInstalled(activity) &&
                !StaUtils.isSystemApplication(activity) &&
                !StaUtils.hasLocalUpdateFile(activity) &&
                !StaUtils.isContentsUpdated(activity) ) {
                Log.d(RegistrationActivity.getLogTag(), "No RetailMedia Folder");
                UIManager.showErrorDialog(activity.getResources().getString(R.string.download_retailMedia), activity);
            } else {
                RegistrationActivity.getStoreIdErrorView(activity).setText("");
                String spinnerSelection = activity.subsidiarySpinner.getSelectedItem().toString();
                String storeID = activity.storeIdInput.getText().toString();
                Log.d(RegistrationActivity.getLogTag(), "Registration CLicked");

                Intent startPostProgressDialogIntent = new Intent(
                                    "com.samsung.grms.start.registering.progress.dialog");
                Intent registerActionIntent = new Intent(
                                    "com.samsung.grms.retails.registration.device");
                         //   Set value to subsidiary
                        if("None".equals(spinnerSelection)){
                            registerActionIntent.putExtra(
                                "storeId", storeID);
                            registerActionIntent.putExtra("subsidiaryId",
                                "");
                        }
                        else if("EU".equals(spinnerSelection)){
                                registerActionIntent.putExtra(
                                    "storeId", storeID);
                            registerActionIntent.putExtra("subsidiaryId",
                                    "");
                        }
                        else{
                            registerActionIntent.putExtra(
                                    "storeId", storeID);
                            registerActionIntent.putExtra("subsidiaryId",
                                spinnerSelection);
                        }

                
                // The registration request is broadcast before the progress dialog is started.
                activity.sendBroadcast(registerActionIntent);
                activity.sendBroadcast(startPostProgressDialogIntent);
            }
        }
        else {
            // With no connection the click has no other effect: nothing is broadcast and no
            // content checks are run.
            RegistrationActivity.getStoreIdErrorView(activity).setText(
                R.string.no_internet_connection);
        }
        
        
    }

}

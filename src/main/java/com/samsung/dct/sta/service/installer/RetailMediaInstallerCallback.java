/*
 * Callback interface with four no-argument hooks, one per installation stage.
 */
package com.samsung.dct.sta.service.installer;

public interface RetailMediaInstallerCallback {
    void onStartCopyObb();

    void onStartExtractObb();

    void onStartInstallApplication();

    void onStartCofiguringDevice();
}

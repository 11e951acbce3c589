package com.samsung.dct.sta.expansion;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.samsung.dct.utils.ExpansionInfoUtil;

/**
 * The app's expansion-file download service: its licence key, the salt of the licence answers it
 * keeps, and the receiver its retry alarm fires.
 */
public class StaDownloaderService extends DownloaderService {
    private static final String BASE64_PUBLIC_KEY = ExpansionInfoUtil.getStaticString("BASE64_PUBLIC_KEY", null);
    private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        return DownloadAlarmReceiver.class.getName();
    }
}

/*
 * Dialog button listener that announces a finished manifest download. It builds a broadcast saying
 * retail media needs downloading and flags late decryption for "package" contents. It then resets
 * the states of skipped files and sends the broadcast.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.samsung.dct.sta.manager.contents.ContentsUtils;
import com.samsung.dct.sta.model.Contents;

public class ManifestDoneClickListener implements DialogInterface.OnClickListener {

    private final Contents contents;
    private final Context context;

    public ManifestDoneClickListener(Contents contents, Context context) {
        this.contents = contents;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent("com.samsung.grms.retails.contents.manifest.downloaddone");
        i.putExtra("needsDownloadRetailMedia", true);
        // This is true only when the type equals "package". A null type gives false, because
        // equals is called on the literal.
        i.putExtra("needsLateDecryption", "package".equals(contents.getType()));
        ContentsUtils.resetStatesofSkippedFiles(context);
        context.sendBroadcast(i);
    }
}

/*
 * Copies one source file to two destinations in turn, first the patch path and then the retail
 * media path, when run as a Runnable. Each copy is attempted independently, so a failed first copy
 * does not stop the second. An empty source or destination skips that copy, and I/O or index
 * errors are only printed.
 */
package unnamed;

import android.util.Log;

import com.samsung.dct.sta.manager.contents.ScheduleUtils;
import com.samsung.dct.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class FileCopyTask implements Runnable{
    final ScheduleUtils scheduleUtils;
    private final String sourcePath;
    private final String patchPath;
    private final String retailMediaPath;

    public FileCopyTask(ScheduleUtils scheduleUtils, String sourcePath, String patchPath, String retailMediaPath){
        this.scheduleUtils = scheduleUtils;
        this.sourcePath = sourcePath;
        this.patchPath = patchPath;
        this.retailMediaPath = retailMediaPath;
    }

    @Override
    public void run() {
        try {
            Log.d(ScheduleUtils.getLogTag(), "Copying " + sourcePath + " from .HiddenRetailMedia to .Patch path: " + patchPath);
            // Both the source and this destination must be non-empty strings, and null paths are
            // not accepted because isEmpty is called on them.
            if(!sourcePath.isEmpty() && !patchPath.isEmpty()) {
                FileUtils.copyFile(new File(sourcePath), new File(patchPath));
            }
        } catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            Log.d(ScheduleUtils.getLogTag(), "Copying " + sourcePath + " from .HiddenRetailMedia to RetailMedia path: " + retailMediaPath);
            // This copy is attempted even if the patch copy above threw.
            if(!sourcePath.isEmpty() && !retailMediaPath.isEmpty()) {
                FileUtils.copyFile(new File(sourcePath), new File(retailMediaPath));
            }
        } catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

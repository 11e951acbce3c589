/*
 * Blocks uninstallation of the packages from InstallInfoFromObb and InstallInfoByUser and of the
 * configured DISABLE_SYSTEM_PERLOAD_PACKAGES and STUB_APPS lists. It then does the same for the
 * retail demo app, which is also protected from force stop. The work runs under
 * lockRollbackService, so it does not overlap other code synchronized on that lock.
 */
package unnamed;

import android.app.enterprise.ApplicationPolicy;

import com.samsung.dct.sta.config.Config;
import com.samsung.dct.sta.model.InstallInfoByUser;
import com.samsung.dct.sta.model.InstallInfoFromObb;
import com.samsung.dct.sta.service.StaService;
import com.samsung.dct.utils.Log;
import com.samsung.dct.utils.StaUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class UninstallPolicyThread extends Thread {
    final StaService service;
    
    public UninstallPolicyThread(final StaService staService,final String name) {
        super(name);
        this.service = staService;
    }

    @Override
    public void run() {
        synchronized (service.lockRollbackService) {
            ApplicationPolicy appPolicy = service.edm.getApplicationPolicy();
            
            // uninstallation disable.
            Set<String> pkgNames = new HashSet<String>();
            // The HashSet drops names that appear in more than one source, so each package is set
            // only once.
            pkgNames.addAll(InstallInfoFromObb.getInstalledApks(service));
            pkgNames.addAll(InstallInfoByUser.getInstalledApks(service));
            pkgNames.addAll(Arrays.asList(Config.instance(service).DISABLE_SYSTEM_PERLOAD_PACKAGES));
            pkgNames.addAll(Arrays.asList(Config.instance(service).STUB_APPS));

            
            for (String packageName : pkgNames) {
                // Each failure is logged, and the loop goes on with the next package.
                try {
                    appPolicy.setApplicationUninstallationDisabled(packageName);
                } catch (final Throwable e) {
                    Log.d(StaService.LOG_TAG, "unsinstall disable is failure! \n"
                            + e.getMessage(), e);
                }
            }

            // The demo package name is looked up again on every run and replaces any cached value,
            // even with null when no package is found.
            service.demoPackageName = StaUtils
                    .getRetailDemoPackageName(service);
            
            if (service.demoPackageName != null) {
                try {
                    service.setApplicationForceStopDisable(true, service.demoPackageName);
                    appPolicy.setApplicationUninstallationDisabled(service.demoPackageName);
                } catch (final Throwable e) {
                    Log.e(StaService.LOG_TAG,
                            "unsinstall disable is failure! ", e);
                }
            }

        }
    }
}

package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.samsung.dct.sta.StaActivity;
import com.samsung.dct.sta.service.IStaService;

/**
 * Hands the bound agent service to its activity, and takes it back when the service goes away.
 */
public class StaServiceConnection implements ServiceConnection {
    final StaActivity activity;

    public StaServiceConnection(StaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.staService = IStaService.Stub.asInterface(service);
        activity.onStaServiceConnectd();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.staService = null;
        activity.onStaServiceDisconnectd();
    }
}

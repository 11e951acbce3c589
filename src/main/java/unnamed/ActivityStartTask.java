/*
 * Starts a stored intent as an activity through the service when a java.util.Timer runs this task,
 * so the launch happens on the timer's thread.
 */
package unnamed;

import android.content.Intent;

import com.samsung.dct.sta.service.StaService;

import java.util.TimerTask;

public class ActivityStartTask extends TimerTask {
    final StaService service;
    private final Intent intent;

    public ActivityStartTask(final StaService staService,
            final Intent intent) {
        this.service = staService;
        this.intent = intent;
    }

    @Override
    public void run() {
        service.startActivity(intent);
    }
}

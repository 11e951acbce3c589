/*
 * Adapts an ActivityOptionsImpl to the ActivityOptionsCompat API by forwarding toBundle and update
 * to it.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;

public class OptionsBundleWrapper extends ActivityOptionsCompat {

	public OptionsBundleWrapper(final ActivityOptionsImpl options) {
		this.options = options;
	}

	@Override
	public Bundle toBundle() {
		return this.options.toBundle();
	}

	@Override
	public void update(final ActivityOptionsCompat otherOptions) {
		// Options of any other type are ignored, because only a wrapper holds an inner options
		// object to merge.
		if (otherOptions instanceof OptionsBundleWrapper) {
			final OptionsBundleWrapper wrp = (OptionsBundleWrapper) otherOptions;
			this.options.update(wrp.options);
		}
	}

	private final ActivityOptionsImpl options;
}

package unnamed;

import com.samsung.dct.sta.manager.HomeScreenRestoreManager;

/**
 * A free place on the home screen: its screen, its first cell and how many cells it spans.
 */
public class CellSlot {
	final HomeScreenRestoreManager manager;
	private final int screen;
	private final int cellX;
	private final int cellY;
	private final int spanX;
	private final int spanY;

	public CellSlot(final HomeScreenRestoreManager manager, final int screen, final int cellX, final int cellY, final int spanX, final int spanY) {
		this.manager = manager;
		this.screen = screen;
		this.cellX = cellX;
		this.cellY = cellY;
		this.spanX = spanX;
		this.spanY = spanY;
	}

	public int getScreen() {
		return screen;
	}

	public int getCellX() {
		return cellX;
	}

	public int getCellY() {
		return cellY;
	}
}

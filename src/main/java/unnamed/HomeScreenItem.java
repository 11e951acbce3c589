/*
 * Holds one home-screen position (page, row, column) with a label. It is built either from a class
 * name with a pinned flag or as a generated item. The getters only read these values, and the
 * manager reference is stored but not read here.
 */
package unnamed;

import com.samsung.dct.sta.manager.HomeScreenRestoreManager;

public class HomeScreenItem {
	/**
	 * Items made here are marked not generated, and className becomes the label.
	 */
	public HomeScreenItem(final HomeScreenRestoreManager manager, final int page, final int row, final int column, final String className, final boolean favorite) {
		this.page = page;
		this.row = row;
		this.column = column;
		this.label = className;
		this.pinned = favorite;
		this.generated = false;
		this.manager = manager;
	}

	/**
	 * Marks the item generated and leaves pinned at its default of false.
	 */
	public HomeScreenItem(final HomeScreenRestoreManager manager, final int page, final int row, final int column, final String label) {
		this.page = page;
		this.row = row;
		this.column = column;
		this.label = label;
		this.generated = true;
		this.manager = manager;
	}

	public int getPage() {
		return this.page;
	}

	public int getRow() {
		return this.row;
	}

	public int getColumn() {
		return this.column;
	}

	public String getLabel() {
		return this.label;
	}

	public boolean isPinned() {
		return this.pinned;
	}

	public boolean isGenerated() {
		return this.generated;
	}

	private int page;
	private int row;
	private int column;
	private String label;
	private boolean generated;
	private boolean pinned;
	final HomeScreenRestoreManager manager;
}

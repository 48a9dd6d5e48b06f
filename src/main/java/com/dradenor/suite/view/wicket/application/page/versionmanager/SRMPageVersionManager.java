package com.dradenor.suite.view.wicket.application.page.versionmanager;

import org.apache.wicket.Page;
import org.apache.wicket.version.undo.UndoPageVersionManager;

/**
 * Page version manager that always merges versions and always returns the current version.
 */
public class SRMPageVersionManager extends UndoPageVersionManager {

	/**
	 * @param page Possible page on which all version metod should be invoked
	 */
	public SRMPageVersionManager(Page page) {
		// The second argument is the maximum number of versions passed to UndoPageVersionManager;
		// it is fixed at zero here.
		super(page, 0);
	}

	/**
	 * Always merges the version.
	 * 
	 * @see org.apache.wicket.version.undo.UndoPageVersionManager#beginVersion(boolean)
	 */
	@Override
	public void beginVersion(final boolean cleanupVersionHistory) {
		// The caller's flag is ignored and true is always passed, so every new version is merged.
		super.beginVersion(true);
	}

	/**
	 * Always merges the version.
	 * 
	 * @see org.apache.wicket.version.undo.UndoPageVersionManager#endVersion(boolean)
	 */
	@Override
	public void endVersion(final boolean keepChanges) {
		// The caller's flag is ignored and changes are always kept, even when the caller asked to
		// discard them.
		super.endVersion(true);
	}

	/**
	 * Ignores the requested version number and returns the current version.
	 * 
	 * @see org.apache.wicket.version.undo.UndoPageVersionManager#getVersion(int)
	 */
	@Override
	public Page getVersion(final int version) {
		// Any requested version number, old or future, yields the current page version.
		return super.getVersion(getCurrentVersionNumber());
	}
}

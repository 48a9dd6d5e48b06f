/*
 * Extends the base store settings with a data path, which configuration must supply, and a folder
 * layout choice that starts at ONE_FOLDER until set otherwise.
 */
package com.dradenor.suite.modules.attachment.policy;

import org.springframework.beans.factory.annotation.Required;

public class FileStoreStrategy extends StoreStrategy {

	public enum STORE_CATALOGIZE {
		FOLDER_PER_ENTITY, FOLDER_PER_ENTITY_OBJECT, ONE_FOLDER;
		final static public STORE_CATALOGIZE DEFAULT = ONE_FOLDER;
	}

	STORE_CATALOGIZE catalogizeStore = STORE_CATALOGIZE.DEFAULT;
	String dataPath;

	public String getDataPath() {
		return dataPath;
	}

	/**
	 * Marked for Spring's required-property check, so bean configuration is expected to set the
	 * data path.
	 */
	@Required
	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}

	public STORE_CATALOGIZE getCatalogizeStore() {
		return catalogizeStore;
	}

	public void setCatalogizeStore(STORE_CATALOGIZE catalogizeStore) {
		this.catalogizeStore = catalogizeStore;
	}
}

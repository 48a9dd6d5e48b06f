/*
 * Holds base storage settings that the file store strategy inherits: which date counts as the
 * insertion date, starting at the system date, and a temporary path left null until set.
 */
package com.dradenor.suite.modules.attachment.policy;

public class StoreStrategy {

	public enum INSERTION_DATE {
		USER_DEFINED_DATE, SYSTEM_DATE;
		public final static INSERTION_DATE DEFAULT = SYSTEM_DATE;
	}

	INSERTION_DATE insertion_date = INSERTION_DATE.DEFAULT;
	String temporaryPath;

	public INSERTION_DATE getInsertion_date() {
		return insertion_date;
	}

	public void setInsertion_date(INSERTION_DATE insertion_date) {
		this.insertion_date = insertion_date;
	}

	public String getTemporaryPath() {
		return temporaryPath;
	}

	public void setTemporaryPath(String temporaryPath) {
		this.temporaryPath = temporaryPath;
	}

}

/*
 * Adapts any object to IReportDefinition. The wrapped object is fixed at construction, while title
 * and owner are plain settable fields that start as null. Code that receives the definition gets
 * the printed object back through getWrappedObject.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.report.definition.IReportDefinition;

/**
 * Lets an object that is no report (an inquiry to print) be given to a report analysis as its
 * report definition.
 */
public class PrintViewWrapper implements IReportDefinition {

	private final Object wrappedObject;
	private String title;
	private Account owner;

	/**
	 * The object is stored as given; null is accepted.
	 */
	public PrintViewWrapper(Object wrappedObject) {
		this.wrappedObject = wrappedObject;
	}

	public Object getWrappedObject() {
		return wrappedObject;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public Account getOwner() {
		return owner;
	}

	@Override
	public void setOwner(Account owner) {
		this.owner = owner;
	}
}

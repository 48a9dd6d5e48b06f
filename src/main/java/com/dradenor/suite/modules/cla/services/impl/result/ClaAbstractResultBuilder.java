/*
 * Gives every classification result the shared fields: construct creates a new ClaResult, attaches
 * the classification and stamps the current date, then returns it. Subclasses call construct first
 * and then fill in the result class, either their own or the not-classified class from the
 * ClaClass loader.
 */
package com.dradenor.suite.modules.cla.services.impl.result;

import com.dradenor.suite.common.util.Date;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaResult;
import com.dradenor.suite.modules.cla.services.IClaResultBuilder;
import com.dradenor.suite.modules.cla.services.impl.daoservices.ClaClassLoader;

public abstract class ClaAbstractResultBuilder implements IClaResultBuilder {

	/**
	 * Replaced on each construct call, so subclasses must read or modify it only after
	 * super.construct has run.
	 */
	protected ClaResult result;

	@Operator(ClaClass.class)
	private Loader classLoader;

	@Override
	public ClaResult construct(ClaClassification classification) {
		createNewClaResult();
		buildClassification(classification);
		buildDate();
		return getClaResult();
	}

	protected ClaResult getClaResult() {
		return result;
	}

	protected void buildNotClassifiedResultClass() {
		// The cast requires the loader injected for ClaClass to be a ClaClassLoader; any other
		// Loader fails here with a ClassCastException.
		result.setResultClass(((ClaClassLoader) classLoader).getNotClassifiedClassProxy());
	}

	private void createNewClaResult() {
		result = new ClaResult();
	}

	private void buildClassification(ClaClassification classification) {
		result.setClassification(classification);
	}

	private void buildDate() {
		result.setDate(new Date());
	}

}

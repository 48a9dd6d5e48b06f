/*
 * Builds a result for classifications without an answer structure by carrying over the class of
 * the classification's current result, or the not-classified class when there is none.
 */
package com.dradenor.suite.modules.cla.services.impl.result;

import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaResult;

public class ClaClassificationWithoutScorecardResultBuilder extends ClaAbstractResultBuilder {

	@Override
	public ClaResult construct(ClaClassification classification) {
		super.construct(classification);
		buildResultClass(classification);
		return getClaResult();
	}

	/**
	 * The class is read from classification.getResult(), the stored result, not from the fresh
	 * one; a missing result or result class both fall back to not-classified.
	 */
	void buildResultClass(ClaClassification classification) {

		ClaResult res = classification.getResult();

		ClaClass claClass = null;
		
		if (res != null) {
			claClass = res.getResultClass();
		}

		if (claClass != null) {
			result.setResultClass(claClass);
		} else {
			buildNotClassifiedResultClass();
		}
	}

}

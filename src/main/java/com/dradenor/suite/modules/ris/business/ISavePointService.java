package com.dradenor.suite.modules.ris.business;

import com.dradenor.suite.modules.ris.domain.process.assessment.SavePoint;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;

public interface ISavePointService {
	
	/**
	 * Creates a new instance of {@link SavePoint} entity architype for given contribution.
	 * 
	 * Creation process consists of instatiating of the object and setting it's construction parameters:
	 * {@link Contribution}, assessment and date. A contribution must be passed to this method explicitly.
	 * 
	 * Method is returned only after the SavePoint entity instance is persisted.
	 * 
	 * @param contribution the instance of {@link Contribution} for which create save point.
	 * @return reference to new instance of {@link SavePoint} architype.
	 */
	SavePoint writeSavePoint(Contribution contribution);
}

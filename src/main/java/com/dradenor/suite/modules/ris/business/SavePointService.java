/*
 * Creates and persists a save point recording a contribution together with its assessment, all
 * within one transaction.
 */
package com.dradenor.suite.modules.ris.business;

import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.assessment.SavePoint;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;

import org.springframework.transaction.annotation.Transactional;

public class SavePointService implements ISavePointService {
	
	@Operator(SavePoint.class) private Persister<SavePoint> persister;
	@Operator(SavePoint.class) private Instantiator<SavePoint> instantiator;

	/**
	 * The save point is filled in before persist, so it is stored with contribution, assessment
	 * and date. The date is the assessment's update date, not the current time. A contribution
	 * without an assessment makes getUpdateDate throw a NullPointerException before anything is
	 * persisted.
	 */
	@Transactional @Override
	public SavePoint writeSavePoint(Contribution contribution) {
		
		SavePoint savePoint = instantiator.instantiate();
		Assessment assessment = contribution.getAssessment();
	
		savePoint.setContribution(contribution);
		savePoint.setAssessment(assessment);
		savePoint.setDate(assessment.getUpdateDate());
		
		persister.persist(savePoint);
		
		return savePoint;
	}
}

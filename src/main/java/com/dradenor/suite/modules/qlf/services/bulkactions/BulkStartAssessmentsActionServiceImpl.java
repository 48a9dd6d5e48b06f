/*
 * Starts assessment processes in bulk. For each selected assessment it loads master data, copies
 * the planned start date from the bulk request, and hands the assessment to an initiation service,
 * which stores it and starts its workflow. Subclasses decide how that initiation service is
 * obtained.
 */
package com.dradenor.suite.modules.qlf.services.bulkactions;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.ccc.services.BaseBulkActionServiceImpl;
import com.dradenor.suite.modules.qlf.domain.bulk.BulkAssessmentStartActionDTO;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.frontend.util.participants.InquiryParticipantsStatelessAccessor;
import com.dradenor.suite.modules.qlf.services.loaders.AssessmentLoader;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class BulkStartAssessmentsActionServiceImpl extends BaseBulkActionServiceImpl<Assessment, BulkAssessmentStartActionDTO>{

	private static final String ERROR_KEY = "bulk.start.action.selected.qlf.validationError.status";
	
	@Autowired
	InquiryParticipantsStatelessAccessor participantsAccessor;
	
	/**
	 * Injected through the Operator annotation for Assessment. processBulkObject casts it to
	 * AssessmentLoader, so the loader bound here must be of that type.
	 */
	@Operator(Assessment.class)
	private Loader assessmentLoader;
	
	protected abstract InitiateFromBulkActionServiceImpl createInitiateFromBulkActionService();
	
	@Override
	public void processBulkObject(Assessment assessment,
			BulkAssessmentStartActionDTO bulkDTO) {
		((AssessmentLoader) assessmentLoader).loadMasterData(assessment);
		// Every assessment in one bulk request gets the same planned start, taken from the
		// request.
		assessment.setPlannedStart(bulkDTO.getPlannedStart());
		
		// Fetched once per assessment. saveAndStart stores the assessment in the service's
		// domainObject field before finishing initiation.
		InitiateFromBulkActionServiceImpl initService = createInitiateFromBulkActionService();
		// final actions start new process, fill task
		initService.saveAndStart(assessment);
	}
	
	@Override
	public Set<Assessment> prepareBulkObjects(BulkAssessmentStartActionDTO bulkDTO) {
		// Adds nothing to the base selection; the override only delegates.
		return super.prepareBulkObjects(bulkDTO);
	}

}

/*
 * Stores each imported evaluation by handing it to a fresh EvaluationImportService bound to the
 * import context. For every object it initiates a Rating and then evaluates it. It releases the
 * rating explicitly only when the rating's evaluation template does not auto-release.
 */
package com.dradenor.suite.modules.rating.importdefinition.processors;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.command.process.StandartPersister;
import com.dradenor.suite.modules.impexp.imp.config.DomainEntityInfo;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.importdefinition.services.EvaluationImportService;
import com.dradenor.suite.modules.rating.importdefinition.structure.EvaluationInfo;

/**
 * EVA import persister.
 * 
 */
public class EVAImportPersister extends StandartPersister {
	
	private Logger logger = Log.getLogger(EVAImportPersister.class);

	@Override
	protected Object createNewObject(DomainEntityInfo domainEntityInfo) {
		return new EvaluationInfo();
	}
	
	@Override
	protected void processObjectToStore(final IImportContext impCtx, final Object objToStore) {
		EvaluationInfo evaluationInfo = (EvaluationInfo) objToStore;
		logger.info("Start processing evaluation for supplier: " + evaluationInfo.getSupplierCode());
		// A new service is created for each object, so no service state carries over between
		// stored evaluations; the context must be set before initiating.
		EvaluationImportService evaluationImportService = new EvaluationImportService();
		evaluationImportService.setImportContext(impCtx);
		Rating rating = evaluationImportService.initiateEvaluation(evaluationInfo);
		evaluationImportService.evaluateEvaluation(rating, evaluationInfo);
		// Release comes after initiation and evaluation, and is skipped when the template's
		// auto-release flag is set.
		if (!rating.getEvaluationTemplate().isAutoRelease()) {
			evaluationImportService.releaseEvaluation(rating);
		}
	}

}

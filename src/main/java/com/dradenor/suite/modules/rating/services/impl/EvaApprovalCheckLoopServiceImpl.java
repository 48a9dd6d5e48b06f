/*
 * Detects cycles among an evaluation template's approval steps. Each step that names a previous
 * step becomes an edge from that previous step's id to its own id. A depth-first walk then starts
 * from every step with successors and throws EvaApproveLoopException when it reaches a step
 * already on the current path.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.kernel.exception.business.EvaApproveLoopException;
import com.dradenor.suite.modules.rating.domain.approve.EvaApproveStep;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.services.EvaApprovalCheckLoopService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EvaApprovalCheckLoopServiceImpl implements EvaApprovalCheckLoopService {

	@Override
	public void checkLoop(EvaluationTemplate template) {
		Map<Long, Set<Long>> analizeApproversMap = new HashMap<Long, Set<Long>>();
		
		Set<EvaApproveStep> evaApproveSteps = template.getEvaApproveSteps();
		for (EvaApproveStep evaApproveStep : evaApproveSteps) {
			if (evaApproveStep.getPrevisionApproveStep() != null) {
				Long preconditionId = evaApproveStep.getPrevisionApproveStep().getId();
				if (!analizeApproversMap.containsKey(preconditionId)) {
					analizeApproversMap.put(preconditionId, new HashSet<>());
				}
				analizeApproversMap.get(preconditionId).add(evaApproveStep.getId());
			}
		}
		
		Set<Long> visitedSet = new HashSet<>();
		for (Long id : analizeApproversMap.keySet()) {
			check(analizeApproversMap, visitedSet, id);
		}
	}

	/**
	 * visitedSet holds only the current path, because ids are removed on return; so A→B, A→C, B→D,
	 * C→D passes, while A→B, B→A throws when A is reached again.
	 */
	private void check(Map<Long, Set<Long>> analizeApproversMap, Set<Long> visitedSet, Long stepId) {
		if (visitedSet.contains(stepId)) {
			throw new EvaApproveLoopException();
		}
		// Steps with no successors end the walk without entering the path.
		if (analizeApproversMap.containsKey(stepId)) {
			visitedSet.add(stepId);
			for (Long nextStepId : analizeApproversMap.get(stepId)) {
				check(analizeApproversMap, visitedSet, nextStepId);
			}
			visitedSet.remove(stepId);
		}		
	}

	
}

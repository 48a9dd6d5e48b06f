/*
 * Provides helper lookups for the evaluation import: fetching an evaluation template by code
 * through the service registry, picking a participant account by role, and reading evaluator
 * logins and per-evaluator criterion data out of the criterion map that EVAImportAnswersSetter
 * builds. The evaluator sets are HashSets, so they carry no order and hold each login once.
 */
package com.dradenor.suite.modules.rating.importdefinition.utils;

import com.google.common.collect.Multimap;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.impexp.util.BaseImportUtil;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.importdefinition.structure.CriterionData;
import com.dradenor.suite.modules.rating.importdefinition.structure.EvaluationInfo;
import com.dradenor.suite.modules.rating.services.impl.operator.EvaTemplateLoaderImpl;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class EVAImportUtil extends BaseImportUtil {
    @Autowired
    private NServiceRegister nServiceRegister;


    /**
     * The Loader registered for EvaluationTemplate is cast to EvaTemplateLoaderImpl to reach
     * loadByCode; any other registered Loader type fails here with ClassCastException.
     */
    public EvaluationTemplate getEvaluationTemplate(String templateCode){
        EvaTemplateLoaderImpl templateLoader = (EvaTemplateLoaderImpl) nServiceRegister.getService(EvaluationTemplate.class, Loader.class);
        return templateLoader.loadByCode(templateCode);
    }

    /**
     * Scans every participant without stopping, so when several hold the role the last one in the
     * list wins. It returns null when none holds the role, and the matching participant's entity
     * is cast to Account.
     */
    public Account getParticipantByRole(List<ParticipantDTO> participants, IParticipantRole role) {
        Account account = null;
        for (ParticipantDTO participant : participants) {
            if (participant.getRoles().contains(role)) {
                account = (Account) participant.getEntity();
            }
        }
        return account;
    }

    /**
     * Collects the distinct non-blank evaluator logins recorded for one criterion code; entries
     * with a blank evaluator add nothing.
     */
    public Set<String> getCriterionEvaluators(EvaluationInfo evaluationInfo, String criterionCode) {
        Set<String> evaluators = new HashSet<>();
        List<CriterionData> criterionDataList = evaluationInfo.getCriterionMap().get(criterionCode);
        for (CriterionData criterionData : criterionDataList) {
            String criterionEvaluator = criterionData.getEvaluator();
            if (StringUtils.isNotEmpty(criterionEvaluator)) {
                evaluators.add(criterionEvaluator);
            }
        }
        return evaluators;
    }

    /**
     * Works like getCriterionEvaluators but across every code in the criterion map. For example,
     * Q1 rated by "u1", and Q2 rated by "u1" and "u2", gives {u1, u2}.
     */
    public Set<String> getCriteriaEvaluators(EvaluationInfo evaluationInfo) {
        Set<String> evaluators = new HashSet<>();
        for (Map.Entry<String, CriterionData> entry : evaluationInfo.getCriterionMap().entries()) {
            String evaluatorLogin = entry.getValue().getEvaluator();
            if (StringUtils.isNotEmpty(evaluatorLogin)) {
                evaluators.add(evaluatorLogin);
            }
        }
        return evaluators;

    }

    /**
     * These evaluators come from the participant role map, not from the criteria: each login whose
     * roles include EvaRatingParticipantRole.EVALUATOR is returned.
     */
    public Set<String> getRatingEvaluators(EvaluationInfo evaluationInfo) {
        Set<String> evaluators = new HashSet<>();
        Multimap<String, IParticipantRole> participantRoleMap = evaluationInfo.getParticipantRoleMap();
        for (Map.Entry<String, Collection<IParticipantRole>> entry : participantRoleMap.asMap().entrySet()) {
            String login = entry.getKey();
            Collection<IParticipantRole> roles = entry.getValue();
            if (roles.contains(EvaRatingParticipantRole.EVALUATOR)) {
                evaluators.add(login);
            }
        }
        return evaluators;
    }

    /**
     * The comparison ignores case, so "n/a" and "N/A" both count; the answer must be non-null.
     */
    public boolean isNaAnswer(CriterionData criterionData){
        return criterionData.getAnswer().equalsIgnoreCase("N/A");
    }

    /**
     * Walks the code's entries in stored order and returns the first one that is either the
     * sequence-0 entry, which applies to every evaluator, or the entry whose evaluator equals the
     * login. It returns null when neither exists. A sequence-0 entry listed before the evaluator's
     * own entry is returned instead of it.
     */
    public CriterionData findCriterionDataOfEvaluator(EvaluationInfo evaluationInfo, String criterionCode, String evaluatorLogin) {
        List<CriterionData> criterionDataList = evaluationInfo.getCriterionMap().get(criterionCode);
        for (CriterionData criterionData : criterionDataList) {
            if (criterionData.getSequenceNumber() == 0) {
                return criterionData;
            }
            if (criterionData.getEvaluator() != null && criterionData.getEvaluator().equals(evaluatorLogin)) {
                return criterionData;
            }
        }
        return null;
    }
}

/*
 * Carries the data of a bulk evaluator-assignment dialog on top of the participant fields it
 * inherits. It holds the rating being worked on, a map from criteria-set references to prepared
 * criterion nodes, a flag for whether roles must also be assigned, and a set of role-person
 * dependencies. All members are plain accessors, except that the dependency set is created on
 * first read.
 */
package com.dradenor.suite.modules.rating.domain.bulk;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.ccc.domain.IBulkDTO;
import com.dradenor.suite.modules.participant.decomposed.dto.BulkParticipantsDto;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationRolePersonDependency;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.CEVACriterionNode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Bulk assign evaluators dialog data
 */
public class BulkEVAAssignActionDTO extends BulkParticipantsDto implements IBulkDTO<IDomainObject> {


    /**
     * Persisted rating.
     */
    private Rating rating;

    /**
     * Prepared structure for UI
     */
    private HashMap<IAbstractReference, CEVACriterionNode> evaNodeWrappers;

    /**
     * Defaults to false until setAssignRolesNeeds is called.
     */
    private boolean isAssignRolesNeeds;

    private Set<EvaluationRolePersonDependency> evaluationRolePersonDependency;

    public BulkEVAAssignActionDTO() {
        super();
    }

    public Rating getRating() {
        return rating;
    }

    public void setRating(Rating rating) {
        this.rating = rating;
    }

    public void setEvaNodeWrappers(HashMap<IAbstractReference, CEVACriterionNode> evaNodeWrappers) {
        this.evaNodeWrappers = evaNodeWrappers;
    }

    public HashMap<IAbstractReference, CEVACriterionNode> getEvaNodeWrappers() {
        return evaNodeWrappers;
    }

    public boolean isAssignRolesNeeds() {
        return isAssignRolesNeeds;
    }

    public void setAssignRolesNeeds(boolean assignRolesNeeds) {
        isAssignRolesNeeds = assignRolesNeeds;
    }

    /**
     * Never returns null: a missing set, including one cleared by passing null to the setter, is
     * replaced here by a new empty HashSet. The returned set is the stored one, so callers add
     * dependencies through it.
     */
    public Set<EvaluationRolePersonDependency> getEvaluationRolePersonDependency() {
        if (evaluationRolePersonDependency == null) {
            evaluationRolePersonDependency = new HashSet<>();
        }
        return evaluationRolePersonDependency;
    }

    public void setEvaluationRolePersonDependency(Set<EvaluationRolePersonDependency> evaluationRolePersonDependency) {
        this.evaluationRolePersonDependency = evaluationRolePersonDependency;
    }
}

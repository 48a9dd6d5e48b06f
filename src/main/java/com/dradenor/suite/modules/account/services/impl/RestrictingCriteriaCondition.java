/*
 * Pairs a Hibernate criterion with the relation paths and aliases that a criteria must join before
 * the criterion is added. A caller can then create those aliases first and apply the restriction
 * afterwards.
 */
package com.dradenor.suite.modules.account.services.impl;

import java.util.HashMap;

import org.hibernate.criterion.Criterion;

/**
 * A criterion restricting a criteria to the permitted objects, together with the relations
 * (relation path to alias) that must be joined for the criterion to apply.
 */
public class RestrictingCriteriaCondition {

    private Criterion criterion;

    /**
     * Keyed by relation path, so adding the same path again replaces its alias.
     */
    private final HashMap<String, String> requiredRelations = new HashMap<String, String>();

    public RestrictingCriteriaCondition() {
    }

    public RestrictingCriteriaCondition(Criterion criterion) {
        this.criterion = criterion;
    }

    public Criterion getCriterion() {
        return criterion;
    }

    public void setCriterion(Criterion criterion) {
        this.criterion = criterion;
    }

    public HashMap<String, String> getRequiredRelations() {
        return requiredRelations;
    }

    public void addRequiredRelation(String relation, String alias) {
        requiredRelations.put(relation, alias);
    }
}

/*
 * Relation whose deletion is forbidden by default. The chaining setter can clear the flag, which
 * is its only state beyond Relation.
 */
package com.dradenor.suite.metadata.model.newapproach;

public class OuterRelation extends Relation implements IMOuterRelation {

    private boolean forbiddenDeletion = true;

    /**
     *{inheritDoc}
     */
    @Override
    public boolean isForbiddenDeletion() {
        return forbiddenDeletion;
    }

    /**
     * {inheritDoc}
     */
    @Override
    public OuterRelation setForbiddenDeletion(boolean forbiddenDeletion) {
        this.forbiddenDeletion = forbiddenDeletion;
        return this;
    }
}

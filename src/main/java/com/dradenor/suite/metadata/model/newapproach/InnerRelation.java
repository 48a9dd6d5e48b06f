/*
 * Relation whose deletion is allowed unless the flag is set. Entity's key attribute lookup creates
 * bare instances of it only to signal that a name matched.
 */
package com.dradenor.suite.metadata.model.newapproach;

public class InnerRelation extends Relation implements IInnerRelation {

    /**
     * Defaults to false, unlike OuterRelation.
     */
    private boolean forbiddenDeletion = false;

    /**
     * {inheritDoc}
     */
    @Override
    public InnerRelation setForbiddenDeletion(boolean forbiddenDeletion) {
        this.forbiddenDeletion = forbiddenDeletion;
        return this;
    }

    /**
     * {inheritDoc}
     */
    @Override
    public boolean isForbiddenDeletion() {
        return forbiddenDeletion;
    }

}

/*
 * Static access to a shared not-deleted callback; notDeleted returns the same stateless
 * ShowNotDeletedDataRestrictionCallback instance on every call.
 */
package com.dradenor.suite.kernel.hibernate.datasource;

public final class RestrictionCallbacks {
    /**
     * The private constructor blocks instantiation of this holder.
     */
    private RestrictionCallbacks() {
    }

    /** PUBLIC STATIC **/

    public static IMetaDataSource.AutoRelationRestrictionsCriteriaCallback notDeleted() {
        return NOT_DELETED_CALLBACK;
    }

    /** PRIVATE STATIC **/

    private final static IMetaDataSource.AutoRelationRestrictionsCriteriaCallback    NOT_DELETED_CALLBACK    =
            new ShowNotDeletedDataRestrictionCallback();
}

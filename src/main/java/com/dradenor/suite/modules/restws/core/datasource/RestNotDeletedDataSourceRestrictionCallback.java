/*
 * Uses the inherited not-deleted restriction callback unchanged, under a name in the REST package.
 */
package com.dradenor.suite.modules.restws.core.datasource;

import com.dradenor.suite.kernel.hibernate.datasource.NotDeletedEntitiesRestrictionsCallback;

public class RestNotDeletedDataSourceRestrictionCallback extends NotDeletedEntitiesRestrictionsCallback {
}

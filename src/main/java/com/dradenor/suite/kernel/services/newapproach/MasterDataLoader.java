package com.dradenor.suite.kernel.services.newapproach;

import com.dradenor.suite.kernel.domain.IDomainObject;

/**
 * Specialized functional object to load {@link Master} properties, while delegating general properties of
 * domain object to {@link Loader}, that should be used for such object in {@link DAOImplements}
 */
public interface MasterDataLoader<DO extends IDomainObject>{


    /**
     * Fills master data on the given object and returns the result; general properties stay with
     * Loader.
     */
    DO loadMasterData(DO context);
}

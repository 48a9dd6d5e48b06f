/*
 * Supplies a Hibernate criterion that requires the entity's deleteFlag property to be false.
 */
package com.dradenor.suite.kernel.hibernate.datasource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class BasicEntityRestrictions {

    public static Criterion notDeleted(){
        return Restrictions.eq("deleteFlag", false);
    }
}

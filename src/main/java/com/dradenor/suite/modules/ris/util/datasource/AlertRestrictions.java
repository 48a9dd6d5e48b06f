package com.dradenor.suite.modules.ris.util.datasource;

import com.dradenor.suite.kernel.hibernate.datasource.BasicEntityRestrictions;
import com.dradenor.suite.modules.ris.domain.alert.AlertStatus;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

/**
 * Basic alert restrictions.
 */
public class AlertRestrictions extends BasicEntityRestrictions {

    /**
     * Creates status active restriction for alert.
     *
     * @return created restriction
     */
    public static Criterion activeStatus() {
        // Matches only alerts whose status property equals AlertStatus.ACTIVE; any other status,
        // including a null one, is excluded.
        return Restrictions.eq("status", AlertStatus.ACTIVE);
    }
}

package com.dradenor.suite.modules.hardfact.hibernate.restriction;

import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Restrictions;

public class MultiplicityRestriction {
    /**
     * @return If value is ONE_MANDATORY, the property may be ONE_MANDATORY or NONE; otherwise the property needs to
     *         be NONE.
     */
    public static Criterion hardFactTypeMultiplicityRestriction(String multiplicityProperty, Multiplicity value) {
        // A null value takes the else branch, so only NONE rows match.
        if (value == Multiplicity.ONE_MANDATORY) {
            return getOneMandatoryOrNoneMultiplicityRestriction(multiplicityProperty);
        } else {
            return Restrictions.eq(multiplicityProperty, Multiplicity.NONE);
        }
    }

    /**
     * @return If value is ONE_MANDATORY, the property needs to be ONE_MANDATORY; otherwise no restriction applies.
     */
    public static Criterion typeMultiplicityRestriction(String multiplicityProperty, Multiplicity value) {
        if (value == Multiplicity.ONE_MANDATORY) {
            return Restrictions.eq(multiplicityProperty, Multiplicity.ONE_MANDATORY);
        } else {
            // For any other value, including null, the caller gets a criterion that filters
            // nothing.
            return AdvancedRestrictions.alwaysTrueRestriction();
        }
    }

    /**
     * Matches rows whose property is ONE_MANDATORY or NONE; any other multiplicity is excluded.
     */
    private static Disjunction getOneMandatoryOrNoneMultiplicityRestriction(String multiplicityProperty) {
        Disjunction disjunction = Restrictions.disjunction();
        disjunction.add(Restrictions.eq(multiplicityProperty, Multiplicity.ONE_MANDATORY));
        disjunction.add(Restrictions.eq(multiplicityProperty, Multiplicity.NONE));
        return disjunction;
    }

}

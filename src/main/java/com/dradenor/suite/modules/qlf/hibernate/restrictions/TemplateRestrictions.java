/*
 * Builds the criterion used to select templates that can still be offered.
 */
package com.dradenor.suite.modules.qlf.hibernate.restrictions;

import com.dradenor.suite.kernel.hibernate.datasource.BasicEntityRestrictions;

import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class TemplateRestrictions extends BasicEntityRestrictions {

    /**
     * Matches only templates that pass the inherited notDeleted check and have "active" set to
     * true; both must hold.
     */
    public static Criterion availableTemplates(){
        Conjunction conjunction = Restrictions.conjunction();
        conjunction.add(notDeleted());
        conjunction.add(Restrictions.eq("active", true));
        return conjunction;
    }

}

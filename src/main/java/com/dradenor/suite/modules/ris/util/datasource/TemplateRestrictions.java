package com.dradenor.suite.modules.ris.util.datasource;

import com.dradenor.suite.kernel.hibernate.datasource.BasicEntityRestrictions;
import com.dradenor.suite.modules.ris.domain.process.Type;

import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

/**
 * Template entity restrictions.
 */
public class TemplateRestrictions extends BasicEntityRestrictions {

    /**
     * Creates template code equals restriction.
     *
     * @param code template code
     * @return created restriction
     */
    public static Criterion codeEq(final String code) {
        // A null code yields an equality with null, which matches no rows.
        return Restrictions.eq("code", code);
    }

    /**
     * Creates type equals restriction.
     *
     * @param type process type
     * @return created restriction
     */
    public static Criterion typeEq(final Type type) {
        // Compares by the type's id rather than by entity, so a null type throws a
        // NullPointerException here.
        return Restrictions.eq("type.id", type.getId());
    }

    /**
     * Creates available template restriction.
     * Available template is template that is not deleted and is active.
     *
     * @return created restriction
     */
    public static Criterion availableTemplate() {
        // Both conditions must hold: the template is not deleted and its active flag is true.
        final Conjunction conjunction = Restrictions.conjunction();
        conjunction.add(notDeleted());
        conjunction.add(Restrictions.eq("active", true));
        return conjunction;
    }
}

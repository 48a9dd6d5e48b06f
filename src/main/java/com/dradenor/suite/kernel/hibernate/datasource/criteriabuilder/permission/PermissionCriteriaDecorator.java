/*
 * Hibernate criteria that runs a permission query alongside a decorated original criteria and
 * returns their merged rows. list runs the original, collects the id column of each row, restricts
 * this criteria's own query to those ids, and hands both result lists to PermissionDataParser. The
 * session is propagated to the decorated criteria, and equality and hash code depend only on the
 * decorated criteria.
 */
package com.dradenor.suite.kernel.hibernate.datasource.criteriabuilder.permission;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.ImmutableCriteria;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.criterion.Criterion;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.impl.CriteriaImpl;

class PermissionCriteriaDecorator extends CriteriaImpl {
    /**
     * Both constructors reject a null decorated criteria or parser; the second one also sets the
     * root alias.
     */
    PermissionCriteriaDecorator(final String entityOrClassName, final SessionImplementor session, final CriteriaImpl decoratedCriteria, final PermissionDataParser permissionDataParser) {
        super(entityOrClassName, session);
        Preconditions.checkNotNull(decoratedCriteria);
        Preconditions.checkNotNull(permissionDataParser);
        this.decoratedCriteria = decoratedCriteria;
        this.permissionDataParser = permissionDataParser;
    }

    PermissionCriteriaDecorator(final String entityOrClassName, final String alias, final SessionImplementor session, final CriteriaImpl decoratedCriteria, final PermissionDataParser permissionDataParser) {
        super(entityOrClassName, alias, session);
        Preconditions.checkNotNull(decoratedCriteria);
        Preconditions.checkNotNull(permissionDataParser);
        this.decoratedCriteria = decoratedCriteria;
        this.permissionDataParser = permissionDataParser;
    }

    /**
     * Both criteria need the session, because list runs the decorated one inside this one's call.
     */
    @Override
    public void setSession(final SessionImplementor session) {
        super.setSession(session);
        decoratedCriteria.setSession(session);
    }

    @Override
    public final List list() throws HibernateException {
        // The id index comes from the parser's context, so the projection must have been built
        // before list; ids are cast to Long and read lazily through a transformed view.
        List<Object[]> originalData = decoratedCriteria.list();

        final int idColumnIndex = permissionDataParser.getIdColumnIndex();
        Collection<Long> ids = Collections2.transform(originalData, new Function<Object[], Long>() {
            @Override
            public Long apply(Object[] input) {
                return (Long)input[idColumnIndex];
            }
        });

        // Replaces the in-restriction of an earlier call, so a repeated list is limited to its own
        // ids only.
        for (Iterator entries = iterateExpressionEntries(); entries.hasNext();) {
            if (((CriterionEntry) entries.next()).getCriterion() == idRestriction) {
                entries.remove();
            }
        }
        idRestriction = AdvancedRestrictions.in("id", ids);
        add(idRestriction);

        // Runs this criteria's own projection, now limited to the ids found in the original rows.
        List<Object[]> permissionData = super.list();

        return permissionDataParser.parseData(originalData, permissionData);
    }


    /**
     * An ImmutableCriteria is unwrapped with CriteriaUtil and compared again; otherwise only
     * another decorator with an equal decorated criteria is equal, which matches hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;

        if (ImmutableCriteria.class.isAssignableFrom(o.getClass())) {
            return equals(CriteriaUtil.unwrap((ImmutableCriteria) o));
        }

        if (getClass() != o.getClass()) return false;

        PermissionCriteriaDecorator that = (PermissionCriteriaDecorator) o;

        if (!decoratedCriteria.equals(that.decoratedCriteria)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return decoratedCriteria.hashCode();
    }

    private final CriteriaImpl decoratedCriteria;
    private final PermissionDataParser permissionDataParser;
    /**
     * The in-restriction added by the last list call, kept by identity so the next call can find
     * and remove it.
     */
    private Criterion idRestriction;
}

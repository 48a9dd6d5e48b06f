/*
 * Builds a Hibernate criterion that keeps a filtered row only when an EXISTS subquery finds a
 * participant whose dynamic reference names one of the configured domain classes and, unless the
 * object is dependent, points at that row's id. doCreateCriterion picks one of three shapes from
 * the configured state. When a role enum class is set, it matches account or group participants by
 * role. When personFilter is set, it matches account participants by first or last name. Otherwise
 * it matches them by account login. Each shape combines its subqueries with OR, and
 * getCriterionByValue turns the inherited value and condition into the comparison used.
 */
package com.dradenor.suite.modules.restws.core.resources.filters;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ClassToStringFunction;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.AccountParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.GroupParticipant;
import com.dradenor.suite.modules.restws.core.exceptions.BaseRestWsException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Common ws participant filter. Use composite restws filter instead
 */

@Deprecated
public class RestParticipantDataSourceFilter extends PropertyHibernateDataSourceFilter {

    /**
     * Each participant subquery uses this alias as its root alias.
     */
    private static final String PARTICIPANTS_CRITERIA_ALIAS = "participantsAlias";
    private static final String ID_ATTRIBUTE = "id";
    private static final String ROLE_ATTRIBUTE = "role";
    private static final String LOGIN_ATTRIBUTE = "login";
    private static final String SURNAME_ATTRIBUTE = "lastName";
    private static final String GIVEN_NAME_ATTRIBUTE = "firstName";

    /**
     * The dynamic reference's class name must be among these classes' names. Every branch
     * transforms this set, so it has to be set before a criterion is built.
     */
    private Set<Class> domainObjectClasses;
    /**
     * Holds the fully qualified name of an enum class, loaded with Class.forName. When it is
     * non-null, doCreateCriterion always takes the role branch.
     */
    private String participantRoleClass;
    /**
     * The default is an empty map, under which every incoming value is taken as the enum constant
     * name unchanged.
     */
    private Map<String, String> valueMap = new HashMap<String, String>();

    /**
     * Expected to be "lastName" or "firstName"; any other value leaves the name criterion null.
     */
    private String personFilter;

    /**
     * When true, the participant is not tied to the outer row's id, because an empty conjunction
     * adds no restriction. Any participant of the listed classes then matches.
     */
    private boolean isDependObject = false;

    public String getParticipantRoleClass() {
        return participantRoleClass;
    }

    public void setParticipantRoleClass(String participantRoleClass) {
        this.participantRoleClass = participantRoleClass;
    }

    public Map<String, String> getValueMap() {
        return valueMap;
    }

    public void setValueMap(Map<String, String> valueMap) {
        this.valueMap = valueMap;
    }

    protected Criterion getCriterion(
            final HibernateTemplate dradenorHibernateTemplate,
            final CriteriaSpecificationProxy criteria) {

        // Each class is mapped through ClassToStringFunction to the name that the IN restriction
        // compares against.
        final Collection<String> classNames = Collections2.transform(domainObjectClasses, (Function) new ClassToStringFunction());

        // Like the other two branches, this one ties the participant to the filtered
        // row's id only when isDependObject is false.
        final Criterion restrictionByDynamicReference = Restrictions.conjunction()
                .add(AdvancedRestrictions.in("dynamicReference.domainObjectClassName", classNames))
                .add((!isDependObject)?
                        Restrictions.eqProperty("dynamicReference.domainObjectId", criteria.getAlias() + "." + ID_ATTRIBUTE):
                        Restrictions.conjunction());


        // The subquery projects the constant 1, so the EXISTS test depends only on whether a
        // matching participant row exists, not on any selected column.
        final DetachedCriteria dcAccount = DetachedCriteria.forClass(AccountParticipant.class, PARTICIPANTS_CRITERIA_ALIAS);

        dcAccount.setProjection(AdvancedProjections.constant(1));

        //creating role criteria
        dcAccount.createCriteria("roles").add(getRoleCriterion());


        // The account and group subqueries both receive the same dynamic-reference restriction
        // instance.
        dcAccount.add(restrictionByDynamicReference);

        // Account and group subqueries use the same alias; each is a separate subquery.
        final DetachedCriteria dcGroup = DetachedCriteria.forClass(GroupParticipant.class, PARTICIPANTS_CRITERIA_ALIAS);

        dcGroup.setProjection(AdvancedProjections.constant(1));

        //creating role criteria
        dcGroup.createCriteria("roles").add(getRoleCriterion());

        dcGroup.add(restrictionByDynamicReference);

        // The row is kept if either an account participant or a group participant with the
        // requested role exists.
        final Disjunction resultDisjunction = Restrictions.disjunction();

        resultDisjunction.add(AdvancedSubqueries.exists(dcAccount));
        resultDisjunction.add(AdvancedSubqueries.exists(dcGroup));

        return resultDisjunction;
    }

    private Criterion getRoleCriterion() {
        try {
            // A ClassNotFoundException is caught below and rethrown as BaseRestWsException.
            final Class participantRoleEnumClazz = Class.forName(getParticipantRoleClass());

            // Both role subqueries resolve the value again, so it is read twice.
            String value = (String) getValue();

            // The map lookup turns an incoming value into an enum constant name; unmapped values
            // are used as the name directly.
            if (valueMap.containsKey(getValue())) {
                value = valueMap.get(value);
            }

            // An unknown constant name, a missing class or a non-String value all end up as a
            // BaseRestWsException.
            final Object roleEnumValue = Enum.valueOf(participantRoleEnumClazz, value);

            // The role is compared as text built from the class name and the constant's toString,
            // which is its name unless overridden. For class a.b.Role and constant ADMIN, the
            // compared value is "a.b.Role.ADMIN".
            final Object conditionValue = participantRoleEnumClazz.getName() + "." + roleEnumValue;

            final Criterion criterion = getCriterionByValue(conditionValue, ROLE_ATTRIBUTE);
            return criterion;
        } catch (Exception e) {
            // The label is empty, so the specific reason is carried only by the wrapped cause.
            throw new BaseRestWsException(new TranslatableLabel(), e);
        }
    }

    protected Criterion doCreateCriterion(
            final HibernateTemplate dradenorHibernateTemplate,
            final CriteriaSpecificationProxy criteria) {
        // Order matters: a set role class wins even when personFilter is also set.
        if (participantRoleClass != null) {
            return getCriterion(dradenorHibernateTemplate, criteria);
        } else if (getPersonFilter() != null) {
            return getNameCriterion(dradenorHibernateTemplate, criteria);
        } else {
            // This branch is reached only when the role class and personFilter are both null.
            return getAccountCriterion(dradenorHibernateTemplate, criteria);
        }
    }

    private Criterion getAccountCriterion(
            final HibernateTemplate dradenorHibernateTemplate,
            final CriteriaSpecificationProxy criteria) {

        final Collection<String> classNames = Collections2.transform(domainObjectClasses, (Function) new ClassToStringFunction());

        final Criterion restrictionByDynamicReference = Restrictions.conjunction()
                .add(AdvancedRestrictions.in("dynamicReference.domainObjectClassName", classNames))
                .add((!isDependObject)?
                        Restrictions.eqProperty("dynamicReference.domainObjectId", criteria.getAlias() + "." + ID_ATTRIBUTE):
                        Restrictions.conjunction())
                ;


        // Unlike the role branch, only AccountParticipant is queried, so a group participant never
        // satisfies a login match.
        final DetachedCriteria dcAccount = DetachedCriteria.forClass(AccountParticipant.class, PARTICIPANTS_CRITERIA_ALIAS);

        dcAccount.setProjection(AdvancedProjections.constant(1));

        // The raw value is compared to the account login using the filter's condition.
        String value = (String) getValue();

        final Criterion criterion = getCriterionByValue(value, LOGIN_ATTRIBUTE);

        // The criterion goes on a sub-criteria for the account association, so "login" is resolved
        // on the joined account rather than on the participant.
        dcAccount.createCriteria("account").add(criterion);

        dcAccount.add(restrictionByDynamicReference);

        // A disjunction with a single subquery is equivalent to that EXISTS alone; the shape just
        // mirrors the role branch.
        final Disjunction resultDisjunction = Restrictions.disjunction();

        resultDisjunction.add(AdvancedSubqueries.exists(dcAccount));
        return resultDisjunction;
    }

    private Criterion getNameCriterion(
            final HibernateTemplate dradenorHibernateTemplate,
            final CriteriaSpecificationProxy criteria) {

        final Collection<String> classNames = Collections2.transform(domainObjectClasses, (Function) new ClassToStringFunction());

        final Criterion restrictionByDynamicReference = Restrictions.conjunction()
                .add(AdvancedRestrictions.in("dynamicReference.domainObjectClassName", classNames))
                .add((!isDependObject)?
                    Restrictions.eqProperty("dynamicReference.domainObjectId", criteria.getAlias() + "." + ID_ATTRIBUTE):
                    Restrictions.conjunction())
                ;


        final DetachedCriteria dcAccount = DetachedCriteria.forClass(AccountParticipant.class, PARTICIPANTS_CRITERIA_ALIAS);

        dcAccount.setProjection(AdvancedProjections.constant(1));

        // The cast fails with ClassCastException for a non-String value, and nothing in this
        // method catches it.
        String value = (String) getValue();

        Criterion criterion = null;

        // The personFilter text is also used as the property name on the person, so it has to
        // match the constant exactly, case included.
        if (SURNAME_ATTRIBUTE.equals(getPersonFilter())) {
            criterion = getCriterionByValue(value, SURNAME_ATTRIBUTE);
        } else if (GIVEN_NAME_ATTRIBUTE.equals(getPersonFilter())) {
            criterion = getCriterionByValue(value, GIVEN_NAME_ATTRIBUTE);
        }

        // The join path runs from participant to account to person, which puts the name comparison
        // on the person's lastName or firstName.
        dcAccount.createCriteria("account").createCriteria("person").add(criterion);

        dcAccount.add(restrictionByDynamicReference);

        final Disjunction resultDisjunction = Restrictions.disjunction();

        resultDisjunction.add(AdvancedSubqueries.exists(dcAccount));
        return resultDisjunction;
    }


    /**
     * Defaults to a case-insensitive contains match, e.g. "ann" gives like "%ann%"; only the six
     * listed conditions replace it with an exact comparison that keeps case.
     */
    private Criterion getCriterionByValue(Object value, String attribute) {
        // The default is built first and overwritten only for the six listed conditions. Any other
        // condition, null included, keeps the like match. The value is concatenated as text, so a
        // null value produces the pattern "%null%".
        Criterion criterion = Restrictions.like(
                attribute,
                "%" + value + "%")
                .ignoreCase();

        // Each check compares getCondition() with a Condition constant by reference, and the first
        // match decides. For EQUALS and the value "ann", the result is eq(attribute, "ann"), which
        // is case-sensitive and has no wildcards.
        if (Condition.EQUALS == getCondition()) {
            criterion = Restrictions.eq(attribute, value);
        } else if (Condition.NOT_EQUALS == getCondition()) {
            criterion = Restrictions.ne(attribute, value);
        } else if (Condition.GREATER_THAN == getCondition()) {
            criterion = Restrictions.gt(attribute, value);
        } else if (Condition.LESS_THAN == getCondition()) {
            criterion = Restrictions.lt(attribute, value);
        } else if (Condition.EQUALS_OR_GREATER_THAN == getCondition()) {
            criterion = Restrictions.ge(attribute, value);
        } else if (Condition.EQUALS_OR_LESS_THAN == getCondition()) {
            criterion = Restrictions.le(attribute, value);
        }
        return criterion;
    }

    /**
     * The set is stored as given, not copied, so later changes to it affect criteria built
     * afterwards.
     */
    public void setDomainObjectClasses(final Set<Class> domainObjectClasses) {
        this.domainObjectClasses = domainObjectClasses;
    }

    public String getPersonFilter() {
        return personFilter;
    }

    public void setPersonFilter(String personFilter) {
        this.personFilter = personFilter;
    }

    /**
     * Setting this to true removes the id link in all three branches, not only the role branch.
     */
    public void setDependObject(final boolean dependObject) {
        this.isDependObject = dependObject;
    }
}

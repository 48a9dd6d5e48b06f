/*
 * Builds a Hibernate criterion that keeps outer rows with matching participants, shaped by which
 * request parameters are present. doCreateCriterion joins a dynamic-reference restriction with an
 * EXISTS subquery over account participants. That restriction covers domain class names and,
 * unless the depend flag is set, the outer row's id. Login and name parameters filter the
 * participants' accounts and persons. A role parameter adds role joins and an OR'ed EXISTS over
 * group participants. Parameter checks and per-parameter criteria come from the inherited
 * containsFilterParameter and createCriterionForParameter.
 */
package com.dradenor.suite.modules.restws.core.resources.filters;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ClassToStringFunction;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.ExternalAccountGroup;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.AccountParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.GroupParticipant;
import com.dradenor.suite.modules.restws.core.datasource.filters.RestCompositeFilter;
import com.dradenor.suite.modules.restws.core.exceptions.BaseRestWsException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class RestCompositeParticipantDataSourceFilter extends RestCompositeFilter {

    /**
     * Request parameter names checked through the inherited containsFilterParameter; each one
     * present adds a restriction on the matching attribute below.
     */
    public static final String ROLE_PARAM_NAME = "role_parameter";
    public static final String LOGIN_PARAM_NAME = "login_parameter";
    public static final String SURNAME_PARAM_NAME = "lastName_parameter";
    public static final String GIVEN_NAME_PARAM_NAME = "firstName_parameter";

    /**
     * Root aliases of the account and group participant subqueries; the group alias qualifies the
     * group property tested against the account-group id subqueries.
     */
    private static final String PARTICIPANTS_CRITERIA_ALIAS = "participantsAlias";
    private static final String PARTICIPANTS_GR_CRITERIA_ALIAS = "participantsGroupAlias";


    private static final String ID_ATTRIBUTE = "id";
    private static final String ROLE_ATTRIBUTE = "role";
    private static final String GROUP_ATTRIBUTE = "group";
    private static final String LOGIN_ATTRIBUTE = "login";
    private static final String SURNAME_ATTRIBUTE = "lastName";
    private static final String GIVEN_NAME_ATTRIBUTE = "firstName";

    /**
     * Classes whose names a participant's dynamic reference must carry; must be set before
     * doCreateCriterion runs.
     */
    private Set<Class> domainObjectClasses;
    /**
     * Fully qualified name of the role enum, loaded with Class.forName each time a role criterion
     * is built.
     */
    private String participantRoleClass;
    /**
     * Maps incoming role values to enum constant names; values missing from the map are used as
     * given.
     */
    private Map<String, String> valueMap = new HashMap<String, String>();

    /**
     * When true, the subqueries are not tied to the outer row's id, so any participant of the
     * listed classes counts.
     */
    private boolean isDependObject = false;

    protected Criterion doCreateCriterion(HibernateTemplate dradenorHibernateTemplate, CriteriaSpecificationProxy criteria) {
        // Guava's transform gives a lazy view over the set, passing each class through
        // ClassToStringFunction for the class-name IN restriction.
        final Collection<String> classNames = Collections2.transform(domainObjectClasses, (Function) new ClassToStringFunction());

        // Shared by both subqueries. The eqProperty ties a participant's domainObjectId to the
        // outer criteria's id. In depend mode an empty conjunction takes its place, which
        // Hibernate renders as always true.
        final Criterion restrictionByDynamicReference = Restrictions.conjunction()
                .add(AdvancedRestrictions.in("dynamicReference.domainObjectClassName", classNames))
                .add((!isDependObject)?
                        Restrictions.eqProperty("dynamicReference.domainObjectId", criteria.getAlias() + "." + ID_ATTRIBUTE):
                        Restrictions.conjunction());

        /*
        creating the user criteria section
         */
        DetachedCriteria dcAccountParticipant = DetachedCriteria.forClass(AccountParticipant.class, PARTICIPANTS_CRITERIA_ALIAS);
        // Only whether a row exists matters, so the subquery selects a constant.
        dcAccountParticipant.setProjection(AdvancedProjections.constant(1));
        dcAccountParticipant.add(restrictionByDynamicReference);

        // Without login or name parameters no account join is made, so any account participant
        // matching the dynamic reference satisfies the subquery.
        if (isAccountPersonFilterPresent()) {
            addAccountPersonCriteria(dcAccountParticipant);
        }

        DetachedCriteria dcGroupParticipant = null;

        // Roles are filtered, and group participants considered, only when a role is requested. A
        // login-only request yields one EXISTS over account participants. Login plus role yields
        // EXISTS over account participants with that role and login, OR EXISTS over group
        // participants with that role whose group has an account with that login.
        if (isRoleParameterPresent()) {
            addAccountParticipantRoleCriterion(dcAccountParticipant);//user
            dcGroupParticipant = createGroupParticipantRoleCriteria(restrictionByDynamicReference);
        }

        // The disjunction always holds the account subquery, so it is never empty.
        final Disjunction resultDisjunction = Restrictions.disjunction();

        resultDisjunction.add(AdvancedSubqueries.exists(dcAccountParticipant));

        if (dcGroupParticipant != null) {
            resultDisjunction.add(AdvancedSubqueries.exists(dcGroupParticipant));
        }

        return resultDisjunction;
    }

    /**
     * Joins the participant's roles and restricts them to the requested values.
     */
    private void addAccountParticipantRoleCriterion(DetachedCriteria dcAccountParticipant) {
        dcAccountParticipant
                .createCriteria("roles")
                .add(createRoleCriterion());
    }

    private DetachedCriteria createGroupParticipantRoleCriteria(Criterion restrictionByDynamicReference) {
        DetachedCriteria dcGroupParticipant = DetachedCriteria.forClass(GroupParticipant.class, PARTICIPANTS_GR_CRITERIA_ALIAS);
        dcGroupParticipant.setProjection(AdvancedProjections.constant(1));//really need to create it here?

        dcGroupParticipant
                .createCriteria("roles")
                .add(createRoleCriterion());

        dcGroupParticipant.add(restrictionByDynamicReference);

        // Person filters reach group participants through their group, which must be among the ids
        // of internal or external account groups that have a matching account.
        if (isAccountPersonFilterPresent()) {
            final Disjunction disjunction = Restrictions.disjunction();
            disjunction.add(
                    AdvancedSubqueries.propertyIn(PARTICIPANTS_GR_CRITERIA_ALIAS + "." + GROUP_ATTRIBUTE,
                            createGroupToAccountCriteria(InternalAccountGroup.class))
            );

            disjunction.add(
                    AdvancedSubqueries.propertyIn(PARTICIPANTS_GR_CRITERIA_ALIAS + "." + GROUP_ATTRIBUTE,
                            createGroupToAccountCriteria(ExternalAccountGroup.class))
            );

            dcGroupParticipant.add(disjunction);
        }

        return dcGroupParticipant;

    }

    /**
     * Selects ids of groups of the given class joined to accounts that pass the login and name
     * filters.
     */
    private DetachedCriteria createGroupToAccountCriteria(final Class<? extends AccountGroup> accountGroupClass) {
        final DetachedCriteria detachedCriteriaGroup = DetachedCriteria.forClass(accountGroupClass, "accountGroupCriteria")
                .setProjection(Projections.id());
        final DetachedCriteria accountsCriteria = detachedCriteriaGroup.createCriteria("accounts", "accountsCriteria");
        addAccountPersonFilters(accountsCriteria);
        return detachedCriteriaGroup;
    }

    private void addAccountPersonCriteria(DetachedCriteria accountParticipantCriteria) {
        final DetachedCriteria accountCriteria = accountParticipantCriteria.createCriteria("account");
        addAccountPersonFilters(accountCriteria);
    }

    /**
     * Login is restricted on the account itself. Names are restricted on the joined person, which
     * is joined once and only when a name parameter is present.
     */
    private void addAccountPersonFilters(final DetachedCriteria accountCriteria) {
        if (isLoginFilterPresent()) {
            final Junction parameterDisjunction = createCriterionForParameter(LOGIN_PARAM_NAME, LOGIN_ATTRIBUTE);
            accountCriteria.add(parameterDisjunction);
        }

        if (isSurNameFilterPresent() || isGivenNameFilterPresent()) {
            final DetachedCriteria personCriteria = accountCriteria.createCriteria("person");
            if (isSurNameFilterPresent()) {
                personCriteria.add(createCriterionForParameter(SURNAME_PARAM_NAME, SURNAME_ATTRIBUTE));
            }

            if (isGivenNameFilterPresent()) {
                personCriteria.add(createCriterionForParameter(GIVEN_NAME_PARAM_NAME, GIVEN_NAME_ATTRIBUTE));
            }
        }
    }

    /**
     * The converter runs per requested role value. Example: with valueMap {admin -> ADMIN} and
     * class p.Role, input admin gives constant ADMIN and the string p.Role.ADMIN, built from the
     * constant's toString. A name that is not a constant makes Enum.valueOf throw
     * IllegalArgumentException.
     */
    private Criterion createRoleCriterion() {
        try {
            final Class participantRoleEnumClazz = Class.forName(getParticipantRoleClass());
            return createCriterionForParameter(ROLE_PARAM_NAME, ROLE_ATTRIBUTE, new Function<String, Object>() {

                @Nullable
                @Override
                public Object apply(String inputValue) {
                    String roleName = valueMap.containsKey(inputValue) ? valueMap.get(inputValue) : inputValue;
                    final Object roleEnumValue = Enum.valueOf(participantRoleEnumClazz, roleName);
                    return participantRoleEnumClazz.getName() + "." + roleEnumValue;
                }
            });
        } catch (ClassNotFoundException e) {
            // A missing enum class surfaces as the module's REST exception, with the
            // ClassNotFoundException as its cause.
            throw new BaseRestWsException(new TranslatableLabel(), e);
        }
    }

    /**
     * True if a login, last name or first name parameter is present; decides whether account and
     * person joins are built.
     */
    protected boolean isAccountPersonFilterPresent() {
        if (isLoginFilterPresent() || isSurNameFilterPresent() || isGivenNameFilterPresent()) {
            return true;
        }
        return false;
    }

    protected boolean isLoginFilterPresent() {
        return containsFilterParameter(LOGIN_PARAM_NAME);
    }

    protected boolean isSurNameFilterPresent() {
        return containsFilterParameter(SURNAME_PARAM_NAME);
    }

    protected boolean isGivenNameFilterPresent() {
        return containsFilterParameter(GIVEN_NAME_PARAM_NAME);
    }

    protected boolean isRoleParameterPresent() {
        return containsFilterParameter(ROLE_PARAM_NAME);
    }

    public void setDomainObjectClasses(final Set<Class> domainObjectClasses) {
        this.domainObjectClasses = domainObjectClasses;
    }

    public void setDependObject(final boolean dependObject) {
        this.isDependObject = dependObject;
    }

    public String getParticipantRoleClass() {
        return participantRoleClass;
    }

    public void setParticipantRoleClass(String participantRoleClass) {
        this.participantRoleClass = participantRoleClass;
    }

    public Map<String, String> getValueMap() {
        return valueMap;
    }

    /**
     * Replaces the default empty map; the converter reads it on each call, so it must not be null
     * when a role is filtered.
     */
    public void setValueMap(Map<String, String> valueMap) {
        this.valueMap = valueMap;
    }
}

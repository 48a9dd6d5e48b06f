/*
 * Projects, for each row of the outer query, a display string for the single account that takes
 * part in that row's domain object under a configured role. It builds two correlated account
 * subqueries from the same participant lookup. One is filtered by view permissions and yields the
 * account's key attributes or a chosen person field. The other skips permissions and yields a
 * hidden-label constant. COALESCE over the two returns the visible value when the permitted
 * subquery yields one, and the hidden label otherwise. role and domainObjectClasses must be set
 * before createProjection runs; filterField changes both the permission check and the projected
 * value.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.dradenor.suite.common.util.ClassToStringFunction;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.permission.PermissionCriteriaHelper;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.ConstantStringProjection;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaProxy;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.kernel.util.ParticipantsUtil;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.AccountParticipant;
import com.dradenor.suite.modules.persons.domain.Person;

import java.util.Collection;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class SingleParticipantRoleHibernateDataSourceColumn extends PropertyHibernateDataSourceColumn {

    private static final String ACCOUNT_CRITERIA_ALIAS = "accountCriteria";

    private static final String PERSON_CRITERIA_ALIAS = "personCriteria";

    private static final String ACCOUNT_PERMISSIONS_CRITERIA_ALIAS = "accountPermAlias";

    private static final String ACCOUNT_WITHOUT_PERMISSIONS_CRITERIA_ALIAS = "accountNoPermAlias";

    private static final String PARTICIPANTS_CRITERIA_ALIAS = "participantsAlias";

    private static final String ID_ATTRIBUTE = "id";

    private static final String ROLE_ATTRIBUTE = "role";

    private static final String ACCOUNT_ATTRIBUTE = "account";

    private static final String PERSON_ATTRIBUTE = "person";

    private static final String ACCOUNT_ENTITY = "account";

    private static final String COALESCE_FUNCTION = "COALESCE";

    /**
     * escapeSql doubles single quotes so the translated label can be placed inside a SQL string
     * literal; it is computed once per instance.
     */
    private final String HIDDEN_LABEL = StringEscapeUtils.escapeSql(HiddenLabel.getHiddenTranslation());

    /**
     * Returned by getRelatedProperty in place of the inherited value.
     */
    private String columnRelationIdentifier;

    private IParticipantRole role;

    /**
     * Class names that the participant's dynamic reference must match; the setter rejects null or
     * empty sets.
     */
    private Set<Class> domainObjectClasses;

    /**
     * When set, names a person attribute that is projected instead of the account key attributes
     * and whose view permission is checked.
     */
    private String filterField;

    @Autowired
    private PermissionCriteriaHelper permissionCriteriaHelper;

    @Autowired
    private HibernateTemplate template;


    @Override
    public Projection createProjection(CriteriaSpecificationProxy criteria, IEntity relatedEntity) {
        // The property with a trailing "#" is resolved as a path; when it is not simple,
        // pathToCriteria supplies the joined criteria whose alias the participant subquery
        // correlates on, otherwise the outer criteria itself is the target.
        AttributePath accountPath =
                MetadataUtil.stringToEntity(getProperty() + "#");

        CriteriaSpecificationProxy target;
        if (!accountPath.isSimplePath()) {
            target = new CriteriaProxy(CriteriaUtil.pathToCriteria(criteria, accountPath));
        } else {
            target = criteria;
        }

        // First subquery: the matching account with permission restrictions, projecting the
        // visible value. It gets its own participant subquery instance, separate from the one
        // built for the second subquery.
        DetachedCriteria criteriaWithPermissions = new CriteriaBuilder(template).setEntityName(ACCOUNT_ENTITY).setAlias(ACCOUNT_PERMISSIONS_CRITERIA_ALIAS).createCustomDetachedCriteria();
        criteriaWithPermissions.add(Subqueries.propertyEq(ACCOUNT_PERMISSIONS_CRITERIA_ALIAS + ".id", createCriteriaForParticipant(target)));

        if (filterField != null) {
            // With a filter field, the permission subquery targets account#person#<field>; if the
            // helper returns null, no permission restriction is added. Subqueries.ne(0L, ...)
            // keeps the account only when that subquery's value is not 0.
            DetachedCriteria permissionsCriteria = permissionCriteriaHelper.getPropertyViewPermissionCriteria(ACCOUNT_ATTRIBUTE + "#" + PERSON_ATTRIBUTE + "#" + filterField, ACCOUNT_PERMISSIONS_CRITERIA_ALIAS, ACCOUNT_ENTITY);
            if (permissionsCriteria != null) {
                criteriaWithPermissions.add(Subqueries.ne(0L, permissionsCriteria));
            }
        } else {
            // Without a filter field, view-assigned and view restrictions go on the account
            // itself. The person is LEFT-joined so that accounts without a person stay in. The
            // disjunction then admits the account when it has no person, or when its person passes
            // the view-assigned check in the correlated EXISTS.
            permissionCriteriaHelper.applyViewAssignedAndViewPermissionsRestriction(criteriaWithPermissions, ACCOUNT_PERMISSIONS_CRITERIA_ALIAS, MetadataUtil.getStaticEntityByName(ACCOUNT_ENTITY), PERSON_ATTRIBUTE);
            DetachedCriteria innerPersonCriteria = criteriaWithPermissions.createCriteria(PERSON_ATTRIBUTE, "innerpersonCriteria", CriteriaSpecification.LEFT_JOIN);
            DetachedCriteria personCriteria = DetachedCriteria.forClass(Person.class, PERSON_CRITERIA_ALIAS);
            personCriteria.setProjection(Projections.id());
            personCriteria.add(Restrictions.eqProperty(PERSON_CRITERIA_ALIAS + ".id", innerPersonCriteria.getAlias() + ".id"));
            permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(personCriteria, PERSON_CRITERIA_ALIAS, MetadataUtil.getStaticEntityByName(PERSON_ATTRIBUTE));
            Disjunction disjunction = Restrictions.disjunction();
            disjunction.add(Restrictions.isNull(innerPersonCriteria.getAlias() + ".id"));
            disjunction.add(Subqueries.exists(personCriteria));
            criteriaWithPermissions.add(disjunction);
        }

        // The projection is built over this permission-filtered criteria, so the value comes from
        // the permitted account row only.
        criteriaWithPermissions.setProjection(getProjectionForUser(new DetachedCriteriaProxy(criteriaWithPermissions)));

        // Second subquery: the same account lookup with no permission checks, returning the hidden
        // label whenever the account exists.
        DetachedCriteria criteriaWithoutPermissions = DetachedCriteria.forClass(Account.class, ACCOUNT_WITHOUT_PERMISSIONS_CRITERIA_ALIAS);
        criteriaWithoutPermissions.add(Subqueries.propertyEq(ACCOUNT_WITHOUT_PERMISSIONS_CRITERIA_ALIAS + ".id", createCriteriaForParticipant(target)));
        criteriaWithoutPermissions.setProjection(prepareProjectionForOracle(new ConstantStringProjection(HIDDEN_LABEL)));
        // The inner join with a not-null field means that an account whose person lacks the field
        // yields no hidden label either. Both subqueries are then null, so the column is null.
        if (filterField != null) {
            DetachedCriteria personCriteria = criteriaWithoutPermissions.createCriteria(PERSON_ATTRIBUTE, PERSON_CRITERIA_ALIAS);
            personCriteria.add(Restrictions.isNotNull(PERSON_CRITERIA_ALIAS + "." + filterField));
        }

        // Example: a permitted account with key "A1" gives COALESCE("A1", hidden); a forbidden one
        // gives COALESCE(null, hidden), so hidden; with no participant, both arguments are null
        // and so is the result.
        return AdvancedProjections.function(COALESCE_FUNCTION, StandardBasicTypes.STRING).
                parameter(AdvancedProjections.subquery(criteriaWithPermissions)).parameter(AdvancedProjections.subquery(criteriaWithoutPermissions));
    }

    /**
     * Correlated subquery of AccountParticipant account ids whose dynamic reference points at the
     * outer row, with a class name in domainObjectClasses and an id equal to the target alias id,
     * and that carry the configured role. Callers compare it with =, so it is expected to yield at
     * most one row.
     */
    private DetachedCriteria createCriteriaForParticipant(CriteriaSpecificationProxy criteria) {
        // Collections2.transform returns a lazy view over domainObjectClasses, mapped to
        // class-name strings.
        Collection<String> classNames = Collections2.transform(domainObjectClasses, (Function) new ClassToStringFunction());
        Criterion restrictionByDynamicReference =
                Restrictions.conjunction().
                        add(AdvancedRestrictions.in("dynamicReference.domainObjectClassName", classNames)).
                        add(Restrictions.eqProperty("dynamicReference.domainObjectId", criteria.getAlias() + "." + ID_ATTRIBUTE));

        DetachedCriteria dcAccount = DetachedCriteria.forClass(AccountParticipant.class, PARTICIPANTS_CRITERIA_ALIAS);
        dcAccount.setProjection(Projections.property("participantsAlias.account.id"));
        // The role is converted to its string form, because roles.role is compared against that
        // representation.
        dcAccount.createCriteria("roles").
                add(Restrictions.eq(ROLE_ATTRIBUTE, ParticipantsUtil.convertParticipantRolesToStringPresentation(role)));
        dcAccount.add(restrictionByDynamicReference);
        return dcAccount;
    }

    /**
     * Projects the Account key attributes when filterField is null or blank; otherwise it projects
     * account#person#filterField. In both cases the result is passed through the Oracle
     * adjustment.
     */
    private Projection getProjectionForUser(CriteriaSpecificationProxy criteria) {
        Projection resultProjection;

        IEntity accountEntity = MetadataUtil.getStaticEntityByClass(Account.class);

        if (StringUtil.isNullOrBlank(filterField)) {
            resultProjection = new UserKeyAttributesDataSourceColumn(ACCOUNT_ATTRIBUTE).createProjection(criteria, accountEntity);
        } else {
            final String fullProperty = ACCOUNT_ATTRIBUTE + "#" + PERSON_ATTRIBUTE + "#" + filterField;
            resultProjection = new DefaultHibernateDataSourceColumn(fullProperty).createProjection(criteria, accountEntity);
        }
        return prepareProjectionForOracle(resultProjection);
    }

    /**
     * On the Oracle dialect, wraps the projection in to_nchar. Both COALESCE arguments pass
     * through here, so they are converted alike; other dialects get the projection unchanged.
     */
    protected Projection prepareProjectionForOracle(Projection projection) {
        return (DomainObjectUtil.instance().isOracleDialect()) ? AdvancedProjections.function("to_nchar", StandardBasicTypes.STRING).parameter(projection) : projection;
    }

    @Required
    public void setRole(IParticipantRole role) {
        this.role = role;
    }

    /**
     * Null or empty sets raise IllegalArgumentException, so createCriteriaForParticipant always
     * has at least one class name for its IN restriction.
     */
    @Required
    public void setDomainObjectClasses(Set<Class> classes) {
        if (CollectionUtils.isEmpty(classes)) {
            throw new IllegalArgumentException();
        }
        this.domainObjectClasses = classes;
    }

    @Override
    public String getRelatedProperty() {
        return columnRelationIdentifier;
    }

    public void setColumnRelationIdentifier(String relatedProperty) {
        this.columnRelationIdentifier = relatedProperty;
    }

    public void setPermissionCriteriaHelper(final PermissionCriteriaHelper permissionCriteriaHelper) {
        this.permissionCriteriaHelper = permissionCriteriaHelper;
    }

    public void setFilterField(String filterField) {
        this.filterField = filterField;
    }

    /**
     * The cast relies on super.equals having already rejected other types. Beyond super.equals,
     * only filterField is compared; role, domainObjectClasses and columnRelationIdentifier play no
     * part.
     */
    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;

        SingleParticipantRoleHibernateDataSourceColumn that = (SingleParticipantRoleHibernateDataSourceColumn) o;

        if (filterField != null ? !filterField.equals(that.filterField) : that.filterField != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Mixes filterField into the superclass hash with the usual 31 multiplier, which keeps it
        // consistent with equals.
        int result = super.hashCode();
        result = 31 * result + (filterField != null ? filterField.hashCode() : 0);
        return result;
    }
}

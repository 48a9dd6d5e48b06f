/*
 * Builds one string column listing the accounts and account groups responsible for a row's current
 * workflow task. The outer column delegates to two inner columns, one over accounts and one over
 * account groups. Each inner column keeps only the elements whose (root id, element id) pair is
 * among the rows returned by the workflow facade's current-task criteria, which is built from
 * replaceConfig. createSeparateProjection joins the account list, an optional delimiter and the
 * group list in SQL. The inner classes read this instance's workflowFacadeService and
 * replaceConfig each time they build criteria, so a later setReplaceConfig affects every
 * projection created after it.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.workflow.CurrentTaskReplaceConfig;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.persons.domain.Person;

import java.util.Arrays;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class TasksResponsibleListReferencingDataSourceColumn extends AbstractListReferencingDataSourceColumn {

    /**
     * Relation on the account entity that leads to its person; it is used for the join, for a
     * permission restriction and as a prefix of the join alias.
     */
    private static final String PERSON_RELATION_NAME = "person";

    @Autowired
    @Qualifier(value = "xweWorkflowFacadeService")
    private IWorkflowFacadeService workflowFacadeService;

    /**
     * Passed to every current-task criteria call in both inner columns; it stays null until
     * setReplaceConfig is called.
     */
    private CurrentTaskReplaceConfig replaceConfig;

    /**
     * Both are built in the constructor from the same property and are non-static inner classes,
     * so they share this instance's injected service and configuration.
     */
    private final AbstractListReferencingDataSourceColumn accountColumn;
    private final AbstractListReferencingDataSourceColumn groupColumn;

    protected TasksResponsibleListReferencingDataSourceColumn(String property) {
        super(property);
        accountColumn = new AccountTaskResponsibleListDataSourceColumn(property);
        groupColumn = new AccountGroupTaskResponsibleListDataSourceColumn(property);
    }

    public void setReplaceConfig(CurrentTaskReplaceConfig replaceConfig) {
        this.replaceConfig = replaceConfig;
    }

    /**
     * The list is only produced by combining the two inner columns in createSeparateProjection, so
     * a single element projection is not supported and any call throws.
     */
    @Override
    protected Projection createListElementProjection(CriteriaSpecificationProxy rootCriteria, IEntity rootEntity) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Projection createSeparateProjection(CriteriaSpecificationProxy rootCriteria, IEntity rootEntity) {
        // Fills the mask with the account list, the delimiter and the group list; with 2 accounts
        // and 1 group the middle part is "; ", and with 0 groups it is null.
        return AdvancedProjections.maskProjection("(%1$s || %2$s || %3$s)", StandardBasicTypes.STRING)
                .parameter(1, accountColumn.createSeparateProjection(rootCriteria, rootEntity))
                .parameter(2, getDelimiterProjection(rootCriteria))
                .parameter(3, groupColumn.createSeparateProjection(rootCriteria, rootEntity));
    }

    // Delimiter is only emitted when both the account list and the group list are non-empty
    private Projection getDelimiterProjection(CriteriaSpecificationProxy rootCriteria) {
        // The counts come from each inner column's getCollectionCountCriteria, a subquery
        // correlated to the root row through its alias.
        return AdvancedProjections.maskProjection("(case when %1$s > 0 and %2$s > 0 then %3$s else %4$s end)", StandardBasicTypes.STRING)
                .parameter(1, AdvancedProjections.subquery(accountColumn.getCollectionCountCriteria(rootCriteria)))
                .parameter(2, AdvancedProjections.subquery(groupColumn.getCollectionCountCriteria(rootCriteria)))
                .parameter(3, AdvancedProjections.constant("; "))
                .parameter(4, AdvancedProjections.nullProjection());
    }

    /**
     * Account side of the list: Account rows that belong to the root row's current task, limited
     * by account and person permissions.
     */
    private class AccountTaskResponsibleListDataSourceColumn extends UserListReferencingDataSourceColumn {

        /**
         * Resolved once from static metadata and used as both the queried entity and the element
         * entity.
         */
        private IEntity accountEntity;

        public AccountTaskResponsibleListDataSourceColumn(String property) {
            super(property);
            accountEntity = MetadataUtil.getStaticEntityByClass(Account.class);
        }

        @Override
        protected DetachedCriteria createDetachedCriteria(CriteriaSpecificationProxy rootCriteriaProxy, IEntity rootEntity) {
            // List rows come from the permission-filtered criteria under the alias "permAlias".
            return getPermissionCriteria(rootCriteriaProxy, rootEntity, "permAlias");
        }

        @SuppressWarnings({"unchecked", "unchecked"})
        @Override
        protected DetachedCriteria getCollectionCountCriteria(CriteriaSpecificationProxy rootCriteriaProxy) {
            // Counts every current-task account of the root row, with no permission restriction,
            // under the alias "collCount".
            DetachedCriteria collCountCriteria = DetachedCriteria.forClass(accountEntity.getEntityClass(), "collCount");
            collCountCriteria.setProjection(AdvancedProjections.count("id"));
            // The tuple (root alias id, account id) must be among the rows of the current-task
            // account criteria, which ties the count to the outer row.
            collCountCriteria.add(AdvancedSubqueries.propertiesIn(Arrays.asList(rootCriteriaProxy.getAlias() + ".id", "id"), workflowFacadeService.getWorkflowCriteriaBuilder().getCurrentTaskProjectionsAndCriterionsBuilder().createCurrentTaskAccountCriteria(replaceConfig)));
            return collCountCriteria;
        }

        @SuppressWarnings({"unchecked", "unchecked"})
        @Override
        protected DetachedCriteria getPermCollectionCountCriteria(CriteriaSpecificationProxy rootCriteriaProxy, IEntity rootEntity) {
            // Reuses the permission-filtered criteria, so this count covers the same accounts that
            // the list is built from.
            DetachedCriteria permCollCountCriteria = getPermissionCriteria(rootCriteriaProxy, rootEntity, "permCollCount");
            permCollCountCriteria.setProjection(AdvancedProjections.count("id"));
            return permCollCountCriteria;
        }

        @Override
        protected DetachedCriteria getPermissionCriteria(CriteriaSpecificationProxy rootCriteriaProxy, IEntity rootEntity, String alias) {
            // The criteria targets the account entity by name under the alias the caller passes,
            // for example "permAlias" or "permCollCount".
            DetachedCriteria permDetachedCriteria = new CriteriaBuilder(hibernateTemplate)
                    .setAlias(alias)
                    .setEntityName(accountEntity.getName())
                    .createCustomDetachedCriteria();
            // Same tuple correlation as the unfiltered count, which keeps only accounts of the
            // root row's current task.
            permDetachedCriteria.add(AdvancedSubqueries.propertiesIn(Arrays.asList(rootCriteriaProxy.getAlias() + ".id", "id"), workflowFacadeService.getWorkflowCriteriaBuilder().getCurrentTaskProjectionsAndCriterionsBuilder().createCurrentTaskAccountCriteria(replaceConfig)));
            // Applies the view-assigned restriction to the account itself, then a combined
            // view-assigned and view restriction through the person relation.
            permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(permDetachedCriteria, permDetachedCriteria.getAlias(), accountEntity);
            permissionCriteriaHelper.applyViewAssignedAndViewPermissionsRestriction(permDetachedCriteria, permDetachedCriteria.getAlias(), accountEntity, PERSON_RELATION_NAME);
            // Metadata of the person entity, needed for the person permission check below.
            IEntity persons = accountEntity.getRelation(PERSON_RELATION_NAME).getReferencedEntity();
            // Derived from the outer alias, for example "permAlias" gives "personpermAlias", so
            // the list and count criteria get different join aliases.
            final String correlatedPersonsAlias = PERSON_RELATION_NAME + permDetachedCriteria.getAlias();
            // A left join keeps accounts that have no person, which the null-id branch of the
            // disjunction below depends on.
            DetachedCriteria innerPersonsCriteria = permDetachedCriteria.createCriteria(PERSON_RELATION_NAME, correlatedPersonsAlias, CriteriaSpecification.LEFT_JOIN);
            // Uses its own alias so the exists subquery is tied to this account's joined person
            // by id.
            DetachedCriteria personsPermCriteria = DetachedCriteria.forClass(Person.class, correlatedPersonsAlias + "Perm")
                    .setProjection(AdvancedProjections.constant(1))
                    .add(Restrictions.eqProperty("id", innerPersonsCriteria.getAlias() + ".id"));
            // The permission restriction uses the person relation's entity metadata on the
            // correlated Person subquery.
            permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(personsPermCriteria, personsPermCriteria.getAlias(), persons);
            // Accounts without a person, or whose person is visible
            Disjunction junction = Restrictions.disjunction();
            junction.add(Restrictions.isNull(innerPersonsCriteria.getAlias() + ".id"));
            junction.add(Subqueries.exists(personsPermCriteria));
            // The disjunction is combined with the task and permission restrictions already added,
            // so all of them must hold.
            permDetachedCriteria.add(junction);
            return permDetachedCriteria;
        }

        @Override
        protected IEntity getCollectionElementEntity() {
            return accountEntity;
        }
    }

    /**
     * Group side of the list: AccountGroup rows that belong to the root row's current task; unlike
     * accounts, it has no person join.
     */
    private class AccountGroupTaskResponsibleListDataSourceColumn extends DomainObjectListReferencingDataSourceColumn {
        private IEntity groupEntity;

        public AccountGroupTaskResponsibleListDataSourceColumn(String property) {
            super(property);
            // Resolved once from static metadata and used as both the queried entity and the
            // element entity.
            groupEntity = MetadataUtil.getStaticEntityByClass(AccountGroup.class);

        }

        @Override
        protected DetachedCriteria createDetachedCriteria(CriteriaSpecificationProxy rootCriteriaProxy, IEntity rootEntity) {
            return getPermissionCriteria(rootCriteriaProxy, rootEntity, "permAlias");
        }

        @SuppressWarnings({"unchecked", "unchecked"})
        @Override
        protected DetachedCriteria getCollectionCountCriteria(CriteriaSpecificationProxy rootCriteriaProxy) {
            // Counts every current-task group of the root row with no permission restriction; the
            // delimiter check reads this count.
            DetachedCriteria collCountCriteria = DetachedCriteria.forClass(groupEntity.getEntityClass(), "collCount");
            collCountCriteria.setProjection(AdvancedProjections.count("id"));
            collCountCriteria.add(AdvancedSubqueries.propertiesIn(Arrays.asList(rootCriteriaProxy.getAlias() + ".id", "id"), workflowFacadeService.getWorkflowCriteriaBuilder().getCurrentTaskProjectionsAndCriterionsBuilder().createCurrentTaskGroupCriteria(replaceConfig)));
            return collCountCriteria;
        }

        @SuppressWarnings({"unchecked", "unchecked"})
        @Override
        protected DetachedCriteria getPermCollectionCountCriteria(CriteriaSpecificationProxy rootCriteriaProxy, IEntity rootEntity) {
            // Counts through the same permission-filtered criteria that the group list uses.
            DetachedCriteria permCollCountCriteria = getPermissionCriteria(rootCriteriaProxy, rootEntity, "permCollCount");
            permCollCountCriteria.setProjection(AdvancedProjections.count("id"));
            return permCollCountCriteria;
        }

        @Override
        protected DetachedCriteria getPermissionCriteria(CriteriaSpecificationProxy rootCriteriaProxy, IEntity rootEntity, String alias) {

            // Group criteria built under the caller's alias and correlated to the current task's
            // groups, as for accounts.
            DetachedCriteria permDetachedCriteria = new CriteriaBuilder(hibernateTemplate)
                    .setAlias(alias)
                    .setEntityName(groupEntity.getName())
                    .createCustomDetachedCriteria();
            permDetachedCriteria.add(AdvancedSubqueries.propertiesIn(Arrays.asList(rootCriteriaProxy.getAlias() + ".id", "id"), workflowFacadeService.getWorkflowCriteriaBuilder().getCurrentTaskProjectionsAndCriterionsBuilder().createCurrentTaskGroupCriteria(replaceConfig)));
            // Only the view-assigned restriction applies here, because groups have no person
            // relation to check.
            permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(permDetachedCriteria, permDetachedCriteria.getAlias(), groupEntity);

            return permDetachedCriteria;
        }

        @Override
        protected IEntity getCollectionElementEntity() {
            return groupEntity;
        }
    }


}

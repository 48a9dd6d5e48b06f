/*
 * Loads hard facts through the inherited DAO with Hibernate criteria and initializes the lazy
 * collections that callers read. The central query, the six-argument getHardFacts, drops deleted
 * facts and can filter by type. It also filters by the fact scope's validity dates or the fact's
 * creation date, and by organisation, supplier, category, region and contract members of a given
 * scope, then keeps only facts whose values lie inside their type bounds according to
 * HardFactUtils. The newest, average, highest and lowest methods all run that query and work on
 * each fact's value with the smallest position. Other methods check bounds for a saved fact or a
 * whole type, and fetch the latest fact of a generator for one linked object.
 */
package com.dradenor.suite.modules.hardfact.services.loader;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.kernel.util.DomainObjectToIdFunction;
import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataHelper;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.hardfact.domain.AbstractHardFactGenerator;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.domain.HardFactValue;
import com.dradenor.suite.modules.hardfact.domain.Scope;
import com.dradenor.suite.modules.hardfact.utils.HardFactUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.Criteria;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class HardFactLoaderImpl extends DOLoaderImpl<HardFact> {

    public HardFactLoaderImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    @Transactional(readOnly = true)
    public HardFact load(Long id) throws NoSuchObjectException {
        // The chained getters throw NullPointerException if the fact has no type, data type or
        // scope; otherwise the four collections are initialized while this read-only transaction
        // is still open.
        HardFact result = super.load(id);
        getDAO().initialize(result.getHardFactType().getDataType().getCalculationMethods());
        getDAO().initialize(result.getHardFactType().getDataType().getDateTypeValues());
        getDAO().initialize(result.getScope().getContractCollection());
        getDAO().initialize(result.getHardFactValues());
        return result;
    }

    public Collection<HardFact> getHardFacts(HardFactType hardFactType) {
        // A null scope skips every date and membership filter, so this returns all non-deleted
        // facts of the type (any type when it is null) that pass the type-bounds check.
        return this.getHardFacts(null, hardFactType, false, false, false, false);
    }

    public Collection<HardFact> getHardFacts(Scope validScope, HardFactType hardFactType) {
        return this.getHardFacts(validScope, hardFactType, false, false, false, false);
    }

    @Transactional(readOnly = true)
    public Collection<HardFact> getHardFactsByIds(Collection<Long> hardFactIds) {
        // Unlike the other lookups, this one applies no type-bounds filter.
        return getHardFactsByIds(hardFactIds, false);
    }

    @Transactional(readOnly = true)
    public Collection<HardFact> getHardFactsByIds(Collection<Long> hardFactIds, boolean filterByTypeBounds) {
        List<HardFact> hardFacts = new ArrayList<HardFact>();
        // Null or empty ids return an empty list without touching the database.
        if (!CollectionUtils.isEmpty(hardFactIds)) {
            DetachedCriteria hardFactCriteria = this.getDAO().getDetachedCriteria();
            hardFactCriteria.add(AdvancedRestrictions.in("id", hardFactIds));
            // DISTINCT_ROOT_ENTITY collapses repeated rows of the same fact into one instance.
            hardFactCriteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
            hardFacts = this.getDAO().findByCriteria(hardFactCriteria);
            for (HardFact hardFact : hardFacts) {
                // Values are initialized here because the optional bounds check below and the
                // callers read them.
                this.getDAO().initialize(hardFact.getHardFactValues());
            }
            if (filterByTypeBounds) {
                // The bounds check builds a new list in the same order, so the variable is
                // reassigned rather than filtered in place.
                hardFacts = getHardFactsInsideTypeBounds(hardFacts);
            }
        }
        return hardFacts;
    }

    @Transactional(readOnly = true)
    public Collection<HardFact> getHardFacts(Scope validScope, HardFactType hardFactType, boolean matchSupplierChildren,
            boolean matchCategoryChildren, boolean matchOrgChildren, boolean matchRegionChildren) {
        DetachedCriteria hardFactCriteria = this.getDAO().getDetachedCriteria();
        // Soft-deleted facts are never returned by this query.
        hardFactCriteria.add(Restrictions.eq("deleteFlag", false));
        if (hardFactType != null) {
            hardFactCriteria.add(Restrictions.eq("hardFactType", hardFactType));
        }
        // The left join exposes the scope under the alias "scope" for the date restrictions, and
        // the same sub-criteria carries the membership joins added further down.
        DetachedCriteria scopeCriteria = hardFactCriteria.createCriteria("scope", "scope", CriteriaSpecification.LEFT_JOIN);
        // Create restrictions on fact validity applied on scopes, not on fact itself.
        if (validScope != null && validScope.getValidFrom() != null && validScope.getValidTo() != null) {
            // For types with valid dates, a fact matches when its scope period overlaps the
            // requested one, bounds inclusive. With a request of days 10 to 20, a fact scope of 15
            // to 30 meets case 1, 5 to 12 meets case 2, 5 to 30 meets case 3, and 1 to 8 meets
            // none.
            if (hardFactType !=null && hardFactType.getValidDates()) {
                Disjunction timeFrameCriteria = Restrictions.disjunction();
                // Case 1. Fact time frame starts inside validScope time frame.
                timeFrameCriteria.add(Restrictions.conjunction().add(Restrictions.ge("scope.validFrom", validScope.getValidFrom())).add(
                        Restrictions.le("scope.validFrom", validScope.getValidTo())));
                // Case 2. Fact time frame ends inside validScope time frame.
                timeFrameCriteria.add(Restrictions.conjunction().add(Restrictions.ge("scope.validTo", validScope.getValidFrom())).add(
                        Restrictions.le("scope.validTo", validScope.getValidTo())));
                // Case 3. validScope time frame covered by Fact time frame.
                timeFrameCriteria.add(Restrictions.conjunction().add(Restrictions.le("scope.validFrom", validScope.getValidFrom())).add(
                        Restrictions.ge("scope.validTo", validScope.getValidTo())));
                hardFactCriteria.add(timeFrameCriteria);
            }
            else {
                // Types without valid dates, and a null type, fall back to the fact's own creation
                // time lying inside the period, again inclusive at both ends.
                hardFactCriteria.add(Restrictions.le("createOn", validScope.getValidTo()));
                hardFactCriteria.add(Restrictions.ge("createOn", validScope.getValidFrom()));
            }
        }
        if (validScope != null) {
            // Each non-empty collection adds its own join and restriction to the scope criteria,
            // and these are combined with AND, so a fact must match every dimension that was
            // supplied.
            if (CollectionUtils.isNotEmpty(validScope.getOrganisationCollection())) {
                // The last argument names the metadata entity whose table is searched for child
                // rows when matching children.
                createScopeCriteria(scopeCriteria, getCollectionIds(validScope.getOrganisationCollection()), matchOrgChildren, "organisations",
                        "organisationCollection", "organization");
            }
            if (CollectionUtils.isNotEmpty(validScope.getSupplierCollection())) {
                createScopeCriteria(scopeCriteria, getCollectionIds(validScope.getSupplierCollection()), matchSupplierChildren, "suppliers",
                        "supplierCollection", "supplier");
            }
            if (CollectionUtils.isNotEmpty(validScope.getCategoryCollection())) {
                createScopeCriteria(scopeCriteria, getCollectionIds(validScope.getCategoryCollection()), matchCategoryChildren, "categories",
                        "categoryCollection", "materialGroup");
            }
            if (CollectionUtils.isNotEmpty(validScope.getRegionCollection())) {
                createScopeCriteria(scopeCriteria, getCollectionIds(validScope.getRegionCollection()), matchRegionChildren, "regions",
                        "regionCollection", "region");
            }
            if (CollectionUtils.isNotEmpty(validScope.getContractCollection())) {
                // Contracts are matched by uuid rather than id, and they have no child matching.
                scopeCriteria.createCriteria("scopeContractCollection", "contracts", CriteriaSpecification.LEFT_JOIN);
                scopeCriteria.add(AdvancedRestrictions.in("contracts.uuid", this.getCollectionUuids(validScope.getContractCollection())));
            }
        }
        // Distinct results are needed here because every collection join can repeat a fact once
        // per matching member.
        hardFactCriteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
        List<HardFact> temporaryResult = this.getDAO().findByCriteria(hardFactCriteria);

        // The type-bounds check runs in memory after the query, so the database can return facts
        // that are then dropped.
        return getHardFactsInsideTypeBounds(temporaryResult);
    }

    /**
     * Joins one scope collection under the given alias and restricts its member ids. With
     * matchChildren, ids one level down also match: for ids {5}, rows 7 and 8 whose parentId is 5
     * qualify, but a row whose parentId is 7 does not.
     */
    private void createScopeCriteria(DetachedCriteria scopeCriteria, Collection<Long> collectionIds, boolean matchChildren, String entityAlias,
            String entityCollectionPath, String staticEntityByName) {
        scopeCriteria.createCriteria(entityCollectionPath, entityAlias, CriteriaSpecification.LEFT_JOIN);
        if (matchChildren) {
            IEntity entity = MetadataUtil.getStaticEntityByName(staticEntityByName);
            // The subquery alias is built from the entity alias, for example
            // "hsuppliersTableAlias", so each dimension's subquery gets a distinct name.
            DetachedCriteria findChildren = DetachedCriteria.forEntityName(MetadataHelper.getHEntityName(entity), "h" + entityAlias + "TableAlias")
                    .add(AdvancedRestrictions.in("h" + entityAlias + "TableAlias.parentId", collectionIds));
            findChildren.setProjection(Projections.property("h" + entityAlias + "TableAlias.id"));

            // The outer disjunction holds a single inner disjunction, so its effect is the inner
            // OR of direct ids and child ids alone.
            Disjunction mainCrDisjunction = Restrictions.disjunction();
            // The disjunction is attached before it is filled; the criteria keeps the same object,
            // so the alternatives added next still take part in the query.
            scopeCriteria.add(mainCrDisjunction);
            mainCrDisjunction.add(
                    Restrictions // search by parentId column value
                            .disjunction()
                            .add(AdvancedRestrictions.in(entityAlias + ".id", collectionIds)) // real ids
                            .add(Subqueries.propertyIn(entityAlias + ".id", findChildren)) // found children ids
                    );
        } else {
            scopeCriteria.add(AdvancedRestrictions.in(entityAlias + ".id", collectionIds));
        }
    }

    /**
     * Method returns list of hard facts inside Type values bounds.
     * 
     * @param temporaryResult
     *            unfiltered list of hard facts.
     * @return filtered list of hard facts.
     */
    private List<HardFact> getHardFactsInsideTypeBounds(List<HardFact> temporaryResult) {
        // Order is kept and an empty input gives an empty list; each fact is judged by its own
        // type's bounds.
        List<HardFact> result = new ArrayList<HardFact>();
        for (HardFact hardFact : temporaryResult) {
            if (HardFactUtils.isHardFactValuesInsideTypeBounds(hardFact)) {
                result.add(hardFact);
            }
        }
        return result;
    }

    /**
     * Method detects whether the set of hard facts inside the type bounds changes when the new bounds are applied.
     * 
     * @param hardFactType
     *            hard fact type.
     * @param newMinValue
     *            new Min Value
     * @param newMaxValue
     *            new Max Value
     * @return true if changed/false otherwise.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW, readOnly = true)
    public boolean isHardfactsInsideTypeBoundsChanged(HardFactType hardFactType, Long newMinValue, Long newMaxValue) {
        // REQUIRES_NEW runs this in its own read-only transaction apart from the caller's. A null
        // type loads non-deleted facts of every type.
        DetachedCriteria hardFactCriteria = this.getDAO().getDetachedCriteria();
        hardFactCriteria.add(Restrictions.eq("deleteFlag", false));
        if (hardFactType != null) {
            hardFactCriteria.add(Restrictions.eq("hardFactType", hardFactType));
        }
        hardFactCriteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
        List<HardFact> temporaryResult = this.getDAO().findByCriteria(hardFactCriteria);
        List<HardFact> hardfactsInsideOldBounds = new ArrayList<HardFact>();
        List<HardFact> hardfactsInsideNewBounds = new ArrayList<HardFact>();
        for (HardFact hardFact : temporaryResult) {
            // Values must be loaded before both bound checks below read them.
            this.getDAO().initialize(hardFact.getHardFactValues());
            if (HardFactUtils.isHardFactValuesInsideTypeBounds(hardFact)) { //inside Old
                hardfactsInsideOldBounds.add(hardFact);
            }
            // A null new bound is passed on as null, and a present one is converted from Long to
            // BigDecimal without loss.
            if (HardFactUtils.isHardFactValuesInsideBounds(hardFact, newMinValue != null ? new BigDecimal(newMinValue) : null, newMaxValue != null ? new BigDecimal(newMaxValue) : null)) {
                hardfactsInsideNewBounds.add(hardFact);
            }
        }
        // The result is true when the two memberships differ. If facts A and B are inside the old
        // bounds and the new bounds drop B, the sets are {A, B} and {A}, so this returns true;
        // identical sets give false.
        return !CollectionUtils.isEqualCollection(hardfactsInsideOldBounds, hardfactsInsideNewBounds);
    }

    /**
     * Checks is saved hardfact with hfID inside type bounds
     * 
     * @param hfID
     *            hard fact id
     * @return true if yes, false otherwise.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW, readOnly = true)
    public boolean isSavedHardfactInsideTypeBounds(Long hfID) {
        // super.load is used, so only the values collection is initialized here, not the extra
        // collections of the overridden load.
        HardFact savedHardFact = super.load(hfID);
        this.getDAO().initialize(savedHardFact.getHardFactValues());

        if (HardFactUtils.isHardFactValuesInsideTypeBounds(savedHardFact)) {
            return true;
        }
        return false;
    }

    /**
     * Collections2.transform returns a lazy view, so ids are read from the source collection each
     * time the view is iterated.
     */
    private Collection<Long> getCollectionIds(Collection<? extends DomainObjectVersionable> collection) {
        return Collections2.transform(collection, new DomainObjectToIdFunction());
    }

    private Collection<String> getCollectionUuids(Collection<ContractInfo> collection) {
        return Collections2.transform(collection, new Function<ContractInfo, String>() {
            @Override
            public String apply(ContractInfo contractInfo) {
                // A null contract in the collection fails with this message whenever the lazy view
                // reaches it.
                Preconditions.checkNotNull(contractInfo, "Object cannot be null!");
                return contractInfo.getUuid();
            }
        });
    }

    /**
     * Returns the most recently created hard fact of the given generator for the linked object, or null if none exists.
     */
    public HardFact getLastHardFact(AbstractHardFactGenerator abstractHardFactGenerator, String objectClass, Long objectId) {

        // The subquery finds the greatest createOn for this generator, class and object, and the
        // outer query keeps facts with that createOn and the same three keys.
        DetachedCriteria hardfactCriteria = DetachedCriteria.forClass(HardFact.class);
        DetachedCriteria maxCreatedDateCriteria = DetachedCriteria.forClass(HardFact.class);
        maxCreatedDateCriteria.setProjection(Projections.max("createOn"));
        maxCreatedDateCriteria.add(Restrictions.eq("hardFactGenerator", abstractHardFactGenerator));
        maxCreatedDateCriteria.add(Restrictions.eq("linkedObjectClass", objectClass));
        maxCreatedDateCriteria.add(Restrictions.eq("linkedObjectId", objectId));
        hardfactCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        hardfactCriteria.add(AdvancedSubqueries.propertyIn("createOn", maxCreatedDateCriteria));
        hardfactCriteria.add(Restrictions.eq("hardFactGenerator", abstractHardFactGenerator));
        hardfactCriteria.add(Restrictions.eq("linkedObjectClass", objectClass));
        hardfactCriteria.add(Restrictions.eq("linkedObjectId", objectId));
        List<HardFact> hardFactList = this.getDAO().findByCriteria(hardfactCriteria);
        if (hardFactList.isEmpty()) {
            return null;
        }
        // If several facts share the latest createOn, whichever the query returns first is used.
        return hardFactList.get(0);
    }

    /**
     * The value at the lowest position of the newest fact in the scope that has values, or null.
     */
    @Transactional(readOnly = true)
    public HardFactValue getNewestValue(Scope scope, HardFactType hardFactType, boolean matchSupplierChildren,
            boolean matchCategoryChildren, boolean matchOrgChildren, boolean matchRegionChildren) {
        // Facts without any value are skipped, and on equal createOn the fact found first is kept
        // because after is strict.
        HardFact newest = null;
        for (HardFact hardFact : getHardFacts(scope, hardFactType, matchSupplierChildren, matchCategoryChildren,
                matchOrgChildren, matchRegionChildren)) {
            // A fact with a null createOn throws NullPointerException here once a newest candidate
            // exists.
            if (getFirstValue(hardFact) != null && (newest == null || hardFact.getCreateOn().after(newest.getCreateOn()))) {
                newest = hardFact;
            }
        }
        // The first value is recomputed for the chosen fact instead of being kept from the loop.
        return newest == null ? null : getFirstValue(newest);
    }

    /**
     * Average of the first numbers of the facts in the scope, with 12 decimal places; null without numbers.
     */
    @Transactional(readOnly = true)
    public BigDecimal getAverageValue(Scope scope, HardFactType hardFactType, boolean matchSupplierChildren,
            boolean matchCategoryChildren, boolean matchOrgChildren, boolean matchRegionChildren) {
        List<BigDecimal> numbers = getFirstNumbers(scope, hardFactType, matchSupplierChildren, matchCategoryChildren,
                matchOrgChildren, matchRegionChildren);
        if (numbers.isEmpty()) {
            return null;
        }
        // The average divides by the count of numbers found, not the count of facts. For 1, 2 and
        // 2 the sum is 5 and 5 divided by 3 is given at scale 12, its last digit set by
        // NumberUtil's default rounding mode.
        BigDecimal sum = BigDecimal.ZERO;
        for (BigDecimal number : numbers) {
            sum = sum.add(number);
        }
        return sum.divide(new BigDecimal(numbers.size()), 12, NumberUtil.DEFAULT_ROUNDING_MODE);
    }

    @Transactional(readOnly = true)
    public BigDecimal getHighestValue(Scope scope, HardFactType hardFactType, boolean matchSupplierChildren,
            boolean matchCategoryChildren, boolean matchOrgChildren, boolean matchRegionChildren) {
        List<BigDecimal> numbers = getFirstNumbers(scope, hardFactType, matchSupplierChildren, matchCategoryChildren,
                matchOrgChildren, matchRegionChildren);
        // The empty check matters because Collections.max throws on an empty list; values are
        // compared with compareTo.
        return numbers.isEmpty() ? null : java.util.Collections.max(numbers);
    }

    @Transactional(readOnly = true)
    public BigDecimal getLowestValue(Scope scope, HardFactType hardFactType, boolean matchSupplierChildren,
            boolean matchCategoryChildren, boolean matchOrgChildren, boolean matchRegionChildren) {
        List<BigDecimal> numbers = getFirstNumbers(scope, hardFactType, matchSupplierChildren, matchCategoryChildren,
                matchOrgChildren, matchRegionChildren);
        // As with the highest value, an empty list returns null instead of reaching
        // Collections.min.
        return numbers.isEmpty() ? null : java.util.Collections.min(numbers);
    }

    /**
     * The numbers of the lowest-position values of the facts in the scope, facts without a number left out.
     */
    private List<BigDecimal> getFirstNumbers(Scope scope, HardFactType hardFactType, boolean matchSupplierChildren,
            boolean matchCategoryChildren, boolean matchOrgChildren, boolean matchRegionChildren) {
        // Only each fact's lowest-position value is looked at; if that value has no number, the
        // fact is left out even when a later value has one.
        List<BigDecimal> numbers = new ArrayList<BigDecimal>();
        for (HardFact hardFact : getHardFacts(scope, hardFactType, matchSupplierChildren, matchCategoryChildren,
                matchOrgChildren, matchRegionChildren)) {
            HardFactValue first = getFirstValue(hardFact);
            if (first != null && first.getNumberValue() != null) {
                numbers.add(first.getNumberValue());
            }
        }
        return numbers;
    }

    private HardFactValue getFirstValue(HardFact hardFact) {
        HardFactValue first = null;
        for (HardFactValue value : hardFact.getHardFactValues()) {
            // A strict comparison keeps the earliest value among equal lowest positions; no values
            // gives null, and a null position throws NullPointerException.
            if (first == null || value.getPosition().compareTo(first.getPosition()) < 0) {
                first = value;
            }
        }
        return first;
    }
}

/*
 * Computes aggregations over hard facts and keeps the current Aggregation in the domainObject
 * field, which every other method reads or changes. calculate creates and persists a new
 * aggregation and loads the matching hard facts. It records scope, type and count, and fills the
 * date, number or text result according to the calculation method's result type. It then links
 * each matching fact to the aggregation with batched SQL inserts. The testCalculate overloads
 * compute the same kinds of result over an explicit or already held fact collection.
 */
package com.dradenor.suite.modules.hardfact.services.impl;

import com.google.common.collect.Collections2;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.util.DomainObjectToIdFunction;
import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.domain.Scope;
import com.dradenor.suite.modules.hardfact.domain.component.CalculationMethod;
import com.dradenor.suite.modules.hardfact.domain.component.ValueType;
import com.dradenor.suite.modules.hardfact.services.AggregationService;
import com.dradenor.suite.modules.hardfact.services.loader.HardFactLoaderImpl;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

public class AggregationServiceImpl  implements AggregationService  {

    /**
     * Null until calculate or setDomainObject assigns it; testCalculate and resetDomainObject use
     * it without a null check, so it must be set before they are called.
     */
    private Aggregation domainObject;

    @Operator(Aggregation.class)
    private Persister<Aggregation> aggregationPersister;

    @Operator(Aggregation.class)
    private Instantiator<Aggregation> aggregationInstantiator;

    @Operator(HardFact.class)
    private Loader<HardFact> hardFactLoader;

    @Autowired
    private HibernateTemplate hibernateTemplate;

    @Autowired
    private DomainObjectUtil domainObjectUtil;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public Aggregation getDomainObject() {
        return domainObject;
    }

    @Override
    public void setDomainObject(Aggregation domainObject) {
        this.domainObject = domainObject;
    }

    /**
     * Leaves the result fields untouched when the type, method or scope is null. Each branch runs
     * the calculation again, so NUMBER_TEXT calls calculate twice, once for the number and once
     * for the text.
     */
    private void calculateResultValue(CalculationMethod calculationMethod, Scope scope, HardFactType hardFactType,
            boolean matchSupplierChildren, boolean matchCategoryChildren, boolean matchOrgChildren, boolean matchRegionChildren) {
        if (hardFactType == null || calculationMethod == null || scope == null) return;
        if (ValueType.DATE.equals(calculationMethod.getResultType())) {
            domainObject.setDateValue(calculationMethod.getCalculationMethod().calculate(scope, hardFactType, matchSupplierChildren, 
                    matchCategoryChildren, matchOrgChildren, matchRegionChildren).getDateValue());
        }
        if (ValueType.NUMBER.equals(calculationMethod.getResultType()) || ValueType.NUMBER_TEXT.equals(calculationMethod.getResultType())) {
            BigDecimal result = calculationMethod.getCalculationMethod().calculate(scope, hardFactType, matchSupplierChildren, 
                    matchCategoryChildren, matchOrgChildren, matchRegionChildren).getNumberValue();
            // limit the stored result to at most 12 decimal places
            if(result!=null && result.scale()>12){
                // A result with scale 15 is cut to scale 12 using the project's default rounding
                // mode. Results with scale 12 or less keep their scale.
                result = result.setScale(12, NumberUtil.DEFAULT_ROUNDING_MODE);
            }
            domainObject.setNumberValue(result);
        }
        if (ValueType.TEXT.equals(calculationMethod.getResultType()) || ValueType.NUMBER_TEXT.equals(calculationMethod.getResultType())) {
            domainObject.setTextValue(calculationMethod.getCalculationMethod().calculate(scope, hardFactType, matchSupplierChildren, 
                    matchCategoryChildren, matchOrgChildren, matchRegionChildren).getTextValue());
        }
    }

    /**
     * The loader is cast to HardFactLoaderImpl, so any other Loader implementation injected here
     * fails with a ClassCastException.
     */
    private void calculateProcess(CalculationMethod calculationMethod, Scope scope, HardFactType hardFactType,
            boolean matchSupplierChildren, boolean matchCategoryChildren, boolean matchOrgChildren, boolean matchRegionChildren) {
        domainObject.setCalculationMethod(calculationMethod);
        // Collections2.transform returns a lazy view, so the ids are derived from the loaded facts
        // each time the view is read, here for the count, the batch size and the iterator.
        final Collection<Long> ids = Collections2.transform(((HardFactLoaderImpl)hardFactLoader).getHardFacts(scope, hardFactType, 
                matchSupplierChildren, matchCategoryChildren, matchOrgChildren, matchRegionChildren), new DomainObjectToIdFunction());
        if (scope != null) {
            // Stores a copy rather than the caller's scope instance; with a null scope the
            // aggregation's scope stays as instantiated.
            domainObject.setScope(scope.copy());
        }
        domainObject.setHardFactType(hardFactType);
        domainObject.setCountHardFacts(ids.size());
        calculateResultValue(calculationMethod, scope, hardFactType, matchSupplierChildren, matchCategoryChildren, 
                matchOrgChildren, matchRegionChildren);
        // Flushes pending Hibernate changes so the persisted aggregation row exists in the
        // database before the plain JDBC inserts refer to its id.
        hibernateTemplate.flush();
        final String sql = "insert into HF_HARDFACT_AGGREGATION(HARD_FACT_ID, AGGREGATION_ID) values (?, ?)";
        final Long agid = domainObject.getId();
        final Iterator<Long> iterator = ids.iterator();
        // The batch size equals ids.size(), and setValues is called that many times in order, so
        // the shared iterator yields exactly one id per row. For three matching facts, three rows
        // each pair a fact id with agid; with no facts the batch has zero rows.
        jdbcTemplate.batchUpdate(
                sql,
                new BatchPreparedStatementSetter() {
                    public void setValues(PreparedStatement ps, int i)
                            throws SQLException {
                        ps.setLong(1, iterator.next());
                        ps.setLong(2, agid);
                    }
                    public int getBatchSize() {
                        return ids.size();
                    }
                }
        );

    }

    /**
     * Transactional so the persisted aggregation, its field values and the link rows commit or
     * roll back together. This replaces whatever domainObject was held before.
     */
    @Override
    @Transactional
    public Aggregation calculate(CalculationMethod calculationMethod, Scope scope, HardFactType hardFactType,
            boolean matchSupplierChildren, boolean matchCategoryChildren, boolean matchOrgChildren,
            boolean matchRegionChildren) {
        this.domainObject = aggregationInstantiator.instantiate();
        aggregationPersister.persist(domainObject);
        calculateProcess(calculationMethod, scope, hardFactType, matchSupplierChildren, matchCategoryChildren, matchOrgChildren, matchRegionChildren);
        return domainObject;
    }

    @Override
    public void testCalculate(CalculationMethod calculationMethod, Collection<Long> hardFactIds) {
        resetDomainObject();
        this.domainObject.setHardFactCollection(((HardFactLoaderImpl)hardFactLoader).getHardFactsByIds(hardFactIds));
        domainObject.setCalculationMethod(calculationMethod);
        calculateTestResultValue(calculationMethod, domainObject.getHardFactCollection());
    }

    @Override
    public void testCalculate(CalculationMethod calculationMethod) {
        domainObject.setCalculationMethod(calculationMethod);
        calculateTestResultValue(calculationMethod, domainObject.getHardFactCollection());
    }

    /**
     * Does nothing for a null or empty collection or a null method. Unlike calculateResultValue,
     * the number is stored at its full scale. The count is taken from domainObject's own
     * collection; in both callers that is the same collection as the parameter.
     */
    private void calculateTestResultValue(CalculationMethod calculationMethod, Collection<HardFact> hardFacts) {
        if (CollectionUtils.isEmpty(hardFacts) || calculationMethod == null) return;
        if (ValueType.DATE.equals(calculationMethod.getResultType())) {
            domainObject.setDateValue(calculationMethod.getCalculationMethod().testCalculate(hardFacts).getDateValue());
        }
        if (ValueType.NUMBER.equals(calculationMethod.getResultType()) || ValueType.NUMBER_TEXT.equals(calculationMethod.getResultType())) {
            domainObject.setNumberValue(calculationMethod.getCalculationMethod().testCalculate(hardFacts).getNumberValue());
        }
        if (ValueType.TEXT.equals(calculationMethod.getResultType()) || ValueType.NUMBER_TEXT.equals(calculationMethod.getResultType())) {
            domainObject.setTextValue(calculationMethod.getCalculationMethod().testCalculate(hardFacts).getTextValue());
        }
        domainObject.setCountHardFacts(domainObject.getHardFactCollection().size());
    }

    @Override
    public void resetDomainObject() {
        this.domainObject.setNumberValue(null);
        this.domainObject.setDateValue(null); 
        this.domainObject.setTextValue(null);
        if(this.domainObject.getCountHardFacts() != null && this.domainObject.getCountHardFacts() > 0) {
        this.domainObject.getHardFactCollection().clear();
        }
    }

}

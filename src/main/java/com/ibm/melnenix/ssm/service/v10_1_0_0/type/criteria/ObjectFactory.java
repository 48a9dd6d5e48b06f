package com.ibm.melnenix.ssm.service.v10_1_0_0.type.criteria;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.ibm.melnenix.ssm.service.v10_1_0_0.type.criteria package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups.  Factory methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.melnenix.ssm.service.v10_1_0_0.type.criteria
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Criteria }
     *
     */
    public Criteria createCriteria() {
        // The result has returnBlockSize 0, not the schema default of 50, and null orderBys and
        // wheres.
        return new Criteria();
    }

    /**
     * Create an instance of {@link WhereMatchesNumber }
     *
     */
    public WhereMatchesNumber createWhereMatchesNumber() {
        // Every subclass of TypedWhere gets its own factory method here, so that JAXB can bind the
        // concrete condition types.
        return new WhereMatchesNumber();
    }

    /**
     * Create an instance of {@link WhereContainsString }
     *
     */
    public WhereContainsString createWhereContainsString() {
        return new WhereContainsString();
    }

    /**
     * Create an instance of {@link OrderBy }
     *
     */
    public OrderBy createOrderBy() {
        return new OrderBy();
    }

    /**
     * Create an instance of {@link WhereMatchesDate }
     *
     */
    public WhereMatchesDate createWhereMatchesDate() {
        return new WhereMatchesDate();
    }

    /**
     * Create an instance of {@link WhereMatchesBoolean }
     *
     */
    public WhereMatchesBoolean createWhereMatchesBoolean() {
        return new WhereMatchesBoolean();
    }

    /**
     * Create an instance of {@link WhereMatchesBusinessObjectKey }
     *
     */
    public WhereMatchesBusinessObjectKey createWhereMatchesBusinessObjectKey() {
        return new WhereMatchesBusinessObjectKey();
    }

    /**
     * Create an instance of {@link WhereMatchesString }
     *
     */
    public WhereMatchesString createWhereMatchesString() {
        return new WhereMatchesString();
    }

    /**
     * Create an instance of {@link Criteria.OrderBys }
     *
     */
    public Criteria.OrderBys createCriteriaOrderBys() {
        // The wrapper starts empty. Attach it with Criteria.setOrderBys, because creating it here
        // does not link it to any Criteria.
        return new Criteria.OrderBys();
    }

    /**
     * Create an instance of {@link Criteria.Wheres }
     *
     */
    public Criteria.Wheres createCriteriaWheres() {
        // This is the same as the orderBys wrapper: the new Wheres is not attached until it is
        // passed to Criteria.setWheres.
        return new Criteria.Wheres();
    }

}

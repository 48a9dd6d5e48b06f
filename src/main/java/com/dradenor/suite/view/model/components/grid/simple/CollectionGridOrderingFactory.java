/*
 * Singleton factory producing Guava Orderings that compare beans by a named property read through
 * Commons BeanUtils, with null values sorted after non-null ones.
 */
package com.dradenor.suite.view.model.components.grid.simple;

import com.google.common.base.Preconditions;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Ordering;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;

import org.apache.commons.beanutils.PropertyUtils;

public final class CollectionGridOrderingFactory {

    private CollectionGridOrderingFactory() {
        //Do nothing
    }

    private static class CollectionGridOrderingFactoryHelper {

        /**
         * Holder-class idiom: the instance is created the first time getInstance touches this
         * nested class, and class initialization runs only once.
         */
        private static final CollectionGridOrderingFactory FACTORY_INSTANCE = new CollectionGridOrderingFactory();
    }

    public static CollectionGridOrderingFactory getInstance() {
        return CollectionGridOrderingFactoryHelper.FACTORY_INSTANCE;
    }

    public Ordering getByPropertyOrdering(String propertyName) {
        Preconditions.checkNotNull(propertyName);
        return new ByPropertyOrdering(propertyName);
    }

    private class ByPropertyOrdering extends Ordering {

        private String propertyName;

        ByPropertyOrdering(String propertyName) {
            this.propertyName = propertyName;
        }

        @Override
        public int compare(Object left, Object right) {
            Comparable propertyLeft;
            Comparable propertyRight;
            try {
                // Any failure here, including a missing getter or a value that is not Comparable,
                // is rethrown wrapped in InfrastructureException.
                propertyLeft = (Comparable) PropertyUtils.getProperty(left, propertyName);
                propertyRight = (Comparable) PropertyUtils.getProperty(right, propertyName);
            } catch (Exception e) {
                throw new InfrastructureException(e);
            }
            // Compares the property values in natural order with nulls last; for example, values
            // 3, null and 1 sort as 1, 3, null.
            return ComparisonChain.start().compare(propertyLeft, propertyRight, Ordering.natural().nullsLast()).result();
        }
    }
}

package com.dradenor.suite.kernel.hibernate.datasource.filter;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;

/**
 * Factory used for creation of filter, based much on operator value.
 */
public interface IFilterFactory {
	
	/**
	 * Builds a plain property filter; the operator decides how the value is compared.
	 */
	IDataSourceFilter createFilter(String property, Condition filterOperator, Object value);

	IDataSourceFilter createMultilanguageFilter(String senderClassName, Condition filterOperator, Object value);

	IDataSourceFilter createDomainObjectFilter(String filterProperty, Condition condition, Object value);

}

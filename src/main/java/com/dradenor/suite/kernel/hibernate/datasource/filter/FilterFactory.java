package com.dradenor.suite.kernel.hibernate.datasource.filter;

/**
 * @deprecated use hibernate specific filter
 */
@Deprecated
public class FilterFactory {

}

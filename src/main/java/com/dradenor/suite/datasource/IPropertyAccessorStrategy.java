/*
 * Renders, as a string, the value reached from an object by a property-name list.
 */
package com.dradenor.suite.datasource;

import java.io.Serializable;
import java.util.List;

public interface IPropertyAccessorStrategy extends Serializable {

    String getValue(Object object, List<String> column);

}

/*
 * Supplies Wicket converters keyed by class; implementations must be Serializable.
 */
package com.dradenor.suite.view.modules;

import java.io.Serializable;
import java.util.Map;

import org.apache.wicket.util.convert.IConverter;

public interface IApplicationConfigurer extends Serializable {
  Map<Class, IConverter> getConverters();
}

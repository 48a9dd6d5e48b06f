/*
 * Callback contract receiving aggregations, each paired with an IdClassPair, for a source object.
 * Extending BeanNameAware lets Spring hand a managed implementation its bean name.
 */
package com.dradenor.suite.modules.hardfact.services;

import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;

import java.util.Collection;

import org.springframework.beans.factory.BeanNameAware;

public interface ICallbackHardFactSubscriberService extends BeanNameAware {

	public void callbackMethod(Collection<Pair<Aggregation, IdClassPair>> aggregations, IdClassPair sourceObjectId);
	public String getBeanName();
}

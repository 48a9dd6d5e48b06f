/*
 * Declares the HardFactSubscriber lookups on top of the generic Loader: by hard fact type with an
 * optional scope, by linked object with an optional root object, and by root object alone.
 */
package com.dradenor.suite.modules.hardfact.services.loader;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.hardfact.domain.HardFactSubscriber;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.domain.Scope;

import java.util.List;

public interface IHardFactSubscriberLoader extends Loader<HardFactSubscriber> {
	
	List<HardFactSubscriber> getHardFactSubscribers(Scope scope, HardFactType hardFactType);
	
	/**
	 * rootClassPair may be null, which skips the root restriction.
	 */
	List<HardFactSubscriber> getHardFactSubscriberByClassPair(IdClassPair idClassPair,
			IdClassPair rootClassPair);
	/**
	 * All HardFactSubscribers for RootObject
	 */
	List<HardFactSubscriber> getHardFactSubscribersForRootObject(IdClassPair root);

}

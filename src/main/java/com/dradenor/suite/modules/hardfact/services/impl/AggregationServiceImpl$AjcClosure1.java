/*
 * Wraps the intercepted call to AggregationServiceImpl.calculate. run unpacks the saved state and
 * passes the target from args[0], plus the calculation method, scope, type and four child-matching
 * flags from state slots 1 to 7, to calculate_aroundBody0.
 */
package com.dradenor.suite.modules.hardfact.services.impl;

import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.domain.Scope;
import com.dradenor.suite.modules.hardfact.domain.component.CalculationMethod;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AggregationServiceImpl$AjcClosure1 extends AroundClosure {
	 public AggregationServiceImpl$AjcClosure1(Object[] args) {
	   super(args);
	 }

	 public Object run(Object[] args) {
	   Object[] state = this.state;
	   // The four flags are held as objects in the state array, so Conversions.booleanValue turns
	   // slots 4 to 7 back into primitive booleans.
	   return AggregationServiceImpl.calculate_aroundBody0((AggregationServiceImpl)args[0], (CalculationMethod)state[1], (Scope)state[2], (HardFactType)state[3], Conversions.booleanValue(state[4]), Conversions.booleanValue(state[5]), Conversions.booleanValue(state[6]), Conversions.booleanValue(state[7]));
	 }
}

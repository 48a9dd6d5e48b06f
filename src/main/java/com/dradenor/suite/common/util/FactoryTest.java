/*
 * Shared tests for an IFactory producing DummyValueType. Subclasses supply the factory and one
 * argument it accepts. They inherit checks that each create call returns a distinct object and
 * that null is rejected with NullPointerException.
 */
package com.dradenor.suite.common.util;

import org.assertj.core.api.Assertions;
import org.junit.Test;

public abstract class FactoryTest<T extends IFactory<DummyValueType>> {
	protected T factory;
	
	public FactoryTest() {
		super();
		// getFactory runs inside this constructor, before subclass field initializers, so
		// implementations must not rely on their own instance fields.
		factory = getFactory();
	}

	@Test
	public void returnsNewInstanceEachTime() {
		DummyValueType value1 = factory.create(getLegalParamValue());
		DummyValueType value2 = factory.create(getLegalParamValue());
		
		Assertions.assertThat(value1).isNotSameAs(value2);
	}

	@Test(expected = NullPointerException.class)
	public void throwsExceptionIfValueIsNull() {
		factory.create(null);
	}

	protected abstract T getFactory();
	protected abstract Object getLegalParamValue();
}

/*
 * Runs the shared factory tests against ClassMapBasedFactory and adds its own checks. Two key
 * classes map to two value classes, a subclass of a key class resolves through that key's entry,
 * and an unmapped argument type is rejected.
 */
package com.dradenor.suite.common.util;

import com.dradenor.suite.testcategories.Unit;

import org.assertj.core.api.Assertions;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;

@Category(Unit.class)
public class ClassMapBasedFactoryTest extends FactoryTest<ClassMapBasedFactory<DummyValueType>> {
	@Before
	public void setUp() {
		// JUnit builds a new instance per test method and FactoryTest's constructor makes a fresh
		// factory, so these entries never accumulate.
		factory.addEntry(DummyKeyType1.class, DummyValueType1.class);
		factory.addEntry(DummyKeyType2.class, DummyValueType2.class);
	}

	@Test
	public void createsObjectAccordingToTypeMap() {
		DummyValueType value1 = factory.create(new DummyKeyType1());
		DummyValueType value2 = factory.create(new DummyKeyType2());
		
		Assertions.assertThat(value1).isInstanceOf(DummyValueType1.class);
		Assertions.assertThat(value2).isInstanceOf(DummyValueType2.class);
	}

	@Test
	public void usesInstanceOfWhenComparingObjectClass() {
		// The anonymous subclass has a class distinct from DummyKeyType1, so getting
		// DummyValueType1 shows matching is by instanceof, not exact class.
		DummyKeyType1 type = new DummyKeyType1() {};
		DummyValueType value = factory.create(type);
		
		Assertions.assertThat(value).isInstanceOf(DummyValueType1.class);
	}

	@Test(expected = IllegalArgumentException.class)
	public void throwsExceptionIfValueClassIsNotAssignableFromAnyClassInTypeMap() {
		// A String matches neither key class, so create throws IllegalArgumentException.
		factory.create("");
	}

	@Override
	protected ClassMapBasedFactory<DummyValueType> getFactory() {
		return new ClassMapBasedFactory<DummyValueType>();
	}
	
	@Override
	protected Object getLegalParamValue() {
		return new DummyKeyType1();
	}
}

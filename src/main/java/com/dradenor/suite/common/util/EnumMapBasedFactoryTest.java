/*
 * Runs the shared factory tests against EnumMapBasedFactory, mapping VALUE_1 and VALUE_2 to the
 * two value subtypes. It also checks the messages for two rejections: an enum constant with no
 * entry, and an argument that is not an enum.
 */
package com.dradenor.suite.common.util;

import com.dradenor.suite.testcategories.Unit;

import org.assertj.core.api.Assertions;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.rules.ExpectedException;

@Category(Unit.class)
public class EnumMapBasedFactoryTest extends FactoryTest<EnumMapBasedFactory<DummyValueType>> {
	/**
	 * none() expects nothing until a test calls expect, so tests without expectations run
	 * normally. Setting expectations just before the failing call leaves the earlier lines
	 * uncovered.
	 */
	@Rule
	public ExpectedException exception = ExpectedException.none();

	@Before
	public void setUp() {
		factory.addEntry(DummyEnum.VALUE_1, DummyValueType1.class);
		factory.addEntry(DummyEnum.VALUE_2, DummyValueType2.class);
	}

	@Test
	public void createsObjectAccordingToTypeMap() {
		DummyValueType value1 = factory.create(DummyEnum.VALUE_1);
		DummyValueType value2 = factory.create(DummyEnum.VALUE_2);
		
		Assertions.assertThat(value1).isInstanceOf(DummyValueType1.class);
		Assertions.assertThat(value2).isInstanceOf(DummyValueType2.class);
	}
	
	@Test
	public void throwsExceptionIfEnumValueIsNotInTheMap() {
		DummyEnum missingValue = DummyEnum.VALUE_3;
		exception.expect(IllegalArgumentException.class);
		// Appending an enum uses its name, so this expects "Enum value is not the map: VALUE_3";
		// expectMessage passes when the thrown message contains that text.
		exception.expectMessage(new StringBuilder("Enum value is not the map: ").append(missingValue).toString());
		
		factory.create(missingValue);
	}

	@Test
	public void throwsExceptionIfParamValueIsNotEnum() {
		exception.expect(IllegalArgumentException.class);
		exception.expectMessage("Param value must be an enum");
		
		factory.create("");
	}
	
	@Override
	protected EnumMapBasedFactory<DummyValueType> getFactory() {
		return new EnumMapBasedFactory<DummyValueType>();
	}
	
	@Override
	protected Object getLegalParamValue() {
		return DummyEnum.VALUE_1;
	}
}

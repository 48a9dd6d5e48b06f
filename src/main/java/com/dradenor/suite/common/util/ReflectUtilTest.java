/*
 * Tests ReflectUtil's reflective helpers against four dummy classes. The tests cover lookup of a
 * no-argument constructor, creating an instance through it, and resolving the type at the end of a
 * dotted property path. The constructor and instance helpers return Optionals, and the assertions
 * check whether they are present or absent. The path helper returns a class or null.
 */
package com.dradenor.suite.common.util;

import com.dradenor.suite.testcategories.Unit;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.guava.api.Assertions.assertThat;

import org.junit.Test;
import org.junit.experimental.categories.Category;

@Category(Unit.class)
public class ReflectUtilTest {

    @Test
    public void returnsConstructorWithoutParameters() {

        // The first three dummy classes are each expected to expose a constructor with no
        // parameters, so each lookup must be present.
        assertThat(ReflectUtil.getConstructorWithoutParameters(DummyClass1.class)).isPresent();
        assertThat(ReflectUtil.getConstructorWithoutParameters(DummyClass2.class)).isPresent();
        assertThat(ReflectUtil.getConstructorWithoutParameters(DummyClass3.class)).isPresent();
    }

    @Test
    public void returnsAbsentIfThereIsNoConstructorWithoutParameters() {

        // isAbsent comes from the Guava assertions, so the lookup returns a Guava Optional rather
        // than throwing when no such constructor exists.
        assertThat(ReflectUtil.getConstructorWithoutParameters(DummyClass4.class)).isAbsent();
    }

    @Test
    public void createsNewInstance() {

        assertThat(ReflectUtil.instantiate(DummyClass1.class).get()).isInstanceOf(DummyClass1.class);
        assertThat(ReflectUtil.instantiate(DummyClass2.class).get()).isInstanceOf(DummyClass2.class);
        assertThat(ReflectUtil.instantiate(DummyClass3.class).get()).isInstanceOf(DummyClass3.class);
    }

    @Test
    public void returnsAbsentIfFailedToInstantiate() {
        // A class that cannot be built is expected to give an absent result, not an exception.
        assertThat(ReflectUtil.instantiate(DummyClass4.class)).isAbsent();
    }

    @Test
    public void returnsTypeForExistingMethodPath() {
        // Each dot-separated segment is followed through the read method of the previous segment's
        // type, and the last one resolves to DummyClass4.
        assertThat(ReflectUtil.getReadMethodTypeRecursively(DummyClass1.class, "dummyProperty2.dummyProperty3.dummyProperty4")).isSameAs(DummyClass4.class);
    }

    @Test
    public void returnsNullForNonExistingMethodPath() {
        // A broken segment in the middle of the path gives null for the whole path.
        assertThat(ReflectUtil.getReadMethodTypeRecursively(DummyClass1.class, "dummyProperty2.fakeProperty.dummyProperty4")).isNull();
    }
}

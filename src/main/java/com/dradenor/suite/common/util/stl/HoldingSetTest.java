/*
 * Tests that a HoldingSet built on another set always compares equal to it, whichever of the two
 * is changed. The tests add and remove elements through the holding set, through the original, or
 * through both. The expectations show that both names act on one shared set of elements, not on a
 * copy taken at construction. Set.equals compares elements only, so each check covers the full
 * contents after every change.
 */
package com.dradenor.suite.common.util.stl;

import com.dradenor.suite.testcategories.Unit;

import java.util.HashSet;
import java.util.Set;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;

@Category(Unit.class)
public class HoldingSetTest {

    private Set originalSet;

    private HoldingSet holdingSet;

    /**
     * JUnit runs this before each test, so every test starts from its own fresh three-element set.
     */
    @Before
    public void init() {
        originalSet = new HashSet();
        originalSet.add("first");
        originalSet.add("second");
        originalSet.add("third");
        holdingSet = new HoldingSet(originalSet);
    }

    @Test
    public void shouldContainTheSameElements() {
        Assert.assertEquals(originalSet, holdingSet);
    }

    @Test
    public void testRemoveOneElementFromHolding() {
        holdingSet.remove("second");

        Assert.assertEquals(originalSet, holdingSet);
    }

    @Test
    public void testRemoveOneElementFromOriginal() {
        originalSet.remove("second");

        Assert.assertEquals(originalSet, holdingSet);
    }

    @Test
    public void testAddOneElementFromHolding() {
        holdingSet.add("forth");

        Assert.assertEquals(originalSet, holdingSet);
    }

    @Test
    public void testAddOneElementFromOriginal() {
        originalSet.add("forth");

        Assert.assertEquals(originalSet, holdingSet);
    }

    @Test
    public void testRemoveOneElementFromHoldingAndAddToOriginal() {
        holdingSet.remove("second");
        originalSet.add("forth");

        Assert.assertEquals(originalSet, holdingSet);
    }

    @Test
    public void testRemoveOneElementFromOriginalAndAddToHolding() {
        originalSet.remove("second");
        holdingSet.add("forth");

        Assert.assertEquals(originalSet, holdingSet);
    }

    @Test
    public void testAddOneElementToBoth() {
        holdingSet.add("forth");
        originalSet.add("forth");

        Assert.assertEquals(originalSet, holdingSet);
    }

    @Test
    public void testRemoveOneElementFromBoth() {
        // "forth" was never added here, so both removals must be no-ops that leave the two sets
        // equal.
        originalSet.remove("forth");
        holdingSet.remove("forth");

        Assert.assertEquals(originalSet, holdingSet);
    }


}

/*
 * Checks whether a collection's size satisfies a Multiplicity; a null collection counts as empty,
 * and a null multiplicity accepts any collection.
 */
package com.dradenor.suite.modules.ccc.domain.components;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;

public class MultiplicityUtil {

    public static boolean checkCollectionMultiplicity(Collection collection, Multiplicity multiplicity) {

        boolean isEmpty = CollectionUtils.isEmpty(collection);

        boolean isOne = collection != null && collection.size() == 1;

        if (multiplicity != null)
            switch (multiplicity) {
                case NONE:
                    return isEmpty;
                case ONE:
                    return isEmpty || isOne;
                case ONE_MANDATORY:
                    return isOne;
                case MULTIPLE:
                    // MULTIPLE accepts any size, even null or empty; a two-element collection
                    // fails ONE because neither isEmpty nor isOne holds.
                    return true;
                case MULTIPLE_MANDATORY:
                    return !isEmpty;
            }

        return true;
    }
}

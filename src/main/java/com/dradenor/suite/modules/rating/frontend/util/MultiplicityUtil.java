/*
 * Static helpers for the Multiplicity enum. They group its values into mandatory, single, multiple
 * and none, and strip the mandatory flag. They also map a volume scoping method onto a
 * multiplicity and check whether a collection's size fits a multiplicity.
 */
package com.dradenor.suite.modules.rating.frontend.util;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.rating.domain.process.VolumeScopingMethod;

import java.util.Collection;

public class MultiplicityUtil {

    public static boolean isMandatory(Multiplicity multiplicity) {
        return (Multiplicity.ONE_MANDATORY.equals(multiplicity) || Multiplicity.MULTIPLE_MANDATORY.equals(multiplicity));
    }

    public static boolean isNone(Multiplicity multiplicity) {
        return Multiplicity.NONE.equals(multiplicity);
    }

    public static boolean isSingle(Multiplicity multiplicity) {
        return (Multiplicity.ONE.equals(multiplicity) || Multiplicity.ONE_MANDATORY.equals(multiplicity));
    }

    public static boolean isMultiple(Multiplicity multiplicity) {
        return (Multiplicity.MULTIPLE.equals(multiplicity) || Multiplicity.MULTIPLE_MANDATORY.equals(multiplicity));
    }

    public static Multiplicity clearMandatory(Multiplicity multiplicity) {
        // Switching on the enum throws NullPointerException for a null argument; values without a
        // mandatory twin come back unchanged.
        switch (multiplicity) {
            case ONE_MANDATORY:
                return Multiplicity.ONE;
            case MULTIPLE_MANDATORY:
                return Multiplicity.MULTIPLE;
            default:
                return multiplicity;
        }
    }

    public static Multiplicity convertToMultiplicity(VolumeScopingMethod volumeScopingMethod) {
        // Only the two manual methods allow a value: MANUAL maps to ONE and MANUAL_MANDATORY to
        // ONE_MANDATORY. Every other method maps to NONE.
        switch (volumeScopingMethod) {
            case MANUAL:
                return Multiplicity.ONE;
            case MANUAL_MANDATORY:
                return Multiplicity.ONE_MANDATORY;
            default:
                return Multiplicity.NONE;
        }
    }

    public static boolean checkCollectionMultiplicity(Collection collection, Multiplicity multiplicity) {
        // A null collection counts as empty and never as single.
        boolean empty = (collection == null || collection.isEmpty());
        boolean single = (collection != null && collection.size() == 1);

        // A null multiplicity, MULTIPLE, or any value not handled here reaches the final return
        // true. For example, ONE with two elements returns false, while ONE_MANDATORY with an
        // empty list also returns false.
        if (multiplicity != null) {
            switch (multiplicity) {
                case NONE:
                    return empty;
                case MULTIPLE:
                    break;
                case MULTIPLE_MANDATORY:
                    return !empty;
                case ONE:
                    return empty || single;
                case ONE_MANDATORY:
                    return single;
            }
        }

        return true;
    }
}

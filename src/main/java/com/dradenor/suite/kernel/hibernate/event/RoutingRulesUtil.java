/*
 * Builds event destinations keyed only by a domain object class. Two destinations built for the
 * same class are equal and hash alike, whichever overload or object produced them. Both factories
 * reject null with a NullPointerException.
 */
package com.dradenor.suite.kernel.hibernate.event;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.notification.IEventDestination;
import com.dradenor.suite.kernel.object.IdClassPair;

/**
 * Provides routing rules convenience util methods <br/>
 * 
 * Routing rules:
 * <ul>
 * <li>object clazz</li>
 * </ul>
 */
public class RoutingRulesUtil {

    static class DOClassFilterDestination implements IEventDestination {

        Class clazz;

        DOClassFilterDestination(Class clazz) {
            super();
            this.clazz = clazz;
        }

        /**
         * Equality compares only the class. The getClass() test means an instance of a subclass of
         * this destination never equals one of this type; hashCode hashes the same class, so it
         * agrees with equals.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            DOClassFilterDestination that = (DOClassFilterDestination) o;

            if (!clazz.equals(that.clazz)) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            return clazz.hashCode();
        }
    }

    public static IEventDestination getDestinationForDomainObjectEvent(IdClassPair object) {
        Preconditions.checkNotNull(object);

        return new DOClassFilterDestination(object.getClazz());
    }
    
    /**
     * Gives a destination equal to the one built from any IdClassPair whose getClazz() returns
     * this class.
     */
    public static IEventDestination getDestinationForDomainObjectEvent(Class clazz) {
        Preconditions.checkNotNull(clazz);

        return new DOClassFilterDestination(clazz);
    }

}

/*
 * Wraps a Restriction so that equals and hashCode use its business equality, letting hash-based
 * collections treat business-equal restrictions as one entry.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.modules.account.domain.Restriction;

public class BusinessRuleEqualsRestrictionAdapterFactory {

    static class RestrictionBusinessEqualityAdapter {

        Restriction original;

        public RestrictionBusinessEqualityAdapter(Restriction restriction) {
            this.original = restriction;
        }

        @Override
        public boolean equals(Object o) {
            // Expects another adapter, since the argument is cast; the wrapped restrictions are
            // compared with businessEquals.
            return original.businessEquals(
                ((RestrictionBusinessEqualityAdapter)o).original);
        }

        @Override
        public int hashCode() {
            return original.businessHashCode();
        }

    }

    public static Object createAdapter(Restriction restriction) {
        return new RestrictionBusinessEqualityAdapter(restriction);
    }

}

/*
 * Compares domain objects by the strings the conversion util produces, using String.compareTo. The
 * comparison is therefore case-sensitive and ordered by character code. Subclasses reuse
 * compareLexicographically on related objects of another type, such as persons.
 */
package com.dradenor.suite.kernel.workflow.util.comparator;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;

import java.util.Comparator;

@SuppressWarnings("PMD.ClassNamingConventions")
class LexicographicalComparator<T extends IDomainObject> implements Comparator<T> {

    private DomainObjectConversionUtil domainObjectConversionUtil;

    protected LexicographicalComparator(final DomainObjectConversionUtil domainObjectConversionUtil) {
        this.domainObjectConversionUtil = domainObjectConversionUtil;
    }

    @Override
    public int compare(final T o1, final T o2) {
        return compareLexicographically(o1, o2);
    }

    /**
     * The parameters are typed as IDomainObject rather than T, so subclasses can compare objects
     * other than the sorted elements.
     */
    protected int compareLexicographically(final IDomainObject object1, final IDomainObject object2) {
        return domainObjectConversionUtil.convertDomainObjectToString(object1)
                .compareTo(
                        domainObjectConversionUtil.convertDomainObjectToString(object2)
                );
    }

}

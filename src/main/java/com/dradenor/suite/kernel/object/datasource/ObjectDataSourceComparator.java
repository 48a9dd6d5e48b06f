/*
 * Orders object records by the value in one cell, ascending or descending, and breaks ties with
 * the hash code of each record's object. It compares values through StringValueComparator when
 * both are strings; otherwise it tries Comparable, then domain-object string conversion, and falls
 * back to toString. Null values go last in ascending order and first in descending order.
 */
package com.dradenor.suite.kernel.object.datasource;

import com.dradenor.suite.datasource.IObjectRecord;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.util.StringValueComparator;

import java.util.Comparator;
import java.util.Objects;

public class ObjectDataSourceComparator implements Comparator<IObjectRecord> {

    /**
     * Pairs a cell value with the decimal string of its record object's hash code, which breaks
     * ties.
     */
    private class SortObject {
        Object origValue;

        String hashValue;

        SortObject(Object origValue, String hashValue) {
            this.origValue = origValue;
            this.hashValue = hashValue;
        }

        public Object getOrigValue() {
            return origValue;
        }

        public String getHashValue() {
            return hashValue;
        }
    }

    private int propertyIndex;

    private boolean ascendingOrder;

    /**
     * Created at the first comparison of two domain objects and reused after that.
     */
    private DomainObjectConversionUtil domainObjectConversionUtil = null;

    private StringValueComparator stringValueComparator = new StringValueComparator();

    public ObjectDataSourceComparator(int propertyIndex, boolean ascendingOrder) {
        super();

        this.propertyIndex = propertyIndex;
        this.ascendingOrder = ascendingOrder;
    }

    @Override
    public int compare(IObjectRecord o1, IObjectRecord o2) {
        // Null records compare as equal.
        if (o1 == null || o2 == null) {
            return 0;
        }

        Object column1 = o1.getCell(propertyIndex);
        Object column2 = o2.getCell(propertyIndex);
        SortObject column1SortObject = new SortObject(column1, String.valueOf(Objects.hashCode(o1.getObject())));
        SortObject column2SortObject = new SortObject(column2, String.valueOf(Objects.hashCode(o2.getObject())));

        if (ascendingOrder) {
            return compareCheckForNull(column1SortObject, column2SortObject);
        } 
        return compareCheckForNull(column2SortObject, column1SortObject);
    }

    @SuppressWarnings("unchecked")
    private int compareCheckForNull(SortObject o1, SortObject o2) {

        int result;

        Object obj1Value = o1.getOrigValue();
        Object obj2Value = o2.getOrigValue();

        if (obj1Value == null && obj2Value == null) {
            // Hash strings compare as text, so "10" sorts before "9"; records whose objects have
            // equal hash codes still compare as 0.
            return o1.getHashValue().compareTo(o2.getHashValue());
        } else if (obj1Value == null) {
            // In ascending order a null value sorts after any non-null value.
            return 1;
        } else if (obj2Value == null) {
            return -1;
        }

        if (obj1Value instanceof String && obj2Value instanceof String) {
            result = compareStrings((String) obj1Value, (String) obj2Value);
        } else if (obj1Value instanceof Comparable && obj2Value instanceof Comparable) {
            result = (((Comparable) obj1Value).compareTo(obj2Value));
        } else if (obj1Value instanceof IDomainObject && obj2Value instanceof IDomainObject) {
            IDomainObject do1 = (IDomainObject) obj1Value;
            IDomainObject do2 = (IDomainObject) obj2Value;
            if (domainObjectConversionUtil == null) {
                domainObjectConversionUtil = new DomainObjectConversionUtil();
            }
            String do1s = domainObjectConversionUtil.convertDomainObjectToString(do1);
            String do2s = domainObjectConversionUtil.convertDomainObjectToString(do2);
            result = compareStrings(do1s, do2s);
        } else {
            result = compareStrings(obj1Value.toString(), obj2Value.toString());
        }

        // if equal, using hash code for sorting.
        if (result == 0) {
            // Same text comparison of hash strings as for two null values.
            return o1.getHashValue().compareTo(o2.getHashValue());
        }
        return result;
    }

    private int compareStrings(String str1, String str2) {
        return stringValueComparator.compare(str1, str2);
    }
}

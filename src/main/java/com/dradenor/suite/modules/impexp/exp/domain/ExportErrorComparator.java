/*
 * Orders export errors for the Export.errors sorted set: ComparatorUtils.compareOnNull settles
 * null cases first, and otherwise errors are ordered by id, then by error type.
 */
package com.dradenor.suite.modules.impexp.exp.domain;

import com.dradenor.suite.modules.impexp.util.ComparatorUtils;

import java.io.Serializable;
import java.util.Comparator;

public class ExportErrorComparator implements Comparator<ExportError>, Serializable {
    @Override
    public int compare(ExportError o1, ExportError o2) {
        int cmpResult = ComparatorUtils.compareOnNull(o1, o2, true);
        
        if (cmpResult == -2) { //-2 - step to the following comparisons
            // Both comparisons are computed up front, and the type only breaks ties between equal
            // ids; a final result of 0 makes a TreeSet keep just one of the two errors.
            int cmpId = ComparatorUtils.compareByComparable(o1.getId(), o2.getId());
            int cmpType = ComparatorUtils.compareByComparable(o1.getErrorType(), o2.getErrorType());
            cmpResult = cmpId;
            if (cmpResult == 0) {
                cmpResult = cmpType;
            }
        }
        
        return cmpResult;
    }
}

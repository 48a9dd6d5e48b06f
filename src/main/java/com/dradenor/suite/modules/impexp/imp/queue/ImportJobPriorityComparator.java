/*
 * Orders import contexts for execution by the order position of their process records, lowest
 * first. At each stage of compare a null side sorts before a non-null one: first the contexts,
 * then their records, then the positions. Comparison moves to the next stage only when both sides
 * are present. Records of different classes cannot be compared and raise IllegalArgumentException.
 */
package com.dradenor.suite.modules.impexp.imp.queue;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.services.IProcessRecord;

import java.util.Comparator;

public class ImportJobPriorityComparator implements Comparator<IImportContext> {

    private Logger log = Log.getLogger(ImportJobPriorityComparator.class);

    @Override
    public int compare(IImportContext o1, IImportContext o2) {
        Integer result;

        result = compareObjForNull(o1, o2);
        if (result != null) {
            return result.intValue();
        }

        IProcessRecord o1ImportJob = o1.getImportJob();
        IProcessRecord o2ImportJob = o2.getImportJob();

        result = compareObjForNull(o1ImportJob, o2ImportJob);
        if (result != null) {
            return result.intValue();
        }

        if (o1ImportJob.getClass() != o2ImportJob.getClass()) {
            throw new IllegalArgumentException("ImportJobPriorityComparator can't be used to compare different objects: " + o1ImportJob + "," + o2ImportJob);
        }

        Long orderPosition1 = o1ImportJob.getOrderPosition();
        Long orderPosition2 = o2ImportJob.getOrderPosition();

        result = compareObjForNull(orderPosition1, orderPosition2);
        if (result != null) {
            return result.intValue();
        }

        // Compared by value after unboxing: positions 3 and 5 give -1, so the job at position 3
        // sorts ahead.
        if (orderPosition1 < orderPosition2) {
            return -1;
        } else if (orderPosition1 > orderPosition2) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Returns a decided result when at least one side is null, or null to tell the caller that
     * both are present and comparison must continue.
     */
    private Integer compareObjForNull(Object o1, Object o2) {
        if (o1 == null && o2 == null) {
            return 0;
        }
        if (o1 == null) {
            return -1;
        }
        if (o2 == null) {
            return 1;
        }
        return null;
    }

}

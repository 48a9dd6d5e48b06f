/*
 * Orders approval steps in tree order. The deeper step is walked up its parents until both steps
 * are on the same level, and a step sorts after its own ancestor. Siblings sort by position, and
 * same-level steps under different parents are ordered by comparing those parents.
 */
package com.dradenor.suite.modules.qlf.domain.interfaces;

import com.dradenor.suite.modules.qlf.domain.process.ApproveStep;

import java.io.Serializable;
import java.util.Comparator;

public class NodeComparator implements Comparator<ApproveStep>, Serializable {

    /*
      return -1 - o1 < o2
      return 0 - o1 = o2
      return 1 - o1 > o2
     */
    @Override
    public int compare(ApproveStep o1, ApproveStep o2) {
        if (o1.getLevel() > o2.getLevel()) {
            // Example: a level-2 step whose parent is o2 returns 1, so a child always follows its
            // parent.
            return o1.getParent().equals(o2) ? 1 : compare(o1.getParent(), o2);
        } else if (o2.getLevel() > o1.getLevel()) {
            return o2.getParent().equals(o1) ? -1 : compare(o1, o2.getParent());
        } else if ((o1.getParent() == null && o2.getParent() == null) || o1.getParent().equals(o2.getParent())) {
            return o1.getPosition().compareTo(o2.getPosition());
        } else
            return compare(o1.getParent(), o2.getParent());
    }
}

/*
 * Orders references so that those outside the first column come before first-column ones, then by
 * position within the same group. Example: a non-first-column reference at position 5 against a
 * first-column one at position 1 returns -1.
 */
package com.dradenor.suite.modules.qlf.domain.interfaces;

import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractReference;

import java.io.Serializable;
import java.util.Comparator;

public class ReferencesPositionComparator implements Comparator<IAbstractReference>, Serializable {

    @Override
    public int compare(IAbstractReference c1, IAbstractReference c2) {
        if(c1.isFirstColumn() == c2.isFirstColumn()){
            return c1.getPosition().compareTo(c2.getPosition());
        }else if(c1.isFirstColumn()){
            return 1;
        }else{
            return -1;
        }
    }
}

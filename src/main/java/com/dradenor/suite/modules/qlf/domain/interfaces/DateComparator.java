/*
 * Orders answers by ascending answer date using Date.compareTo; a null answer or date raises
 * NullPointerException.
 */
package com.dradenor.suite.modules.qlf.domain.interfaces;

import java.io.Serializable;
import java.util.Comparator;

public class DateComparator implements Comparator<IDateComparableAnswer>, Serializable {

    @Override
    public int compare(IDateComparableAnswer c1, IDateComparableAnswer c2) {
        return c1.getAnswerDate().compareTo(c2.getAnswerDate());    
    }
}

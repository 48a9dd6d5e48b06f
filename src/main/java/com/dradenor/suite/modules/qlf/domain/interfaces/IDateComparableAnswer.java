/*
 * Exposes the date that DateComparator uses to order answers chronologically.
 */
package com.dradenor.suite.modules.qlf.domain.interfaces;

import java.io.Serializable;
import java.util.Date;

public interface IDateComparableAnswer extends Serializable {
    Date getAnswerDate();
}

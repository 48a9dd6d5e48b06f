/*
 * Date input control contract that adds a default date the calendar can fill in when opened.
 */
package com.dradenor.suite.view.controls.datebox;

import com.dradenor.suite.view.controls.base.checkable.CCheckable;

import java.util.Date;

/**
 * @see CCheckable
 *
 */
public interface CDateBox extends CCheckable<Date>
{
    CDateBox setDefaultDate(Date defaultDate);

    Date getDefaultDate();
}

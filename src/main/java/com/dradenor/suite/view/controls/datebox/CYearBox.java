/*
 * Year-only variant of the date box. It wraps the same WDateBox but tells the widget to use the
 * "yyyy" pattern both for display and for the default date. The submitted value is still converted
 * by WDateBox's own converter, since that getConverter is final.
 */
package com.dradenor.suite.view.controls.datebox;

import com.dradenor.suite.view.controls.base.checkable.CCheckableImpl;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CYearBox extends CCheckableImpl<Date, WDateBox> implements CDateBox
{
    private Date defaultDate;

    public CYearBox(String wicketId)
    {
        super(wicketId, DojoType.DATE_TEXTBOX.getName());

        getWrappedComponent().add(new BaseAttributeModifier("dateFormat", new IValueHolder<String>()
        {
            @Override
            public String getValue()
            {
                return "yyyy";
            }
        }));

        // Instruct calendar to fill the default date when being opened
        getWrappedComponent().add(new BaseAttributeModifier("defaultDate", new IValueHolder<String>()
        {

            @Override
            public String getValue()
            {
                Date defDate = getDefaultDate();
                // A fresh SimpleDateFormat is created on each call, so no formatter instance is
                // shared between renders. It formats only the year, in the JVM's default time
                // zone, and the VA_REMOVE marker is returned when no default is set.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
                return defDate == null ? "VA_REMOVE" : dateFormat.format(defDate);
            }
        }));
    }

    public CYearBox()
    {
        this("control");
    }

    @Override
    protected WDateBox createWrappedComponent(String wicketId)
    {
        return new WDateBox(wicketId);
    }

    @Override
    public CDateBox setDefaultDate(Date defaultDate)
    {
        this.defaultDate = defaultDate;
        return this;
    }

    @Override
    public Date getDefaultDate()
    {
        return defaultDate;
    }
}

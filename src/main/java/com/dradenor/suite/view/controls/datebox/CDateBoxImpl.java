/*
 * Date text box control that wraps a WDateBox and configures the Dojo widget through two attribute
 * modifiers. Both read their value through IValueHolder callbacks. As a result, the current date
 * format mask and default date are used each time the attributes are written, rather than being
 * fixed at construction.
 */
package com.dradenor.suite.view.controls.datebox;

import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.view.controls.base.checkable.CCheckableImpl;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.Date;

public class CDateBoxImpl extends CCheckableImpl<Date, WDateBox> implements CDateBox
{
    private Date defaultDate;

    public CDateBoxImpl(String wicketId)
    {
        super(wicketId, DojoType.DATE_TEXTBOX.getName());

        getWrappedComponent().add(new BaseAttributeModifier("dateFormat", new IValueHolder<String>()
        {

            @Override
            public String getValue()
            {
                return DateUtil.getDateFormatMask();
            }
        }));

        // Instruct calendar to fill the default date when being opened
        getWrappedComponent().add(new BaseAttributeModifier("defaultDate", new IValueHolder<String>()
        {

            @Override
            public String getValue()
            {
                Date defDate = getDefaultDate();
                // Without a default date the VA_REMOVE marker is written. Otherwise the date goes
                // through the wrapped component's converter. Because WDateBox returns its
                // SpecialDateConverter for every type, the date is written in that converter's
                // fixed mask rather than the dateFormat mask.
                return defDate == null ? "VA_REMOVE" : getWrappedComponent().getConverter(Date.class).convertToString(defDate, getWrappedComponent().getLocale());
            }
        }));
    }

    public CDateBoxImpl()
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

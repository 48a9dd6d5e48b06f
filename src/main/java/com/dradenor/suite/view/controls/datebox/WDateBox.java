/*
 * Wicket form component holding a Date, whose text conversion is pinned to one fixed format
 * regardless of the requested type or the user's locale.
 */
package com.dradenor.suite.view.controls.datebox;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.modules.account.domain.components.DateFormat;
import com.dradenor.suite.view.controls.base.checkable.WCheckable;
import com.dradenor.suite.view.wicket.utils.converters.SRMDateConverter;
import com.dradenor.suite.view.wicket.utils.converters.base.BaseConverter;

import java.util.Date;

import org.apache.wicket.util.convert.IConverter;

public class WDateBox extends WCheckable<Date>
{

    /**
     * Delegates to an SRMDateConverter built with the YYYYMMDD mask of DateFormat and always
     * passes Language.SYSTEM_LOCALE, so the text form is the same for every user.
     */
    public static class SpecialDateConverter extends BaseConverter<Date>
    {
        private final IConverter internalDateConverter;

        public SpecialDateConverter()
        {
            internalDateConverter = new SRMDateConverter(DateFormat.YYYYMMDD.getMask());
        }

        @Override
        public String convertToString(Date date)
        {
            return internalDateConverter.convertToString(date, Language.SYSTEM_LOCALE);
        }

        @Override
        public Date convertToObject(String stringDate)
        {
            return (Date) internalDateConverter.convertToObject(stringDate, Language.SYSTEM_LOCALE);
        }
    }
    private final BaseConverter<Date> converter = new SpecialDateConverter();

    public WDateBox(String wicketId)
    {
        super(wicketId);
        setType(Date.class);
        rendersLikeHtmlInput();
    }

    /**
     * Final and type-agnostic: every lookup gets this instance's SpecialDateConverter.
     * CDateBoxImpl also relies on this converter to format its default date.
     */
    @Override
    public final IConverter getConverter(Class type)
    {
        return converter;
    }

}

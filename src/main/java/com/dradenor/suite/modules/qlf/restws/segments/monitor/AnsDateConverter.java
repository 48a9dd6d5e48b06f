/*
 * Formats a due date into the text of an AnswersheetDueDate cell, using the date format bean
 * injected as restDateFormat. The setter lets the format be supplied without injection.
 */
package com.dradenor.suite.modules.qlf.restws.segments.monitor;

import com.dradenor.suite.modules.qlf.restws.segments.monitor.dto.AnswersheetDueDate;
import com.dradenor.suite.modules.restws.core.converters.IConverter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class AnsDateConverter implements IConverter<Date, AnswersheetDueDate> {

    @Autowired
    @Qualifier("restDateFormat")
    private SimpleDateFormat dateFormat;

    @Override
    public AnswersheetDueDate convert(final Date date) {

        final AnswersheetDueDate ansData = new AnswersheetDueDate();

        // SimpleDateFormat is not thread-safe, so each date is formatted by a copy of the shared
        // injected instance.
        final String formattedDate = ((SimpleDateFormat) dateFormat.clone()).format(date);

        // The cell keeps the column position 2 that the AnswersheetDueDate constructor gives it.
        ansData.setCellValue(formattedDate);

        return ansData;

    }

    /**
     * Replaces the shared format. Each later convert call clones whichever instance is set at that
     * moment.
     */
    public void setDateFormat(final SimpleDateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

}

/*
 * Wraps a title string unchanged in an AnswersheetTitle cell at column position 0. A null title is
 * stored as null.
 */
package com.dradenor.suite.modules.qlf.restws.segments.monitor;

import com.dradenor.suite.modules.qlf.restws.segments.monitor.dto.AnswersheetTitle;
import com.dradenor.suite.modules.restws.core.converters.IConverter;

public class AnsTitleConverter implements IConverter<String, AnswersheetTitle> {

    public AnsTitleConverter() {

    }

    @Override
    public AnswersheetTitle convert(final String domainObject) {

        final AnswersheetTitle ansTitle = new AnswersheetTitle();
        ansTitle.setCellValue(domainObject);

        return ansTitle;

    }

}

/*
 * Turns an InquiryStatus into an AnswersheetStatus cell whose text is the enum constant's declared
 * name, not a translated label. A null status throws a NullPointerException from name().
 */
package com.dradenor.suite.modules.qlf.restws.segments.monitor;

import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.restws.segments.monitor.dto.AnswersheetStatus;
import com.dradenor.suite.modules.restws.core.converters.IConverter;

public class AnsStatusConverter implements IConverter<InquiryStatus, AnswersheetStatus> {

    public AnsStatusConverter() {

    }

    @Override
    public AnswersheetStatus convert(final InquiryStatus domainObject) {

        final AnswersheetStatus answersheetStatus = new AnswersheetStatus();
        answersheetStatus.setCellValue(domainObject.name());

        return answersheetStatus;

    }

}

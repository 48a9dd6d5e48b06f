/*
 * Wraps a responsible-user string unchanged in an AnswersheetUser cell at column position 3. No
 * formatting or null check is applied.
 */
package com.dradenor.suite.modules.qlf.restws.segments.monitor;

import com.dradenor.suite.modules.qlf.restws.segments.monitor.dto.AnswersheetUser;
import com.dradenor.suite.modules.restws.core.converters.IConverter;

public class AnsUserConverter implements IConverter<String, AnswersheetUser> {

    public AnsUserConverter() {

    }

    @Override
    public AnswersheetUser convert(final String domainObject) {

        final AnswersheetUser answersheetUser = new AnswersheetUser();

        answersheetUser.setCellValue(domainObject);

        return answersheetUser;

    }

}

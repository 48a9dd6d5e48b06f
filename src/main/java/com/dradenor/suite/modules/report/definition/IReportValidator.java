/*
 * Validates the domain objects a report covers and a report definition of type R, returning each
 * problem found as a translatable label.
 */
package com.dradenor.suite.modules.report.definition;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;

import java.util.List;

/**
 * Validation rules supporting a report.
 */
public interface IReportValidator<R extends IReportDefinition> {
  
    public List<TranslatableLabel> validateDOWithErrors(final IDomainObject ... reportObjects);
    public List<TranslatableLabel> validateReportWithErrors(final R definition);

}

/*
 * Declares a single check of whether a template may be used.
 */
package com.dradenor.suite.modules.ris.business;

import com.dradenor.suite.modules.ris.domain.process.Template;

public interface ITemplateService {

	boolean isAvailable(Template template);
}

/*
 * A template counts as available only when it is active and not flagged as deleted.
 */
package com.dradenor.suite.modules.ris.business;

import com.dradenor.suite.modules.ris.domain.process.Template;

public class TemplateService implements ITemplateService {

	@Override
	public boolean isAvailable(Template template) {
		return (!template.isDeleteFlag() && template.isActive());
	}
}

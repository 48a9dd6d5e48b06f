/*
 * Declares template lookups beyond the generic Loader: every available template, one template by
 * code, and the templates linked to a given type or scorecard.
 */
package com.dradenor.suite.modules.ris.operator.loader;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.process.Type;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;

import java.util.List;

public interface ITemplateLoader extends Loader<Template> {

	List<Template> loadAvailableTemplates();

	Template loadByCode(String code);

	List<Template> loadTemplatesByType(Type type);
	
	List<Template> loadTemplatesByScorecard(Scorecard scorecard);

}

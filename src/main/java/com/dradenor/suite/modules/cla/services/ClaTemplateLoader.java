/*
 * Extends the generic template loader with classification-template queries: all active templates,
 * those for a given type or scorecard, and a single template looked up by its code.
 */
package com.dradenor.suite.modules.cla.services;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;

import java.util.List;

public interface ClaTemplateLoader extends Loader<ClaTemplate> {

	List<ClaTemplate> findAllActiveTemplates();

	List<ClaTemplate> findAllTemplatesForType(ClaType type);

	List<ClaTemplate> findAllTemplatesForScorecard(ClaScorecard scorecard);

	ClaTemplate loadByCode(final String templateCode);

}

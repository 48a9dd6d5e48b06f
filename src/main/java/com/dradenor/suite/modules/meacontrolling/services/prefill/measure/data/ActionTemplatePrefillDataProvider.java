/*
 * Read-only source of prefill values taken from a template: the template itself, four text fields
 * as plain strings, main focus, type, maturity level, a confidentiality flag and the template
 * tasks. The scope getters that the implementations override (suppliers, organizations,
 * categories, regions and scope configurator) are not declared here. They come through
 * IFullScopeSupports, because PrefillDataProvider declares nothing. Implementations may read these
 * values from a template or from a bulk-create form.
 */
package com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data;

import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctMainFocus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMaturityLevel;
import com.dradenor.suite.modules.meacontrolling.domain.MctTemplateTask;
import com.dradenor.suite.modules.meacontrolling.domain.MctType;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IFullScopeSupports;

import java.util.Set;

public interface ActionTemplatePrefillDataProvider extends PrefillDataProvider, IFullScopeSupports {

    MctActionTemplate getTemplate();

    String getDescription();

    String getTargetDefinition();

    String getCourseOfAction();

    String getRiskEstimation();

    MctMainFocus getMainFocus();

    MctType getType();

    MctMaturityLevel getMaturityLevel();

    boolean isConfidential();

    Set<MctTemplateTask> getTasks();

}

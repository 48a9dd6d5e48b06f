/*
 * Adds a name and an owning project to the template-level prefill values.
 */
package com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data;

import com.dradenor.suite.modules.meacontrolling.domain.MctProject;

public interface ActionPrefillDataProvider extends ActionTemplatePrefillDataProvider {

    String getName();

    MctProject getProject();
}

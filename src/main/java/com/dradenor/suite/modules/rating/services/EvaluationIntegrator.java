/*
 * Contract for integrators used with evaluations. Each integrator has an identifier and builds or
 * refreshes single-select controls in a virtual layout from an IntegrationWrapper. It also
 * supplies an info command for an answer and exposes services looked up by class.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.IntegrationWrapper;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.virtual.CMVirtualLayout;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;

public interface EvaluationIntegrator {

    public static final String HARD_FACT_INTEGRATOR = "hfteva";

    public String getIdentifier();

    /**
     * Takes the target layout as well as the wrapper and still returns the select it built, as
     * buildSingleSelect does without a layout.
     */
    public CEntitySingleSelect buildControls(CMVirtualLayout<CMControl> virtualLayout, IntegrationWrapper integrationWrapper);

    public CEntitySingleSelect buildSingleSelect(IntegrationWrapper integrationWrapper);

    public void refreshControls(CMVirtualLayout<CMControl> virtualLayout, IntegrationWrapper evaAnswerAmountAndCurrencyIntegrationWrapper);

    public ICommand getAnswerInfoCommand(IAbstractAnswer answer, IMMainFrame mainFrame);

    /**
     * Raw Class parameter and Object result, so callers cast the returned service themselves.
     */
    public Object getService(final Class serviceClass);
}

/*
 * Base subtab for basic entities that, when its control container is initialised, installs a fresh
 * single-column layout and hands it to the subclass's initPostFunctions to populate.
 */
package com.dradenor.suite.frontend.model.components.subtab;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.AdditionalInitializationAware;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;

public abstract class BasePostFunctionsSubTab<Q extends BasicEntity>
        extends AbstractBasicEntitySubTab<Q>
        implements AdditionalInitializationAware {

    @Override
    protected void initControlContainer() {
        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        // The layout is registered as the container before subclasses add controls to it, so their
        // controls land in the active container.
        setControlContainer(controlsContainer);
        initPostFunctions(controlsContainer);

    }

    protected abstract void initPostFunctions(CMAutoControlsContainer<CMControl> controlsContainer);
}

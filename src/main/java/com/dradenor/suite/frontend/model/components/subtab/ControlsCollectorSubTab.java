/*
 * Routes the subtab's domain object to control injectors through an inner dispatcher.
 * initControlContainer lazily creates the single-column layout and builds a dispatcher, which runs
 * init once on construction. init runs again after open or copy, and save is forwarded after the
 * parent's save has run.
 */
package com.dradenor.suite.frontend.model.components.subtab;

import com.dradenor.suite.common.App;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.modules.IControlInjector;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class ControlsCollectorSubTab<DO extends IDomainObject> extends AbstractDomainObjectSubTab<DO> implements BeanNameAware {


    @Autowired
    private App app;

    /**
     * Kept across calls: a subclass or an earlier call may already have set it, and only a null
     * value is replaced.
     */
    protected CMSingleColumnLayout<CMControl> controlsContainer;
    ControlsCollectorSubTab.ControlsDispatcher controlsDispatcher;

    protected ControlsCollectorSubTab(TranslatableLabel title) {
        super(title);
    }

    @Override
    protected void initControlContainer() {
        if (controlsContainer == null) {
            controlsContainer = new CSingleColumnLayoutImpl();
        }
        // A new dispatcher is built on every call, so onAfterOpen, onAfterCopy and onSave need
        // initControlContainer to have run first, or controlsDispatcher is null.
        controlsDispatcher = new ControlsDispatcher(controlsContainer);
    }

    @Override
    public void onAfterOpen() {
        super.onAfterOpen();
        // Runs after the parent hook, so injectors are re-initialised against the object as it
        // stands once opening has finished.
        controlsDispatcher.init();
    }

    @Override
    public void onAfterCopy() {
        super.onAfterCopy();
        controlsDispatcher.init();
    }

    @Override
    public void onSave() {
        super.onSave();
        controlsDispatcher.save();
    }

    private class ControlsDispatcher {
        List<IControlInjector> controlInjectors = new ArrayList<IControlInjector>();
        CMAutoControlsContainer<CMControl> controlsContainer;

        public ControlsDispatcher(CMAutoControlsContainer<CMControl> controlsContainer) {
            this.controlsContainer = controlsContainer;
            findInjectors();
            init();
        }

        // no injectors are looked up, so the list stays empty
        private void findInjectors() {
        }

        public void init() {
            if (controlInjectors != null) {
                for (IControlInjector injector : controlInjectors) {
                    // Each injector receives the outer subtab's object, read at call time rather
                    // than at construction.
                    injector.initControl(getObject());
                }
            }
        }

        public void save() {
            if (controlInjectors != null) {
                for (IControlInjector injector : controlInjectors) {
                    injector.save(getObject());
                }
            }
        }
    }


}

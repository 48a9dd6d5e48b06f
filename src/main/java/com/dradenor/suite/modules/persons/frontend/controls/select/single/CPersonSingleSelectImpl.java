/*
 * Abstract base for person single-select controls. Its constructors pass the wicket id and the
 * modal panel bean name up to the entity single-select. The selectable type comes from the current
 * model value, unless a subclass overrides getTypeOfSelectableObject to fix it.
 */
package com.dradenor.suite.modules.persons.frontend.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.view.controls.base.CControl;

public abstract class CPersonSingleSelectImpl<P extends Person> extends
        CEntitySingleSelectImpl<P, NewEntitySingleSelectionModalPanel<P>> {

    protected CPersonSingleSelectImpl(String wicketId, String modalPanelBeanName) {
        super(wicketId, modalPanelBeanName);
    }

    protected CPersonSingleSelectImpl() {
        this("control", null);
        // This form passes no modal panel bean name, and the control starts read-only.
        setState(CControl.ControlState.READONLY);
    }

    /**
     * Get type of selectable object
     * 
     * @return class of the unwrapped object in the model, or null if the model is empty
     */
    @Override
    protected Class getTypeOfSelectableObject() {
        if (getObjectFromModel() != null) {
            // The class of the unwrapped model object is taken, so the type follows the current
            // model value rather than a fixed class.
            return DomainObjectUtil.unwrap(getObjectFromModel()).getClass();
        }
        else {
            return null;
        }
    }
}

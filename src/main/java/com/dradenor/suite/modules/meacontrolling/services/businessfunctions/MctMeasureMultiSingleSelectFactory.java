/*
 * Supplies the single-select control for measures used by follow-up selection. The given domain
 * object is stored in this factory's own field, and the control is bound to that field, so the
 * control reads and writes the factory's modelObject. No multi-select control is built; that
 * method returns null.
 */
package com.dradenor.suite.modules.meacontrolling.services.businessfunctions;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.followup.frontend.FollowupDomainObjectSelectAbstractFactory;
import com.dradenor.suite.modules.meacontrolling.frontend.controls.select.single.CMctMeasureSingleSelectImpl;

import java.util.Collection;

import org.apache.wicket.model.PropertyModel;

public class MctMeasureMultiSingleSelectFactory implements FollowupDomainObjectSelectAbstractFactory {

    private IDomainObject modelObject;
    private static final String PREFIX = "tableColumn.mctMeasure.";

    public IDomainObject getModelObject() {
        return modelObject;
    }

    public void setModelObject(IDomainObject modelObject) {
        this.modelObject = modelObject;
    }

    @Override
    public CEntitySingleSelect getSingleSelectControl(IDomainObject modelObject) {
        // The field is overwritten even when the argument is null, so getModelObject always
        // reflects the latest call.
        this.modelObject = modelObject;
        CEntitySingleSelect singleSelect = new CMctMeasureSingleSelectImpl();
        if (modelObject != null) {
            // PropertyModel finds "modelObject" by name through the getter and setter above, so
            // renaming those accessors breaks the binding; a null object leaves the control
            // without a model.
            singleSelect.setModel(new PropertyModel(this, "modelObject"));
        }
        singleSelect.setLabelKey(PREFIX);
        return singleSelect;

    }

    @Override
    public CEntityMultiSelect getMultiSelectControl(Collection<? extends IDomainObject> objectsCollection) {
        return null;
    }

}

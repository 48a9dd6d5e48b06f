/*
 * Supplies the single-select control for projects used by follow-up selection. The given domain
 * object is kept in this factory's field, and the control is bound to it by property name, so
 * selections land in the factory's modelObject. No multi-select control is built; that method
 * returns null.
 */
package com.dradenor.suite.modules.meacontrolling.services.businessfunctions;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.followup.frontend.FollowupDomainObjectSelectAbstractFactory;
import com.dradenor.suite.modules.meacontrolling.frontend.controls.select.single.CMctProjectSingleSelectImpl;

import java.util.Collection;

import org.apache.wicket.model.PropertyModel;

public class MctProjectMultiSingleSelectFactory implements FollowupDomainObjectSelectAbstractFactory {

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
        // Assigned before the null check, so a null argument also clears any earlier object.
        this.modelObject = modelObject;
        CEntitySingleSelect singleSelect = new CMctProjectSingleSelectImpl();
        if (modelObject != null) {
            // The property name must match the getModelObject/setModelObject pair, because
            // PropertyModel resolves it by name; with a null object no model is set at all.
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

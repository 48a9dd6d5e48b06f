/*
 * Builds the registration single-select control for followup selection and binds it to this
 * factory's modelObject field. For a non-null object the control also gets a
 * PermissionRelatedClassHolder built from two nulls. With a null object neither the model nor the
 * holder is set, and the control is returned unbound.
 */
package com.dradenor.suite.modules.qlf.services.businessfunctions;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.followup.frontend.FollowupDomainObjectSelectAbstractFactory;
import com.dradenor.suite.modules.qlf.frontend.model.controls.select.single.CRegistrationSingleSelect;
import com.dradenor.suite.view.controls.base.holder.relativity.PermissionRelatedClassHolder;

import java.util.Collection;

import org.apache.wicket.model.PropertyModel;

public class RegistrationMultiSingleSelectFactory implements FollowupDomainObjectSelectAbstractFactory {

    private IDomainObject modelObject;

    public IDomainObject getModelObject() {
        return modelObject;
    }

    public void setModelObject(IDomainObject modelObject) {
        this.modelObject = modelObject;
    }

    @Override
    public CEntitySingleSelect getSingleSelectControl(IDomainObject domainObject) {
        // Every control built by this instance reads and writes this same field, and each call
        // overwrites its value.
        modelObject = domainObject;
        CEntitySingleSelect cEntitySingleSelect = new CRegistrationSingleSelect();
        if (domainObject != null) {
            cEntitySingleSelect.setModel(new PropertyModel<>(this, "modelObject"));
            cEntitySingleSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(null, null));
        }

        return cEntitySingleSelect;
    }

    @Override
    public CEntityMultiSelect getMultiSelectControl(Collection<? extends IDomainObject> domainObjects) {
        // No multi-select control is offered, so callers receive null.
        return null;
    }
}

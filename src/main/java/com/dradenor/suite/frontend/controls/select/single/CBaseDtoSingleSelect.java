/*
 * Adapts the entity single-select to values held as IReference transfer objects rather than loaded
 * entities. The control renders a value by its key attribute string and shows extra fields of the
 * selected entity. Its modal panel is switched into reference mode. When a value is looked up by
 * id, the loaded domain object is wrapped in a new ObjectReference.
 */
package com.dradenor.suite.frontend.controls.select.single;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.transfer.object.ObjectReference;
import com.dradenor.suite.modules.ccc.services.ICustomAutoCompleteDefinition;
import com.dradenor.suite.view.controls.select.representer.IValueRepresenter;

public abstract class CBaseDtoSingleSelect<E extends IReference> extends CEntitySingleSelectImpl<E, NewEntitySingleSelectionModalPanel<E>> implements ICustomAutoCompleteDefinition {

    private DomainObjectConversionUtil domainObjectConversionUtil = new DomainObjectConversionUtil();

    public CBaseDtoSingleSelect(String wicketId, String modalPanel) {
        super(wicketId, modalPanel);

        setValueRepresenter(new IValueRepresenter<E>() {
            @Override
            public String getRepresentation(E value) {
                return value.getKeyAttributeString();
            }
        });
        setEnabledDisplayingAdditionalFieldsOfSelectedEntity(true);
        ((NewEntitySingleSelectionModalPanel) getFormModalPanel()).setUseReference(true);
    }

    @Override
    protected E getValueById(Long id) {
        IDomainObject entity = getAutoCompleteService().getEntityById(id);
        // The deleted flag of the reference is true only when the entity is an IBasicEntity whose
        // delete flag is set. The display string comes from DomainObjectConversionUtil. The cast
        // to E is unchecked, so E must accept an ObjectReference.
        E objectReference = (E) new ObjectReference(entity.getId(), entity.getClass(), entity.isInstanceOf(IBasicEntity.class) && ((IBasicEntity) entity).isDeleteFlag(), domainObjectConversionUtil.convertDomainObjectToString(entity));
        return objectReference;
    }

}

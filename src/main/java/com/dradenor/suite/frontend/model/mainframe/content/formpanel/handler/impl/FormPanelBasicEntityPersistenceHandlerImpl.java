/*
 * Supplies form-panel persistence for basic entities, which carry a delete flag. When an entity is
 * selected, the form reference is filled by reading only that entity's deleteFlag column and
 * storing the reference's string form. Undelete loads the entity and hands it to the deleter
 * registered for its class, both looked up on each call.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.impl;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.AbstractFormPanelPersistenceHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.IFormPanelBasicEntityPersistenceHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.impl.BasicEntityFormReference;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.services.newapproach.BasicEntityDeleter;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.transfer.object.IReference;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Handler responsible for persistence stuff of basic entities.
 */
public class FormPanelBasicEntityPersistenceHandlerImpl
        extends AbstractFormPanelPersistenceHandler<BasicEntityFormReference>
        implements IFormPanelBasicEntityPersistenceHandler<BasicEntityFormReference> {

    @Autowired
    private NServiceRegister nServiceRegister;

    @Autowired
    private HibernateTemplate hibernateTemplate;

    @SuppressWarnings("unchecked")
    @Override
    public BasicEntityFormReference onProcessorAction(final IReference objectReference) {
        // A null reference means a new, unsaved entity: the form gets a null id and is returned
        // before the superclass runs or any query is made.
        if (objectReference == null) {
            this.formReference = new BasicEntityFormReference(null, domainObjectClass);
            return this.formReference;
        }
        // Nothing below assigns this.formReference on this path, so the flag and key string are
        // written to whatever the superclass call left there.
        super.onProcessorAction(objectReference);
        // checks if all necessary values are not null
        assert objectReference.getId() != null && objectReference.getReferenceClass() != null;
        // The projection on deleteFlag plus the id restriction yields a one-element list holding
        // just the flag; if no row matches the id, get(0) on the empty list throws
        // IndexOutOfBoundsException.
        DetachedCriteria deleteFlagCriteria = DetachedCriteria.forClass(objectReference.getReferenceClass());
        deleteFlagCriteria.setProjection(Projections.property("deleteFlag"));
        deleteFlagCriteria.add(Restrictions.idEq(objectReference.getId()));
        Boolean result = (Boolean) hibernateTemplate.findByCriteria(deleteFlagCriteria).get(0);
        this.formReference.setMarkedDeleted(result);
        // conversion to string form -for FormPanel usage
        formReference.setKeyAttributeString(referenceConversionUtil.convertReferenceToString(objectReference));
        return this.formReference;
    }

    @Override
    public void onUndelete(final BasicEntityFormReference domainObjectReference) {
        // The deleter registered for the class must be a BasicEntityDeleter or the cast fails; the
        // entity is fetched by id and passed on without a null check.
        final Loader<IBasicEntity> loader = (Loader<IBasicEntity>) nServiceRegister.getService(domainObjectReference.getReferenceClass(), Loader.class);
        BasicEntityDeleter deleter = (BasicEntityDeleter) nServiceRegister.getService(domainObjectReference.getReferenceClass(), Deleter.class);
        deleter.markUnDeleted(loader.load(domainObjectReference.getId()));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected BasicEntityFormReference createFormReference(final IReference reference) {
        return new BasicEntityFormReference(reference.getId(), this.domainObjectClass);
    }
}

/*
 * Turns the selection made in a single-selection modal panel into an entity and writes it into a
 * target model holder. processSelectedObject calls getSelectedEntity, which reduces the selection
 * to an id, loads it through the custom loader if one is set or else through the Loader service
 * registered for the entity class, and can wrap the result as an ObjectReference. The setters
 * (service register or custom loader, entity class, reference mode, target holder) must be called
 * before a selection is processed, because with neither a register nor a custom loader nothing is
 * loaded and null is returned.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.exception.business.ObjectIsMarkedAsDeletedException;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.services.newapproach.HistorizableLoader;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.transfer.object.ObjectReference;
import com.dradenor.suite.view.controls.base.IModelHolder;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.selection.single.NewObjectSingleSelectionModalPanel;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;

import org.springframework.transaction.annotation.Transactional;

/**
 * Panel to select entity.
 */
public class NewEntitySingleSelectionModalPanel<E extends IReference> extends
        NewObjectSingleSelectionModalPanel implements IEntitySingleSelectionModalPanel<E> {

    private IModelHolder<E> targetModelHolder;
    private NServiceRegister nServiceRegister;
    private Class entityClass;
    /**
     * When true, getSelectedEntity returns a lightweight ObjectReference instead of the loaded
     * domain object.
     */
    private boolean useReference = false;
    /**
     * When set, replaces the service-register lookup entirely and makes the entity class
     * irrelevant for loading.
     */
    private Loader customDOLoader;
    private DomainObjectConversionUtil domainObjectConversionUtil = new DomainObjectConversionUtil();

    public NewEntitySingleSelectionModalPanel(IMSearchEngine searchEngine) {
        super(searchEngine);
    }

    public NewEntitySingleSelectionModalPanel() {
    }

    /**
     * Does nothing without a target holder. A loaded entity flagged as deleted is rejected instead
     * of written, and a NoSuchObjectException raised while loading is rethrown with a label for a
     * selection that no longer exists, keeping the original as its cause. A null result from
     * getSelectedEntity is written to the model as null.
     */
    protected void processSelectedObject(Object selectedObject) {
        if (getTargetModelHolder() != null) {
            try {
                E entity = getSelectedEntity(selectedObject);

                if (entity != null && entity.isDeleted()) {
                    throw new ObjectIsMarkedAsDeletedException(
                            new TranslatableLabel("exception.business.SelectedObjectMarkedDeleted"));
                }

                getTargetModelHolder().setObjectToModel(entity);
            }
            catch (NoSuchObjectException ex) {
                throw new NoSuchObjectException(
                        new TranslatableLabel("exception.business.SelectedObjectDeleted"), ex);
            }
        }
    }

    protected IDomainObject loadEntity(Loader loader, Long id) {
        // Historizable entity classes are loaded as their last released version, which relies on
        // the registered loader being a HistorizableLoader; all other classes are loaded directly
        // by id.
        if (IHistorizable.class.isAssignableFrom(getEntityClass())) {
            assert loader instanceof HistorizableLoader;
            return ((HistorizableLoader) loader).loadLastReleased(id);
        }
        else {
            return loader.load(id);
        }
    }

    @Transactional(readOnly = true)
    protected E getSelectedEntity(Object selectedObject) {
        if (selectedObject != null) {
            Long id = null;

            // An IdEntity supplies its id; any other non-null selection is cast to Long, so it
            // must already be the id.
            if (selectedObject instanceof IdEntity) {
                id = ((IdEntity) selectedObject).getId();
            }
            else {
                id = (Long) selectedObject;
            }

            if (getnServiceRegister() != null || customDOLoader != null) {
                IDomainObject entity = null;

                // The custom loader takes precedence and is called with the bare id, so the
                // historizable branch of loadEntity does not apply to it.
                if (customDOLoader != null) {
                    entity = customDOLoader.load(id);
                }
                else {
                    assert getEntityClass() != null;

                    Loader loader = getnServiceRegister().getService(
                            getEntityClass(), Loader.class);
                    entity = loadEntity(loader, id);
                }

                // In reference mode the entity is reduced to its id, class, deletion flag (false
                // for entities that are not IBasicEntity) and a display string from the conversion
                // util.
                if (useReference) {
                    return (E) new ObjectReference(entity.getId(),
                            entity.getClass(),
                            entity.isInstanceOf(IBasicEntity.class)
                                    && ((IBasicEntity) entity).isDeleteFlag(),
                            domainObjectConversionUtil.convertDomainObjectToString(entity));
                }
                else {
                    return (E) entity;
                }
            }
        }

        return null;
    }

    protected NServiceRegister getnServiceRegister() {
        return nServiceRegister;
    }

    @Override
    public Class getEntityClass() {
        return entityClass;
    }

    public void setnServiceRegister(NServiceRegister nServiceRegister) {
        this.nServiceRegister = nServiceRegister;
    }

    public void setEntityClass(Class entityClass) {
        this.entityClass = entityClass;
    }

    protected IModelHolder<E> getTargetModelHolder() {
        return targetModelHolder;
    }

    @Override
    public void setTargetModelHolder(IModelHolder<E> targetModelHolder) {
        this.targetModelHolder = targetModelHolder;
    }

    public void setUseReference(boolean useReference) {
        this.useReference = useReference;
    }

    @Override
    public Loader getCustomDOLoader() {
        return customDOLoader;
    }

    @Override
    public void setCustomDOLoader(Loader customDOLoader) {
        this.customDOLoader = customDOLoader;
    }

}

package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.impl;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.IBoxPersistenceHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.converter.IDTOConverter;
import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IUniqueCode;
import com.dradenor.suite.kernel.domain.IUniqueCodeBusinessObject;
import com.dradenor.suite.kernel.domain.IUniqueCodeConfigObject;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.hibernate.HibernateProxyConverter;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.transfer.object.IReferenceVersionable;
import com.dradenor.suite.kernel.transfer.object.ObjectReference;
import com.dradenor.suite.kernel.transfer.object.ObjectReferenceVersionable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * Box persistence handler is responsible for instantiating, loading,
 * saving, updating object.
 * <p/>
 *
 * @param <R>  class derived from IReference
 * @param <DO> object implementing {@link IDomainObject}
 */
public class ConverterBasedBoxPersistenceHandler<R extends IReference, DO extends IDomainObject> implements IBoxPersistenceHandler<R>, InitializingBean {

    @Autowired
    private NServiceRegister nServiceRegister;

    @Autowired
    protected HibernateProxyConverter hibernateProxyConverter;

    /**
     * Set once through the required setter; it is both the type built by instantiateReference and
     * the key used to look up the converter in afterPropertiesSet.
     */
    private Class<? extends IReference> referenceClass;

    protected IDTOConverter<DO, R> converter;

    /**
     * The four services below are resolved lazily on first use from the reference passed in and
     * then cached, so one handler instance serves a single domain type; a later reference of
     * another class still gets the cached service.
     */
    private Persister persister;

    private Instantiator instantiator;

    private Loader loader;

    private Updator updator;

    /**
     * Instantiates reference class using identifier
     *
     * @param id the identifier
     * @return instantiated and identified reference
     */
    public R instantiateReference(final Long id) {
        IReference idr = null;
        try {
            // Reflection requires a public constructor taking a Long; a null id is passed through
            // unchanged, which is how onInit builds an unsaved reference.
            Constructor dtoConstructor = referenceClass.getConstructor(Long.class);
            idr = (IReference) dtoConstructor.newInstance(id);
            return (R) idr;
        } catch (NoSuchMethodException e) {
            // constructor not found
            throw new InfrastructureException(new TranslatableLabel("Provide constructor with id as a param for your DTO: '" + referenceClass + "'"), e);
        } catch (IllegalAccessException e) {
            // visibility issue
            throw new InfrastructureException(new TranslatableLabel("Provide public access for constructor with id as a param for your DTO: '" + referenceClass + "'"), e);
        } catch (InstantiationException e) {
            // abstract class used for instantiation
            throw new InfrastructureException(new TranslatableLabel("Your DTO class should not be abstract: '" + referenceClass + "'"), e);
        } catch (InvocationTargetException e) {
            // constructor is throwing exception
            throw new InfrastructureException(new TranslatableLabel("Check your DTO constructor for errors: '" + referenceClass + "'"), e);
        }
    }

    /**
     * Entry point for preparing empty form. Material loaded into gui is a new instance of reference
     * without an identifier.
     * <p/>
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public R onInit() {
        // A null id yields a fresh reference with no identity, so it cannot be passed to load,
        // which asserts a non-null id.
        return instantiateReference(null);
    }

    /**
     * Invokes loading of domain object from persistent store.
     * To instantiate object type reference via reflection. Using Reference descendant class.
     * Reference holds also information about type of object to instantiate.
     * <p/>
     * {@inheritDoc}
     */
    @Override
    public R onOpen(final Long id) {
        R reference = instantiateReference(id);
        return load(reference);
    }

    /**
     * Saving candidate is call using two phase saving approach - calling instantiator then
     * calling persister on instantiated object before setting it's real ID.
     *
     * @param domainObjectReference reference with user changed values
     * @return reference with object ID set
     */
    @Override
    public R onSaveNew(final R domainObjectReference) {
        // The instantiator creates the empty domain object first, so the unique code and converted
        // values are applied to a new instance before it is persisted.
        DO domainObject = getInstantiator(domainObjectReference).instantiate();

        // Only code-bearing config and business objects get a generated code, and it is set before
        // conversion and persist so it is stored in the same save.
        if (domainObject instanceof IUniqueCodeConfigObject || domainObject instanceof IUniqueCodeBusinessObject) {
            ((IUniqueCode) domainObject).setCode(UniqueCodeUtil.getInstance().generateCode(domainObject));
        }

        // The id is copied back only after persist, because the store assigns it during that call.
        DO contentDo = persist(domainObjectReference, domainObject);
        ((ObjectReference) domainObjectReference).setId(contentDo.getId());
        // assign version to the reference
        updateReferenceVersion(domainObjectReference, domainObject);
        return domainObjectReference;
    }

    @Transactional
    protected DO persist(R domainObjectReference, DO domainObject) {
        DO contentDo = converter.convertToDomainObject(domainObjectReference, domainObject);
        getPersister(domainObjectReference).persist(contentDo);
        return contentDo;
    }

    /**
     * Saving candidate form panel is an existing object.
     * Firstly we load saved object before setting back verison to it - concurrent modification
     * prevention in hibernate works with default mapping using version field.
     *
     * @param domainObjectReference refence containing version and id
     * @return saved reference
     */
    @Override
    public R onSaveExisting(final R domainObjectReference) {
        // Only meaningful with assertions enabled; otherwise a null id reaches the loader.
        assert domainObjectReference.getId() != null;
        DO domainObject = loadObjectByReference(domainObjectReference);

        // The client's version is written onto the freshly loaded object so the update runs
        // against the version the user edited, letting optimistic locking reject a stale save.
        if (domainObject instanceof IDomainObjectVersionable) {
            // A versionable domain object with a plain reference is rejected, since no version
            // could be carried back and concurrent edits would go undetected.
            if (!(domainObjectReference instanceof IReferenceVersionable)) {
                throw new InappropriateUsageException(new TranslatableLabel("Use versioning implementation of IReference for " +
                        "IDomainObjectVersionable class '" + domainObject.getClass() + "'"));
            }
            DomainObjectVersionable versionedDo = (DomainObjectVersionable) domainObject;
            versionedDo.setVersion(((IReferenceVersionable) (domainObjectReference)).getVersion());
        }

        // Version is refreshed after the update so the reference holds the value to send on the
        // next save.
        domainObject = update(domainObjectReference, domainObject);
        updateReferenceVersion(domainObjectReference, domainObject);
        return domainObjectReference;
    }

    @Override
    public void onCancel() {
        // DO NOTHING
    }

    @Transactional
    protected DO update(R domainObjectReference, DO domainObject) {
        DO contentDo = converter.convertToDomainObject(domainObjectReference, domainObject);
        getUpdator(domainObjectReference).update(contentDo);

        return contentDo;
    }

    /**
     * Loads default object version and delegates objects transformation to converter.
     * Loading should be performed automatically just after form instantiating
     *
     * @param objectReference reference denoting object to be loaded
     * @return reference with loaded content
     */
    public R load(final R objectReference) {
        // Callers must pass a reference with an id; onInit references have none.
        assert objectReference != null && objectReference.getId() != null;
        DO contentDo = loadObjectByReference(objectReference);
        // The version is copied before conversion so the returned DTO already carries the loaded
        // version.
        updateReferenceVersion(objectReference, contentDo);
        return converter.convertToDTO(contentDo, objectReference);
    }

    /**
     * Rewrites reference version to domain object version
     *
     * @param reference reference
     * @param object    object
     */
    protected void updateReferenceVersion(R reference, DO object) {
        // Both sides must be versionable; otherwise the reference is left untouched.
        if (object instanceof IDomainObjectVersionable && reference instanceof ObjectReferenceVersionable) {
            ((ObjectReferenceVersionable) reference).setVersion(((IDomainObjectVersionable) object).getVersion());
        }
    }

    protected DO loadObjectByReference(R objectReference) {
        DO contentDo = getLoader(objectReference).load(objectReference.getId());
        // A missing row is turned into a business exception rather than returning null to the
        // form.
        if (contentDo == null) {
            throw new NoSuchObjectException();
        }
        return contentDo;
    }

    /**
     * Retrieves service resource responsible for loading objects of type contained in reference.
     *
     * @param idr object reference
     * @return service instance capable of loading objects
     */
    protected Loader<DO> getLoader(IReference idr) {
        if (null == loader) {
            loader = (Loader<DO>) nServiceRegister.getService(idr.getReferenceClass(), Loader.class);
        }
        return loader;
    }

    /**
     * Retrieves service resource responsible for persisting objects of type contained in reference.
     *
     * @param idr object reference
     * @return service instance capable of persisting objects
     */
    protected Persister<DO> getPersister(IReference idr) {
        if (null == persister) {
            persister = (Persister<DO>) nServiceRegister.getService(idr.getReferenceClass(), Persister.class);
        }
        return persister;
    }

    /**
     * Retrieves service resource responsible for instantiating objects of type contained in reference.
     *
     * @param idr object reference
     * @return service instance capable of instantiating objects
     */
    protected Instantiator<DO> getInstantiator(IReference idr) {
        if (null == instantiator) {
            instantiator = (Instantiator<DO>) nServiceRegister.getService(idr.getReferenceClass(),
                    Instantiator.class);
        }
        return instantiator;
    }

    /**
     * Retrieves service resource responsible for updating objects of type contained in reference.
     *
     * @param idr object reference
     * @return service instance capable of updating objects
     */
    protected Updator<DO> getUpdator(IReference idr) {
        if (null == updator) {
            updator = (Updator<DO>) nServiceRegister.getService(idr.getReferenceClass(), Updator.class);
        }
        return updator;
    }

    @Required
    public void setReferenceClass(Class<? extends IReference> referenceClass) {
        this.referenceClass = referenceClass;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Runs after Spring has injected the register and referenceClass, so the converter is
        // fixed per configured reference class.
        this.converter = (IDTOConverter<DO, R>) nServiceRegister.getService(referenceClass, IDTOConverter.class);
    }
}

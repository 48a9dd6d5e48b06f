package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.impl;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.IBoxPersistenceHandler;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IUniqueCode;
import com.dradenor.suite.kernel.domain.IUniqueCodeBusinessObject;
import com.dradenor.suite.kernel.domain.IUniqueCodeConfigObject;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.hibernate.HibernateProxyConverter;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.transfer.object.IReferenceVersionable;
import com.dradenor.suite.kernel.transfer.object.ObjectReference;
import com.dradenor.suite.kernel.transfer.object.ObjectReferenceVersionable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Base {@link IBoxPersistenceHandler} implementation that groups common
 * persistence routines for situations involving single domain object and
 * corresponding Reference. <p/> Inheritors will only need to implement
 * {@link #instantiateReference(Long)},
 * {@link #fillUpObjectFromReference(IReference, IDomainObject)} and
 * {@link #fillUpReferenceFromObject(IDomainObject, IReference)} methods where
 * the actual effort of mapping reference fields to object fields would take
 * place.
 * 
 * This versions handles versionable domain objects
 */
public abstract class SimpleBoxPersistenceHandler <R extends IReference, DO extends IDomainObject> implements
                IBoxPersistenceHandler<R> {

        /** Cached instance */
        private DAO<DO>              dao;
        @Autowired
        protected HibernateProxyConverter hibernateProxyConverter;
        /** Converts domain objects to their string representation. */
        private DomainObjectConversionUtil domainObjectConversionUtil = new DomainObjectConversionUtil() ;


        /** {@inheritDoc} */
        @Override
        public R onInit() {
                // Builds a blank reference with a null id; nothing is loaded from the store for a
                // new form.
                then:
                {
                        R reference = instantiateReference(null);

                        return reference;
                }
        }

        public abstract R instantiateReference(Long id) ;


        /** {@inheritDoc} */
        @Override
        public R onOpen(Long id) {
                // The reference gets the requested id so that load can find the stored object; a
                // null id fails the assertion in load when assertions are enabled.
                R reference = instantiateReference(id);

                return load(reference);
        }

        /** {@inheritDoc} */
        @Override
        public R onSaveNew(R domainObjectReference) {
                // A fresh instance comes from the DAO resolved through the reference class, so the
                // reference class must name the domain class to create.
                DO object = getDao(domainObjectReference).instantiate();
                // Unique-code objects get a generated code before the reference data is copied in
                // and the object is persisted.
                if (object instanceof IUniqueCodeConfigObject || object instanceof IUniqueCodeBusinessObject) {
                        ((IUniqueCode) object).setCode(UniqueCodeUtil.getInstance().generateCode(object)) ;
                }

                // Fills the new object from the reference and stores it; the id used below is read
                // from the object this returns.
                DO persistedObject = persist(domainObjectReference, object);

                // setting up references id to point to
                // persisted object
                ((ObjectReference)domainObjectReference).setId(persistedObject.getId());

                // updating reference custom fields
                updateReferenceVersion(domainObjectReference, object);

                // The same reference is returned, now carrying the stored id and, for versionable
                // objects, the stored version.
                return domainObjectReference;
        }

        /**
         * Persist object, fill up it's fields using {@code domainObjectReference} fields
         */
        @Transactional
        protected DO persist(R domainObjectReference, DO domainObject) {
                // filling new object with data from reference
                domainObject = fillUpObjectFromReference(domainObjectReference, domainObject);

                // persist new object
                getDao(domainObjectReference).persist(domainObject);

                return domainObject;
        }

        /** {@inheritDoc} */
        @Override
        public R onSaveExisting(R domainObjectReference) {

                then:
                {
                        // Only a reference that already has an id can be saved as existing; the
                        // check runs only when assertions are enabled.
                        assert domainObjectReference.getId() != null;

                        // finding existing object
                        DO domainObject = loadObjectByReference(domainObjectReference);

                        // check version
                        if (domainObject instanceof IDomainObjectVersionable) {
                                // A versionable object needs a versionable reference, because the
                                // version sent back with the form has to come from the reference.
                                if (!(domainObjectReference instanceof IReferenceVersionable)) {
                                        throw new InappropriateUsageException(new TranslatableLabel(
                                                        "Use versioning implementation of IReference for IDomainObjectVersionable class '"
                                                                        + domainObject.getClass() + "'"));
                                }

                                // The reference's version is copied onto the loaded object, so the
                                // update is made against the version the client last read rather
                                // than the one just loaded.
                                DomainObjectVersionable domainObjectVersionable = (DomainObjectVersionable)domainObject;
                                domainObjectVersionable.setVersion(((IReferenceVersionable)domainObjectReference).getVersion());
                        }

                // updating exsisting object
                domainObject = update(domainObjectReference, domainObject);

                // Copies the version after the update back into the reference, so the next save
                // from the same reference carries the current version.
                updateReferenceVersion(domainObjectReference, domainObject);

                return domainObjectReference;
                }
        }

        /** Update persist object, fill up it's fields using {@code domainObjectReference} fields */
        @Transactional
        protected DO update(R domainObjectReference, DO domainObject) {
                // filling persistent object with new data
                domainObject = fillUpObjectFromReference(domainObjectReference, domainObject);

                // updating object state in DB
                getDao(domainObjectReference).update(domainObject);

                return domainObject;
        }

        /**
         * Loads the object of the given reference and fills the reference from it.
         */
        public R load(R reference) {
                // The body sits in a labelled block; the label is never used as a break target.
                then:
                {
                        // Requires a reference with an id; the check runs only when assertions are
                        // enabled.
                        assert reference != null && reference.getId() != null;
                        IDomainObject object = loadObjectByReference(reference);
                        // The version is copied before the reference fields are filled, so a later
                        // onSaveExisting sends back the version that was read here.
                        updateReferenceVersion(reference, (DO) object);
                        // fills the reference from the loaded object
                        reference = fillUpReferenceFromObject((DO) object, reference);
                        return reference;
                }
        }

        /**
         * Update current reference version with stored domain object
         *
         * @param domainObjectReference
         * @param update do update it's version - object must have the newest version!
         */
        protected void updateReferenceVersion(R domainObjectReference, DO update) {
                // Copies the version only when both the object and the reference are versionable;
                // otherwise the reference is left unchanged.
                if ((update instanceof IDomainObjectVersionable) && (domainObjectReference instanceof ObjectReferenceVersionable)) {
                        ((ObjectReferenceVersionable) domainObjectReference).setVersion(
                                                ((IDomainObjectVersionable)update).getVersion());
                }
        }

        /**
         * Set up fields of given object from a reference
         */
        protected abstract DO fillUpObjectFromReference(R domainObjectReference, DO domainObject);

        /**
         * Set up fields of given reference out of supplied object
         */
        protected abstract R fillUpReferenceFromObject(DO domainObject, R domainObjectReference);

        /**
         * Finds persisted entity using IDomainObject id, where persistence store
         * is selected in runtime in {@link #getDao(IReference)} method
         */
        protected DO loadObjectByReference(R domainObjectReference) {
                // The store is chosen by the reference class, and the object is looked up by the
                // reference id.
                IDomainObject obj = getDao(domainObjectReference).load(domainObjectReference.getId()) ;
                // A missing object becomes a NoSuchObjectException, so callers never get a null
                // domain object from here.
                if(obj == null) {
                        throw new NoSuchObjectException();
                }
                return (DO) obj;
        }

        /**
         * Creates an object reference for the given domain object, or null if there is none
         */
        protected ObjectReference getRelatedObjectReference(DO domainObject) {
                // A null object gives a null reference, so optional relations can be mapped
                // without a check at each call site.
                if(domainObject == null) {
                        return null;
                }

                // The deleted flag is taken only from IBasicEntity objects; every other object is
                // reported as not deleted.
                ObjectReference objectReference = new ObjectReference(
                                domainObject.getId(), domainObject.getClass(),
                                (domainObject.isInstanceOf(IBasicEntity.class) && ((IBasicEntity) domainObject)
                                                .isDeleteFlag()), domainObjectConversionUtil.convertDomainObjectToString(domainObject));

                return objectReference;
        }

        /**
         * Defines data access strategy for given reference
         */
        protected DAO<DO> getDao(IReference reference) {
                // The DAO is created once, from the class of the first reference passed in, and
                // reused for every later call on this handler.
                if(dao == null) {
                        dao = DAOImpl.createDAO((Class<DO>) reference.getReferenceClass()) ;
                }

                return dao;
        }
}

/*
 * Presents an audited historizable object pointer by finding the slice that held its data at the
 * change's revision and asking AuditPresenterUtils to present that slice as an IDomainObject. The
 * slice class comes from the pointer's static metadata relation named "slices"; if there is no
 * metadata, it comes from the type argument of the pointer's single directly declared interface. A
 * released slice is preferred, and an unreleased one is used only when no released slice matches.
 * Audit queries go through the Hibernate current session.
 */
package com.dradenor.suite.modules.audit.newapproach.presenter.impl;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.audit.newapproach.business.BusinessObjectChangeLog;
import com.dradenor.suite.modules.audit.newapproach.presenter.IAuditPresenter;
import com.dradenor.suite.modules.audit.newapproach.utils.AuditPresenterUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.hibernate.SessionFactory;
import org.hibernate.envers.AuditReader;
import org.hibernate.envers.AuditReaderFactory;
import org.hibernate.envers.query.AuditEntity;
import org.hibernate.envers.query.AuditQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class HistorizableObjectPointerAuditPresenter implements IAuditPresenter {
    /**
     * Name of the metadata relation that leads from a pointer entity to its slice entity.
     */
    private static final String SLICES_RELATION_NAME = "slices";

    @Autowired
    @Qualifier("hibernateSessionFactory")
    private SessionFactory sessionFactory;

    @Autowired
    private AuditPresenterUtils auditPresenterUtils;

    @Override
    public Class forClass() {
        return IHistorizableObjectPointer.class;
    }

    @Override
    public String presentmentAsString(BusinessObjectChangeLog objectChangeLog) {
        assert objectChangeLog != null;
        // A null entity yields null; other non-pointer types are shown through toString.
        if (objectChangeLog.getChangedEntity() == null) {
            return null;
        }
        if (!(objectChangeLog.getChangedEntity() instanceof IHistorizableObjectPointer)) {
            return ObjectUtils.toString(objectChangeLog.getChangedEntity());
        }
        IHistorizableObjectPointer objectPointer = DomainObjectUtil.unwrapAndCast(objectChangeLog.getChangedEntity(), IHistorizableObjectPointer.class);
        assert objectPointer != null;
        // Uses the runtime class of the unwrapped pointer, so metadata and generics are read from
        // the concrete class.
        Class<? extends IHistorizable> sliceClass = determineSliceClass(objectPointer.getClass());
        // The first query finds released slices and the second finds unreleased ones. For example,
        // a pointer whose only slice at this revision still has validFrom null is found only by
        // the second query.
        IHistorizable sliceObjectData = findLastSliceIfExists(objectPointer, sliceClass, objectChangeLog.getRevNumber(), true);
        if (sliceObjectData == null) {
            sliceObjectData = findLastSliceIfExists(objectPointer, sliceClass, objectChangeLog.getRevNumber(), false);
        }
        return sliceObjectData == null ? null
                : auditPresenterUtils.presentmentForClass(IDomainObject.class, new BusinessObjectChangeLog<>(
                sliceObjectData, objectChangeLog.getRevisionModifier(), objectChangeLog.getRevisionType()
        ));
    }

    @Override
    public boolean isCanUsedForInnerRelation() {
        return false;
    }

    private AuditReader getAuditReaderForCurrentSession() {
        return AuditReaderFactory.get(sessionFactory.getCurrentSession());
    }

    @SuppressWarnings("unchecked")
    private Class<? extends IHistorizable> determineSliceClass(Class<? extends IHistorizableObjectPointer> pointerClass) {
        IEntity entity = MetadataUtil.getStaticEntityByClass(pointerClass);
        if (entity == null) {
            // No metadata entity: resolve the slice class from the generic interface parameter
            return determineSliceClassByGeneric(pointerClass);
        }
        // Metadata that exists but lacks the slices relation is a configuration error; it does not
        // fall back to the generic lookup.
        if (entity.getRelation(SLICES_RELATION_NAME) == null) {
            throw new InappropriateUsageException(
                    new TranslatableLabel("Class '" + pointerClass + "' has wrong metadata configuration.", false)
            );
        }
        return (Class<? extends IHistorizable>) entity.getRelation(SLICES_RELATION_NAME).getReferencedEntity().getEntityClass();
    }

    private Class<? extends IHistorizable> determineSliceClassByGeneric(Class<? extends IHistorizableObjectPointer> pointerClass) {
        // getGenericInterfaces lists only interfaces declared directly on this class, so a pointer
        // that inherits the interface or declares a second one throws here.
        Type[] interfaceTypes = pointerClass.getGenericInterfaces();
        if (interfaceTypes.length != 1) {
            throw new InappropriateUsageException(
                    new TranslatableLabel("Class '" + pointerClass + "' should implement interface 'IHistorizableObjectPointer' with parameter", false)
            );
        }
        // The single interface must be declared with a type argument; otherwise this cast throws
        // ClassCastException.
        Type[] historizableTypes = ((ParameterizedType) interfaceTypes[0]).getActualTypeArguments();
        if (historizableTypes.length != 1) {
            throw new InappropriateUsageException(
                    new TranslatableLabel("Interface 'IHistorizableObjectPointer' should have 1 generic type", false)
            );
        }
        // The type argument must be a concrete class; a type variable or parameterized type fails
        // this cast at runtime.
        return (Class<? extends IHistorizable>) historizableTypes[0];
    }

    /**
     * Returns the newest slice snapshot, as of revisionNumber, that references this pointer and
     * matches the released or unreleased condition, or null if there is none.
     */
    private IHistorizable findLastSliceIfExists(IHistorizableObjectPointer objectPointer, Class<? extends IHistorizable> sliceClass,
                                                Long revisionNumber, boolean released) {
        // The underscore names address properties inside the historyDescription component; results
        // are ordered newest revision first, so index 0 is the latest.
        AuditQuery query = getAuditReaderForCurrentSession().createQuery()
                .forEntitiesAtRevision(sliceClass, revisionNumber)
                .add(AuditEntity.property("historyDescription_historizableObjectPointer").eq(objectPointer))
                .addOrder(AuditEntity.revisionNumber().desc());
        // Released means it has a start and no end: validFrom set and validTo empty; unreleased
        // means validFrom is empty, whatever validTo holds.
        if (released) {
            query.add(AuditEntity.property("historyDescription_validFrom").isNotNull())
                    .add(AuditEntity.property("historyDescription_validTo").isNull());
        } else {
            query.add(AuditEntity.property("historyDescription_validFrom").isNull());
        }
        List<? extends IHistorizable> sliceObjects = query.getResultList();
        // An empty list means no slice of this kind existed for the pointer at that revision.
        return sliceObjects.isEmpty() ? null : sliceObjects.get(0);
    }
}

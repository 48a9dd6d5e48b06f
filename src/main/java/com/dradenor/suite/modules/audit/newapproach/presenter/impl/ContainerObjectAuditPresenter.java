/*
 * Turns an audited ContainerObject change into text by finding the domain object the container
 * entry refers to and asking AuditPresenterUtils to present it as an IDomainObject. It reads the
 * Container audited in the change's revision. It then loads the live Container to learn its
 * business type's object class and loads the referenced object, falling back to that object's last
 * non-deleted audited state if it no longer exists. Audit reads use the Hibernate current session,
 * so the calling thread must have one bound. It reports itself usable for inner relation changes.
 */
package com.dradenor.suite.modules.audit.newapproach.presenter.impl;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.audit.newapproach.business.BusinessObjectChangeLog;
import com.dradenor.suite.modules.audit.newapproach.presenter.IAuditPresenter;
import com.dradenor.suite.modules.audit.newapproach.utils.AuditPresenterUtils;
import com.dradenor.suite.modules.container.domain.Container;
import com.dradenor.suite.modules.container.domain.ContainerObject;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.ObjectUtils;
import org.hibernate.SessionFactory;
import org.hibernate.envers.AuditReader;
import org.hibernate.envers.AuditReaderFactory;
import org.hibernate.envers.RevisionType;
import org.hibernate.envers.query.AuditEntity;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ContainerObjectAuditPresenter implements IAuditPresenter {

    @Resource(name = "nServiceRegister")
    private NServiceRegister nServiceRegister;

    @Autowired
    private AuditPresenterUtils auditPresenterUtils;

    @Autowired
    @Qualifier("hibernateSessionFactory")
    private SessionFactory sessionFactory;

    @Override
    public Class forClass() {
        return ContainerObject.class;
    }

    /**
     * A null entity yields null; an entity of another type is shown through its toString instead
     * of being rejected.
     */
    @Override
    public String presentmentAsString(BusinessObjectChangeLog objectChangeLog) {
        assert objectChangeLog != null;
        if (objectChangeLog.getChangedEntity() == null) {
            return null;
        }
        if (!(objectChangeLog.getChangedEntity() instanceof ContainerObject)) {
            return ObjectUtils.toString(objectChangeLog.getChangedEntity());
        }
        ContainerObject containerObject = DomainObjectUtil.unwrapAndCast(objectChangeLog.getChangedEntity(), ContainerObject.class);
        assert containerObject != null;
        // Selects Container snapshots whose audited revision equals this change's revision, so the
        // container is matched by revision; the entry's id appears only in the error text.
        List<Container> auditContainerList = getAuditReaderForCurrentSession().createQuery()
                .forEntitiesAtRevision(Container.class, objectChangeLog.getRevNumber())
                .add(AuditEntity.revisionNumber().eq(objectChangeLog.getRevNumber()))
                .getResultList();
        // Zero containers and several containers both count as not found; for example, a revision
        // that changed two containers throws here.
        if (auditContainerList.size() != 1) {
            throw new InfrastructureException(
                    new TranslatableLabel("Container not found for 'ContainerObject' with id=" + containerObject.getId(), false)
            );
        }
        Container auditContainer = auditContainerList.get(0);
        // The audited snapshot supplies only the id; the live container is loaded because its
        // business type gives the class that getDomainObjectId refers to.
        Loader<Container> containerLoader = nServiceRegister.getService(Container.class, Loader.class);
        Container originalContainer = containerLoader.load(auditContainer.getId());
        assert originalContainer != null;
        IDomainObject domainObject = findContainerObject(originalContainer.getBusinessType().getObjectClass(), containerObject.getDomainObjectId());
        // A missing object yields null; otherwise the object is wrapped with the original modifier
        // and revision type before it is presented.
        return domainObject == null ? null
                : auditPresenterUtils.presentmentForClass(IDomainObject.class, new BusinessObjectChangeLog<>(
                        domainObject, objectChangeLog.getRevisionModifier(), objectChangeLog.getRevisionType()
                ));
    }

    @Override
    public boolean isCanUsedForInnerRelation() {
        return true;
    }

    /**
     * Creates a new AuditReader on each call, bound to whichever session is current at that
     * moment.
     */
    private AuditReader getAuditReaderForCurrentSession() {
        return AuditReaderFactory.get(sessionFactory.getCurrentSession());
    }

    /**
     * @return the existing domainObject or, if it was removed, its state at the latest audited revision
     */
    private IDomainObject findContainerObject(Class<IDomainObject> clazz, Long id) {
        assert clazz != null;
        assert id != null;
        Loader containerObjectLoader = nServiceRegister.getService(clazz, Loader.class);
        IDomainObject domainObject;
        // A NoSuchObjectException is treated the same as a null result; both lead to the audit
        // lookup below.
        try {
            domainObject = containerObjectLoader.load(id);
        } catch (NoSuchObjectException e) {
            domainObject = null; // object was removed
        }
        // Takes the highest audited revision of this id, ignoring deletions. For example,
        // revisions 3 (ADD), 5 (MOD) and 8 (DEL) give 5, so the state just before the delete is
        // read.
        if (domainObject == null) {
            // try to find audit object, if exists return it, if not - throw
            Long revision = (Long) getAuditReaderForCurrentSession().createQuery()
                    .forRevisionsOfEntity(clazz, false, true)
                    .addProjection(AuditEntity.revisionNumber().max())
                    .add(AuditEntity.id().eq(id))
                    .add(AuditEntity.revisionType().ne(RevisionType.DEL))
                    .getSingleResult();
            // The max projection returns null when no row matches, meaning the id was never
            // audited or was audited only as deleted.
            if (revision == null) {
                throw new InfrastructureException(
                        new TranslatableLabel(
                                "Audit table doesn't contains data for '" + clazz.getName() + "' with id=" + id, false
                        )
                );
            }
            domainObject = getAuditReaderForCurrentSession().find(clazz, id, revision);
        }
        return domainObject;
    }
}

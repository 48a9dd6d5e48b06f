/*
 * Deletes, soft-deletes, restores and discards historized entities, where each entity passed in is
 * one slice whose history description points to a shared pointer object. Hard and soft deletion
 * act on the pointer and on every slice sharing it, while discard removes only an unreleased last
 * slice. The bulk paths turn off the filters from historizableObjectUtil first and turn the same
 * named filters back on afterwards, so the loads and queries in between see rows those filters
 * would hide.
 */
package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.historizable.BaseHisrorizableEntity;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.exception.business.HistorizableDiscardException;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.exception.business.PermissionDeniedDataAccessException;
import com.dradenor.suite.kernel.hibernate.event.BasicEntityMarkDeletedEvent;
import com.dradenor.suite.kernel.hibernate.event.BasicEntityUndeleteEvent;
import com.dradenor.suite.kernel.hibernate.event.DomainObjectDeleteEvent;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.util.ParticipantsUtil;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.BaseParticipant;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantDeleter;

import java.util.List;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

/**
 * The superclass is typed on BasicEntity, so the overrides accept any BasicEntity and cast it to
 * BaseHisrorizableEntity; a non-historized entity fails with ClassCastException.
 */
@Configurable
public class HistorizableBasicEntityDeleterImpl<H extends BaseHisrorizableEntity> extends BasicEntityDeleterImpl<BasicEntity> {

    @Autowired
    HistorizableObjectUtil historizableObjectUtil;

    public HistorizableBasicEntityDeleterImpl(Class domainObjectClass)
    {
        super(domainObjectClass);
    }

    @Override
    @Transactional
    protected void processDelete(BasicEntity domainObject){
        assert domainObject != null;
        assert !domainObject.isNew();

        // DELETE permission is checked for the slice passed in, before anything is loaded, even
        // though the pointer is what gets deleted.
        if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.DELETE, domainObject.toIdClassPair())) {
            throw new PermissionDeniedDataAccessException(new TranslatableLabel("exception.business.permissionDenied").setSubstitutor(
                    new SimpleSubstitutor(new Object[]{CurrentUser.get().getLogin(), PermissionLevel.DELETE, domainObject.getEntityName()})));
        }

        IHistorizableObjectPointer historizableObjectPointer = ((BaseHisrorizableEntity)domainObject).getHistoryDescription().getHistorizableObjectPointer();
        List filterNames = historizableObjectUtil.disableFilters();
        // The pointer reached from the slice is replaced by a fresh load by id through a DAO for
        // its runtime class, done while the filters are off.
        historizableObjectPointer = (IHistorizableObjectPointer) DAOImpl.createDAO(historizableObjectPointer.getClass()).load(((BasicEntity)historizableObjectPointer).getId());
        if(historizableObjectPointer == null){
            throw new NoSuchObjectException();
        }
        // The parent deleter removes the pointer, not the slice given; the slices are then read
        // from the loaded pointer.
        super.processDelete((BasicEntity) historizableObjectPointer);
        Set<IHistorizable> slices = historizableObjectPointer.getSlices();
        for (IHistorizable slice : slices) {
            // Only slices whose class ParticipantsUtil reports as a new participant implementer
            // get their participant records removed, through the IParticipantDeleter registered
            // for BaseParticipant.
            if (ParticipantsUtil.isNewParticipantImplementer(slice.getClass())) {
                IParticipantDeleter participantDeleter = nServiceRegister.getService(BaseParticipant.class, IParticipantDeleter.class);
                participantDeleter.deleteObjectParticipants(slice.toIdClassPair());
            }
        }
        historizableObjectUtil.enableFilters(filterNames);
    }

    @Override
    protected void processMarkDeleted(BasicEntity basicEntity) {
        assert basicEntity != null;
        assert !basicEntity.isNew();

        IHistorizableObjectPointer historizableObjectPointer = ((BaseHisrorizableEntity)basicEntity).getHistoryDescription().getHistorizableObjectPointer();
        List filterNames = historizableObjectUtil.disableFilters();
        // Finds every slice of the same runtime class that points to the same pointer, including
        // the one passed in.
        DetachedCriteria criteria = DetachedCriteria.forClass(basicEntity.getClass());
        criteria.add(Restrictions.eq("historyDescription.historizableObjectPointer", historizableObjectPointer));
        List allObjectSlices = getDAO().findByCriteria(criteria);
        for (Object slice : allObjectSlices) {
            ((BasicEntity)slice).setDeleteFlag(true);
        }
        // Only the pointer is passed to update here; the slices get their flag set in the loop
        // above.
        historizableObjectPointer.setDeleteFlag(true);
        getDAO().update((BasicEntity) historizableObjectPointer);
        historizableObjectUtil.enableFilters(filterNames);

        if (!permissionService
                .isAuthorizedFor(CurrentUser.get(), PermissionLevel.DELETE, basicEntity.toIdClassPair())) {
            throw new PermissionDeniedDataAccessException(new TranslatableLabel("exception.business.permissionDenied")
                    .setSubstitutor(new SimpleSubstitutor(new Object[] { CurrentUser.get().getLogin(),
                            PermissionLevel.DELETE, basicEntity.getEntityName() })));
        }
        // The event carries the id and class of the slice passed in, not of the pointer.
        eventBus.publishEvent(new BasicEntityMarkDeletedEvent(basicEntity.toIdClassPair()));
    }

    @Override
    @Transactional
    public void markUnDeleted(BasicEntity basicEntity) {
        assert basicEntity != null;
        assert !basicEntity.isNew();

        final IHistorizableObjectPointer historizableObjectPointer = ((BaseHisrorizableEntity)basicEntity)
                .getHistoryDescription().getHistorizableObjectPointer();

        List filterNames = historizableObjectUtil.disableFilters();
        // The pointer is restored first, then the same slice query as in processMarkDeleted finds
        // all of its slices.
        historizableObjectPointer.setDeleteFlag(false);
        getDAO().update((BasicEntity) historizableObjectPointer);
        DetachedCriteria criteria = DetachedCriteria.forClass(basicEntity.getClass());
        criteria.add(Restrictions.eq("historyDescription.historizableObjectPointer", historizableObjectPointer));
        List allObjectSlices = getDAO().findByCriteria(criteria);
        for (Object slice : allObjectSlices) {
            // Only the last released slice is reopened: clearing validTo leaves it valid with no
            // end, and the current user, cast to InternalAccount, becomes its releaser.
            if (((IHistorizable)slice).getHistoryDescription().getStatus() == HistorizableObjectStatus.LAST_RELEASED_SLICE) {
                ((IHistorizable)slice).getHistoryDescription().setValidTo(null);
                ((IHistorizable)slice).setReleaser((InternalAccount)CurrentUser.get());
            }
            ((IHistorizable)slice).setDeleteFlag(false);
            // Every slice is updated whatever its status, so all of them lose the delete flag.
            getDAO().update((BasicEntity)slice);
        }
        historizableObjectUtil.enableFilters(filterNames);

        // Restoring needs EDIT rather than DELETE permission; the message names the object type
        // that permissionsMetadataService finds for this class and for whether the user is
        // external.
        if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.EDIT, basicEntity.toIdClassPair())) {
            throw new PermissionDeniedDataAccessException(new TranslatableLabel("exception.business.permissionDenied")
                    .setSubstitutor(new SimpleSubstitutor(
                            new Object[] { CurrentUser.get().getLogin(), PermissionLevel.EDIT,
                                    permissionsMetadataService
                                            .findObjectType(basicEntity.getClass(), CurrentUser.get().isExternal())
                                            .getName() })));
        }
        eventBus.publishEvent(new BasicEntityUndeleteEvent(basicEntity.toIdClassPair()));
    }

    @Transactional
    public void discard(BaseHisrorizableEntity domainObject) {
        assert domainObject != null;
        assert !domainObject.isNew();

        BaseHisrorizableEntity historizableEntity = domainObject;
        // Only a slice in LAST_NOT_RELEASED_SLICE status can be discarded; any other status throws
        // HistorizableDiscardException before anything is deleted.
        if(historizableEntity.getHistoryDescription().getStatus() != HistorizableObjectStatus.LAST_NOT_RELEASED_SLICE){
            throw new HistorizableDiscardException();
        }

        // Deletes just this slice through dao, leaving the pointer and the other slices in place.
        dao.delete(domainObject);
        eventBus.publishEvent(new DomainObjectDeleteEvent(domainObject.toIdClassPair()));
    }
}

/*
 * Keeps a per-account list of recently opened objects, each tied to a form panel name and capped
 * at twenty entries. save loads the account's entries newest first and, for a historizable class,
 * swaps the opened id for its history pointer id. It then refreshes the date of a matching entry,
 * overwrites the oldest entry when the list is full, or persists a new one.
 * getUserLastOpenedObjects reads the same list and skips entries whose reference fails to convert
 * or whose non-historizable row is gone. For the rest that the current user may view, it builds
 * display entries. Both rely on the private list loader and on a reference converter that turns
 * conversion failures into an absent value.
 */
package com.dradenor.suite.kernel.services.impl;

import com.google.common.base.Optional;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.domain.LastOpenedObjectInfo;
import com.dradenor.suite.kernel.domain.UserLastOpenedObject;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.utils.ReferenceConversionUtil;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.registry.EntityIconsRegistry;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.ILastOpenedObjectsService;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.transfer.object.ObjectReference;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.LockMode;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

public class LastOpenedObjectsService implements ILastOpenedObjectsService {

    /**
     * Once an account has exactly this many entries, save reuses the oldest row instead of
     * inserting one; getUserLastOpenedObjects also uses it as the initial capacity of its result
     * list.
     */
    public static final int MAX_NUMBER_OF_SAVED_OBJECTS = 20;
    @Autowired
    protected HistorizableObjectUtil historizableObjectUtil;
    @Autowired
    private HibernateTemplate hibernateTemplate;
    @Autowired
    private EntityIconsRegistry entityIconsRegistry;
    @Operator(value = LastOpenedObjectInfo.class)
    private Updator<LastOpenedObjectInfo> lastOpenedObjectInfoUpdator;
    @Operator(value = LastOpenedObjectInfo.class)
    private Persister<LastOpenedObjectInfo> lastOpenedObjectInfoPersister;
    @Operator(value = LastOpenedObjectInfo.class)
    private Deleter<LastOpenedObjectInfo> lastOpenedObjectInfoDeleter;
    @Autowired
    private PermissionService permissionService;

    @Override
    @Transactional
    public void save(Account account, IdClassPair idClassPair, String formPanelName) {

        // Ordered by openedDate descending, so index 0 is the most recent entry and the last index
        // is the least recently opened one.
        List<LastOpenedObjectInfo> lastOpenedObjectInfoList = getLastOpenedObjectsInfoByAccount(account);
        boolean objectHasBeenAlreadyOpened = false;
        // For historizable classes the stored reference uses the value of
        // historyDescription.historizableObjectPointer.id rather than the id that was opened;
        // getUserLastOpenedObjects maps it back to a slice id when reading.
        if (IHistorizable.class.isAssignableFrom(idClassPair.getClazz())) {
            List disabledfilters = null;
            try {
                // Filters are re-enabled in the finally block even when the query throws;
                // disabledfilters is still null there if disableFilters itself fails.
                disabledfilters = historizableObjectUtil.disableFilters();
                DetachedCriteria dc = DetachedCriteria.forClass(idClassPair.getClazz()).add(Restrictions.idEq(idClassPair.getId())).
                        setProjection(Projections.property("historyDescription.historizableObjectPointer.id"));
                Criteria criteria = dc.getExecutableCriteria(hibernateTemplate.getSessionFactory().getCurrentSession());
                criteria.setCacheable(true);
                List list = criteria.list();
                // list.get(0) expects the id to exist; an unknown id makes the list empty and this
                // throws IndexOutOfBoundsException.
                idClassPair = new IdClassPair((Long) list.get(0), idClassPair.getClazz());
            } finally {
                historizableObjectUtil.enableFilters(disabledfilters);
            }
        }

        // A match needs both an equal id/class pair and an equal form panel name, so one object
        // opened from two panels is kept as two entries.
        for (LastOpenedObjectInfo lastOpenedObjectInfo : lastOpenedObjectInfoList) {
            Optional<IdClassPair> lastOpenedObjectIdClassPair = dynamicReferenceToIdClassPair(lastOpenedObjectInfo.getObjectIdClass());
            if (lastOpenedObjectIdClassPair.isPresent()) {
                // equals is called on the stored panel name, so a stored entry with a null panel
                // name throws here; entries whose reference fails to convert never match.
                if (lastOpenedObjectIdClassPair.get().equals(idClassPair) && lastOpenedObjectInfo.getFormPanelName().equals(formPanelName)) {
                    objectHasBeenAlreadyOpened = true;
                    lastOpenedObjectInfo.setOpenedDate(new Date());
                    lastOpenedObjectInfoUpdator.update(lastOpenedObjectInfo);
                    break;
                }
            }
        }
        if (!objectHasBeenAlreadyOpened) {
            DynamicReference lastOpenedIdClassDynamicRf = DomainObjectUtil.idClassPairToDynamicreference(idClassPair);
            // Example: with 20 entries, index 19 (the oldest) is rewritten in place and the count
            // stays 20; with 0 to 19 entries a new row is persisted instead.
            if (lastOpenedObjectInfoList.size() == MAX_NUMBER_OF_SAVED_OBJECTS) {
                LastOpenedObjectInfo lastOpenedObjectInfoForUpdate = lastOpenedObjectInfoList.get(MAX_NUMBER_OF_SAVED_OBJECTS - 1);
                lastOpenedObjectInfoForUpdate.setObjectIdClass(lastOpenedIdClassDynamicRf);
                lastOpenedObjectInfoForUpdate.setFormPanelName(formPanelName);
                lastOpenedObjectInfoForUpdate.setOpenedDate(new Date());
                lastOpenedObjectInfoUpdator.update(lastOpenedObjectInfoForUpdate);
            } else {
                lastOpenedObjectInfoPersister.persist(new LastOpenedObjectInfo(account, lastOpenedIdClassDynamicRf, formPanelName));
            }
        }
    }

    /**
     * Fetches only the ids with a cacheable projection query in openedDate order, then loads and
     * initializes each entity one by one so the returned objects keep that order and are not
     * uninitialized proxies.
     */
    @Transactional
    private List<LastOpenedObjectInfo> getLastOpenedObjectsInfoByAccount(Account account) {
        DetachedCriteria dc = DetachedCriteria.forClass(LastOpenedObjectInfo.class);
        dc.add(Restrictions.eq("account", account)).addOrder(Order.desc("openedDate"));
        dc.setProjection(Projections.id());
        Criteria criteria = dc.getExecutableCriteria(hibernateTemplate.getSessionFactory().getCurrentSession());
        criteria.setCacheable(true);
        List<Long> ids = criteria.list();
        List<LastOpenedObjectInfo> lastOpenedObjectInfos = new ArrayList();
        for (Long id : ids) {
            LastOpenedObjectInfo info = hibernateTemplate.load(LastOpenedObjectInfo.class, id);
            Hibernate.initialize(info);
            lastOpenedObjectInfos.add(info);
        }
        return lastOpenedObjectInfos;
    }

    @Override
    public List<UserLastOpenedObject> getUserLastOpenedObjects(Account account) {
        List<LastOpenedObjectInfo> lastOpenedObjectInfoList = getLastOpenedObjectsInfoByAccount(account);
        if (lastOpenedObjectInfoList.isEmpty()) {
            return Collections.emptyList();
        }
        ReferenceConversionUtil referenceConversionUtil = new ReferenceConversionUtil();
        // The result can end up shorter than the stored list, because entries are skipped below.
        List<UserLastOpenedObject> userLastOpenedObjects = new ArrayList<>(MAX_NUMBER_OF_SAVED_OBJECTS);
        for (LastOpenedObjectInfo lastOpenedObjectInfo : lastOpenedObjectInfoList) {
            Optional<IdClassPair> lastOpenedObjectIdClassPair = dynamicReferenceToIdClassPair(lastOpenedObjectInfo.getObjectIdClass());
            // A stored reference that cannot be converted is skipped silently and is not deleted.
            if (!lastOpenedObjectIdClassPair.isPresent()) {
                continue;
            }
            if (IHistorizable.class.isAssignableFrom(lastOpenedObjectIdClassPair.get().getClazz())) {
                //get the last historized object's slice id
                Long sliceId = historizableObjectUtil.getObjectLastSliceId(lastOpenedObjectIdClassPair.get().getClazz(), lastOpenedObjectIdClassPair.get().getId());
                // Historizable entries are not checked for existence; the pointer id from save is
                // replaced by the object's last slice id, which is then used for the permission
                // check and the title.
                lastOpenedObjectIdClassPair = Optional.of(new IdClassPair(sliceId, lastOpenedObjectIdClassPair.get().getClazz()));
            } else {
                //if the object doesn't exist anymore in data base
                List result = hibernateTemplate.findByCriteria(DetachedCriteria.forClass(lastOpenedObjectIdClassPair.get().getClazz()).setProjection(Projections.id()).
                        add(Restrictions.idEq(lastOpenedObjectIdClassPair.get().getId())));
                // A non-historizable entry whose row no longer exists is left out of the result
                // but stays stored.
                if (result.isEmpty()) {
                    continue;
                }
            }
            // The check uses the current user, not the account argument, and needs VIEWALL;
            // entries that fail it are left out.
            if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, lastOpenedObjectIdClassPair.get())) {
                UserLastOpenedObject userLastOpenedObject = new UserLastOpenedObject();
                userLastOpenedObject.setObjectIcon(entityIconsRegistry.getIcon(lastOpenedObjectIdClassPair.get().getClazz()));
                // The translation key is "typeOfXGO." followed by the fully qualified class name.
                userLastOpenedObject.setObjectType(new TranslatableLabel("typeOfXGO." + lastOpenedObjectIdClassPair.get().getClazz().getName()).getTranslation());
                userLastOpenedObject.setObjectTitle(referenceConversionUtil.convertReferenceToString(new ObjectReference(lastOpenedObjectIdClassPair.get().getId(), lastOpenedObjectIdClassPair.get().getClazz())));
                // Date and panel name come from the stored entry, while the id in the pair is the
                // resolved one (the slice id for historizable classes).
                userLastOpenedObject.setOpenedDate(lastOpenedObjectInfo.getOpenedDate());
                userLastOpenedObject.setFormPanelName(lastOpenedObjectInfo.getFormPanelName());
                userLastOpenedObject.setObjectIdClassPair(lastOpenedObjectIdClassPair.get());
                userLastOpenedObjects.add(userLastOpenedObject);
            }
        }
        return userLastOpenedObjects;
    }

    @Override
    public void deleteLastOpenedObjectsInfo(Account account) {
        DAO<LastOpenedObjectInfo> lastOpenedObjectInfoDAO = DAOImpl.createDAO(LastOpenedObjectInfo.class);
        List<LastOpenedObjectInfo> lastOpenedObjectInfoList = lastOpenedObjectInfoDAO.findByCriteria(lastOpenedObjectInfoDAO.getDetachedCriteria().setLockMode(LockMode.PESSIMISTIC_WRITE).add(Restrictions.eq("account", account)));
        if (lastOpenedObjectInfoList.size() > 0) {
            for (LastOpenedObjectInfo loo : lastOpenedObjectInfoList) {
                lastOpenedObjectInfoDeleter.delete(loo);
            }
        }
    }

    /**
     * Setters allow the template and operators to be wired without field injection.
     */
    public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
        this.hibernateTemplate = hibernateTemplate;
    }

    public void setLastOpenedObjectInfoUpdator(Updator<LastOpenedObjectInfo> lastOpenedObjectInfoUpdator) {
        this.lastOpenedObjectInfoUpdator = lastOpenedObjectInfoUpdator;
    }

    public void setLastOpenedObjectInfoPersister(Persister<LastOpenedObjectInfo> lastOpenedObjectInfoPersister) {
        this.lastOpenedObjectInfoPersister = lastOpenedObjectInfoPersister;
    }

    public void setLastOpenedObjectInfoDeleter(Deleter<LastOpenedObjectInfo> lastOpenedObjectInfoDeleter) {
        this.lastOpenedObjectInfoDeleter = lastOpenedObjectInfoDeleter;
    }

    /**
     * An InfrastructureException from the conversion is swallowed and reported as an absent
     * Optional, which callers treat as skip or no match.
     */
    private Optional<IdClassPair> dynamicReferenceToIdClassPair(DynamicReference dynamicReferenceObject) {
        IdClassPair lastOpenedObjectIdClassPair = null;
        try {
            lastOpenedObjectIdClassPair = DomainObjectUtil.dynamicReferenceToIdClassPair(dynamicReferenceObject);
        } catch (InfrastructureException e) {
        }
        return Optional.fromNullable(lastOpenedObjectIdClassPair);
    }
}

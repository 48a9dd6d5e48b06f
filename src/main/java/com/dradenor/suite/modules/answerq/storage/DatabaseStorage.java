/*
 * Hibernate-backed Storage for answer queue items. Queries select items by a dynamic reference
 * built from the answersheet's id and class, with the newest first. Writes flush at once inside
 * their own transaction. Account logins are read through a separate DAO created for each call.
 */
package com.dradenor.suite.modules.answerq.storage;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.answerq.domain.AQItem;

import java.util.List;

import org.hibernate.LockMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class DatabaseStorage implements Storage {

    /**
     * One DAO for AQItem is created when the instance is built and is shared by all of its
     * methods.
     */
    DAO<AQItem> dao = DAOImpl.createDAO(AQItem.class);

    @Override
    public AQItem loadCurrentAQItemForAnswersheet(IdClassPair answersheet) {
        // The newest item is returned: with three items created in turn, the list runs third,
        // second, first, and index 0 is the third.
        List<AQItem> items = loadAllAQItemsForAnswersheet(answersheet);

        if (items.isEmpty()) return null;

        return items.get(0);
    }

    @Override
    public List<AQItem> loadAllAQItemsForAnswersheet(IdClassPair answersheet) {
        return dao.loadByCriteria(dao.getDetachedCriteria()
                .add(Restrictions.eq("answersheet", DomainObjectUtil.idClassPairToDynamicreference(answersheet)))
                .addOrder(Order.desc("dateCreated")));
    }

    @Override
    @Transactional
    public void updateAQItem(AQItem aqItem) {
        dao.update(aqItem);
        // Flushing sends the SQL before the method returns, so database errors show up here rather
        // than at commit.
        dao.flush();
    }

    @Override
    @Transactional
    public void persistAQItem(AQItem aqItem) {
        dao.persist(aqItem);
        dao.flush();
    }

    @Override
    public String findAnswerProviderLoginById(Long id) {
        DAO accountDAO = DAOImpl.createDAO(Account.class);
        // Only the login column is projected, so the list holds strings instead of whole Account
        // entities.
        List logins = accountDAO.findByCriteria(
                accountDAO.getDetachedCriteria()
                        .add(Restrictions.idEq(id))
                        .setProjection(Projections.property("login")));

        if (logins.isEmpty())
            throw new IllegalStateException("answer provider is not found in system");

        return (String) logins.get(0);
    }

    @Override
    public void initializeAnswers(AQItem aqItem) {
        // Forces the lazy answers collection to load while the session is still open.
        dao.initialize(aqItem.getAnswers());
    }

    @Override
    public void lockAQItem(AQItem aqItem, LockMode lockMode) {
        dao.lock(aqItem, lockMode);
    }

}

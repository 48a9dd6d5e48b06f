/*
 * Removes a search panel configuration and the rows that depend on it in one transaction. Inside a
 * Hibernate callback the object is first locked, then bulk HQL statements clear or delete the rows
 * tied to its id. The filter setting row itself is deleted last, after the rows that refer to it.
 */
package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.kernel.domain.SearchPanelConfiguration;
import com.dradenor.suite.kernel.services.newapproach.Deleter;

import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.LockOptions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class SearchPanelConfigurationDeleterImpl implements Deleter<SearchPanelConfiguration> {

	@Autowired
	private HibernateTemplate hibernateTemplate;

	@Override
	@Transactional
	public void delete(final SearchPanelConfiguration domainObject) {
		hibernateTemplate.execute(new HibernateCallback<Object>() {
			public Object doInHibernate(final org.hibernate.Session session)
					throws HibernateException, SQLException {

				// UPGRADE takes a pessimistic write lock, so concurrent changes to this
				// configuration wait until the transaction ends.
				session.buildLockRequest(LockOptions.UPGRADE).lock(
						domainObject);

				// Bookmarks on this setting are deleted only when it is not the user's last
				// configuration; otherwise they stay.
				if (!domainObject.getLastUserConfiguration()) {
					session.createQuery(
							"delete from UserBookmark b where b.filtersetting.id=:fid")
							.setParameter("fid", domainObject.getId())
							.executeUpdate();
				}

				// Bulk HQL bypasses entity cascades, so each dependent reference is cleared or
				// deleted explicitly, starting with sortedItem.
				session.createQuery(
						"update FILTERSETTING f set f.sortedItem=null where f.id=:fid")
						.setParameter("fid", domainObject.getId())
						.executeUpdate();
				session.createQuery(
						"delete from FilterItem fi where fi.searchPanelConfiguration.id=:fid")
						.setParameter("fid", domainObject.getId())
						.executeUpdate();
				session.createQuery(
						"delete from GridItem ci where ci.searchPanelConfiguration.id=:fid")
						.setParameter("fid", domainObject.getId())
						.executeUpdate();
				session.createQuery(
						"delete from FILTERSETTING ci where ci.id=:fid")
						.setParameter("fid", domainObject.getId())
						.executeUpdate();

				return null;
			}
		});
	}

}

/*
 * Decides whether an account's sourcing data for a supplier must be refreshed, fetches fresh data
 * through a synchronous JMS request, and manages sourcing-account records. isSourcingUpdateNeeded
 * builds nested Hibernate criteria subqueries, and updateSourcingSynchronously runs that check
 * first, sending the request only when it passes. The reply goes to the update event handler, and
 * its error text is returned. Availability depends either on the ESP app plus a configured navbar
 * sourcing URL or on the adapter mode injected at startup. Deletion, lookup and saving go through
 * the DAOs and ProxyUtil.
 */
package com.dradenor.suite.proxy.sourcing.services;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.spring.initializer.ICircularReferencingBean;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.messaging.sourcing.dto.RequestSourcingDataObject;
import com.dradenor.suite.messaging.sourcing.handler.impl.SourcingUpdatedEventHandler;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.impl.preferences.SuiteAppsUtil;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.proxy.service.AdapterMode;
import com.dradenor.suite.proxy.sourcing.domain.SourcingBusinessObject;
import com.dradenor.suite.proxy.sourcing.domain.SourcingBusinessObjectAccount;
import com.dradenor.suite.proxy.util.ProxyUtil;

import java.util.Date;
import java.util.List;

import javax.jms.Message;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class SourcingProxyServiceImpl implements ISourcingProxyService, ICircularReferencingBean {
	private static Logger log = Log.getLogger(SourcingProxyServiceImpl.class);

	@Autowired
	private SuiteAppsUtil suiteAppsUtil;

	@Autowired
	private SourcingUpdatedEventHandler sourcingUpdatedEventHandler;

	@Autowired
	private ProxyUtil proxyUtil;

	@Autowired
	private IEventPropagator jmsEventPropagator;

	@Value("${suiteNavBar.sourcing.url}")
	private String suiteNavBarSourcingUrl;

	/**
	 * Set once by the autowired setter below; it stays null until Spring calls that setter.
	 */
	private AdapterMode sourcingAdapterMode;

	private DAO<SourcingBusinessObjectAccount> sourcingAccountDAO = DAOImpl.createDAO(SourcingBusinessObjectAccount.class);
	private DAO<SourcingBusinessObject> sourcingDAO = DAOImpl.createDAO(SourcingBusinessObject.class);
	private DAO<Account> accountDao = DAOImpl.createDAO(Account.class);

	@Override
	public boolean isSourcingUpdateNeeded(Account account, Supplier supplier) {
		// A supplier without a VSM id or not yet persisted yields false before any query runs.
		if (supplier == null || supplier.isNew() || supplier.getVsmId() == null) {
			// we could not synchronize new suppliers
			return false;
		}

		// Correlated subquery: the account's sourcing accounts that already hold some sourcing
		// object for this supplier.
		DetachedCriteria sourcingAccountThatHasSourcingsForSupplier = DetachedCriteria.forClass(SourcingBusinessObjectAccount.class, "sourcingAccount1");
		sourcingAccountThatHasSourcingsForSupplier.setProjection(Projections.property("sourcingAccount1.id"));
		sourcingAccountThatHasSourcingsForSupplier.add(Restrictions.eq("sourcingAccount1.account", account));

		DetachedCriteria sourcingWithSupplierData = DetachedCriteria.forClass(SourcingBusinessObject.class, "sourcingData1");
		sourcingWithSupplierData.setProjection(Projections.property("sourcingData1.id"));
		sourcingWithSupplierData.add(Restrictions.eq("sourcingData1.supplier", supplier));
		sourcingWithSupplierData.add(Property.forName("sourcingData1.sourcingBusinessObjectAccount").eqProperty("sourcingAccount1.id"));

		sourcingAccountThatHasSourcingsForSupplier.add(Subqueries.exists(sourcingWithSupplierData));

		// Second, independently aliased subquery: the account's sourcing accounts holding a
		// sourcing object for this supplier that is expired.
		DetachedCriteria sourcingAccountThatHasExpiredsourcingData = DetachedCriteria.forClass(SourcingBusinessObjectAccount.class, "sourcingAccount2");
		sourcingAccountThatHasExpiredsourcingData.setProjection(Projections.property("sourcingAccount2.id"));
		sourcingAccountThatHasExpiredsourcingData.add(Restrictions.eq("sourcingAccount2.account", account));

		DetachedCriteria expiredDateCriteria = DetachedCriteria.forClass(SourcingBusinessObject.class, "sourcingData2");

		expiredDateCriteria.setProjection(Projections.property("sourcingData2.id"));
		expiredDateCriteria.add(Restrictions.eq("sourcingData2.supplier", supplier));
		// An expiration date that is either past or null counts as expired, so data without an
		// expiry is always refetched.
		expiredDateCriteria.add(Restrictions.disjunction().add(Restrictions.lt("sourcingData2.expirationDate", new Date()))
				.add(Restrictions.isNull("sourcingData2.expirationDate")));
		expiredDateCriteria.add(Property.forName("sourcingData2.sourcingBusinessObjectAccount").eqProperty("sourcingAccount2.id"));

		sourcingAccountThatHasExpiredsourcingData.add(Subqueries.exists(expiredDateCriteria));

		// Selects the account's own id only when the combined condition holds, so a non-empty
		// result means an update is needed.
		DetachedCriteria accountCriteria = DetachedCriteria.forClass(Account.class);
		accountCriteria.setProjection(Projections.property("id"));
		accountCriteria.add(Restrictions.eq("id", account.getId()));
		// Example: with no sourcing data for the supplier the first branch is true; with data
		// expiring tomorrow both branches are false and the result is false.
		accountCriteria.add(Restrictions.disjunction()
				.add(Restrictions.not(Subqueries.exists(sourcingAccountThatHasSourcingsForSupplier)))
				.add(Subqueries.exists(sourcingAccountThatHasExpiredsourcingData)));

		List list = accountDao.findByCriteria(accountCriteria);

		return CollectionUtils.isNotEmpty(list);
	}

	@Override
	public String updateSourcingSynchronously(Account account, Supplier supplier) {
		String exceptionMessage = null;
		// When no update is needed, the method returns null without sending anything.
		if (isSourcingUpdateNeeded(account, supplier)) {
			RequestSourcingDataObject requestSourcingDataObject = new RequestSourcingDataObject(account, supplier);
			// Blocks for a reply to the request; a null reply is treated as failure.
			Message newSourcingData = jmsEventPropagator.sendSynchroMessage(requestSourcingDataObject,
					"SOURCING_REQUEST_SOURCINGDATA");
			if (newSourcingData != null) {
				// The reply is applied first, and only then scanned for an exception text to
				// return.
				sourcingUpdatedEventHandler.onMessage(newSourcingData, account, supplier);
				exceptionMessage = sourcingUpdatedEventHandler.extractExceptionIfAny(newSourcingData);
			} else {
				exceptionMessage = "Synchronization fail";
			}
		}

		return exceptionMessage;
	}

	@Override
	public boolean isSourcingSystemAvailableForAccount(final Account account) {
		// Because && binds tighter than ||, this means (ESP enabled and URL set) or custom mode.
		// For example, ESP disabled with CUSTOM mode still returns true.
		if (suiteAppsUtil.isAppEnabled(account, SuiteAppsUtil.SuiteApp.ESP) && isSourcingUrlIsNotEmpty() || isCustomAdapter()) {
			return true;
		}
		return false;
	}

	private boolean isSourcingUrlIsNotEmpty() {
		return StringUtils.isNotEmpty(this.suiteNavBarSourcingUrl);
	}

	private boolean isCustomAdapter() {
		if (sourcingAdapterMode == AdapterMode.CUSTOM) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Spring calls this setter with the adapter.sourcing.mode property, and the value is converted
	 * with AdapterMode.fromString.
	 */
	@Autowired
	public void setVsmJmsSynchronizationMode(@Value("${adapter.sourcing.mode}") final String mode) {
		sourcingAdapterMode = AdapterMode.fromString(mode);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@org.springframework.transaction.annotation.Transactional
	public void deleteSourcingDataForAccount(Account account, Supplier supplier) {
		DetachedCriteria sourcingSupplierCriteria = DetachedCriteria.forClass(SourcingBusinessObject.class);
		sourcingSupplierCriteria.add(Restrictions.eq("supplier", supplier));

		DetachedCriteria sourcingAccountCriteria = DetachedCriteria.forClass(SourcingBusinessObjectAccount.class);
		sourcingAccountCriteria.add(Restrictions.eq("account", account));
		sourcingAccountCriteria.setProjection(Projections.property("id"));

		// Limits the supplier's sourcing objects to those whose sourcing account belongs to the
		// given account.
		sourcingSupplierCriteria.add(Property.forName("sourcingBusinessObjectAccount").in(sourcingAccountCriteria));

		@SuppressWarnings(value = "unchecked")
		List<SourcingBusinessObject> sourcingBusinessObjectListsDataList = sourcingDAO.findByCriteria(sourcingSupplierCriteria);
		// Each match is deleted one by one through ProxyUtil; an empty result deletes nothing.
		for (SourcingBusinessObject sourcingBusinessObject : sourcingBusinessObjectListsDataList) {
			proxyUtil.delete(sourcingBusinessObject);
		}
	}

	@Override
	@org.springframework.transaction.annotation.Transactional
	public SourcingBusinessObjectAccount findSourcingAccountByLogin(final String accountLogin) {
		DetachedCriteria subCriteria = DetachedCriteria.forClass(Account.class);
		subCriteria.add(Property.forName("login").eq(accountLogin));
		subCriteria.setProjection(Projections.property("id"));

		DetachedCriteria criteria2 = sourcingAccountDAO.getDetachedCriteria();
		// Matches sourcing accounts whose account id belongs to an account with the given login.
		criteria2.add(Property.forName("account.id").in(subCriteria));

		List<SourcingBusinessObjectAccount> ls = sourcingAccountDAO.findByCriteria(criteria2);
		// No ordering is applied, so if several match, which one comes first is up to the query.
		// With no match, the result is null.
		return ls != null && ls.size() > 0 ? ls.get(0) : null;
	}

	@Override
	public SourcingBusinessObjectAccount createSourcingAccount() {
		return new SourcingBusinessObjectAccount();
	}

	@Override
	@org.springframework.transaction.annotation.Transactional
	public void saveOrUpdateSourcing(final SourcingBusinessObjectAccount sourcingBusinessObjectAccount) {
			proxyUtil.saveOrUpdate(sourcingBusinessObjectAccount);
	}

	@Override
	 @org.springframework.transaction.annotation.Transactional
	public void flush() {
		sourcingAccountDAO.flush();
	}

}

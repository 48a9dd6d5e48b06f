/*
 * Keeps local contract records for an account and supplier in step with an external contract
 * system, and answers lookups over those records. Synchronization first runs a read-only Criteria
 * query to decide whether a refresh is needed. A refresh is needed when the account has no
 * contracts for the supplier, or has expired or undated ones. It then sends a synchronous JMS
 * request and passes the reply to the update event handler, whose error text becomes the result.
 * Contract lookups limit ECMBusinessObject rows to those whose ECM account belongs to the given
 * Account, using an id subquery. Availability checks combine a configured URL, the adapter mode
 * set at injection and per-account app enablement.
 */
package com.dradenor.suite.proxy.ecm.services;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.ecm.dto.RequestContractDataObject;
import com.dradenor.suite.messaging.ecm.handler.impl.ECMUpdatedEventHandler;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.impl.preferences.SuiteAppsUtil;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.proxy.ecm.common.domain.ECMBusinessObject;
import com.dradenor.suite.proxy.ecm.common.domain.ECMBusinessObjectAccount;
import com.dradenor.suite.proxy.ecm.common.services.IEcmProxyService;
import com.dradenor.suite.proxy.service.AdapterMode;
import com.dradenor.suite.proxy.util.ProxyUtil;

import java.util.ArrayList;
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
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of {@link IEcmProxyService}.
 */
@SuppressWarnings("unchecked")
@Configurable
public class EcmProxyService implements IEcmProxyService {

	@Autowired
	private SuiteAppsUtil suiteAppsUtil;

	@Autowired
	private ProxyUtil proxyUtil;

	@Autowired
	private IEventPropagator jmsEventPropagator;

	@Autowired
	private ECMUpdatedEventHandler ecmExternallyUpdatedEcmEventHandler;

	@Value("${suiteNavBar.contractManagement.url}")
	private String suiteNavBarContractManagementUrl;

	/**
	 * Set only by setVsmJmsSynchronizationMode; while it is null, isCustomAdapter returns false.
	 */
	private AdapterMode ecmAdapterMode;

	/**
	 * These DAOs are built when the object is created and are shared by every method below.
	 */
	private DAO<ECMBusinessObjectAccount> ecmAccountDAO = DAOImpl.createDAO(ECMBusinessObjectAccount.class);

	private DAO<ECMBusinessObject> contractDAO = DAOImpl.createDAO(ECMBusinessObject.class);

	private DAO<Account> accountDao = DAOImpl.createDAO(Account.class);

	private static final Logger log = Log.getLogger(EcmProxyService.class);

	@Override
	public String synchronizeContracts(Account account, Supplier supplier) {
		// Stays null when no update was needed or when the reply carried no exception, so a null
		// result means success to callers.
		String exceptionMessage = null;
		if (isContractsUpdateNeeded(account, supplier)) {
			RequestContractDataObject requestContractDataObject = new RequestContractDataObject(supplier, account);
			// makes a synchronous request and proceeds as soon as the answer comes
			Message newEcmData = jmsEventPropagator.sendSynchroMessage(requestContractDataObject, "ECM_REQUEST_ECMDATA");
			if (newEcmData != null) {
				// The reply is handed to the handler with the same account and supplier, then read
				// again for any error text, which becomes the return value.
				ecmExternallyUpdatedEcmEventHandler.onMessage(newEcmData, account, supplier);
				exceptionMessage = ecmExternallyUpdatedEcmEventHandler.extractExceptionIfAny(newEcmData);
			}
			else {
				// A missing reply yields a fixed non-null message so that callers do not mistake
				// it for success.
				exceptionMessage = "Synchronization fail";
			}
		}
		return exceptionMessage;
	}

	@SuppressWarnings("unchecked")
	public List<ECMBusinessObject> synchronizeContracts(Account account, Supplier supplier, List<String> uuids) {
		List<ECMBusinessObject> contractObjects = new ArrayList<ECMBusinessObject>();
		String exceptionMessage = synchronizeContracts(account, supplier);
		if (exceptionMessage != null) {
			log.error("Error while synchronizing contracts: " + exceptionMessage);
		}
		else {

			DetachedCriteria contractSupplierCriteria = DetachedCriteria.forClass(ECMBusinessObject.class);
			contractSupplierCriteria.add(Restrictions.eq("supplier", supplier));
			contractSupplierCriteria.add(AdvancedRestrictions.in("uuid", uuids));
			DetachedCriteria ecmAccountCriteria = DetachedCriteria.forClass(ECMBusinessObjectAccount.class);
			ecmAccountCriteria.add(Restrictions.eq("account", account));
			ecmAccountCriteria.setProjection(Projections.property("id"));
			// The subquery projects the ids of this account's ECM accounts, which excludes
			// contracts held under other accounts.
			contractSupplierCriteria.add(Property.forName("ecmBusinessObjectAccount").in(ecmAccountCriteria));
			contractObjects = contractDAO.findByCriteria(contractSupplierCriteria);
		}
		return contractObjects;
	}

	public boolean isContractSystemAvailable() {
		// True when the URL property is non-empty or the adapter is CUSTOM; an empty URL with any
		// other mode gives false.
		if (StringUtils.isNotEmpty(suiteNavBarContractManagementUrl) || isCustomAdapter()) {
			return true;
		}
		return false;
	}

	private boolean isCustomAdapter() {
		if (ecmAdapterMode == AdapterMode.CUSTOM) {
			return true;
		}
		return false;
	}

	@Autowired
	public void setVsmJmsSynchronizationMode(@Value("${adapter.ecm.mode}") String mode) {
		ecmAdapterMode = AdapterMode.fromString(mode);
	}

	@Override
	public boolean isContractSystemAvailableForAccount(Account account) {
		// A CUSTOM adapter returns true even when the ECM app is disabled for the account;
		// otherwise both the app flag and system availability must hold.
		if ((suiteAppsUtil.isAppEnabled(account, SuiteAppsUtil.SuiteApp.ECM) && isContractSystemAvailable()) || isCustomAdapter()) {
			return true;
		}
		return false;
	}

	@Override
	@Transactional
	public ECMBusinessObjectAccount findEcmAccountByLogin(final String accountLogin) {
		// Subquery turns the login into account ids. The first ECM account found is returned, or
		// null when there is none.
		DetachedCriteria subCriteria = DetachedCriteria.forClass(Account.class);
		subCriteria.add(Property.forName("login").eq(accountLogin));
		subCriteria.setProjection(Projections.property("id"));
		DetachedCriteria accountCriteria = ecmAccountDAO.getDetachedCriteria();
		accountCriteria.add(Property.forName("account.id").in(subCriteria));
		final List<ECMBusinessObjectAccount> matches = ecmAccountDAO.findByCriteria(accountCriteria);
		return (matches != null && matches.size() > 0) ? matches.get(0) : null;
	}

	@Override
	public ECMBusinessObjectAccount createEcmAccount() {
		return new ECMBusinessObjectAccount();
	}

	@Override
	@Transactional
	public void saveOrUpdateContracts(final ECMBusinessObjectAccount ecmAccount) {
		// Persistence is delegated to ProxyUtil inside this method's transaction.
		proxyUtil.saveOrUpdate(ecmAccount);
	}

	@Override
	@Transactional
	public void deleteContractDataForAccount(final Account account, final Supplier supplier) {
		// find entities to delete
		DetachedCriteria contractSupplierCriteria = DetachedCriteria.forClass(ECMBusinessObject.class);
		contractSupplierCriteria.add(Restrictions.eq("supplier", supplier));
		DetachedCriteria ecmAccountCriteria = DetachedCriteria.forClass(ECMBusinessObjectAccount.class);
		ecmAccountCriteria.add(Restrictions.eq("account", account));
		ecmAccountCriteria.setProjection(Projections.property("id"));
		// Same account filter as the uuid lookup, but without a uuid restriction, so every
		// contract of this supplier for the account is removed.
		contractSupplierCriteria.add(Property.forName("ecmBusinessObjectAccount").in(ecmAccountCriteria));
		List<ECMBusinessObject> contractsDataList = contractDAO.findByCriteria(contractSupplierCriteria);
		// delete entities
		for (ECMBusinessObject contractData : contractsDataList) {
			proxyUtil.delete(contractData);
		}
		// Called once after the loop, so all the deletions are flushed together.
		flush();
	}

	@Transactional(readOnly = true)
	private boolean isContractsUpdateNeeded(final Account account, final Supplier supplier) {
		// if there is no persisted supplier with a VSM id - do nothing
		if (supplier != null && !supplier.isNew() && supplier.getVsmId() != null) {
			// if account has no contracts for supplier
			DetachedCriteria ecmAccountThatHasContractsForSupplier = DetachedCriteria.forClass(ECMBusinessObjectAccount.class, "ecmAccount1");
			// Correlated subquery: the ids of the account's ECM accounts that own at least one
			// contract for this supplier.
			ecmAccountThatHasContractsForSupplier.setProjection(Projections.property("ecmAccount1.id"));
			ecmAccountThatHasContractsForSupplier.add(Restrictions.eq("ecmAccount1.account", account));
			DetachedCriteria ecmWithSupplierData = DetachedCriteria.forClass(ECMBusinessObject.class, "contractData1");
			ecmWithSupplierData.setProjection(Projections.property("contractData1.id"));
			ecmWithSupplierData.add(Restrictions.eq("contractData1.supplier", supplier));
			ecmWithSupplierData.add(Property.forName("contractData1.ecmBusinessObjectAccount").eqProperty("ecmAccount1.id"));
			ecmAccountThatHasContractsForSupplier.add(Subqueries.exists(ecmWithSupplierData));

			// if account has expired contracts
			DetachedCriteria ecmAccountThatHasExpiredContractData = DetachedCriteria.forClass(ECMBusinessObjectAccount.class, "ecmAccount2");
			ecmAccountThatHasExpiredContractData.setProjection(Projections.property("ecmAccount2.id"));
			ecmAccountThatHasExpiredContractData.add(Restrictions.eq("ecmAccount2.account", account));
			DetachedCriteria expiredDateCriteria = DetachedCriteria.forClass(ECMBusinessObject.class, "contractData2");
			expiredDateCriteria.setProjection(Projections.property("contractData2.id"));
			expiredDateCriteria.add(Restrictions.eq("contractData2.supplier", supplier));
			// A contract counts as expired when its expiration date is before now or is missing.
			expiredDateCriteria.add(Restrictions.disjunction().add(Restrictions.lt("contractData2.expirationDate", new Date())).add(Restrictions.isNull("contractData2.expirationDate")));
			expiredDateCriteria.add(Property.forName("contractData2.ecmBusinessObjectAccount").eqProperty("ecmAccount2.id"));
			ecmAccountThatHasExpiredContractData.add(Subqueries.exists(expiredDateCriteria));

			DetachedCriteria accountCriteria = DetachedCriteria.forClass(Account.class);
			accountCriteria.setProjection(Projections.property("id"));
			accountCriteria.add(Restrictions.eq("id", account.getId()));
			// The account row matches when no ECM account of it has contracts for this supplier,
			// or when one has an expired contract. For example, an account with two contracts, one
			// of which expired yesterday, matches through the second branch. An account with no
			// ECM account at all matches through the first.
			accountCriteria.add(Restrictions.disjunction().add(Restrictions.not(Subqueries.exists(ecmAccountThatHasContractsForSupplier))).add(Subqueries.exists(ecmAccountThatHasExpiredContractData)));

			List list = accountDao.findByCriteria(accountCriteria);

			// A non-empty result means contract data must be requested again.
			return CollectionUtils.isNotEmpty(list);
		}
		// A null supplier, an unsaved supplier or one without a VSM id never triggers a request.
		return false;
	}

	@Transactional
	private void flush() {
		ecmAccountDAO.flush();
	}

	public String getContractUrl(String contractUuid, Account account) {
		DetachedCriteria contractCriteria = DetachedCriteria.forClass(ECMBusinessObject.class);
		contractCriteria.add(Restrictions.eq("uuid", contractUuid));
		DetachedCriteria ecmAccountCriteria = DetachedCriteria.forClass(ECMBusinessObjectAccount.class);
		ecmAccountCriteria.add(Restrictions.eq("account", account));
		ecmAccountCriteria.setProjection(Projections.property("id"));
		contractCriteria.add(Property.forName("ecmBusinessObjectAccount").in(ecmAccountCriteria));
		List<ECMBusinessObject> contractsDataList = contractDAO.findByCriteria(contractCriteria);
		// Returns the URL of the first matching contract, or an empty string when the account has
		// no contract with this uuid.
		return CollectionUtils.isNotEmpty(contractsDataList) ? contractsDataList.get(0).getUrl() : StringUtils.EMPTY;
	}

	/**
	 * Replaces the autowired propagator that synchronizeContracts uses to send its request.
	 */
	public void setJmsEventPropagator(final IEventPropagator jmsEventPropagator) {
		this.jmsEventPropagator = jmsEventPropagator;
	}

}

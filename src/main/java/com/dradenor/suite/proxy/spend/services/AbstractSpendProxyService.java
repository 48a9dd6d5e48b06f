package com.dradenor.suite.proxy.spend.services;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.messaging.spend.bean.SpendRestResultCodes;
import com.dradenor.suite.messaging.spend.dto.RequestSpendDataObject;
import com.dradenor.suite.messaging.spend.handler.impl.SpendExternallyUpdatedSpendEventHandler;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.proxy.spend.domain.AbstractSpend;
import com.dradenor.suite.proxy.spend.domain.AbstractSpendAccount;
import com.dradenor.suite.proxy.spend.util.SpendUtils;
import com.dradenor.suite.proxy.util.ProxyUtil;

import java.lang.reflect.ParameterizedType;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.jms.Message;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Base class for services that manage spend accounts and their spend data.
 */
public abstract class AbstractSpendProxyService<SpendAccount extends AbstractSpendAccount<Spend>, Spend extends AbstractSpend<SpendAccount>> {

	/** Reference to the logging facility. */
	private static Logger log = Log.getLogger(AbstractSpendProxyService.class);
	
	/** This constant will be returned to calling application if there are no errors. */
	public static final int NO_SEVERE_ERRORS = 0;
	
	/** 
	 * This constant will be returned to calling application, if a request fails due to an authentication error, e.g. when 
	 * communicating with SPEND. 
	 */
	public static final int AUTH_ERROR = 2;
	
	/** This constant will be returned to calling application, if a request fails due to an internal server error. */
	public static final int INTERNAL_ERROR = 4;

	/** The ProxyUtil managed by Spring. */
	@Autowired
	private ProxyUtil proxyUtil;

	@Autowired
	private HibernateTemplate template;

	@Autowired
	private IEventPropagator jmsEventPropagator;

	@Autowired
	private SpendExternallyUpdatedSpendEventHandler spendExternallyUpdatedSpendEventHandler;

	@Autowired
	private SpendUtils spendUtils;
	
	/** The DAO for spendAccounts. */
	protected DAO<SpendAccount> spendAccountDAO;

	/** The class being managed by the DAO. */
	private Class<SpendAccount> spendAccountClazz = (Class<SpendAccount>)((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	
	/** The DAO for Spends. */
	protected DAO<Spend> spendDAO;

	private DAO<Account> accountDao;
	
	/** The class being managed by the DAO. */
	private Class<Spend> spendClazz = (Class<Spend>)((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];

	/**
	 * The constructor instantiates a DAO for the Spend and SpendAccount instances created by the subclass of 
	 * AbstractSpendProxyService.
	 */
	public AbstractSpendProxyService() { 
		// Relies on the class literals above being set first; field initializers run before the
		// constructor body, so the order holds.
		spendAccountDAO = DAOImpl.createDAO(spendAccountClazz);
		spendDAO = DAOImpl.createDAO(spendClazz);
		accountDao=DAOImpl.createDAO(Account.class);
	}

	/**
	 * Add a "spend" value to the list of values a spend account has. If the persistSpendAccount parameter is set the spend is saved.
	 */
	@Transactional
	public void addSpend(SpendAccount spendAccount, Spend spend, boolean persisSpendAccount) {
		// Null input is ignored without raising an error.
		if ((spendAccount == null) || (spend == null))
			return;

		// Sets both sides of the association before the collection change, so the owning side is
		// correct when the account is saved.
		spend.setSpendBusinessObjectAccount(spendAccount);
		spendAccount.getSpendBusinessObjects().add(spend);

		// When persisSpendAccount is false, the change stays only in memory until the caller saves
		// the spend account.
		if (persisSpendAccount) 
			proxyUtil.saveOrUpdate(spendAccount);
	}

	/**
	 * Clear all spend values from the spend account provided. If persisSpendAccount is set then the 
	 * spend account will be saved 
	 */
	@Transactional
	public void clearSpends(SpendAccount spendAccount, boolean persisSpendAccount) {
		if (spendAccount == null)
			return;

		// Removes every spend from the collection; whether the rows are deleted on save depends on
		// the mapping.
		spendAccount.getSpendBusinessObjects().clear();
		if (persisSpendAccount) 
			proxyUtil.saveOrUpdate(spendAccount);
	}

	/**
	 * Find the spend account assigned to that account with the provided uuid.
	 */
	@Transactional
	public SpendAccount findSpendAccountByUUid(String accountUuid) {
		assert spendAccountDAO != null;

		DetachedCriteria subCriteria = DetachedCriteria.forClass(Account.class);
		subCriteria.add(Property.forName("uuid").eq(accountUuid));
		subCriteria.setProjection(Projections.property("id"));

		DetachedCriteria criteria = spendAccountDAO.getDetachedCriteria();
		criteria.add(Property.forName("account.id").in(subCriteria));
		List<SpendAccount> spendAccounts = spendAccountDAO.findByCriteria(criteria);

		// When several spend accounts match, only the first is returned; no order is set.
		return (spendAccounts != null) && (spendAccounts.size() > 0) ? spendAccounts.get(0) : null;
	}

	/**
	 * Create a new spend account to the account with the provided uuid. In case there already is a spend account assigned 
	 * to that account, it will be deleted. 
	 */
	@Transactional
	public SpendAccount deleteAndCreateSpendAccount(String accountUuid) {
		// Lookup returns null when no spend account exists, and the delete then does nothing.
		SpendAccount oldSpendAccount = findSpendAccountByUUid(accountUuid);
		deleteSpendAccount(oldSpendAccount);

		// The new spend account is not saved here; the caller has to persist it.
		SpendAccount newSpendAccount = (SpendAccount) proxyUtil.instantiate(spendAccountClazz);
		newSpendAccount.setAccount(proxyUtil.findAccountByUuid(accountUuid));
		return newSpendAccount;
	}

	/**
	 * Delete the provided spend account. 
	 */
	@Transactional
	public void deleteSpendAccount(SpendAccount spendAccount) {
		if (spendAccount != null)
			proxyUtil.delete(spendAccount);
	}

	/**
	 * Save the changes on the provided spend account. 
	 */
	@Transactional
	public void saveOrUpdateSpends(SpendAccount spendAccount) {
		proxyUtil.saveOrUpdate(spendAccount);
	}


	/**
	 * Flush the changes on the DAO so that changes can be retrieved by a subsequent operation. 
	 */
	@Transactional
	public void flush() {
		spendAccountDAO.flush();
	}
	
	/**
	 * Return a spend account implementation corresponding to the service class being implemented.
	 */
	public abstract SpendAccount createSpendAccount();

	/**
	 * Return a spend implementation corresponding to the service class being implemented.
	 */
	public abstract Spend createSpend();

	/**
	 * This method returns true if the Spend data for the given account and supplier has to be refreshed. This is the case, if 
	 * <ul> 
	 * <li> no spend data for that account and supplier exists, or
	 * <li> the existing spend data has expired or has no expiration date, or
	 * <li> the spend data currency differs from the account currency or is not set.
	 * </ul>
	 * 
	 * @param account the affected Account
	 * @param supplier the affected supplier.
	 * @return true if SPEND data has to be refreshed for the given account/supplier combination.
	 */
	@Transactional(readOnly=true)
	public boolean isSpendUpdateNeeded(Account account, Supplier supplier) {
		//new Suppliers never have spend data
		if (supplier.isNew())
			return false;

		//Check whether the given account has spend data for the given supplier. 
		DetachedCriteria spendAccountThatHasAnySpendForSupplier = DetachedCriteria.forClass(spendAccountClazz,"spendAccount1");
		spendAccountThatHasAnySpendForSupplier.setProjection(Projections.property("spendAccount1.id"));
		spendAccountThatHasAnySpendForSupplier.add(Restrictions.eq("spendAccount1.account", account));
		
		// Correlated subquery: a spend row counts only if it belongs to the spend account selected
		// by the outer "spendAccount1" criteria, so spends of other accounts for the same supplier
		// are ignored.
		DetachedCriteria spendWithSupplierData = DetachedCriteria.forClass(spendClazz,"spendData1");
		spendWithSupplierData.setProjection(Projections.property("spendData1.id"));
		spendWithSupplierData.add(Restrictions.eq("spendData1.supplier", supplier));
		spendWithSupplierData.add(Property.forName("spendData1.spendBusinessObjectAccount").eqProperty("spendAccount1.id"));

		spendAccountThatHasAnySpendForSupplier.add(Subqueries.exists(spendWithSupplierData));

		//Check whether there exists spend data for the given account/supplier combination that is expired
		DetachedCriteria spendAccountThatHasExpiredSpendData = DetachedCriteria.forClass(spendAccountClazz,"spendAccount2");
		spendAccountThatHasExpiredSpendData.setProjection(Projections.property("spendAccount2.id"));
		spendAccountThatHasExpiredSpendData.add(Restrictions.eq("spendAccount2.account", account));
		
		DetachedCriteria expiredDateCriteria = DetachedCriteria.forClass(spendClazz,"spendData2");
		expiredDateCriteria.setProjection(Projections.property("spendData2.id"));
		expiredDateCriteria.add(Restrictions.eq("spendData2.supplier", supplier));
		// Any one of these makes a row stale: expiry in the past, no expiry, currency different
		// from the account's current currency, or no currency. A row dated yesterday with the
		// account's currency is stale; one dated tomorrow in another currency is stale too.
		expiredDateCriteria.add(Restrictions.disjunction()
			.add(Restrictions.lt("spendData2.expirationDate",new Date()))
			.add(Restrictions.isNull("spendData2.expirationDate"))
			.add(Restrictions.ne("spendData2.currency",spendUtils.getActualAccountCurrency(account)))
			.add(Restrictions.isNull("spendData2.currency")));
		expiredDateCriteria.add(Property.forName("spendData2.spendBusinessObjectAccount").eqProperty("spendAccount2.id"));
		spendAccountThatHasExpiredSpendData.add(Subqueries.exists(expiredDateCriteria));
		
		//If the account has no spend data for the provided supplier or if the 
		//spend data found has expired, then return true.
		DetachedCriteria accountCriteria = DetachedCriteria.forClass(Account.class);
		accountCriteria.setProjection(Projections.property("id"));
		accountCriteria.add(Restrictions.eq("id", account.getId()));
		// Returns the account id when it has no spend for the supplier at all, or has at least one
		// stale spend for it. One stale row is enough even if other rows for the same supplier are
		// current.
		accountCriteria.add(Restrictions.disjunction()
			.add(Restrictions.not(Subqueries.exists(spendAccountThatHasAnySpendForSupplier)))
			.add(Subqueries.exists(spendAccountThatHasExpiredSpendData)));
		
		// A non-empty result means an update is needed; an account id that matches no Account row
		// yields an empty list and thus false.
		List<?> list = accountDao.findByCriteria(accountCriteria);
		return CollectionUtils.isNotEmpty(list);
	}
	
	/**
	 * Call SPEND to retrieve spend data for the given supplier and account. The method
	 * waits till it can provide the result code to the calling application. The calling application
	 * has to determine what to do upon receiving the result. 
	 * 
	 * @param account the affected account
	 * @param supplier the affected supplier
	 * @return the result code
	 */
	public int updateSpendSynchronously(Account account, Supplier supplier) {
		RequestSpendDataObject requestSpendDataObject = new RequestSpendDataObject(supplier,  account);
		// Blocks until a reply to the request arrives; the reply is first applied to the account
		// and supplier and then turned into the result code.
		Message newSpendData = jmsEventPropagator.sendSynchroMessage(requestSpendDataObject, "SPEND_REQUEST_SPENDDATA");
		spendExternallyUpdatedSpendEventHandler.onMessage(newSpendData, account, supplier);
		return spendExternallyUpdatedSpendEventHandler.analyzeResultCodes(newSpendData);
	}

	/**
	 * Analyze the list of result codes and return true if any code in the list indicates an authentication (or related) error. 
	 * 
	 * @param resultCodes the result codes returned by SPEND
	 * @return true if a code indicating an authentication error has been returned by SPEND.
	 */
	public boolean isAutorizationErrorPresent(List<Integer> resultCodes) {
		return isErrorPresent(resultCodes, Arrays.asList(
				SpendRestResultCodes.ERR_INV_USER, 
				SpendRestResultCodes.ERR_NO_PERM_FOR_SUP_DIMENSION, 
				SpendRestResultCodes.ERR_NO_PERM_FOR_CAT_DIMENSION, 
				SpendRestResultCodes.ERR_NO_PERM_FOR_TIME_DIMENSION));
	}
	
	/**
	 * Analyze the list of result codes and return true if any code in the list indicates an internal server error. 
	 * 
	 * @param resultCodes the result codes returned by SPEND
	 * @return true if a code indicating an internal server error has been returned by SPEND.
	 */
	public boolean isInternalErrorPresent(List<Integer> resultCodes) {
		return isErrorPresent(resultCodes, Arrays.asList( SpendRestResultCodes.ERR_INTERNAL));
	}

	/**
	 * Search the provided resultCodes for any error code of the expectedCodes list.
	 * @param resultCodes the codes to analyze.
	 * @param expectedCodes the list of possible codes.
	 * @return true if one of the expectedCodes has been found.
	 */
	protected boolean isErrorPresent(List<Integer> resultCodes, List<SpendRestResultCodes> expectedCodes) {
		// An empty or null list on either side always yields false.
		if (CollectionUtils.isNotEmpty(resultCodes) && CollectionUtils.isNotEmpty(expectedCodes)) {
			for (Integer resultCode : resultCodes)
				for (SpendRestResultCodes expectedCode : expectedCodes) {
					// Compares an int code with the Integer result code; the Integer is unboxed,
					// so a null entry in resultCodes throws a NullPointerException.
					if ((expectedCode.getCode() == resultCode))
						return true;
				}
		}
		return false;
	}

	/**
	 * Delete the spend data for a given account/supplier combination  
	 */
	@Transactional
	public void deleteSpendDataForSpendAccount(Account account, Supplier supplier) {
		// Native SQL by table and column name, so it bypasses the mapped entities and any
		// Hibernate cascades, and spend instances already loaded in the session are not updated.
		String sql = "delete from  CategorySpend where SupplierID=:supplierId " +
				" and S_SpendAccountId in (select id from CategorySpendAccount where AccountID = :accountId)";
		template.getSessionFactory().getCurrentSession().createSQLQuery(sql)
									 .setParameter("supplierId",supplier.getId())
									 .setParameter("accountId",account.getId())
									 .executeUpdate();
		// Flushes pending session changes so later work in the same transaction sees a consistent
		// state after the bulk delete.
		template.flush();
	}
	
}

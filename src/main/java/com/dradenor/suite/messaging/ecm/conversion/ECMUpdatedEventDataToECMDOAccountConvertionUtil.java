/*
 * Turns the contract entries of an ECM update event into ECMBusinessObject records appended to an
 * ECM account. appendEcmAccountByContractData fills in the account and the object list when
 * absent, computes one expiration date per call from the account's runtime class, then maps each
 * event entry through prepareEcmBO. Supplier, material group and organization come either from
 * fixed-code lookups or from the passed supplier, depending on mockMode.
 */
package com.dradenor.suite.messaging.ecm.conversion;

import com.dradenor.suite.messaging.ecm.bean.ECMEventData;
import com.dradenor.suite.messaging.ecm.bean.ECMUpdatedContractEventData;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.services.newapproach.impl.CategoryServiceUtil;
import com.dradenor.suite.modules.md.services.newapproach.impl.OrganizationServiceUtil;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierServiceUtil;
import com.dradenor.suite.proxy.ecm.common.domain.ECMBusinessObject;
import com.dradenor.suite.proxy.ecm.common.domain.ECMBusinessObjectAccount;
import com.dradenor.suite.proxy.util.IExpirationDateCalculator;
import com.dradenor.suite.proxy.util.ProxyUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ECMUpdatedEventDataToECMDOAccountConvertionUtil {

	/**
	 * If true, supplier, material group and organization are fetched by the
	 * hardcoded code 'code1'.
	 */
	private boolean mockMode = true;

	@Autowired
	private ProxyUtil proxyUtil;

	@Resource(name = "accountService")
	private AccountService accountService;
	@Resource(name = "supplierServiceUtil")
	private SupplierServiceUtil supplierServiceUtil;
	@Resource(name = "categoryServiceUtil")
	private CategoryServiceUtil categoryServiceUtil;
	@Resource(name = "organizationServiceUtil")
	private OrganizationServiceUtil organizationServiceUtil;

	@Autowired
	@Qualifier("simpleExpirationDateCalculator")
	private IExpirationDateCalculator expirationDateCalculator;

	/**
	 * Add list of ECMData to ECMDOAccount, also set account if needed.
	 * 
	 * @param supplier
	 *            may be null. caller can pass not null supplier to use it
	 *            instead of getting new one from db
	 */
	public void appendEcmAccountByContractData(ECMBusinessObjectAccount doEcmAccount,
			ECMUpdatedContractEventData contractData, Supplier supplier) {
		// The lookup runs only when the account has no account set, and the event's account UUID
		// is passed as the login.
		if (doEcmAccount.getAccount() == null) {
			Account account = proxyUtil.findAccountByLogin(contractData.getAccountUuid());
			doEcmAccount.setAccount(account);
		}

		// New entries are appended to any existing list, so objects already on the account are
		// kept.
		if (doEcmAccount.getEcmBusinessObjects() == null) {
			doEcmAccount.setEcmBusinessObjects(new ArrayList<ECMBusinessObject>());
		}
		// Computed once, so every object added in this call shares the same expiration date.
		Date expirationDate = calculateExpirationDate(doEcmAccount.getClass());

		List<ECMBusinessObject> ecmBusinessObjects = doEcmAccount.getEcmBusinessObjects();
		// An empty DTO list adds nothing beyond the list initialisation above.
		for (ECMEventData ecmEventData : contractData.getDtoList()) {
			ecmBusinessObjects.add(prepareEcmBO(ecmEventData, doEcmAccount, expirationDate, supplier));
		}
	}

	private Date calculateExpirationDate(Class<? extends ECMBusinessObjectAccount> ecmAccountClass) {
		return expirationDateCalculator.calculateExpirationDate(ecmAccountClass);
	}

	private ECMBusinessObject prepareEcmBO(ECMEventData ecmEventData, ECMBusinessObjectAccount ecmDAsAccount,
			Date expirationDate, Supplier supplier) {
		ECMBusinessObject ecmBO = new ECMBusinessObject();
		ecmBO.setEcmBusinessObjectAccount(ecmDAsAccount);

		ecmBO.setTitle(ecmEventData.getTitle());
		ecmBO.setType(ecmEventData.getType());
		// The timestamp is the conversion time, not a value taken from the event.
		ecmBO.setTimestamp(new Date());
		ecmBO.setRegion(ecmEventData.getRegion());
		ecmBO.setValidFrom(ecmEventData.getValidFrom());
		ecmBO.setValidUntil(ecmEventData.getValidUntil());
		ecmBO.setStatus(ecmEventData.getStatus());
		ecmBO.setExpirationDate(expirationDate);
		ecmBO.setNumber(ecmEventData.getNumber());
		ecmBO.setUuid(ecmEventData.getUuid());
		ecmBO.setContact(ecmEventData.getContact());
		ecmBO.setUrl(ecmEventData.getUrl());

		// In mock mode both the supplier argument and the event's supplier UUID are ignored.
		if (mockMode) {
			String defaultCode = "code1";
			ecmBO.setSupplier(supplierServiceUtil.findByCode(defaultCode));
			ecmBO.setMaterialGroup(categoryServiceUtil.findByCode(defaultCode));
			ecmBO.setOrganization(organizationServiceUtil.findByCode(defaultCode));
		} else {
			// A supplier passed by the caller wins, and otherwise it is looked up by the event's
			// supplier UUID. Material group and organization are set to null in this branch.
			ecmBO.setSupplier(supplier != null ? supplier : supplierServiceUtil.findByUUID(ecmEventData.getSupplierUuid()));
			ecmBO.setMaterialGroup(null);
			ecmBO.setOrganization(null);
		}

		return ecmBO;
	}

	public boolean isMockMode() {
		return mockMode;
	}

	/**
	 * If true, supplier, material group and organization are fetched by the
	 * hardcoded code 'code1'.
	 */
	public void setMockMode(boolean mockMode) {
		this.mockMode = mockMode;
	}

}

/*
 * Builds the ECM contract request event from a RequestContractDataObject, carrying the account
 * login and the supplier's VSM id.
 */
package com.dradenor.suite.messaging.ecm.conversion;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.ecm.bean.ECMRequestContractEventData;
import com.dradenor.suite.messaging.ecm.dto.RequestContractDataObject;
import com.dradenor.suite.modules.account.domain.Account;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.concurrent.SessionRegistry;

public class RequestContractEventBuilder extends BaseAppEventBuilderImpl<RequestContractDataObject> {
	private Logger log = Log.getLogger(RequestContractEventBuilder.class);
	@Autowired
	protected SessionRegistry sessionRegistry;

	@Override
	protected Class<RequestContractDataObject> getSupportedEntityClass() {
		// Declares RequestContractDataObject as the entity type this builder accepts.
		return RequestContractDataObject.class;
	}

	@Override
	protected IEventData buildEventData(RequestContractDataObject requestContractObject, String eventType) {
		// Account and supplier must be non-null, because a missing one throws NullPointerException
		// before anything is logged.
		Account account = requestContractObject.getAccount();
		String accountLogin = account.getLogin();
		String supplierVsmId = requestContractObject.getSupplier().getVsmId();
		log.debug("Try to build AppEvent: " + " account.accountLogin='" + accountLogin + "'" + ", supplierVsmId='" + supplierVsmId
				+ "', eventType='" + eventType + "'");

		ECMRequestContractEventData data = null;
		// Only "ECM_REQUEST_ECMDATA" yields data, and any other event type returns null.
		if ("ECM_REQUEST_ECMDATA".equals(eventType)) {
			data = new ECMRequestContractEventData(accountLogin, supplierVsmId);
		}
		return data;
	}

}

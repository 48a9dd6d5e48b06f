/*
 * Builds event data reporting whether a spend-data synchronization succeeded or failed. The
 * entity-based buildEventData always throws NotImplementedException, so callers use the varargs
 * overload, which reads its arguments by position.
 */
package com.dradenor.suite.messaging.spend.conversion;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.spend.bean.SpendSpendDataSynchronizedFailureEventData;
import com.dradenor.suite.messaging.spend.bean.SpendSpendDataSynchronizedSuccessEventData;
import com.dradenor.suite.messaging.spend.bean.SpendType;
import com.dradenor.suite.messaging.spend.dto.RequestSpendDataObject;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringUtils;

public class SpendEventBuilder extends BaseAppEventBuilderImpl<RequestSpendDataObject> {

	private Logger log = Log.getLogger(SpendEventBuilder.class);

	protected Class<RequestSpendDataObject> getSupportedEntityClass() {

		return RequestSpendDataObject.class;
	}

	@Override
	protected IEventData buildEventData(RequestSpendDataObject spendDataObject, String eventType) {
		throw new NotImplementedException();
	}

	protected IEventData buildEventData(String eventType, Object... objs) {

		// The overload expects the account UUID, the supplier VSM id and a SpendType at positions
		// 0 to 2, plus an error message at position 3 for the failure event. Wrong types fail with
		// a ClassCastException, and a shorter array fails with an ArrayIndexOutOfBoundsException.
		String accountUuid = (String) objs[0];
		String supplierVsmId = (String) objs[1];
		SpendType spendType = (SpendType) objs[2];

		log.debug("Try to build AppEvent: "//
				+ " account.uuid='" + accountUuid//
				+ "', supplier.vsmId='" + supplierVsmId //
				+ "', eventType='" + eventType + "'");

		Object data = null;

		if ("SPEND_SPENDDATA_SYNCHRONIZED_SUCCESS".equals(eventType)) {
			data = new SpendSpendDataSynchronizedSuccessEventData(accountUuid, supplierVsmId, spendType);
		}

		if ("SPEND_SPENDDATA_SYNCHRONIZED_FAILURE".equals(eventType)) {
			String errorMessage = (String) objs[3];
			// A null or empty message is replaced with fixed text, so the failure event always
			// carries some text.
			errorMessage = StringUtils.isEmpty(errorMessage) ? "Exception message is empty" : errorMessage;
			data = new SpendSpendDataSynchronizedFailureEventData(accountUuid, supplierVsmId, errorMessage, spendType);
		}

		// Any event type other than the success and failure types returns null.
		return (IEventData) data;

	}

}

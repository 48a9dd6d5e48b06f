/*
 * Builds ECM synchronisation reply event data from positional arguments: an account UUID, a
 * supplier VSM id and, for failures, an error message. Only the varargs overload produces data,
 * the entity-based overload throws, and RequestContractDataObject is the declared entity class.
 */
package com.dradenor.suite.messaging.ecm.conversion;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.ecm.bean.ECMContractFailureEventData;
import com.dradenor.suite.messaging.ecm.bean.ECMContractSuccessEventData;
import com.dradenor.suite.messaging.ecm.dto.RequestContractDataObject;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringUtils;

public class ECMEventBuilder extends BaseAppEventBuilderImpl<RequestContractDataObject> {

	private Logger log = Log.getLogger(ECMEventBuilder.class);

	@Override
	protected IEventData buildEventData(RequestContractDataObject contractDataObject, String eventType) {
		// Entity-based building is not supported here, so reply data is built only from plain
		// values through the varargs overload.
		throw new NotImplementedException();
	}

	@Override
	protected Class<RequestContractDataObject> getSupportedEntityClass() {
		return RequestContractDataObject.class;
	}

	@Override
	protected IEventData buildEventData(String eventType, Object... objs) {
		// objs must hold at least two Strings in this order, and a non-String element throws
		// ClassCastException.
		String accountUuid = (String) objs[0];
		String supplierVsmId = (String) objs[1];

		Object o = null;

		if ("ECM_ECMDATA_SYNCHRONIZED_SUCCESS".equals(eventType)) {
			o = new ECMContractSuccessEventData(accountUuid, supplierVsmId);
		}

		if ("ECM_ECMDATA_SYNCHRONIZED_FAILURE".equals(eventType)) {
			// The failure type reads a third element. A null or empty message becomes a
			// placeholder, e.g. a null ex.getMessage() yields "Exception message is empty".
			String errorMessage = (String) objs[2];
			errorMessage = StringUtils.isEmpty(errorMessage) ? "Exception message is empty" : errorMessage;

			o = new ECMContractFailureEventData(accountUuid, supplierVsmId, errorMessage);
		}

		// Any other event type returns null.
		return (IEventData) o;
	}

}

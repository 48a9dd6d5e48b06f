/*
 * Answers pullECM from the inherited storage, returning its whole ECM list under the given account
 * uuid.
 */
package com.dradenor.suite.adapter.ecm.module.client.mock;

import com.dradenor.suite.adapter.ecm.dto.ECMAccountDTO;
import com.dradenor.suite.adapter.ecm.module.client.IEcmClient;
import com.dradenor.suite.adapter.module.client.mock.BaseMockClient;

/***
 * Mock implementation of {@link IEcmClient}
 * 
 * 
 */
public class MockEcmClientImpl extends BaseMockClient<EcmStorage> implements IEcmClient {
	
	/**
	 * supplierVsmId is ignored, so the result depends only on the uuid and the stored data.
	 */
	@Override
	public ECMAccountDTO pullECM(String accountUuid, String supplierVsmId) {
		return storage.getEcmAccount(accountUuid); 
	}

}

/*
 * Holds mock ECM entries as a list that JAXB binds to an EcmDTOStorage root element, with the
 * entries wrapped in EcmDTOList as ecmDTO elements. getEcmAccount builds an account answer from
 * that list.
 */
package com.dradenor.suite.adapter.ecm.module.client.mock;

import com.dradenor.suite.adapter.ecm.dto.ECMAccountDTO;
import com.dradenor.suite.adapter.ecm.dto.EcmDTO;
import com.dradenor.suite.adapter.module.client.mock.IStorage;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * XML-bound storage of mock ECM data.
 * 
 */
@XmlRootElement(name = "EcmDTOStorage")
public class EcmStorage implements IStorage {
	private List<EcmDTO> dtoList = new ArrayList<EcmDTO>();

	@XmlElementWrapper(name = "EcmDTOList")
	@XmlElement(name = "ecmDTO")
	public List<EcmDTO> getDtoList() {
		return this.dtoList;
	}

	public void setDtoList(List<EcmDTO> dtoList) {
		this.dtoList = dtoList;
	}

	/**
	 * The uuid is only copied into the result and is never used to filter: every account gets the
	 * full stored list.
	 */
	public ECMAccountDTO getEcmAccount(String accountUuid) {
		ECMAccountDTO sourcingAccount = new ECMAccountDTO();
		sourcingAccount.setAccountUuid(accountUuid);
		sourcingAccount.setEcms(getDtoList());
		return sourcingAccount;
	}
}

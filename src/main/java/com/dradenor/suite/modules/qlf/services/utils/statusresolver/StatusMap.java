/*
 * Resolves an InquiryStatus for an inquiry from its current status, using two thread-safe tables
 * that map a status to a ConditionalMap: a general one and one for 3-party inquiries. Entries are
 * registered with put, and get then picks a table, fetches the ConditionalMap for the inquiry's
 * current status and asks it for the status by a key. Any lookup that hits a missing entry ends in
 * InvalidStatusDataException.
 */
package com.dradenor.suite.modules.qlf.services.utils.statusresolver;

import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.services.utils.Inquiries;

import java.util.concurrent.ConcurrentHashMap;

public class StatusMap {

	ConcurrentHashMap<InquiryStatus, ConditionalMap> statusMap = new ConcurrentHashMap<>();
	/**
	 * Consulted only for 3-party inquiries, and only when it holds an entry for their current
	 * status.
	 */
	ConcurrentHashMap<InquiryStatus, ConditionalMap> statusMapWith3Party = new ConcurrentHashMap<>();

	/**
	 * ConcurrentHashMap rejects null keys and values, so a null status or map fails here with
	 * NullPointerException.
	 */
	public void put(InquiryStatus currentStatus, ConditionalMap conditionalMap) {
		statusMap.put(currentStatus, conditionalMap);
	}

	public void put(InquiryStatus currentStatus, ConditionalMap conditionalMap, boolean with3Party) {
		if(with3Party){
			statusMapWith3Party.put(currentStatus, conditionalMap);
		} else {
			statusMap.put(currentStatus, conditionalMap);
		}
	}

	public InquiryStatus get(IInquiry inquiry) {
		try {
			// The 3-party table wins only when both conditions hold; otherwise the general table
			// is used, keyed by the inquiry's fully qualified class name.
			if(Inquiries.is3Party(inquiry) && statusMapWith3Party.get(inquiry.getStatus()) != null) {
				return statusMapWith3Party.get(inquiry.getStatus()).get(inquiry.getClass().getName(), inquiry);
			} else {
				return statusMap.get(inquiry.getStatus()).get(inquiry.getClass().getName(), inquiry);
			}
		} catch (NullPointerException npe) {
			// A status with no registered ConditionalMap yields null above, and the resulting
			// NullPointerException is reported as InvalidStatusDataException.
			throw error();
		}
	}

	/**
	 * Ignores the 3-party table and keys the lookup by the given task name instead of the class
	 * name.
	 */
	public InquiryStatus get(IInquiry inquiry, String taskName) {
		try {
			return statusMap.get(inquiry.getStatus()).get(taskName, inquiry);
		} catch (NullPointerException npe) {
			throw error();
		}
	}

	private InvalidStatusDataException error() {
		throw new InvalidStatusDataException(
				"Status for inquiry doesn't correspond contract. Investigate where the wrong status is set.");
	}

}

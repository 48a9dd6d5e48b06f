/*
 * Orders import errors for sorting. Nulls are settled first by a shared helper. Only when that
 * helper returns -2 are two errors ranked, by source, then record number, then error type.
 */
package com.dradenor.suite.modules.impexp.imp.domain;

import com.dradenor.suite.modules.impexp.util.ComparatorUtils;

import java.io.Serializable;
import java.util.Comparator;

public class ImportErrorComparator implements Comparator<ImportError>, Serializable
{

	@Override
	public int compare(ImportError impErr1, ImportError impErr2)
	{
		int cmpResult = ComparatorUtils.compareOnNull(impErr1, impErr2, true);
		// -2: the null check could not decide, so compare the fields
		if (cmpResult == -2) {
			int cmpSource = ComparatorUtils.compareByComparable(impErr1.getImportErrorSource(), impErr2.getImportErrorSource());
			int cmpRecordNumber = ComparatorUtils.compareByComparable(impErr1.getRecordNumber(), impErr2.getRecordNumber());
			int cmpType = ComparatorUtils.compareByComparable(impErr1.getErrorType(), impErr2.getErrorType());
			
			// Source decides first, then record number breaks a source tie, then type breaks a tie
			// in both. For example, equal sources with record numbers 3 and 7 give
			// cmpRecordNumber, and the type is never consulted. All three keys are read even when
			// not needed.
			cmpResult = cmpSource == 0 ? (cmpRecordNumber == 0 ? cmpType : cmpRecordNumber) : cmpSource;
		}

		return cmpResult;
	}

}

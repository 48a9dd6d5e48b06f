/*
 * Wraps one audited revision of an entity: the entity state, its RevisionModifier (timestamp,
 * account, substitute) and the revision type. Instances come from three-element revision rows or
 * from direct values. collect turns a batch of rows into an ordered list. The string getters
 * render values for display using the current user's preferences, so they need a current user.
 */
package com.dradenor.suite.modules.audit.newapproach.business;

import com.dradenor.suite.common.util.date.TimeZoneUtil;
import com.dradenor.suite.kernel.converter.impl.DateConverter;
import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.audit.newapproach.domain.RevisionModifier;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.hibernate.envers.RevisionType;

public class BusinessObjectChangeLog<T> {

        private T changedEntity;
        private RevisionModifier revisionModifier;
        private RevisionType revisionType;
        
        /**
         * Constructs change log from revision information
         * @param revInfo revision information
         */
        public BusinessObjectChangeLog(Object[] revInfo) {
        	Validate.notEmpty(revInfo);
        	// Rows must be ordered entity, RevisionModifier, RevisionType; Validate throws
        	// IllegalArgumentException for a null, empty or wrongly sized array.
        	Validate.isTrue(revInfo.length == 3);
            // The cast to T is unchecked, so a mismatched entity fails only where it is used; the
            // next two casts fail here with ClassCastException.
            changedEntity = (T) revInfo[0];
            revisionModifier = (RevisionModifier) revInfo[1];
            revisionType = (RevisionType) revInfo[2];
        }
        
        /**
         * Constructs change log from direct parameters
         * @param changedEntity
         * @param revisionModifier
         * @param revisionType
         */
        public BusinessObjectChangeLog(T changedEntity, RevisionModifier revisionModifier,
				RevisionType revisionType) {
			super();
			this.changedEntity = changedEntity;
			this.revisionModifier = revisionModifier;
			this.revisionType = revisionType;
		}
        
        /**
         * Collects change logs from collection of revision information.
         * The result list is sorted from newest to oldest.
         * @param revInfos collection of revision information
         * @return sorted change logs
         */
        public static Collection<BusinessObjectChangeLog> collect(Collection<Object[]> revInfos) {
        	List<BusinessObjectChangeLog> changeLogs = new LinkedList<BusinessObjectChangeLog>();
        	for (Object[] revInfo : revInfos) {
        		changeLogs.add(new BusinessObjectChangeLog(revInfo));
        	}
        	Collections.sort(changeLogs,new Comparator<BusinessObjectChangeLog>(){
				@Override
				public int compare(BusinessObjectChangeLog o1,
						BusinessObjectChangeLog o2) {
					// Compares o2 against o1 to give newest first, e.g. o1 at 100 and o2 at 200
					// gives signum(100) = 1, so o1 sorts after o2. The signum keeps a large long
					// difference from overflowing the int result.
					return (int)Math.signum(o2.revisionModifier.getTimestamp()-o1.revisionModifier.getTimestamp());
				}
        		
        	});
        	return changeLogs;
        }
        
        public T getChangedEntity() {
            return changedEntity;
        }

        public Long getRevNumber() {
			// The revision number is the id of the RevisionModifier.
			return revisionModifier.getId();
        }

        public RevisionType getRevisionType() {
            return revisionType;
        }

        public RevisionModifier getRevisionModifier() {
            return revisionModifier;
        }
        
        /**
         * The modifier timestamp is read as epoch milliseconds, formatted with the user's
         * date-time mask, and followed by a space and the GMT offset.
         */
        public String getTimestamp() {
        	DateConverter dateConverter =
                    new DateConverter(CurrentUser.get().getPreferences().getDateFormat().getDateTimeMask());
        	return new StringBuilder(String.valueOf(dateConverter.convertToString(new Date(revisionModifier.getTimestamp()), CurrentUser.get()))).append(" ").append(TimeZoneUtil.getGMTOffset()).toString();
        }
        
        public String getChangeType() {
        	return new EnumConverter<RevisionType>().convertToString(revisionType,CurrentUser.get());
        }
        
        public String getUser() {
        	// With no account, this returns an empty string.
        	if  (revisionModifier.getAccount() == null) return ""; 
        	
        	// Prefers the account's person for display and falls back to the account itself.
        	if (revisionModifier.getAccount().getPerson() !=null) {
        		return new DomainObjectConversionUtil().convertDomainObjectToString((IDomainObject)revisionModifier.getAccount().getPerson());
        	} else {
        		return new DomainObjectConversionUtil().convertDomainObjectToString(revisionModifier.getAccount());
        	}
        }
        
        /**
         * Follows the same rules as getUser, but for the substitute account.
         */
        public String getSubstitute() {
        	Account substitute=revisionModifier.getSubstitute();
        	if  (substitute == null) return ""; 
        	
        	if (substitute.getPerson() !=null) {
        		return new DomainObjectConversionUtil().convertDomainObjectToString((IDomainObject)substitute.getPerson());
        	} else {
        		return new DomainObjectConversionUtil().convertDomainObjectToString(substitute);
        	}
        }
        
}

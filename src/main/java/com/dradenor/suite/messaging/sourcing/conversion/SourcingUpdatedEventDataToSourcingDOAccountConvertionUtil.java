/*
 * Fills a sourcing account in place from a sourcing-updated event. It resolves the account by uuid
 * and appends one new business object for each entry in the event's list. Each business object
 * copies the entry's descriptive fields and times, points back to the owning account, and gets a
 * fresh timestamp and an expiration date. Its supplier and material group are resolved by id
 * through the master-data service helpers. Nothing is persisted here; the returned account is
 * saved by the caller.
 */
package com.dradenor.suite.messaging.sourcing.conversion;

import com.dradenor.suite.messaging.sourcing.bean.SourcingEventData;
import com.dradenor.suite.messaging.sourcing.bean.SourcingUpdatedEventData;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.services.newapproach.impl.CategoryServiceUtil;
import com.dradenor.suite.modules.md.services.newapproach.impl.OrganizationServiceUtil;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierServiceUtil;
import com.dradenor.suite.proxy.sourcing.domain.SourcingBusinessObject;
import com.dradenor.suite.proxy.sourcing.domain.SourcingBusinessObjectAccount;
import com.dradenor.suite.proxy.util.IExpirationDateCalculator;

import java.util.ArrayList;
import java.util.Date;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class SourcingUpdatedEventDataToSourcingDOAccountConvertionUtil {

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
     * Returns the same instance it was given, after mutation. Business objects already in its list
     * are kept, because new ones are only appended.
     */
    public SourcingBusinessObjectAccount updateSourcingEventDataToSourcingAccount(SourcingUpdatedEventData sourcingUpdatedEventData,
        SourcingBusinessObjectAccount sourcingBusinessObjectAccount) {

        sourcingBusinessObjectAccount.setAccount(accountService.findByUuid(sourcingUpdatedEventData.getAccountUuid()));

        // A missing list is created so the loop can append to it. The event's own dto list is
        // iterated directly, so it must be non-null.
        if (sourcingBusinessObjectAccount.getSourcingBusinessObjects() == null) {
            sourcingBusinessObjectAccount.setSourcingBusinessObjects(new ArrayList<SourcingBusinessObject>());
        }

        for (SourcingEventData sourcingEventData : sourcingUpdatedEventData.getDtoList()) {
            // The calculator is called once per entry, each time with the account's runtime class,
            // and its date is handed to the builder below.
            sourcingBusinessObjectAccount.getSourcingBusinessObjects().add(
                prepareSourcingBO(sourcingEventData, sourcingBusinessObjectAccount, expirationDateCalculator
                    .calculateExpirationDate(sourcingBusinessObjectAccount.getClass())));

        }

        return sourcingBusinessObjectAccount;
    }

    /**
     * Builds one business object. The back-reference to the account is set here while the caller
     * adds the object to that account's list, so both sides of the link match.
     */
    private SourcingBusinessObject prepareSourcingBO(SourcingEventData sourcingEventData,
        SourcingBusinessObjectAccount sourcingBusinessObjectAccount, Date expirationDate) {
        SourcingBusinessObject sourcingBusinessObject = new SourcingBusinessObject();
        sourcingBusinessObject.setSourcingBusinessObjectAccount(sourcingBusinessObjectAccount);
        sourcingBusinessObject.setTitle(sourcingEventData.getTitle());
        sourcingBusinessObject.setType(sourcingEventData.getType());
        sourcingBusinessObject.setStyle(sourcingEventData.getStyle());
        // The timestamp is the conversion time, not a value taken from the event.
        sourcingBusinessObject.setTimestamp(new Date());
        sourcingBusinessObject.setOpenTime(sourcingEventData.getOpenTime());
        sourcingBusinessObject.setCloseTime(sourcingEventData.getCloseTime());

        // Supplier and material group are looked up by their vsm id alone, with code and local id
        // passed as null.
        sourcingBusinessObject.setSupplier(supplierServiceUtil.findByCodeAndVsmIdAndLocalVsmId(null,
            sourcingEventData.getSupplierVsmId(), null));
        sourcingBusinessObject.setMaterialGroup(categoryServiceUtil.findByCodeAndVsmIdAndLocalVsmId(null,
            sourcingEventData.getMaterialGroupVsmId(), null));

        sourcingBusinessObject.setStatus(sourcingEventData.getStatus());
        sourcingBusinessObject.setExpirationDate(expirationDate);
        sourcingBusinessObject.setLink(sourcingEventData.getLink());

        return sourcingBusinessObject;
    }

}

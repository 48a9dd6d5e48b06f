/*
 * Builds the event data for the "SPEND_SPENDDATA_EXTERNALLY_UPDATED" event type from positional
 * parameters. It looks up the account uuid by login and sets the spend type. It then hands the
 * DTOs and internal messages to SpendDtoToSlmDtoConversionUtil, which fills data sets and result
 * codes. Any other event type yields null, and entity-based event building is not supported.
 */
package com.dradenor.suite.adapter.spend.messaging.conversion.impl;

import com.dradenor.suite.adapter.spend.dto.SpendDto;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.spend.bean.SpendSpendDataExternallyUpdatedEventData;
import com.dradenor.suite.messaging.spend.bean.SpendType;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.List;

import org.apache.commons.lang.NotImplementedException;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Input 
 * 1) account login
 * 2) spend type
 * 3) collection of DTOs retrieved from Spend RestApi
 * 4) internal error messages
 * Output
 * SpendSpendDataExternallyUpdatedEventData
 */
public class SpendEventBuilder extends BaseAppEventBuilderImpl {

    private Logger log = Log.getLogger(SpendEventBuilder.class);

    @Autowired
    private SpendDtoToSlmDtoConversionUtil spendDtoToSlmDtoConversionUtil;

    /**
     * Created directly rather than injected; used only by getAccountUuid.
     */
    private DAO<Account> dao = DAOImpl.createDAO(Account.class);

    @Override
    protected Class getSupportedEntityClass() {
        // Any call throws, so this builder cannot be used for entity-based events.
        throw new NotImplementedException("Not supported");
    }

    @Override
    protected IEventData buildEventData(Object entity, String operation) {
        throw new NotImplementedException("Not supported");
    }


    /**
     * parameters
     * <p/>
     * 1) account login
     * 2) spend type
     * 3) list of DTOs retrieved from spend events
     * 4) internal error messages
     */
    @Override
    protected IEventData buildEventData(String appEventType, Object... params) {

        // params must hold at least four entries in exactly this order and these types; fewer
        // entries throw ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException.
        final String accountLogin = (String) params[0];
        final SpendType spendType = (SpendType) params[1];
        final List<SpendDto> spendDtos = (List<SpendDto>) params[2];
        final List<String> errorMessages =  (List<String>)params[3];

        IEventData eventData = null;

        // Any other event type falls through and returns null.
        if("SPEND_SPENDDATA_EXTERNALLY_UPDATED".equals(appEventType)){

            SpendSpendDataExternallyUpdatedEventData updatedSpendDataEventData = new SpendSpendDataExternallyUpdatedEventData();
            // The uuid is resolved before conversion, so an unknown login fails before any DTO is
            // processed.
            updatedSpendDataEventData.setAccountUuid(getAccountUuid(accountLogin));
            updatedSpendDataEventData.setSpendType(spendType);

            // Mutates the event object in place, adding data sets, result codes and message.
            spendDtoToSlmDtoConversionUtil.externalSpendDtoToSpendExternallyUpdatedEventData(spendDtos, updatedSpendDataEventData, errorMessages);
            eventData =  updatedSpendDataEventData;
        }

        return eventData;
    }

    @Transactional(readOnly = true)
    private String getAccountUuid(final String accountLogin){
        // Queries Account rows whose login equals the given value, projecting only uuid. The first
        // row is returned, and an empty result throws IndexOutOfBoundsException from get(0).
        DetachedCriteria detachedCriteria = dao.getDetachedCriteria();
        detachedCriteria.add(Property.forName("login").eq(accountLogin));
        List<?> accountUuidList = dao.findByCriteria(detachedCriteria.setProjection(Projections.property("uuid")));
        String accountUuid = (String) accountUuidList.get(0);
        return accountUuid;
    }
}

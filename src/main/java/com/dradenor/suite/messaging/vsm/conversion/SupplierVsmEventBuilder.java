/*
 * Builds the outgoing VSM event payloads for suppliers on top of BaseAppEventBuilderImpl. The
 * entity overload handles the request and success events by filling the identity, parent, source
 * and delete fields through fillEventdata. The varargs overload builds the failure event from
 * loose values, with a fallback error text. Event types other than these three give null.
 */
package com.dradenor.suite.messaging.vsm.conversion;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.EntityEventData;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.vsm.bean.VsmRequestSupplierEventData;
import com.dradenor.suite.messaging.vsm.bean.VsmSupplierSynchronizedFailureEventData;
import com.dradenor.suite.messaging.vsm.bean.VsmSupplierSynchronizedSuccessEventData;
import com.dradenor.suite.modules.md.domain.Supplier;

import org.apache.commons.lang.StringUtils;

public class SupplierVsmEventBuilder extends BaseAppEventBuilderImpl<Supplier> {

    private Logger log = Log.getLogger(SupplierVsmEventBuilder.class);

    protected Class<Supplier> getSupportedEntityClass() {
        return Supplier.class;
    }

    @Override
    protected IEventData buildEventData(Supplier supplier, String eventType) {
        Long id = supplier.getId();
        log.debug(new StringBuilder("Try to build AppEvent:  supplier.id='").append(id).append("', eventType='").append(eventType).append("'").toString());

        EntityEventData eventData = null;
        // Request and success events carry the same fields and differ only in their class; an
        // unknown type leaves eventData null.
        if ("VSM_REQUEST_SUPPLIER".equals(eventType)) {
            eventData = new VsmRequestSupplierEventData();
            fillEventdata(eventData, supplier);
        } else if ("VSM_SUPPLIER_SYNCHRONIZED_SUCCESS".equals(eventType)) {
            eventData = new VsmSupplierSynchronizedSuccessEventData();
            fillEventdata(eventData, supplier);
        }

        return eventData;
    }

    /**
     * Expects objs in the order id, vsmId, callbackId, errorMessage. Fewer than four items raises
     * ArrayIndexOutOfBoundsException, and a value of the wrong type raises ClassCastException.
     */
    protected IEventData buildEventData(String eventType, Object... objs) {
        Long id = (Long) objs[0];
        String vsmId = (String) objs[1];
        Long callbackId = (Long) objs[2];
        String errorMessage = (String) objs[3];

        log.debug(new StringBuilder("Try to build AppEvent:  supplier.id='").append(id).append("', eventType='").append(eventType).append("'").toString());

        // A null or empty message is replaced by the label's translated text, so the failure event
        // gets that text instead of an empty message.
        errorMessage = StringUtils.isEmpty(errorMessage) ? new TranslatableLabel("exception.messaging.vsm.conversion.exception.message.is.empty").getTranslation() : errorMessage;
        EntityEventData eventData = null;
        if ("VSM_SUPPLIER_SYNCHRONIZED_FAILURE".equals(eventType)) {
            eventData = new VsmSupplierSynchronizedFailureEventData(errorMessage);
            eventData.setId(id);
            eventData.setVsmId(vsmId);
            eventData.setVsmCallbackId(callbackId);
        }

        return eventData;
    }

    /**
     * Parent identifiers are copied only when the supplier has a parent and stay unset otherwise;
     * the source is set to "SLM" and the status is cleared.
     */
    private void fillEventdata(EntityEventData eventData, Supplier supplier) {
        eventData.setId(supplier.getId());
        eventData.setVsmId(supplier.getVsmId());
        eventData.setVsmCallbackId(supplier.getVsmCallbackId());
        if (supplier.getParent() != null) {
            eventData.setParentId(supplier.getParent().getId());
            eventData.setVsmParentId(supplier.getParent().getVsmId());
            eventData.setVsmCallbackParentId(supplier.getParent().getVsmCallbackId());
        }
        eventData.setDatasource("SLM");
        eventData.setStatus(null);
        eventData.setDeleted(supplier.isDeleteFlag());
    }

}

/*
 * Builds outgoing event payloads for material groups. The entity-based overload creates request or
 * sync-success data, filled from the entity and its parent. The positional overload creates
 * sync-failure data that carries an error message. Both overloads return null for event types they
 * do not match.
 */
package com.dradenor.suite.messaging.vsm.conversion;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.EntityEventData;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.vsm.bean.VsmMaterialGroupSynchronizedFailureEventData;
import com.dradenor.suite.messaging.vsm.bean.VsmMaterialGroupSynchronizedSuccessEventData;
import com.dradenor.suite.messaging.vsm.bean.VsmRequestMaterialGroupEventData;
import com.dradenor.suite.modules.md.domain.MaterialGroup;

import org.apache.commons.lang.StringUtils;

public class MaterialGroupVsmEventBuilder extends BaseAppEventBuilderImpl<MaterialGroup> {
    /**
     * Per-instance logger used only for debug tracing of each build attempt.
     */
    private Logger log = Log.getLogger(MaterialGroupVsmEventBuilder.class);

    /**
     * Tells the base builder which entity class this builder serves.
     */
    protected Class<MaterialGroup> getSupportedEntityClass() {
        return MaterialGroup.class;
    }

    @Override
    protected IEventData buildEventData(MaterialGroup materialGroup, String eventType) {
        Long id = materialGroup.getId();

        log.debug("Try to build AppEvent:  materialGroup.id='" + id + "', eventType='" + eventType + "'");

        EntityEventData eventData = null;

        // Event types are matched by exact string; request and success data are filled the same
        // way, and any other type returns null.
        if ("VSM_REQUEST_MATERIAL_GROUP".equals(eventType)) {
            eventData = new VsmRequestMaterialGroupEventData();
            fillEventdata(eventData, materialGroup);
        } else if ("VSM_MATERIAL_GROUP_SYNCHRONIZED_SUCCESS".equals(eventType)) {
            eventData = new VsmMaterialGroupSynchronizedSuccessEventData();
            fillEventdata(eventData, materialGroup);
        }

        return eventData;
    }

    /**
     * objs must hold, in order, a Long id, a String VSM id, a Long callback id and a String
     * message; fewer elements raise ArrayIndexOutOfBoundsException and wrong types raise
     * ClassCastException. E.g. (FAILURE type, 5L, "abc", 9L, "") builds failure data with id 5 and
     * a placeholder message.
     */
    protected IEventData buildEventData(String eventType, Object... objs) {
        Long id = (Long) objs[0];
        String vsmId = (String) objs[1];
        Long callbackId = (Long) objs[2];
        String errorMessage = (String) objs[3];

        log.debug("Try to build AppEvent:  materialGroup.id='" + id + "', eventType='" + eventType + "'");

        // A null or empty message is replaced by a translated placeholder, so failure data always
        // carries some text.
        errorMessage =
                StringUtils.isEmpty(errorMessage) ? new TranslatableLabel(
                        "exception.messaging.vsm.conversion.exception.message.is.empty").getTranslation() : errorMessage;

        EntityEventData eventData = null;

        // Only the failure type produces data; for other types the message is still resolved, but
        // null is returned.
        if ("VSM_MATERIAL_GROUP_SYNCHRONIZED_FAILURE".equals(eventType)) {
            eventData = new VsmMaterialGroupSynchronizedFailureEventData(errorMessage);
            eventData.setId(id);
            eventData.setVsmId(vsmId);
            eventData.setVsmCallbackId(callbackId);
        }

        return eventData;
    }

    private void fillEventdata(EntityEventData eventData, MaterialGroup materialGroup) {
        eventData.setId(materialGroup.getId());
        eventData.setVsmId(materialGroup.getVsmId());
        eventData.setVsmCallbackId(materialGroup.getVsmCallbackId());
        // Parent identifiers are copied only when a parent exists; otherwise the event data keeps
        // whatever parent values it was created with.
        if (materialGroup.getParent() != null) {
            eventData.setParentId(materialGroup.getParent().getId());
            eventData.setVsmParentId(materialGroup.getParent().getVsmId());
            eventData.setVsmCallbackParentId(materialGroup.getParent().getVsmCallbackId());
        }
        // Every filled payload is tagged with the "SLM" datasource.
        eventData.setDatasource("SLM");
        eventData.setDeleted(materialGroup.isDeleteFlag());
    }
}

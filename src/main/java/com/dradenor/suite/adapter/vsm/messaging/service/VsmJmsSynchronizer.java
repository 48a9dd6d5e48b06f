/*
 * Routes an application event to a JMS topic chosen by the VSM entity the event concerns. send
 * resolves the entity and picks that entity's topic. In SINGLE_CHANNEL mode it swaps the target
 * for the shared all-entities topic, unless the entity is listed as an exception, and keeps the
 * entity topic as reply-to. An event is logged and dropped when no destination results.
 * Destinations and the converter are injected beans selected by qualifier.
 */
package com.dradenor.suite.adapter.vsm.messaging.service;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.bean.JmsDestinationProperties;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.messaging.vsm.bean.VsmJmsSynchronizationConfiguration;
import com.dradenor.suite.messaging.vsm.bean.VsmJmsSynchronizationMode;
import com.dradenor.suite.messaging.vsm.bean.VsmSynchronizationEntity;
import com.dradenor.suite.messaging.vsm.util.VsmSynchronizationUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jms.support.converter.MessageConverter;
import org.springframework.stereotype.Component;

@Component
public class VsmJmsSynchronizer {
    private static Logger log = Log.getLogger(VsmJmsSynchronizer.class);

    @Autowired
    private IEventPropagator jmsEventPropagator;

    /**
     * The shared topic used as the send target for non-exception entities in SINGLE_CHANNEL mode.
     */
    @Autowired
    @Qualifier("allEntitiesVsmTransactedTopicProperties")
    private JmsDestinationProperties commonVsmEntitiesTransactedTopicProperties;

    @Autowired
    @Qualifier("regionVsmTransactedTopicProperties")
    private JmsDestinationProperties regionVsmTransactedTopicProperties;

    @Autowired
    @Qualifier("materialGroupVsmTransactedTopicProperties")
    private JmsDestinationProperties materialGroupVsmTransactedTopicProperties;

    @Autowired
    @Qualifier("supplierVsmTransactedTopicProperties")
    private JmsDestinationProperties supplierVsmTransactedTopicProperties;

    @Autowired
    @Qualifier("organizationVsmTransactedTopicProperties")
    private JmsDestinationProperties organizationVsmTransactedTopicProperties;

    @Autowired
    @Qualifier("accountGroupVsmTransactedTopicProperties")
    private JmsDestinationProperties accountGroupVsmTransactedTopicProperties;

    @Autowired
    @Qualifier("accountVsmTransactedTopicProperties")
    private JmsDestinationProperties accountVsmTransactedTopicProperties;

    /**
     * Passed to the propagator on every send to turn the event into a JMS message.
     */
    @Autowired
    @Qualifier("vsmMessageConverter")
    private MessageConverter vsmMessageConverter;

    /**
     * Supplies the synchronization mode and the set of entities excluded from single-channel
     * routing, and is consulted on each send.
     */
    @Autowired
    private VsmJmsSynchronizationConfiguration synchronizationConfiguration;

    public void send(AppEvent appEvent) {
        VsmSynchronizationEntity synchronizationEntity = VsmSynchronizationUtils.resolveSynchronizationEntity(appEvent);
        JmsDestinationProperties jmsDestination = getConcreteEntityJmsDestinationProperties(synchronizationEntity);
        // Captured before the single-channel override, so replies stay entity-specific: a SUPPLIER
        // event in SINGLE_CHANNEL mode goes to the common topic with the supplier topic as
        // reply-to.
        JmsDestinationProperties replyToJmsDestination = jmsDestination;
        if (synchronizationConfiguration.getVsmJmsSynchronizationMode() == VsmJmsSynchronizationMode.SINGLE_CHANNEL &&
                !synchronizationConfiguration.getSingleModeExceptionEntities().contains(synchronizationEntity)) {
            jmsDestination = commonVsmEntitiesTransactedTopicProperties;
        }
        // In SINGLE_CHANNEL mode an unmapped, non-exception entity still gets the common topic and
        // is sent with a null reply-to; otherwise an unmapped entity stops here.
        if (jmsDestination == null) {
            log.error(String.format("Jms destination is null. Message will NOT be sent. VsmEntity=%s, AppEvent=%s", synchronizationEntity, appEvent));
            return;
        }
        jmsEventPropagator.send(jmsDestination, appEvent, vsmMessageConverter, replyToJmsDestination);
    }

    private JmsDestinationProperties getConcreteEntityJmsDestinationProperties(VsmSynchronizationEntity synchronizationEntity) {
        switch (synchronizationEntity) {
            case REGION:
                return regionVsmTransactedTopicProperties;
            // CATEGORY, USERGROUP and USER map to the material group, account group and account
            // topics respectively.
            case CATEGORY:
                return materialGroupVsmTransactedTopicProperties;
            case SUPPLIER:
                return supplierVsmTransactedTopicProperties;
            case ORGANIZATION:
                return organizationVsmTransactedTopicProperties;
            case USERGROUP:
                return accountGroupVsmTransactedTopicProperties;
            case USER:
                return accountVsmTransactedTopicProperties;
        }
        // Any entity value without a case above has no dedicated topic.
        return null;
    }
}

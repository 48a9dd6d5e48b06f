/*
 * Pulls a category from VSM by the callback id in a material-group request. When one comes back,
 * it builds a VSM_MATERIAL_GROUP_EXTERNALLY_UPDATED event from it and sends that to the reply
 * destination of the incoming message. With no callback id or no category, only a warning is
 * logged and no reply is sent.
 */
package com.dradenor.suite.adapter.vsm.messaging.handler.impl;

import com.melnenix.vsm.sync.dto.CategoryDTO;
import com.dradenor.suite.adapter.vsm.messaging.conversion.impl.CategoryVsmEventBuilder;
import com.dradenor.suite.adapter.vsm.module.category.client.CategoryPullServletClientFactory;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.messaging.vsm.bean.VsmRequestMaterialGroupEventData;

import javax.jms.Message;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * This handler tries to load category from VSM
 *
 */
public class MaterialGroupRequestEventHandler extends BaseEventHandler {
    private Logger log = Log.getLogger(MaterialGroupRequestEventHandler.class);

    /**
     * Set through the setter rather than autowired, so it must be configured before the first
     * message carrying a callback id arrives.
     */
    private CategoryPullServletClientFactory categoryPullServletClientFactory;

    @Autowired
    private IEventPropagator jmsEventPropagator;

    @Autowired
    CategoryVsmEventBuilder categoryVsmEventBuilder;

    @Override
    protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {
        log.debug("Trying to pull category from VSM");

        final VsmRequestMaterialGroupEventData eventData = (VsmRequestMaterialGroupEventData) appEvent.getEventData();

        CategoryDTO categoryDTO = null;

        if(eventData.getVsmCallbackId() != null) {
            // Concatenation with "" passes the callback id to the client in its string form.
            categoryDTO = categoryPullServletClientFactory.getCategoryPullServletClient().pullCategory(eventData.getVsmCallbackId() + "");
        }

        if(categoryDTO != null) {
            // Reassigns the parameter; the incoming event is not used after this point.
            appEvent = categoryVsmEventBuilder.build(categoryDTO, "VSM_MATERIAL_GROUP_EXTERNALLY_UPDATED");

            jmsEventPropagator.sendToReplyTo(appEvent, originalMessage);
        }else{
            log.warn("No category was pulled from DSF server with vsmCallbackId = " + eventData.getVsmCallbackId());
        }

    }

    public CategoryPullServletClientFactory getCategoryPullServletClientFactory() {
        return categoryPullServletClientFactory;
    }

    public void setCategoryPullServletClientFactory(CategoryPullServletClientFactory categoryPullServletClientFactory) {
        this.categoryPullServletClientFactory = categoryPullServletClientFactory;
    }
}

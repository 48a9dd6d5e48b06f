/*
 * Keeps one object per bean name in a single static map shared by every instance of this Spring
 * scope, creating it through the bean factory on the first lookup and returning that same object
 * on later lookups until remove drops it. Destruction callbacks are only logged, not kept, and the
 * conversation id is the current thread's name.
 */
package com.dradenor.suite.kernel.spring.scope;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.config.Scope;

/**
 * Spring scope which work like as 1 factory for 1 specify bean: each bean name is created once and then reused.
 */
public class FormWithBoxesScope implements Scope {

    private static final Log logger = LogFactory.getLog(FormWithBoxesScope.class);

    private final static Map<String, Object> beansScope = new HashMap<>();

    @Override
    public Object get(final String name, final ObjectFactory objectFactory) {
        Object object = beansScope.get(name);
        // A factory result of null is treated as absent on the next lookup, so the factory is
        // called again each time.
        if (object == null) {
            object = objectFactory.getObject();
            beansScope.put(name, object);
        }
        return object;
    }

    @Override
    public Object remove(final String name) {
        return beansScope.remove(name);
    }

    @Override
    public void registerDestructionCallback(final String name, final Runnable callback) {
        logger.warn("FormWithBoxesScope does not support destruction callbacks.");
    }

    @Override
    public Object resolveContextualObject(final String key) {
        return null;
    }

    @Override
    public String getConversationId() {
        return Thread.currentThread().getName();
    }

}

package com.dradenor.suite.messaging.consumer.listener;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

import org.springframework.jms.listener.adapter.MessageListenerAdapter;

/**
 * Listener adapter that passes both the extracted message and the original JMS message to the listener method.
 */
public class StandartMessageListener extends MessageListenerAdapter {

    private Logger log = Log.getLogger(StandartMessageListener.class);

    /**
     * Unlike the base adapter, which passes only the extracted message, the listener method is
     * invoked with two arguments, matching EventRouter.onMessage(Object, Object).
     */
    @Override
    public void onMessage(Message message, Session session) throws JMSException {
        Object extractedMessage = extractMessage(message);
        String targetMethod = getListenerMethodName(message, extractedMessage);

        Object[] listenerArguments = buildListenerArguments(extractedMessage, message);
        Object result = invokeListenerMethod(targetMethod, listenerArguments);
        if (result != null) {
            // A non-null result is handed to the adapter's reply handling with the current session.
            handleResult(result, message, session);
        }
        else {
            log.trace("No result object given - no result to handle");
        }
    }

    /**
     * Subclasses may override this to change the argument list; it must match the signature of the
     * listener method.
     */
    protected Object[] buildListenerArguments(Object extractedMessage, Message message) {
        return new Object[]{extractedMessage, message};
    }


    @Override
    public Object getDelegate() {
        return super.getDelegate();
    }
}

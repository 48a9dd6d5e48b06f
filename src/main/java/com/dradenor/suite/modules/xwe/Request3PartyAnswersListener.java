/*
 * Reacts to answer requests by publishing a "QLF_3P_ANSWER_PENDING" JMS event that carries the
 * matching inquiry. The inquiry is located through the item's answersheet id and class pair. It is
 * loaded, with master data when the loader supports it, inside a system-run command. An incomplete
 * item or a missing inquiry only produces a warning log, and nothing is sent.
 */
package com.dradenor.suite.modules.xwe;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.MasterDataLoader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.answerq.listeners.IBusinessModuleRequestAnswersListener;
import com.dradenor.suite.modules.answerq.object.AnswerQueueItem;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Listener responsible for the publishing a JMS notification about the pending 3party answers
 *
 */
public class Request3PartyAnswersListener implements IBusinessModuleRequestAnswersListener {
    private static Logger log = Log.getLogger(Request3PartyAnswersListener.class);

    @Autowired
    @Qualifier("jmsEventPropagator")
    private IEventPropagator jmsEventPropagator;

    @Resource(name = "nServiceRegister")
    private NServiceRegister nServiceRegister;

    @Autowired
    protected AuthenticationRunner authenticationRunner;

    /**
     * All four checks are needed, because the answersheet's class selects the loader and its id is
     * what gets loaded.
     */
    public void onRequestAnswers(final AnswerQueueItem item) {
        if (item != null
                && item.getAnswersheet() != null
                && item.getAnswersheet().getId() != null
                && item.getAnswersheet().getClazz() != null) {
            // Loading and sending happen inside a command passed to
            // authenticationRunner.runAsSystem.
            authenticationRunner.runAsSystem(new ICommand() {
                @Override
                public void execute() {
                    AbstractInquiry abstractInquiry = loadInquiryWithMasterData(item.getAnswersheet());
                    // A null result comes from a NoSuchObjectException during loading, so no event
                    // is sent.
                    if (abstractInquiry != null) {
                        jmsEventPropagator.send(abstractInquiry, "QLF_3P_ANSWER_PENDING");
                    } else {
                        log.warn("Inquiry is not found for keyPair='" + toIdClassPairString(item.getAnswersheet()) + '\'');
                    }
                }
            });
        } else {
            log.warn("AnswerQueueItem does not contain correctly filled 'answersheet' field");
        }
    }

    private AbstractInquiry loadInquiryWithMasterData(final IdClassPair abstractInquiry) {
        // The Loader service is looked up in the service register by the inquiry's class.
        final Loader concreteInquiryLoader = nServiceRegister.getService(abstractInquiry.getClazz(), Loader.class);
        AbstractInquiry doInquiry = null;
        // If load throws NoSuchObjectException, null is returned. If loadMasterData throws it, the
        // inquiry already loaded without master data is returned.
        try {
            doInquiry = (AbstractInquiry) concreteInquiryLoader.load(abstractInquiry.getId());
            // Master data is added only for loaders that also implement MasterDataLoader, and its
            // result replaces the loaded object.
            if (concreteInquiryLoader instanceof MasterDataLoader) {
                doInquiry = (AbstractInquiry) ((MasterDataLoader) concreteInquiryLoader).loadMasterData(doInquiry);
            }
        } catch (NoSuchObjectException e) {
            // looks like Inquiry is deleted
        }
        return doInquiry;
    }

    /**
     * Formats the pair for log output, for example IdClassPair{id=42, clazz=...}.
     */
    private static String toIdClassPairString(IdClassPair idClassPair) {
        return "IdClassPair{" +
                "id=" + idClassPair.getId() +
                ", clazz=" + idClassPair.getClazz() +
                '}';
    }
}

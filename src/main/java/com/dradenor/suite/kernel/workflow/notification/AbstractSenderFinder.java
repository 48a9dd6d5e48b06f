/*
 * Abstract base that gives sender finders the SenderFinder name property and an autowired
 * participant store service for subclasses to use. setName is @Required, so each finder bean must
 * declare its name.
 */
package com.dradenor.suite.kernel.workflow.notification;

import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

/**
 * Base of the sender finders: holds the name they are registered under.
 */
public abstract class AbstractSenderFinder implements SenderFinder {

    @Autowired
    protected IParticipantStoreStatelessService participantStoreStatelessService;

    private String name;

    @Override
    public String getName() {

        return name;
    }

    @Required
    public void setName(final String name) {

        this.name = name;
    }
}

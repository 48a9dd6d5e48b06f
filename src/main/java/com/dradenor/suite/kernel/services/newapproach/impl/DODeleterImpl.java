/*
 * Deletes a domain object and what hangs off it in one transactional call. First its comments (by
 * id) and attached documents are cleaned up, then the DAO removes the row. Next, participants are
 * removed for classes that ParticipantsUtil flags, a delete event is published on the
 * cross-application bus, and the object's notification events are removed. Collaborators are
 * injected: the comment service and document helper are null-checked and so optional, while the
 * service register, event bus and notification processor are used without checks and must be set
 * before delete runs.
 */
package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.common.notification.ICrossApplicationsEventBus;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.event.DomainObjectDeleteEvent;
import com.dradenor.suite.kernel.notification.NotificationEventProcessor;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegisterAware;
import com.dradenor.suite.kernel.util.ParticipantsUtil;
import com.dradenor.suite.modules.attachment.services.backend.DocumentDeleteHelper;
import com.dradenor.suite.modules.comment.services.CommentService;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.BaseParticipant;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantDeleter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

/**
 * Default DeleterImpl persistence service implementation.
 * @param <DO> - domain object type.
 */
@Configurable
public class DODeleterImpl<DO extends IDomainObject> implements Deleter<DO>, NServiceRegisterAware {

    /**
     * Set once by a constructor, either built from the domain class or passed in by a subclass,
     * and used for the actual row deletion.
     */
    protected DAO<DO> dao;

    @Autowired
    protected NServiceRegister nServiceRegister;
    
    @Autowired
	protected CommentService commentService;
    
    public void setCommentService(CommentService commentService) {
		this.commentService = commentService;
	}
    
	public void setDocumentDeleteHelper(DocumentDeleteHelper documentDeleteHelper) {
		this.documentDeleteHelper = documentDeleteHelper;
	}
    
    @Autowired
	protected NotificationEventProcessor notificationEventProcessor;
    
    @Autowired
    protected DocumentDeleteHelper documentDeleteHelper;
    
    @Autowired
    protected ICrossApplicationsEventBus eventBus;
    

    /**
     * createDAO is overridable and runs during construction, so an override executes before any
     * field initializers of the subclass.
     */
    public DODeleterImpl(Class domainObjectClass) {
        dao = createDAO(domainObjectClass);
    }

    protected DAO<DO> createDAO(Class domainObjectClass) {
        DAO<DO> dao = DAOImpl.createDAO(domainObjectClass);
        return dao;
    }

    /**
     * Lets a subclass supply a ready DAO, so createDAO is never called on this path.
     */
    protected DODeleterImpl(DAO<DO> dao) {
        this.dao = dao;
    }

    protected DAO<DO> getDAO() {
        return dao;
    }

    public NServiceRegister getNServiceRegister() {
        return nServiceRegister;
    }

    @Override
    public void setNServiceRegister(NServiceRegister nServiceREgister) {
        this.nServiceRegister = nServiceREgister;
    }
    @Transactional
    @Override
    public void delete(DO domainObject) {

    	// Comments of the domain object are deleted before the object itself
    	if (this.commentService != null) {
    		this.commentService.deleteAllCommentsByDomainObjectId(domainObject.getId());
    	}
    	
        // Runs before dao.delete, so the helper still receives the object while its row exists.
        if (documentDeleteHelper != null) {
        	documentDeleteHelper.beforeDeleteDO(domainObject);
        }

    	dao.delete(domainObject);
		// Only classes that ParticipantsUtil reports as new participant implementers have
		// participants removed; the deleter is looked up in the register under BaseParticipant.
		if (ParticipantsUtil.isNewParticipantImplementer(DomainObjectUtil.getPersistentClass(domainObject))) {
			IParticipantDeleter participantDeleter = this.nServiceRegister.getService(BaseParticipant.class, IParticipantDeleter.class);
			participantDeleter.deleteObjectParticipants(domainObject.toIdClassPair());
		}
        // Listeners get only the id and class pair of the deleted object, not the object itself.
        eventBus.publishEvent(new DomainObjectDeleteEvent(domainObject.toIdClassPair()));
        notificationEventProcessor.deleteEventsForDomainObject(domainObject); // delete notification events of the domain object
    }
}

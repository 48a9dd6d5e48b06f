package com.dradenor.suite.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.notification.IListener;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.CloseHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.CopyHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.GenericRedirectHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.InitHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.SaveHandler;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.view.model.components.subtab.ISubTabGroup;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IReferenceHolder;

import java.util.Set;

import org.springframework.beans.factory.BeanNameAware;

/**
 * IDomainObjectFormPanel<R extends IReference>
 * 
 * @param <R> extends IReference
 */
public interface IDomainObjectFormPanel<R extends IReference> extends IMFormPanel, IReferenceHolder<R>, 
	BeanNameAware,
	IListener,
	InitHandler<R>,
	OpenHandler,
	SaveHandler,
	CopyHandler,
	CloseHandler,
	GenericRedirectHandler {
	
	/**
	 * Form panel contract for a domain object referenced by R, combining the init, open, save,
	 * copy, close and redirect handlers with Spring bean naming.
	 */
	ISubTabGroup getMainSubTabGroup();

	NServiceRegister getNServiceRegister();

	ProcessorFactory getProcessorFactory();

	/**
	 * Returns the name given by BeanNameAware.setBeanName.
	 */
	String getBeanName();

	IEntity getEntity();

	/**
	 * This method is triggered by framework in order to initialize
	 * the form.
	 * 
	 * @param initObjects - on passed objects for initialization
	 */
	@SuppressWarnings("rawtypes")
	void onInstantiation(Set initObjects);
	
	/**
	 * For internal usage
	 * 
	 * @param domainObjectId Long
	 */
	void postConstruct(Long domainObjectId);
	
	ICommand getCloseCommand();

	void setCloseCommand(ICommand closeCommand);
	
	/**
	 * Initialize reference object
	 * 
	 * @param object R extends IReference
	 */
	void setObject(R object);
	
	Class getDomainObjectClass();

	Loader getLoader();
	
	/**
	 * This flag shows if we need to track that object is opened and
	 * prevent from opening at two different places of UI. Initially flag 
	 * is extracted from metadata.
	 * 
	 * @return boolean need to track state
	 */
	boolean isNeedToTrackOpenObject();
	
}

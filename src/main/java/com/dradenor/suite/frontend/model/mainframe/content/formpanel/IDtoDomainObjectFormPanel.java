package com.dradenor.suite.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.notification.IListener;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.form.IFormCloseHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.GenericRedirectHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IReferenceHolder;

import org.springframework.beans.factory.BeanNameAware;

/**
 * IDtoDomainObjectFormPanel<R extends IReference>
 * 
 * @param <R> extends IReference
 */
public interface IDtoDomainObjectFormPanel<R extends IReference> extends IMFormPanel, IReferenceHolder<R>, 
	BeanNameAware,
	IListener,
	GenericRedirectHandler,
	IFormCloseHandler {
	
	/**
	 * DTO-based form panel contract; unlike IDomainObjectFormPanel it receives a single init
	 * object through onPanelInitialization instead of a Set.
	 */
	ProcessorFactory getProcessorFactory();

	String getBeanName();

	/**
	 * Called by the framework with a single object for initialization.
	 */
	void onPanelInitialization(Object initObject);
	
	Class getDomainObjectClass();
	
	/**
	 * This flag shows if we need to track that object is opened and
	 * prevent from opening at two different places of UI. Initially flag 
	 * is extracted from metadata.
	 * 
	 * @return boolean need to track state
	 */
	boolean isNeedToTrackOpenObject();
	
}

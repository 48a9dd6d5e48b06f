/*
 * Maps answersheet classes to the listener trio of the business module that declared them, and
 * answers lookups by class. Unless init(Collection) was called first, the map is built on the
 * first lookup from the BusinessModuleAnswerQueueConfigurer beans in the Spring context. In that
 * lazy case setApplicationContext must have run before any lookup. A lookup that misses the exact
 * class falls back to a registered, directly implemented interface and then to the superclass
 * chain. It throws IllegalStateException when nothing matches or when two interfaces match at the
 * same level.
 */
package com.dradenor.suite.modules.answerq.configuration;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.answerq.listeners.IBusinessModuleFinishAnswersListener;
import com.dradenor.suite.modules.answerq.listeners.IBusinessModuleRequestAnswersListener;
import com.dradenor.suite.modules.answerq.listeners.IBusinessModuleRequestProcessAnswersListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class BusinessModuleAnswerQueueListenerRegistry implements
		ApplicationContextAware {

	private Map<Class<? extends IDomainObject>, BMListeners> answersheetListeners;
	/**
	 * Set only by init(Collection); once true, lookups stop reloading from the context.
	 */
	private boolean inited = false;
	private ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.applicationContext = applicationContext;
	}

	/**
	 * Keeps the three listeners of one configurer together, so every class that configurer lists
	 * shares the same instance.
	 */
	private class BMListeners {
	    private IBusinessModuleFinishAnswersListener finishListener;
	    private IBusinessModuleRequestAnswersListener answersListener;
	    private IBusinessModuleRequestProcessAnswersListener processListener;

        BMListeners(IBusinessModuleRequestAnswersListener answersListener, 
	                IBusinessModuleRequestProcessAnswersListener processListener, 
	                IBusinessModuleFinishAnswersListener finishListener) {
	        this.finishListener = finishListener;
	        this.answersListener = answersListener;
	        this.processListener = processListener;
        }
        
        IBusinessModuleFinishAnswersListener getFinishListener() {
            return finishListener;
        }
        
        IBusinessModuleRequestAnswersListener getAnswersListener() {
            return answersListener;
        }
        
        IBusinessModuleRequestProcessAnswersListener getProcessListener() {
            return processListener;
        }
	}
		
    private void init() {
        if (this.inited)
            return;

        // Pulls every BusinessModuleAnswerQueueConfigurer bean; with none, the map ends up empty
        // and every lookup throws IllegalStateException.
        init(applicationContext.getBeansOfType(
                BusinessModuleAnswerQueueConfigurer.class).values());
    }

	public void init(Collection<BusinessModuleAnswerQueueConfigurer> configurers) {

		if (configurers == null)
			throw new IllegalArgumentException();

		// A fresh map is built on each call, so calling init again replaces earlier mappings
		// rather than adding to them.
		this.answersheetListeners = new HashMap<Class<? extends IDomainObject>, BMListeners>();
		
		for (BusinessModuleAnswerQueueConfigurer configurer : configurers) {		    
		    BMListeners listeners = buildBMListeners(configurer);
			for (Class<? extends IDomainObject> clazz : configurer.getAnswerSheetClass()) {
			    
				// A class already listed by an earlier configurer is overwritten, so the last
				// configurer in iteration order wins.
				this.answersheetListeners.put(clazz, listeners);				
			}
		}
		
		this.inited = true;
	}

    private BMListeners buildBMListeners(BusinessModuleAnswerQueueConfigurer configurer) {
        return new BMListeners(configurer.getRequestAnswersListener(), 
                configurer.getRequestProcessAnswersListener(), 
                configurer.getFinishAnswersListener());
    }
	
	public IBusinessModuleFinishAnswersListener getFinishListener(Class<? extends IDomainObject> answersheetType) {
		return findNearestAnswersheetTypeListeners(answersheetType).getFinishListener();
	}
	
    public IBusinessModuleRequestAnswersListener getAnswersListener(Class<? extends IDomainObject> answersheetType) {
        return findNearestAnswersheetTypeListeners(answersheetType).getAnswersListener();
    }
    
    public IBusinessModuleRequestProcessAnswersListener getProcessListener(Class<? extends IDomainObject> answersheetType) {
        return findNearestAnswersheetTypeListeners(answersheetType).getProcessListener();
    }

    private BMListeners findNearestAnswersheetTypeListeners(Class<? extends IDomainObject> answersheetType) {
        init();
        // findNearestAnswersheetType throws rather than return a key that isn't in the map, so
        // this get always finds an entry.
        return this.answersheetListeners.get(findNearestAnswersheetType(answersheetType));
    }
	
	// Looks up the exact type first, then its directly implemented interfaces, then walks up the superclass chain.
	private Class<? extends IDomainObject> findNearestAnswersheetType(
			Class<? extends IDomainObject> answersheetType) {
		
		if (this.answersheetListeners.containsKey(answersheetType))
			return answersheetType;
		
		Class<? extends IDomainObject> clazzToReturn = getNearestTypeByInterfaces(answersheetType);
		if (clazzToReturn != null)
			return clazzToReturn;
		
		// Example: for class B extends A, where only A is registered and B has no registered
		// interface, the call recurses with A and returns A. Object itself is never tried, so a
		// chain that reaches Object without a match ends in the exception below.
		if ((answersheetType.getSuperclass() != null) && !(answersheetType.getSuperclass().equals(Object.class)))
		    return findNearestAnswersheetType((Class<? extends IDomainObject>) answersheetType.getSuperclass());
		
		throw new IllegalStateException("Answersheet type is not supported");
	}

	@SuppressWarnings("unchecked")
	private Class<? extends IDomainObject> getNearestTypeByInterfaces(
			Class<? extends IDomainObject> answersheetType) {
		Class<? extends IDomainObject> clazzToReturn = null;
		// Only direct interfaces are scanned; a registered interface reached only through another
		// interface's extends clause is not followed, so it doesn't match here.
		for (Class<?> clazz : answersheetType.getInterfaces())
			if (IDomainObject.class.isAssignableFrom(clazz)
					&& answersheetListeners.containsKey(clazz)) {
				// Two registered interfaces on the same class give no single answer, so the lookup
				// fails instead of picking one; e.g. a class implementing registered interfaces X
				// and Y throws even though either alone would match.
				if (clazzToReturn != null)
					throw new IllegalStateException(
							"It's not clear what is nearest type.");
				clazzToReturn = (Class<? extends IDomainObject>) clazz;
			}
		return clazzToReturn;
	}
}

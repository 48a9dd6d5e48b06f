package com.dradenor.suite.forks.internal.services.result;

import com.google.common.collect.Maps;
import com.dradenor.suite.common.App;
import com.dradenor.suite.forks.obj.DefaultForkResultSuccessfulMessageBuilder;
import com.dradenor.suite.forks.obj.IForkResultSuccessfulMessageBuilder;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Stores user-defined
 * {@link com.dradenor.suite.forks.obj.IForkResultSuccessfulMessageBuilder}
 * implementations and retrieve default message builder in case of the other are
 * not defined.
 */
public class ForkResultSuccessfulMessageBuilderRegister {

	@Autowired
	public App app;

	public Map<String, IForkResultSuccessfulMessageBuilder> forkActionToMessageBuilderMap = Maps.newHashMap();
	private final DefaultForkResultSuccessfulMessageBuilder defaultResultMessageBuilder =
			new DefaultForkResultSuccessfulMessageBuilder();

	/**
	 * Must run after the application context is available, since every configurer bean is read
	 * from it once; configurers added later are not picked up.
	 */
	public void init() {
		Collection<ForkResultSuccessfulMessageBuilderConfigurer> forkResultSuccessfulMessageBuilderConfigurers =
				app.getContext().getBeansOfType(ForkResultSuccessfulMessageBuilderConfigurer.class).values();
		CollectionUtils.forAllDo(forkResultSuccessfulMessageBuilderConfigurers, new Closure() {
			@Override
			public void execute(Object o) {
				// A configurer with a null builder is stored but has no effect, because lookups
				// treat a null entry like a missing one and fall back to the default.
				forkActionToMessageBuilderMap.put(((ForkResultSuccessfulMessageBuilderConfigurer)o).getActionKey(),
						((ForkResultSuccessfulMessageBuilderConfigurer)o).getBuilder());
			}
		});
	}

	/**
	 * Returns relevant {@link com.dradenor.suite.forks.obj.IForkResultSuccessfulMessageBuilder}.
	 * Returns default one when there are nod corresponding configurer.
	 * @param actionKey key of fork action.
	 * @return message builder for fork action.
	 */
	public IForkResultSuccessfulMessageBuilder getSuccessfulMessageBuilderForForkAction(String actionKey){
		// Unknown keys, including null, return the shared default builder instead of null.
		return forkActionToMessageBuilderMap.get(actionKey) != null ? forkActionToMessageBuilderMap.get(actionKey):
				defaultResultMessageBuilder;
	}

}

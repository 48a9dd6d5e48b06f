/*
 * Collects pending insert, update and delete marks for the post functions of one template, then
 * writes them through the injected persister, updater and deleter. initialize loads the current
 * list for a domain object and clears old marks. add, edit and remove record a mark in
 * postFunctionMap and keep the in-memory list in step. updateInDB checks the 250-item limit
 * against that list, fills defaults and dynamic references, applies each mark and drops it. The
 * map and the list are shared across calls, so the expected order is initialize, then any edits,
 * then updateInDB.
 */
package com.dradenor.suite.postfunction.services.impl;

import com.google.common.collect.Maps;
import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.substitutor.ISubstitutor;
import com.dradenor.suite.common.substitutor.MapBasedSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionCondition;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionFollowUpType;
import com.dradenor.suite.postfunction.services.IPostFunctionStatefulService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Required;

public class PostFunctionStatefulServiceImpl implements IPostFunctionStatefulService {

	static enum ModificationOperation {
		INSERT, UPDATE, DELETE
	};

	/**
	 * Holds at most one pending operation per post function, and a later call for the same key
	 * replaces the earlier mark, so add followed by remove leaves DELETE. Iterating its key set
	 * while removing entries, as updateInDB does, does not throw ConcurrentModificationException.
	 */
	private Map<PostFunction, ModificationOperation> postFunctionMap = new ConcurrentHashMap<PostFunction, ModificationOperation>();

	private Collection<PostFunction> postFunctions;

	public static final int POST_FUNCTIONS_PER_TEMPLATE_LIMIT = 250;

	@Operator(PostFunction.class)
	private Loader<PostFunction> postFunctionLoader;

	@Operator(PostFunction.class)
	private Deleter<PostFunction> postFunctionDeleter;

	@Operator(PostFunction.class)
	private Persister<PostFunction> postFunctionPersister;

	@Operator(PostFunction.class)
	private Updator<PostFunction> postFunctionUpdator;

	private NServiceRegister nServiceRegister;
	
	public void initialize(IDomainObject domainObject) {
		postFunctionMap.clear();

		// The loader field must hold a PostFunctionLoaderImpl or this cast throws
		// ClassCastException; the loaded collection replaces any earlier list.
		postFunctions = ((PostFunctionLoaderImpl) postFunctionLoader).loadPostFunctions(domainObject.toIdClassPair());
	}

	public Collection<PostFunction> getPostFunctions() {
		// Falls back to an empty list when initialize has not run, so add and remove still work
		// and the limit check sees zero items.
		if (postFunctions == null) {
			postFunctions = new ArrayList<PostFunction>();
		}
		return postFunctions;
	}

	public void updateInDB() {
		// validate postFunctions limit
		validatePostFunctionsLimit();

		for (PostFunction postFunction : postFunctionMap.keySet()) {

			// Default follow-up type when none is set
			if (postFunction.getFollowUpType() == null) {
				postFunction.setFollowUpType(PostFunctionFollowUpType.CREATE_ONCE);
			}
			
			//Transform entity reference to dynamic reference
			for (PostFunctionCondition condition : postFunction.getConditions()) {
				if (condition.getAdditionalConditionsEntity() != null) {
					condition.setAdditionalConditions(new DynamicReference(
							condition.getAdditionalConditionsEntity()
									.toIdClassPair().getClazz().getName(),
							condition.getAdditionalConditionsEntity()
									.toIdClassPair().getId()));
				}

			}
			// Since && binds tighter than ||, an INSERT mark always persists, while an UPDATE mark
			// persists only for a new object; an existing object marked UPDATE goes to the updater
			// instead, so each mark triggers at most one write.
			if (postFunctionMap.get(postFunction).equals(
					ModificationOperation.INSERT)
					|| postFunctionMap.get(postFunction).equals(
							ModificationOperation.UPDATE)
					&& postFunction.isNew()) {
				postFunctionPersister.persist(postFunction);
			}
			if (postFunctionMap.get(postFunction).equals(
					ModificationOperation.UPDATE)
					&& !postFunction.isNew()) {
				postFunctionUpdator.update(postFunction);

			}
			// A DELETE on an object that was never saved, such as one added and removed before
			// this call, causes no write, and its mark is still dropped below.
			if (postFunctionMap.get(postFunction).equals(
					ModificationOperation.DELETE)
					&& !postFunction.isNew()) {
				postFunctionDeleter.delete(postFunction);
			}
			postFunctionMap.remove(postFunction);
		}
	}

	public void edit(PostFunction postFunction) {
		postFunctionMap.put(postFunction, ModificationOperation.UPDATE);
	}

	public void add(PostFunction postFunction) {
		postFunctionMap.put(postFunction, ModificationOperation.INSERT);
		getPostFunctions().add(postFunction);
	}

	public void addSuggestedPostFunctions(IDomainObject domainObject,
			Collection<PostFunction> suggestedPustFunctions) {
		if (suggestedPustFunctions != null) {
			for (PostFunction postFunction : suggestedPustFunctions) {
				postFunction.setTemplate(new DynamicReference(domainObject
						.toIdClassPair().getClazz().getName(), domainObject
						.toIdClassPair().getId()));
				add(postFunction);
			}
		}
	}

	public void remove(PostFunction postFunction) {
		postFunctionMap.put(postFunction, ModificationOperation.DELETE);
		getPostFunctions().remove(postFunction);
	}

	@Required
	public void setnServiceRegister(NServiceRegister nServiceRegister) {
		this.nServiceRegister = nServiceRegister;
	}

	public void validatePostFunctionsLimit() {
		// The comparison is strict: exactly 250 post functions pass, while 251 fail with the
		// actual and maximum counts substituted into the label.
		if (POST_FUNCTIONS_PER_TEMPLATE_LIMIT < getPostFunctions().size()) {
			throw new ValidationBusinessException(new TranslatableLabel(
					"postFunctions.per.template.limit.exceeded")
					.setSubstitutor(getSubstitutor(getPostFunctions().size())));
		}
	}

	private ISubstitutor getSubstitutor(int actualSize) {
		Map<String, String> parameterMap = Maps.newHashMap();
		parameterMap.put("actualSize", String.valueOf(actualSize));
		parameterMap.put("maxSize",
				String.valueOf(POST_FUNCTIONS_PER_TEMPLATE_LIMIT));

		return new MapBasedSubstitutor(
				MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE, parameterMap);
	}
}

/*
 * Records followup requests for domain objects and stores each one through a FollowupRequest
 * Persister fetched from the service register on every call. saveAttachedFollowupRequest takes a
 * request that a new model already carries, writes the model's id into the request's created
 * business object and persists it. saveCreatedFollowUpRequest finds a followup type for the
 * source's class and function, builds a closed, done request with the static factory, links the
 * target as the created object and persists it. nServiceRegister must be set, by injection or the
 * setter, before either save runs.
 */
package com.dradenor.suite.modules.followup.services.impl;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.modules.followup.IFollowupRequestNewParticipants;
import com.dradenor.suite.modules.followup.domain.AdmissibleFollowupType;
import com.dradenor.suite.modules.followup.domain.FollowupBusinessObject;
import com.dradenor.suite.modules.followup.domain.FollowupRequest;
import com.dradenor.suite.modules.followup.domain.IFollowupDTO;
import com.dradenor.suite.modules.followup.factory.StaticFollowupRequestFactory;
import com.dradenor.suite.modules.followup.services.FollowupTypeService;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;

public class FollowupRequestActionService {

	@Resource(name = "nServiceRegister")
	private NServiceRegister nServiceRegister;

	@Autowired
	private FollowupTypeService followupTypeService;

	public void setNServiceRegister(NServiceRegister nServiceRegister) {
		this.nServiceRegister = nServiceRegister;
	}

	/**
	 * Generates an attached generated follow up request, if is possible.
	 * 
	 * @param model
	 */
	public void saveAttachedFollowupRequest(DomainObject model) {
		// Only a non-null model that is still new and carries followup request participants is
		// handled; any other model is skipped without error.
		if (model != null && model.isNew()
				&& model instanceof IFollowupRequestNewParticipants) {
			FollowupRequest followupRequest = ((IFollowupRequestNewParticipants) model)
					.getFollowupRequest();
			if (followupRequest != null) {
				// maybe is an other followupRequest...
				// or the basic settings of the followup request.
				FollowupBusinessObject object = followupRequest
						.getCreatedBusinessObject();
				// Without a created business object the request is still persisted, just with no
				// link to the model's id.
				if (object != null) {
					object.setBusinessObjectId(model.getId());
				}

				Persister<FollowupRequest> requesPersister = nServiceRegister
						.getService(FollowupRequest.class, Persister.class);
				requesPersister.persist(followupRequest);
			}
		}
	}

	/**
	 * Returns true only when an active type matched and a request was persisted; false means
	 * nothing was written.
	 */
	public boolean saveCreatedFollowUpRequest(IFollowupDTO source,
			IDomainObject target, String businessFunctionName) {

		// we compute here the type of record to create:
		AdmissibleFollowupType followupType = followupTypeService
				.getFollowupTypeByDataTypeNameAndFunction(
						source.getFollowupSourceObjectClass(),
						businessFunctionName);

		// If we have a type, the followup request is created.
		if (followupType != null) {

			FollowupRequest followupRequest = StaticFollowupRequestFactory
					.makeCreatedFollowUpRequest(source, followupType);
			// The factory already set the source as the pertain object, so the target goes on the
			// created side, which findByBusinessObjectId later matches on.
			FollowupBusinessObject createdBusinessObject = new FollowupBusinessObject();
			// check if the class is the good one.
			createdBusinessObject.setSourceClassName(target.getClass()
					.getName());
			createdBusinessObject.setBusinessObjectId(target.getId());
			followupRequest.setCreatedBusinessObject(createdBusinessObject);

			Persister<FollowupRequest> requesPersister = nServiceRegister
					.getService(FollowupRequest.class, Persister.class);
			requesPersister.persist(followupRequest);
			return true;
		}
		return false;
	}

}

/*
 * Answers followup request lookups with criteria queries on a DAO for FollowupRequest.
 * findByPertainObject joins pertainBusinessObject and matches its businessObjectId, while
 * findByBusinessObjectId joins createdBusinessObject instead. Both initialize the caused business
 * object collection of each request they return, inside their read-only transaction.
 */
package com.dradenor.suite.modules.followup.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.modules.followup.domain.FollowupRequest;
import com.dradenor.suite.modules.followup.services.FollowupRequestService;

import java.util.Collection;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class FollowupRequestServiceImpl implements FollowupRequestService {

	private DAO<FollowupRequest> followupRequestDAO = DAOImpl.createDAO(FollowupRequest.class);

	@Override
	@Transactional(readOnly = true)
	public Collection<FollowupRequest> findByPertainObject(Long ojectId) {
		DetachedCriteria criteria = followupRequestDAO.getDetachedCriteria();
		// The sub-criteria turns the join into a filter, so only requests whose pertain object id
		// equals the argument are returned.
		DetachedCriteria pertainCriteria = criteria.createCriteria("pertainBusinessObject",
				"pertainBusinessObject");
		pertainCriteria.add(Restrictions.eq("businessObjectId", ojectId));
		List<FollowupRequest> result = followupRequestDAO.findByCriteria(criteria);

		// One initialize call per returned request; an empty result skips this and the empty list
		// is returned.
		for (FollowupRequest request : result) {
			followupRequestDAO.initialize(request.getCausedBusinessObjectCollection());
		}

		return result;
	}

	@Override
	@Transactional(readOnly = true)
	public FollowupRequest findByBusinessObjectId(Long ojectId) {
		
		DetachedCriteria criteria = followupRequestDAO.getDetachedCriteria();
		DetachedCriteria bkCriteria = criteria.createCriteria("createdBusinessObject", "createdBusinessObject");
		bkCriteria.add(Restrictions.eq("businessObjectId", ojectId));
		
		FollowupRequest followupRequest = null;
		List<FollowupRequest> result = followupRequestDAO.findByCriteria(criteria);

		// Several requests can share a created object id; only the first is kept, and since no
		// order is set which one that is is unspecified. No match leaves the result null.
		if (result != null && !result.isEmpty() && result.size() > 0) {
			followupRequest = result.get(0);
			followupRequestDAO.initialize(followupRequest.getCausedBusinessObjectCollection());
		}
		
		return followupRequest;
	}

}

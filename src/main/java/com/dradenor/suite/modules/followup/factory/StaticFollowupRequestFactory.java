package com.dradenor.suite.modules.followup.factory;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.followup.domain.AdmissibleFollowupType;
import com.dradenor.suite.modules.followup.domain.FollowupBusinessObject;
import com.dradenor.suite.modules.followup.domain.FollowupRequest;
import com.dradenor.suite.modules.followup.domain.FollowupRequestExecutionStatus;
import com.dradenor.suite.modules.followup.domain.FollowupRequestStatus;
import com.dradenor.suite.modules.followup.domain.IFollowupDTO;

import java.util.Date;

/**
 * Factories for special set of followup requests
 */
public class StaticFollowupRequestFactory {

    /**
	 * Creates a record with a followup request indicating that a certain followup
	 * token was created.
	 * 
	 * @param mob
	 *            The main observable object, the followup dto.
	 * @return The followup request.
	 */
    public static FollowupRequest makeCreatedFollowUpRequest(IFollowupDTO mob,
                                                             AdmissibleFollowupType followupType) {
        // The request records an action already carried out, so it is built closed and done, with
        // the current user as both creator and resolver.
        FollowupRequest fuRequest = new FollowupRequest();
        fuRequest.setFollowupType(followupType);
        // The same account object fills both roles, so a null current user leaves both unset.
        Account account = CurrentUser.get();
        fuRequest.setResolver(account);
        fuRequest.setCreator(account);
        fuRequest.setCreationDate(new Date());
        // the is the result from an execution of an administrative task.
        // so is closed. The same user decides propagate a followup into
        // the system.
        fuRequest.setFollowupRequestStatus(FollowupRequestStatus.CLOSED);
        fuRequest.setFollowupRequestExecutionStatus(FollowupRequestExecutionStatus.DONE);
        // Creation and execution dates come from two separate Date calls and may differ by a few
        // milliseconds.
        fuRequest.setExecutionDate(new Date());
        FollowupBusinessObject businessObject = new FollowupBusinessObject();
        businessObject.setFollowupDTO(mob);
        // Throws a NullPointerException if the DTO reports no source class.
        businessObject.setSourceClassName(mob.getFollowupSourceObjectClass().getName());
        // As we manipulate the MainObservableObject to get the info of the follow up
        // we get that info here; -> check the followup token creation again
        businessObject.setBusinessObjectId(mob.getFollowupSourceObjectId());
        // Only the pertaining object is set here; callers attach the created object themselves.
        fuRequest.setPertainBusinessObject(businessObject);
        return fuRequest;
    }
}

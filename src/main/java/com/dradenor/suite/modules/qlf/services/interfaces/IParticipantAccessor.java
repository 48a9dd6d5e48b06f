/*
 * Gives callers the stateful accessor over an inquiry's participants.
 */
package com.dradenor.suite.modules.qlf.services.interfaces;

import com.dradenor.suite.modules.qlf.frontend.util.participants.InquiryParticipantsStatefulAccessor;

public interface IParticipantAccessor {

    InquiryParticipantsStatefulAccessor getParticipantsAccessor();
}

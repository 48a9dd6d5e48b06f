/*
 * Builds the external status DTO for an answer queue item from the queue's status response and, if
 * given, the inquiry it belongs to. `convert` is the entry point and the only public method. It
 * copies the inquiry id and maps the inquiry state, maps the queue processing state through a
 * same-named enum chain, and gathers error texts from the response's status description. That
 * description can be of two concrete kinds, each read by its own overload. All members are static,
 * and calls share no state beyond the error list built for a single conversion.
 */
package com.dradenor.suite.modules.qlf.restws.converters;

import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.answerq.object.AnswerError;
import com.dradenor.suite.modules.answerq.object.AnswerQueueItemStatus;
import com.dradenor.suite.modules.answerq.request.answer.ProvidedAnswer;
import com.dradenor.suite.modules.answerq.response.AnswerQueueItemStatusDescription;
import com.dradenor.suite.modules.answerq.response.AnswerQueueItemStatusResponse;
import com.dradenor.suite.modules.answerq.response.AnswerQueueItemWithExceptionStatusDescription;
import com.dradenor.suite.modules.answerq.response.ErrorAnswerQueueItemStatusDescription;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.status.AnswerQueueError;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.status.AnswerQueueProcessingStatus;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.status.AnswerQueueStatus;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.status.QlfInquiryStatus3p;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class AnswerQueueItemStatus3pConverter {
    /**
     * The first placeholder takes the question code and the second takes the error message. For
     * example, code "Q1" and message "missing" give "Question code 'Q1', error message='missing'".
     * A null code is printed by String.format as the text null.
     */
    public static final String ERROR_3P_TEMPLATE = "Question code '%s', error message='%s'";

    /**
     * Returns null only when the response is null. A null inquiry leaves the resource id and the
     * inquiry state unset, but the processing state and errors are still filled. The error list is
     * set only when it is non-empty, so a response without errors leaves that field at whatever
     * the DTO defaults to.
     */
    public static AnswerQueueStatus convert(final AnswerQueueItemStatusResponse aqStatusResponse, final IInquiry inquiry) {
        AnswerQueueStatus status3p = null;
        if (aqStatusResponse != null) {
            status3p = new AnswerQueueStatus();
            if (inquiry != null) {
                // The id is turned into its string form, and a missing id stays null instead of
                // becoming the text "null".
                status3p.setResourceId(inquiry.getId() != null ? inquiry.getId().toString() : null);
                status3p.setInquiryState(toInquiry3pState(inquiry.getStatus()));
            }
            status3p.setProcessingStatus(toState3p(aqStatusResponse.getAnswerQueueItemStatus()));
            final List<AnswerQueueError> answerQueueErrors = collectErrors(aqStatusResponse.getAnswerQueueItemStatusDescription());
            if (CollectionUtils.isNotEmpty(answerQueueErrors)) {
                status3p.setAnswerQueueErrors(answerQueueErrors);
            }
        }

        return status3p;
    }

    /**
     * Each queue status listed here maps to the DTO constant of the same name. A null status, or
     * any value not listed, yields null, so a new queue status added without a branch here comes
     * out as a null processing status.
     */
    private static AnswerQueueProcessingStatus toState3p(final AnswerQueueItemStatus answerQueueItemStatus) {
        if  (answerQueueItemStatus == AnswerQueueItemStatus.CREATED) {
            return AnswerQueueProcessingStatus.CREATED;
        } else if  (answerQueueItemStatus == AnswerQueueItemStatus.PROCESSING) {
            return AnswerQueueProcessingStatus.PROCESSING;
        } else if  (answerQueueItemStatus == AnswerQueueItemStatus.RECEIVED) {
            return AnswerQueueProcessingStatus.RECEIVED;
        } else if  (answerQueueItemStatus == AnswerQueueItemStatus.APPLYING) {
            return AnswerQueueProcessingStatus.APPLYING;
        } else if  (answerQueueItemStatus == AnswerQueueItemStatus.APPLIED) {
            return AnswerQueueProcessingStatus.APPLIED;
        } else if  (answerQueueItemStatus == AnswerQueueItemStatus.ERROR_OCCURRED) {
            return AnswerQueueProcessingStatus.ERROR_OCCURRED;
        } else if  (answerQueueItemStatus == AnswerQueueItemStatus.FAILED) {
            return AnswerQueueProcessingStatus.FAILED;
        } else if  (answerQueueItemStatus == AnswerQueueItemStatus.PENDING) {
            return AnswerQueueProcessingStatus.PENDING;
        } else if  (answerQueueItemStatus == AnswerQueueItemStatus.CANCELLED) {
            return AnswerQueueProcessingStatus.CANCELLED;
        }
        return null;
    }

    /**
     * Maps inquiry states to the external enum one by one. A null or unlisted state returns null
     * and leaves the DTO's inquiry state empty.
     */
    private static QlfInquiryStatus3p toInquiry3pState(final InquiryStatus status) {
        if (status == InquiryStatus.CREATED) {
           return QlfInquiryStatus3p.CREATED;
        } else if (status == InquiryStatus.SCHEDULED) {
           return QlfInquiryStatus3p.SCHEDULED;
        } else if (status == InquiryStatus.STARTED) {
            return QlfInquiryStatus3p.STARTED;
        } else if (status == InquiryStatus.IN_PROGRESS_EXTERNAL) {
            return QlfInquiryStatus3p.IN_PROGRESS_EXTERNAL;
        } else if (status == InquiryStatus.WAITING_FOR_3PA) {
            return QlfInquiryStatus3p.WAITING_FOR_3PA;
        } else if (status == InquiryStatus.IN_PROGRESS_INTERNAL) {
            return QlfInquiryStatus3p.IN_PROGRESS_INTERNAL;
        } else if (status == InquiryStatus.IN_CLEARING) {
            return QlfInquiryStatus3p.IN_CLEARING;
        } else if (status == InquiryStatus.FINISHED) {
            return QlfInquiryStatus3p.FINISHED;
        } else if (status == InquiryStatus.RELEASED) {
            return QlfInquiryStatus3p.RELEASED;
        } else if (status == InquiryStatus.DISCARDED) {
            return QlfInquiryStatus3p.DISCARDED;
        } else if (status == InquiryStatus.ABORTED) {
            return QlfInquiryStatus3p.ABORTED;
        } else if (status == InquiryStatus.PENDING) {
            return QlfInquiryStatus3p.PENDING;
        } else if (status == InquiryStatus.IN_APPROVAL) {
            return QlfInquiryStatus3p.IN_APPROVAL;
        }
        return null;
    }

    /**
     * Picks the overload by runtime type. instanceof is false for null, so a null description or
     * any other description type gives an empty list, and the result is never null.
     */
    private static List<AnswerQueueError> collectErrors(final AnswerQueueItemStatusDescription answerQueueItemStatusDescription) {
        final List<AnswerQueueError> errors3pList = new ArrayList<>();
        if (answerQueueItemStatusDescription instanceof ErrorAnswerQueueItemStatusDescription) {
            addErrorsFromStatusDescription((ErrorAnswerQueueItemStatusDescription) answerQueueItemStatusDescription, errors3pList);
        } else if (answerQueueItemStatusDescription instanceof AnswerQueueItemWithExceptionStatusDescription) {
            addErrorsFromStatusDescription((AnswerQueueItemWithExceptionStatusDescription) answerQueueItemStatusDescription, errors3pList);
        }
        return errors3pList;
    }

    /**
     * In the exception variant the status description is one string. It becomes a single error
     * with the text unchanged, but only when it is neither null nor blank.
     */
    private static void addErrorsFromStatusDescription(final AnswerQueueItemWithExceptionStatusDescription answerQueueItemStatusDescription,
                                                       final List<AnswerQueueError> errors3pList) {
        if (StringUtil.notNullOrBlank(answerQueueItemStatusDescription.getStatusDescription())) {
            final AnswerQueueError error3p = new AnswerQueueError();
            error3p.setError(answerQueueItemStatusDescription.getStatusDescription());
            errors3pList.add(error3p);
        }
    }

    /**
     * In the error variant the description is a collection of answer errors, and each is formatted
     * through the template. A null element makes toError3p return null, and addIgnoreNull then
     * drops it, so the output can be shorter than the input.
     */
    private static void addErrorsFromStatusDescription(final ErrorAnswerQueueItemStatusDescription answerQueueItemStatusDescription,
                                                       final List<AnswerQueueError> errors3pList) {
        final Collection<AnswerError> aqErrors = answerQueueItemStatusDescription.getStatusDescription();
        if (CollectionUtils.isNotEmpty(aqErrors)) {
            for (final AnswerError aqError : aqErrors) {
                final AnswerQueueError error3p = toError3p(aqError);
                CollectionUtils.addIgnoreNull(errors3pList, error3p);
            }
        }
    }

    /**
     * The question code comes from the error's provided answer. If the answer or its code is
     * missing, the message still gets built with a null code. Null is returned only for a null
     * input error.
     */
    private static AnswerQueueError toError3p(final AnswerError aqError) {
        AnswerQueueError error3p = null;
        if (aqError != null) {
            String code  = null;
            final ProvidedAnswer aqAnswer = aqError.getAnswer();
            if (aqAnswer != null && aqAnswer.getAnswerCode() != null) {
                code = aqAnswer.getAnswerCode().getCode();
            }
            error3p = new AnswerQueueError();
            error3p.setError(String.format(ERROR_3P_TEMPLATE, code, aqError.getErrorMessage()));
        }
        return error3p;
    }
}

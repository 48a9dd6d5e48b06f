/*
 * Builds the status response for the newest queue item of an answersheet. The item is loaded
 * through AQItemService inside a read-only transaction. A description is built only when the
 * item's status is ERROR_OCCURRED or FAILED. It comes from the item's error text, or else from the
 * answer errors that the converter gathers. In every other case it is an
 * EmptyAnswerQueueItemStatusDescription.
 */
package com.dradenor.suite.modules.answerq.services;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.answerq.domain.AQItem;
import com.dradenor.suite.modules.answerq.domain.converters.AnswerqDomainObjectConverter;
import com.dradenor.suite.modules.answerq.object.AnswerQueueItemStatus;
import com.dradenor.suite.modules.answerq.response.AnswerQueueItemStatusDescription;
import com.dradenor.suite.modules.answerq.response.AnswerQueueItemStatusResponse;
import com.dradenor.suite.modules.answerq.response.AnswerQueueItemWithExceptionStatusDescription;
import com.dradenor.suite.modules.answerq.response.EmptyAnswerQueueItemStatusDescription;
import com.dradenor.suite.modules.answerq.response.ErrorAnswerQueueItemStatusDescription;

import org.springframework.transaction.annotation.Transactional;

public class ResponseBuilder {

    private AQItemService aqItemService;

    private final AnswerqDomainObjectConverter converter;

    public ResponseBuilder(AQItemService aqItemService, AnswerqDomainObjectConverter converter) {
        this.aqItemService = aqItemService;
        this.converter = converter;
    }

    /**
     * The read-only transaction covers both loading and converting, so the item's answers can
     * still be read when the converter walks them.
     */
    @Transactional(readOnly = true)
    public AnswerQueueItemStatusResponse build(IdClassPair answersheet) {
        return buildBody(this, answersheet);
    }

    private static AnswerQueueItemStatusResponse buildBody(ResponseBuilder builder, IdClassPair answersheet) {
        AQItem aqItem = builder.aqItemService.loadCurrentForStatusResponseAQItemForAnswersheet(answersheet);

        // A null result means the answersheet has no queue item, and callers must handle it, since
        // no response object is made.
        if (aqItem == null) return null;

        return builder.createAnswerQueueItemStatusResponse(aqItem);
    }

    private AnswerQueueItemStatusResponse createAnswerQueueItemStatusResponse(AQItem item) {
        AnswerQueueItemStatus status = item.getStatus();
        AnswerQueueItemStatusDescription description = null;

        // Any other status, such as a successful or pending one, gets no description at all.
        if (status == AnswerQueueItemStatus.ERROR_OCCURRED || status == AnswerQueueItemStatus.FAILED)
            description = getExceptionalAnswerQueueItemStatusDescription(item);

        return new AnswerQueueItemStatusResponse(status,
                description == null ? new EmptyAnswerQueueItemStatusDescription() : description);
    }

    /**
     * Error text is checked before answers: a non-blank error string wins even if per-answer
     * errors also exist. If both are absent, the method returns null and the caller substitutes
     * the empty description.
     */
    private AnswerQueueItemStatusDescription getExceptionalAnswerQueueItemStatusDescription(AQItem item) {
        if (StringUtil.notNullOrBlank(item.getError())) {
            return new AnswerQueueItemWithExceptionStatusDescription(item.getError());
        } else if (item.getAnswers() != null) {
            return new ErrorAnswerQueueItemStatusDescription(converter.getAnswerErrorsFromAQItem(item));
        } else {
            return null;
        }
    }

}

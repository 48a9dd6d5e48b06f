/*
 * Rejects a comment that StringUtil treats as null or blank by throwing a
 * ValidationBusinessException with a translatable message key; any other string passes.
 */
package com.dradenor.suite.modules.ris.business.validator;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.Validator;
import com.dradenor.suite.kernel.util.StringUtil;

public class CommentValidator implements Validator<String> {

    @Override
    public void validate(final String comment) throws ValidationBusinessException {
        checkComment(comment);
    }

    /**
     * Throws rather than returning a flag, so callers continue only when the comment has content.
     */
    private void checkComment(final String comment) {
        if (StringUtil.isNullOrBlank(comment)) {
            throw new ValidationBusinessException(new TranslatableLabel("exception.ris.comment.empty"));
        }
    }
}

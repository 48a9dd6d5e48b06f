/*
 * Three levels of comment requirement; ClaAnswerChoiceType stores one as reasonForOverwrite.
 */
package com.dradenor.suite.modules.cla.domain.criterion;

public enum ClaCommentOptions
{
    NONE,
    OPTIONAL,
    MANDATORY;
}

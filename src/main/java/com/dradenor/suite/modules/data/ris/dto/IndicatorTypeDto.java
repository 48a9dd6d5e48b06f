/*
 * Base of the indicator types, holding the commentOptions that NumberTypeDto, ChoiceTypeDto and
 * CalculatedTypeDto inherit; a plain instance of this class marshals as indicatorType.
 */
package com.dradenor.suite.modules.data.ris.dto;

import com.dradenor.suite.modules.ris.domain.indicator.CommentOptions;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "indicatorType")
public class IndicatorTypeDto {
    
    private CommentOptions commentOptions;
    
    public CommentOptions getCommentOptions() {
        return commentOptions;
    }
    
    public void setCommentOptions(CommentOptions commentOptions) {
        this.commentOptions = commentOptions;
    }
}

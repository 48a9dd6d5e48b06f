/*
 * Holds a template for XML transfer with translatable title and description, active and auto-start
 * flags, and its references held only as codes, while its own code comes from EntityDto.
 */
package com.dradenor.suite.modules.data.sti.dto;

import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.dto.MlStringDto;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * StiTemplate as Data Transfer Object; its scorecard and type are given by their codes only.
 */
@XmlRootElement(name = "stiTemplate")
public class StiTemplateDto extends EntityDto {

    private MlStringDto title;
    private MlStringDto description;
    /**
     * Primitives, so both flags read as false when the XML omits them.
     */
    private boolean active;
    private boolean autoStart;
    /**
     * Only the questionnaire's code is kept, not the object; nothing here checks that it is set or
     * refers to anything.
     */
    private String questionnaireCode;
    /**
     * The type is referred to by code in the same way.
     */
    private String typeCode;

    public MlStringDto getTitle() {
        return title;
    }

    public void setTitle(final MlStringDto title) {
        this.title = title;
    }

    public MlStringDto getDescription() {
        return description;
    }

    public void setDescription(final MlStringDto description) {
        this.description = description;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoStart(final boolean autoStart) {
        this.autoStart = autoStart;
    }

    public String getQuestionnaireCode() {
        return questionnaireCode;
    }

    public void setQuestionnaireCode(final String questionnaireCode) {
        this.questionnaireCode = questionnaireCode;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(final String typeCode) {
        this.typeCode = typeCode;
    }
}

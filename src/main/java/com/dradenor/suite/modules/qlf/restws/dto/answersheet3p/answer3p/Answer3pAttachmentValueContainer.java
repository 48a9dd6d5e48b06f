/*
 * Value container for attachment answers, holding Attachment3pValue items inside a values wrapper.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "answer3pAttachmentValueContainer", namespace = "http://vendor.example/suite/restws")
public class Answer3pAttachmentValueContainer extends BaseAnswer3pValueContainer<Attachment3pValue> {

    /**
     * nillable makes JAXB write a null entry as an attachmentValue element marked xsi:nil instead
     * of skipping it, so the entry is read back as null.
     */
    @XmlElementWrapper(name = "values")
    @XmlElement(name = "attachmentValue", nillable = true)
    private List<Attachment3pValue> values;

    @Override
    public List<Attachment3pValue> getValues() {
        return values;
    }

    @Override
    public void setValues(List<Attachment3pValue> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return "Answer3pAttachmentValueContainer{" +
                "values=" + values +
                '}';
    }
}

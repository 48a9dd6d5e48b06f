/*
 * Marks a question whose answers are attachments; it adds nothing to the multiple-answer settings
 * it inherits.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "attachmentQuestion3p", namespace = "http://vendor.example/suite/restws")
public class AttachmentQuestion3p extends MultiQuestion3p {


}

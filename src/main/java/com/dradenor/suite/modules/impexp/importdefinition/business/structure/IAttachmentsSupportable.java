/*
 * Lets an import object receive and expose a set of attachment records, which the attachments
 * setter fills through setAttachments.
 */
package com.dradenor.suite.modules.impexp.importdefinition.business.structure;

import com.dradenor.suite.modules.impexp.importdefinition.business.structure.attachments.AttachmentData;

import java.util.Set;

public interface IAttachmentsSupportable {

    void setAttachments(Set<AttachmentData> attachments);

    Set<AttachmentData> getAttachments();

}

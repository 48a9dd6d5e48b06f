package com.ibm.melnenix.ssm.service.v10_1_0_0.type.result;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.AttachmentDescriptor;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains a set of attachmentDescriptors.
 * 
 */
@XmlType(name = "attachmentResults", propOrder = {"attachmentDescriptors"})
@XmlAccessorType(XmlAccessType.FIELD)
public class AttachmentResults extends Results {

    // When null, no attachmentDescriptors element is written; an empty wrapper instead writes the
    // element with no children.
    protected AttachmentDescriptors attachmentDescriptors;

    /**
     * Gets the value of the attachmentDescriptors property.
     * 
     * @return
     *     possible object is
     *     {@link AttachmentResults.AttachmentDescriptors }
     *     
     */
    public AttachmentDescriptors getAttachmentDescriptors() {
        return attachmentDescriptors;
    }

    /**
     * Sets the value of the attachmentDescriptors property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttachmentResults.AttachmentDescriptors }
     *     
     */
    public void setAttachmentDescriptors(AttachmentDescriptors value) {
        this.attachmentDescriptors = value;
    }

    /**
     * Collection of attachmentDescriptors retrieved.
     * 
     *  
     */
    @XmlType(name = "", propOrder = "attachmentDescriptor")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class AttachmentDescriptors {

        /**
         * Each entry is written as one repeated attachmentDescriptor element inside the wrapper,
         * in list order.
         */
        protected List<AttachmentDescriptor> attachmentDescriptor;

        /**
         * Gets the value of the attachmentDescriptor property.
         * 
         */
        public List<AttachmentDescriptor> getAttachmentDescriptor() {
            // Created on first access, so the getter never returns null; changes to the returned
            // list go straight into this object, since no setter exists.
            if (attachmentDescriptor == null) {
                attachmentDescriptor = new ArrayList<AttachmentDescriptor>();
            }
            return this.attachmentDescriptor;
        }

    }

}

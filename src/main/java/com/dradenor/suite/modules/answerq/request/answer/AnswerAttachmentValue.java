/*
 * Answer value whose payload is attachment metadata (unique code, title, description and the
 * isAddedBy3PA flag). It supplies the attachment converter that handles this value type.
 */
package com.dradenor.suite.modules.answerq.request.answer;

import com.dradenor.suite.modules.answerq.domain.converters.AnswerValueConverter;
import com.dradenor.suite.modules.answerq.domain.converters.AttachmentAnswerValueConverter;

public class AnswerAttachmentValue implements IAnswerValue<AnswerAttachmentValue.AttachmentData> {
    private final AttachmentData attachmentData;

    public AnswerAttachmentValue(final AttachmentData attachmentData) {
        this.attachmentData = attachmentData;
    }

    @Override
    public AttachmentData getValue() {
        return attachmentData;
    }

    /**
     * Each call builds a fresh AttachmentAnswerValueConverter, and the generic type binds that
     * converter to this value class.
     */
    public AnswerValueConverter<AnswerAttachmentValue> getAnswerValueConverter() {
        return new AttachmentAnswerValueConverter();
    }

    /**
     * Mutable metadata holder: the outer value's reference is final, but every field here can
     * still be changed through the setters.
     */
    public static class AttachmentData {
        private String uniqueCode;
        /**
         * The true initializer has no effect in practice, because the only constructor always
         * overwrites it with the caller's argument.
         */
        private boolean isAddedBy3PA = true;
        private String description;
        private String title;

        public AttachmentData(String uniqueCode, boolean isAddedBy3PA, String description, String title) {
            this.uniqueCode = uniqueCode;
            this.isAddedBy3PA = isAddedBy3PA;
            this.description = description;
            this.title = title;
        }

        public void setUniqueCode(String uniqueCode) {
            this.uniqueCode = uniqueCode;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUniqueCode() {
            return uniqueCode;
        }

        public String getDescription() {
            return description;
        }

        public String getTitle() {
            return title;
        }

        public boolean isAddedBy3PA() {
            return isAddedBy3PA;
        }

        public void setAddedBy3PA(boolean addedBy3PA) {
            isAddedBy3PA = addedBy3PA;
        }
    }
}

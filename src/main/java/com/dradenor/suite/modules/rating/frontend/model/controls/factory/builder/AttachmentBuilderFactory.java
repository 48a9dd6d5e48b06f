/*
 * Contract for creating a DocumentAttachmentBuilder.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

public interface AttachmentBuilderFactory {

    public DocumentAttachmentBuilder createAttachemntBuilder();

}

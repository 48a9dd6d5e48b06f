/*
 * Abstract base that redeclares the factory method abstract, leaving builder creation to
 * subclasses.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

public abstract class AttachmentBuilderFactoryImpl implements AttachmentBuilderFactory {

    @Override
    public abstract DocumentAttachmentBuilder createAttachemntBuilder();

}

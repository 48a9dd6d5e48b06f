/*
 * Turns a workflow event into a stored report attachment for a notification. generate first
 * requires a non-null event and notification, then acts only when the event's class equals the
 * subclass's registeredFor() and its name equals the configured event name. It wraps the event's
 * Rating in an EvaluationNotifyReportWrapper and has the ReportProcessor render the configured
 * report in the configured export type. It then stores the file through the document management
 * service and returns the stored document's attributes. Subclasses supply only registeredFor and
 * getTranslationKey; everything else comes from the injected setters.
 */
package com.dradenor.suite.modules.report.generate.attachment;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.notification.domain.Notification;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.notification.util.variables.NotificationAttachmentGenerator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.model.UploadedFileContent;
import com.dradenor.suite.modules.attachment.services.configuration.impl.DocumentTypeService;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAInquiryEvent;
import com.dradenor.suite.modules.report.analysis.EvaluationNotifyReportWrapper;
import com.dradenor.suite.modules.report.generate.generator.ReportGenerator;
import com.dradenor.suite.modules.report.processor.ReportProcessor;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public abstract class AbstractEVANotificationAttachmentGenerator implements NotificationAttachmentGenerator{
    
    private IDocumentManagementFacadeService documentManagementFacadeService;
    private IDocumentAttributesFactory documentAttributesFactory;
    private ReportProcessor reportProcessor;
    private String dbAttachmentDescription;
    private String reportName;
    private ReportGenerator.ExportType exportType;
    /**
     * Compared with event.getName() by equals; if this is null, that comparison is false for every
     * event, so nothing is ever generated.
     */
    private String notificationEventName;
    
    @Required
    public void setDocumentManagementFacadeService(final IDocumentManagementFacadeService documentManagementFacadeService) {
        this.documentManagementFacadeService = documentManagementFacadeService;
    }
    
    @Required
    public void setDocumentAttributesFactory(final IDocumentAttributesFactory  documentAttributesFactory) {
        this.documentAttributesFactory = documentAttributesFactory;
    }
    
    @Required
    public void setReportProcessor(final ReportProcessor reportProcessor) {
        this.reportProcessor = reportProcessor;
    }

    @Required
    public void setExportType(final ReportGenerator.ExportType exportType) {
        this.exportType = exportType;
    }
    
    @Required
    public void setNotificationEventName(final String notificationEventName) {
        this.notificationEventName = notificationEventName;
    }
    
    @Required
    public void setDbAttachmentDescription(final String dbAttachmentDescription) {
        this.dbAttachmentDescription = dbAttachmentDescription;
    }
    
    @Required
    public void setReportName(final String reportName) {
        this.reportName = reportName;
    }
    
    /**
     * REQUIRES_NEW runs generate in its own transaction and suspends any caller transaction, so
     * the stored attachment commits or rolls back apart from the caller's work.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public Collection<IDocumentAttributes> generate(Event event, Notification notification, Language recipientLanguage) {

        // These checks sit outside the try, so a null event or notification throws
        // IllegalArgumentException to the caller instead of giving an empty list;
        // recipientLanguage is not checked and goes to the wrapper as is.
        if(event == null) {
            throw new IllegalArgumentException("Event for generator is null");
        }

        if(notification == null) {
            throw new IllegalArgumentException("Notification for generator is null");
        }
        
        // Any failure from here on is logged and turns into an empty result, so a broken report
        // never stops the notification itself.
        try {
            // Both the event class and the configured event name must match. Otherwise nothing is
            // generated and the method returns an empty result.
            if (this.registeredFor().equals(event.getClass()) && event.getName().equals(this.notificationEventName)) {
                // The cast to EVAInquiryEvent needs registeredFor to return that class or a
                // subtype. For any other event class the ClassCastException is caught below and
                // an empty result is returned.
                Rating rating = (Rating) ((EVAInquiryEvent)event).getDomainObject();

                // The wrapper carries the rating, the notification's account as owner, the
                // evaluator flag and the recipient's language.
                EvaluationNotifyReportWrapper wrapper = new EvaluationNotifyReportWrapper(rating);
                wrapper.setOwner(notification.getAccount());
                wrapper.setForEvaluator(true);
                wrapper.setLanguage(recipientLanguage);

                File attachmentFile = this.reportProcessor.generateByFly(this.reportName, wrapper, this.exportType, false);

                // The name is the processor's report file name plus the export type's extension,
                // read after generateByFly. It is built before the null check, so it is computed
                // even when no file results.
                final String filename = this.reportProcessor.getReportFileName() + this.exportType.getExtension();
                
                if (attachmentFile == null) return Collections.emptyList();

                IDocumentAttributesContainer container = this.documentAttributesFactory.createDocumentAttributes();

                container.setTitle(this.dbAttachmentDescription);
                container.setBusinessEntity(notification.toIdClassPair());
                container.setDocumentType(new DocumentTypeService().load(1L));
                container.setUploaderAccount(notification.getAccount());
                container.setFilename(filename);
                // File.length() gives 0 for a file that does not exist.
                container.setFilesize(attachmentFile.length());

                // If storing throws, the catch below logs a warning and the caller gets an empty
                // list rather than an error.
                this.documentManagementFacadeService.storeDocumentWithoutValidation(container.getDocumentAttributes(), new UploadedFileContent(
                attachmentFile.getAbsolutePath()));

                return Collections.singletonList(container.getDocumentAttributes());
            }
        } catch (Exception e) {
            Log.getLogger(AbstractEVANotificationAttachmentGenerator.class).warn("Error during store report as attachment",e);

        }
        
        // Reached when the event does not match or anything inside the try failed; the returned
        // list is shared and immutable.
        return Collections.emptyList();
    }    
    
    public String getEventName() {
        return this.notificationEventName;
    }
    
    public String getReportName() {
        return this.reportName;
    }
}

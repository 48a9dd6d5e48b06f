package com.dradenor.suite.modules.attachment.services.configuration;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.domain.DocumentManagementConfiguration;
import com.dradenor.suite.modules.attachment.domain.DocumentType;
import com.dradenor.suite.modules.attachment.services.content.IDocumentContentDeleteService;
import com.dradenor.suite.modules.attachment.services.content.IDocumentContentLoadService;
import com.dradenor.suite.modules.attachment.services.content.IDocumentContentStoreService;

import java.util.Set;

public interface IDocumentConfigurationRegister
{

  /**
   * A null document type asks only whether the business object class accepts attachments of any
   * type at all.
   */
  public abstract boolean isAttachmentForBusinessObjectAllowed(Class<? extends IDomainObject> bObject, DocumentType documentType);

  /**
   * Falls back to the default configuration when no specific one is registered for the business
   * class and document type pair.
   */
  public abstract DocumentManagementConfiguration getConfigurationForDocument(Document document);

  public abstract IDocumentContentStoreService getDocumentContentStoreServiceForDocument(Document document);

  public abstract IDocumentContentLoadService getDocumentContentLoadServiceForDocument(Document document);

  public abstract IDocumentContentDeleteService getDocumentContentDeleteServiceForDocument(Document document);

  /**
   * Rebuilds all cached configuration, limits and allowed types from their sources.
   */
  public abstract void refresh();
  
  /**
   * Returns true if the files with specified extension is allowed to be used as an attachment, the Long
   *  that sets the limit of allowed attachent is considered here
   * @param fileExtension  - the extension for which the file is allowed
   * @return true if the file is allowed for that file extension
   */
  boolean isAttachmentSizeAllowed(String fileExtension, Long fileSize);

  /**
   * Returns the maximum allowed file size by supplied extension
   * @param fileExtension file extension
   * @return Maximum allowed file size by supplied extension
   */
  Long getMaxAllowedFileSizeByExtension(String fileExtension);
  
  /**
   * Returns true if the files with specified extension is allowed to be used as an attachment, or if
   * the extension is null
   * @param fileExtension  - the extension for which the file is allowed
   * @return true if the file is allowed for that file extension
   */
  boolean isAttachmentExtensionAllowed(String fileExtension);

  /**
   * Returns set of business classes that have at least one document type that can be used to create attachments
   * @return names of the supported business object classes
   */
  Set<String> getSupportedBusinessObjectClasses();
}

/*
 * Holds the attachment size limits read from configuration: an optional overall maximum, null when
 * unset, and per-extension maximums that take precedence over it.
 */
package com.dradenor.suite.modules.attachment.services.configuration;

import java.util.HashMap;
import java.util.Map;

public class AttachmentsLimitations
{
  private Long maxAttachmentSize;
  /**
   * Keys are stored exactly as given; the parser and the register's lookups both lowercase
   * extensions, so a mixed-case key would never match.
   */
  private Map<String, Long> maxFileSizeForExtensionMap = new HashMap<String, Long>();

  public Long getMaxAttachmentSize()
  {
    return maxAttachmentSize;
  }

  public void setMaxAttachmentSize(Long maxAttachmentSize)
  {
    this.maxAttachmentSize = maxAttachmentSize;
  }

  public Map<String, Long> getMaxFileSizeForExtensionMap()
  {
    return maxFileSizeForExtensionMap;
  }

  public void addMaxFileSizeForExtension(String extension, Long maxFileSize)
  {
    this.maxFileSizeForExtensionMap.put(extension, maxFileSize);
  }
}

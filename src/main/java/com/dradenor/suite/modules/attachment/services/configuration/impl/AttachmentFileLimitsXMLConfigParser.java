/*
 * Builds an AttachmentsLimitations from an XML file whose location is set through the setter; with
 * no location it returns empty limits. The file is validated against a schema on the classpath,
 * and any validation message, even a warning, stops parsing with an InfrastructureException. Only
 * the first size-limitations element is read: its max-size attribute becomes the overall limit,
 * and each size-limit inside it adds a per-extension limit under the lowercased extension.
 */
package com.dradenor.suite.modules.attachment.services.configuration.impl;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.util.DataSizeUtil;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.attachment.services.configuration.AttachmentsLimitations;

import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.util.ResourceUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class AttachmentFileLimitsXMLConfigParser
{
  public static final String MAX_SIZE_ATTRIBUTE_NAME = "max-size";
  public static final String EXTENSION_ATTRIBUTE_NAME = "extension";

  /**
   * Either a "classpath:" resource location or any other string, which is passed to the DOM parser
   * as a URI; null or blank disables parsing.
   */
  private String attachmentsConfigPath;

  public AttachmentsLimitations parseAttachmentsConfig()
  {
    AttachmentsLimitations attachmentsLimitations = new AttachmentsLimitations();
    // With no location the limits stay empty, and DocumentConfigurationRegister then rejects every
    // non-null extension while allowing any size.
    if (StringUtil.notNullOrBlank(attachmentsConfigPath))
    {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setNamespaceAware(true);
      SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
      try
      {
        // The schema always comes from this fixed classpath resource, wherever the configuration
        // file itself is located.
        Schema schema = schemaFactory.newSchema(new Source[] {new StreamSource(
            ResourceUtils.getURL("classpath:com/dradenor/suite/modules/attachment/attachment-files-ext-size-configuration.xsd").openStream())
           });
        dbf.setSchema(schema);
        // do not resolve external entities in the configuration file
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setExpandEntityReferences(false);
        DocumentBuilder documentBuilder = dbf.newDocumentBuilder();
        // All three callbacks throw, so the parser never continues past a schema deviation and
        // never returns a partially validated document.
        documentBuilder.setErrorHandler(new ErrorHandler()
        {
          @Override
          public void warning(SAXParseException exception) throws SAXException
          {
            throw new InfrastructureException(new TranslatableLabel("Validation of attachments configuration file failed"), exception);
          }

          @Override
          public void error(SAXParseException exception) throws SAXException
          {
            throw new InfrastructureException(new TranslatableLabel("Validation of attachments configuration file failed"), exception);
          }

          @Override
          public void fatalError(SAXParseException exception) throws SAXException
          {
            throw new InfrastructureException(new TranslatableLabel("Validation of attachments configuration file failed"), exception);
          }
        });
        Document dom = null;
        // Spring's resource loader resolves "classpath:" locations; any other location is handed
        // straight to the parser as a URI.
        if (attachmentsConfigPath.startsWith("classpath:"))
        {
          dom = documentBuilder.parse(new DefaultResourceLoader().getResource(attachmentsConfigPath).getInputStream());
        }
        else
        {
          dom = documentBuilder.parse(attachmentsConfigPath);
        }
        Element documentElement = dom.getDocumentElement();
        // getElementsByTagName searches all descendants, so the element may sit at any depth; if
        // several exist, only the first in document order is used.
        NodeList sizeSettingsElementList = documentElement.getElementsByTagName("size-limitations");
        if (sizeSettingsElementList != null && sizeSettingsElementList.getLength() > 0)
        {
          Element sizeSettingsElement = (Element) sizeSettingsElementList.item(0);
          String sizeString = sizeSettingsElement.getAttribute(MAX_SIZE_ATTRIBUTE_NAME);
          // getAttribute returns an empty string for a missing attribute, so an absent max-size
          // leaves the overall limit null, meaning no overall cap.
          if (!StringUtil.isNullOrBlank(sizeString))
          {
            attachmentsLimitations.setMaxAttachmentSize(DataSizeUtil.convertSize(sizeString));
          }
          // Only size-limit elements nested under the chosen size-limitations element are
          // collected.
          NodeList sizeLimitElements = sizeSettingsElement.getElementsByTagName("size-limit");
          if (sizeLimitElements != null && sizeLimitElements.getLength() > 0)
          {
            for (int i = 0; i < sizeLimitElements.getLength(); i++)
            {
              Element el = (Element) sizeLimitElements.item(i);
              Long maxFileSizeForExtension = DataSizeUtil.convertSize(el.getAttribute(MAX_SIZE_ATTRIBUTE_NAME));
              // Example: extension "PDF" is stored under "pdf". If the same extension appears
              // twice, the later element overwrites the earlier one in the map.
              attachmentsLimitations.addMaxFileSizeForExtension(el.getAttribute(EXTENSION_ATTRIBUTE_NAME).toLowerCase(), maxFileSizeForExtension);
            }
            return attachmentsLimitations;
          }
        }
      }
      catch (ParserConfigurationException e)
      {
        // Raised if the factory rejects the entity features or cannot create a builder; rethrown
        // unchecked instead of as a load error.
        throw new RuntimeException(e);
      }
      catch (SAXException e)
      {
        // Malformed XML, a schema that fails to load and I/O errors all surface as the same
        // InfrastructureException label, with the cause attached.
        throw new InfrastructureException(
            new TranslatableLabel("Attachments file limits configuration load error"), e);
      }
      catch (IOException e)
      {
        throw new InfrastructureException(
            new TranslatableLabel("Attachments file limits configuration load error"), e);
      }
    }
    // Reached when no location is set, when there is no size-limitations element, or when it has
    // no size-limit children; an overall limit already read is still kept.
    return attachmentsLimitations;
  }

  public void setAttachmentsConfigPath(String attachmentsConfigPath)
  {
    this.attachmentsConfigPath = attachmentsConfigPath;
  }

}

package com.dradenor.suite.modules.attachment.services.management.impl;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.modules.attachment.domain.DocumentType;
import com.dradenor.suite.modules.attachment.model.DocumentSearchAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.model.UploadedFileContent;
import com.dradenor.suite.modules.attachment.services.configuration.impl.DocumentTypeService;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * Helper for attaching, copying, reading and deleting the documents linked to a business entity,
 * plus static helpers for size labels and download headers. The instance methods rely on the two
 * injected services.
 */
public class AttachmentUtil {

    @Autowired
    @Qualifier("documentManagementFacadeService")
    protected IDocumentManagementFacadeService documentManagementFacadeService;

    @Autowired
    protected IDocumentAttributesFactory documentAttributesFactory;

    /**
     * Copies the attachment(s) of the first parameter to the second one
     *
     *
     * @param oldBusinessEntityVersion the provider
     * @param newBusinessEntityVersion the consumer
     */
    @Transactional
    public void copyAttachments(final IDomainObject oldBusinessEntityVersion, final IDomainObject newBusinessEntityVersion) {

        // getting the attachment(s) from the database by
        // the old version of the given business entity
        final List<IDocumentAttributes> itemAttributesList = this.loadAttachments(oldBusinessEntityVersion);

        // saving the loaded attachments for the new version of the
        // business entity
        this.saveAttachments(itemAttributesList, newBusinessEntityVersion);
    }

    /**
     * Loads the document(s) from the database by specified business entity.
     *
     *
     * @param oldBusinessEntityVersion the business entity
     * @return the list with document(s) from the database
     */
    @Transactional(readOnly = true)
    public List<IDocumentAttributes> loadAttachments(final IDomainObject oldBusinessEntityVersion) {

        // retrieving the existing document attributes
        // for the business entity instance
        final IDocumentAttributesContainer searchAttributesContainer = this.documentAttributesFactory.createDocumentAttributes();
        // Search is by the entity's id/class pair. Each result is re-bound to the same pair, and
        // the returned list is empty, never null, when nothing is found.
        searchAttributesContainer.setBusinessEntity(oldBusinessEntityVersion.toIdClassPair());

        final DocumentSearchAttributes searchAttributes = new DocumentSearchAttributes();
        searchAttributes.setDocumentAttributes(searchAttributesContainer.getDocumentAttributes());

        final List<IDocumentAttributes> itemAttributesList = new ArrayList<IDocumentAttributes>();
        for (final IDocumentAttributes documentAttributes : this.documentManagementFacadeService.listDocuments(searchAttributes)) {

            final IDocumentAttributesContainer attributesContainer = this.documentAttributesFactory.createDocumentAttributes();
            attributesContainer.setDocumentAttributes(documentAttributes);

            // resetting the old business entity version
            attributesContainer.setBusinessEntity(oldBusinessEntityVersion.toIdClassPair());
            itemAttributesList.add(attributesContainer.getDocumentAttributes());
        }

        return itemAttributesList;
    }

    /**
     * Stores the given document(s) to the database by specified business entity.
     *
     *
     * @param itemAttributesList the list with stored documents
     * @param newBusinessEntityVersion the business entity
     */
    @Transactional
    protected void saveAttachments(final List<IDocumentAttributes> itemAttributesList, final IDomainObject newBusinessEntityVersion) {

        // A null list stores nothing. An empty list also stores nothing.
        if (itemAttributesList != null) {
            for (final IDocumentAttributes itemAttributes : itemAttributesList) {
                // Each copy gets a null ID so it is inserted as a new document, is bound to the
                // new version and gets the current time as its upload date. Its content is
                // downloaded from the source document.
                final IDocumentAttributesContainer attributesContainer = this.documentAttributesFactory.createDocumentAttributes();

                attributesContainer.setDocumentAttributes(itemAttributes);

                // resetting the ID as the document is going to be
                // newly inserted in the database
                attributesContainer.setId(null);

                // setting the new business entity version
                attributesContainer.setBusinessEntity(newBusinessEntityVersion.toIdClassPair());

                // resetting the uploaded date
                attributesContainer.setUploadedDate(Calendar.getInstance().getTime());

                // Stored without validation, because the copied documents are stored as already
                // loaded.
                this.documentManagementFacadeService.storeDocumentWithoutValidation(
                        attributesContainer.getDocumentAttributes(),
                        this.documentManagementFacadeService.downloadDocumentContent(itemAttributes, true));
            }
        }
    }

    /**
     * Returns the file size formatted in parentheses, in KB or MB
     *
     * @param documentAttributes the document attributes holding the file size
     *
     * @return the formatted file size, e.g. "(1.5MB)", "(3.0KB)" or "(<1KB)"
     */
    public static String getFileSizeInMB(final IDocumentAttributes documentAttributes) {

        final StringBuffer buf = new StringBuffer();

        // getFilesize() must not be null, because it is unboxed here and in the comparisons below.
        final BigDecimal fSize = new BigDecimal(documentAttributes.getFilesize().longValue());

        if (documentAttributes.getFilesize() >= Math.pow(2, 10)) {

            if (documentAttributes.getFilesize() >= Math.pow(2, 20)) {
                // Dividing by an exact power of two always terminates, so divide() without a scale
                // never throws. The result is rounded up to one decimal: 1048576 gives "(1.0MB)"
                // and 1572864 gives "(1.5MB)".
                return buf.append("(").append(fSize.divide(new BigDecimal(Math.pow(2, 20))).setScale(1, RoundingMode.UP)).append("MB)")
                        .toString();
            } else {
                // Rounding is up, never down: 1025 bytes is 1.0009765625, which shows as
                // "(1.1KB)", and 1536 shows as "(1.5KB)".
                return buf.append("(").append(fSize.divide(new BigDecimal(Math.pow(2, 10))).setScale(1, RoundingMode.UP)).append("KB)")
                        .toString();
            }
        } else {
            // Sizes under 1024 bytes, including 0, all show as "(<1KB)".
            return buf.append("(<1KB)").toString();
        }

    }

    /**
     * Adds the attachment for the business entity object
     *<p>
     * The invocation is delegated to:
     * <pre>
     * {@link #addAttachment(IDomainObject, String, String, DocumentType)}
     * </pre>
     * The document type used is the one with the ID {@code 1}.
     *</p>
     *
     * @param domainObject the business entity object
     * @param fileName the file name
     * @param filePath (Full) file name / path with the attachment
     */
    @Transactional
    public void addAttachment(final IDomainObject domainObject, final String fileName, final String filePath) {

        // Always uses the document type with ID 1.
        this.addAttachment(domainObject, fileName, filePath, new DocumentTypeService().load(Long.valueOf(1L)));
    }

    /**
     * Adds the document for the business entity object
     *
     * @param domainObject the business entity object
     * @param fileName the file name
     * @param filePath (Full) file name / path with the attachment
     * @param docType the document type
     */
    @Transactional
    public void addAttachment(final IDomainObject domainObject, final String fileName, final String filePath,
            final DocumentType docType) {

        // Existing attachments are marked deleted first, so the entity keeps at most one live
        // attachment. getDocumentAttributes() depends on this. The exceptions below are unchecked,
        // so @Transactional rolls these deletions back by default.
        this.deleteAttachments(domainObject);

        // storing the file as an attachment
        final IDocumentAttributesContainer attributesContainer = this.documentAttributesFactory.createDocumentAttributes();
        attributesContainer.setBusinessEntity(domainObject.toIdClassPair());
        attributesContainer.setDocumentType(docType);

        File file = null;

        // A null or blank path is rejected before any file is touched.
        if (StringUtil.isNullOrBlank(filePath) || StringUtil.isNullOrBlank(filePath)) {
            throw new IllegalArgumentException(new TranslatableLabel("exception.attachment.invalid.file.params").getTranslation());
        }

        if (filePath.startsWith("classpath:")) {
            final String resourcePath = filePath.substring("classpath:".length());
            final URI fileURI;
            try {
                // Without a leading "/" the resource is resolved relative to this class's package.
                // It must resolve to a file: URI, since File(URI) accepts no other scheme.
                fileURI = this.getClass().getResource(resourcePath).toURI();
            } catch (final URISyntaxException e) {
                throw new IllegalArgumentException(new TranslatableLabel("exception.attachment.invalid.file.path").getTranslation());
            }
            file = new File(fileURI);
        } else {
            file = new File(filePath);
        }

        // File.length() returns 0 for a file that does not exist, so a bad path is not caught
        // here.
        attributesContainer.setFilesize(file.length());
        attributesContainer.setFilename(fileName);
        this.documentManagementFacadeService.storeDocument(attributesContainer.getDocumentAttributes(), new UploadedFileContent(file
                .getAbsolutePath()));
    }

    /**
     * Returns the {@link InputStream stream} of the content of the given {@link IDomainObject business entity object}.
     *
     * @param domainObject the entity object
     * @return the stream of the content of the given entity object
     */
    @Transactional(readOnly = true)
    public InputStream getAttachmentStream(final IDomainObject domainObject) {

        InputStream inputStream = null;

        // retrieving the document attributes of the document,
        // corresponding to the given business entity object
        final IDocumentAttributes documentAttributes = this.getDocumentAttributes(domainObject);

        if (documentAttributes != null) {
            // Returns null when the entity has no attachment. getDocumentAttributes() throws
            // BusinessException when it has more than one.
            inputStream = this.getAttachmentStream(documentAttributes);
        }

        return inputStream;
    }

    /**
     * Returns the {@link InputStream stream} of the content of the given {@link IDocumentAttributes document attributes}.
     *
     * @param documentAttributes the document attributes
     * @return the stream of the content of the given document attributes
     */
    @Transactional(readOnly = true)
    public InputStream getAttachmentStream(final IDocumentAttributes documentAttributes) {

        return this.documentManagementFacadeService.getInputStreamFromContent(
                this.documentManagementFacadeService.downloadDocumentContent(documentAttributes, true));
    }

    /**
     * Checks if the specified domain object has attachment(s) stored in the database.
     *
     * @param domainObject the domain object
     * @return {@code true}, if the specified domain object has attachments stored in the database, {@code false} - otherwise
     */
    @Transactional(readOnly = true)
    public boolean hasAttachment(final IDomainObject domainObject) {
        final boolean result;
        if (this.getAttachmentCount(domainObject) > 0) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Transactional(readOnly = true)
    public int getAttachmentCount(final IDomainObject domainObject) {
        // Loads every attachment just to count them.
        return this.loadAttachments(domainObject).size();
    }

    /**
     * Returns the single document attributes of the given domain object, or {@code null} if it has none.
     * Throws a {@link BusinessException} if more than one attachment exists.
     *
     * @param domainObject the domain object
     * @return the document attributes or {@code null}
     */
    @Transactional(readOnly = true)
    public IDocumentAttributes getDocumentAttributes(final IDomainObject domainObject) {
        final List<IDocumentAttributes> documentAttributes = this.loadAttachments(domainObject);

        if (documentAttributes.size() > 1) {
            throw new BusinessException(new TranslatableLabel("exception.attachment.more.one.attachments"));
        }

        // 0 attachments gives null, 1 gives that one, and more than one throws above.
        return !documentAttributes.isEmpty() ? documentAttributes.get(0) : null;
    }

    @Transactional(readOnly = true)
    public IDocumentAttributes getDocumentAttributesByLinkIdentity(final String linkIdentity) {
        return this.documentManagementFacadeService.getDocumentAttributesByLinkIdentity(linkIdentity);
    }

    public String getDocumentLinkIdentity(final IDocumentAttributes documentAttributes) {
        return this.documentManagementFacadeService.getDocumentLinkIdentity(documentAttributes);
    }

    /**
     * Returns the file size as the formatted label of {@link #getFileSizeInMB(IDocumentAttributes)}.
     */
    public String getFileSize(final IDocumentAttributes documentAttributes) {
        return getFileSizeInMB(documentAttributes);
    }

    /**
     * Marks all attachments of the given domain object as deleted.
     *
     * @param domainObject the domain object
     */
    @Transactional
    public void deleteAttachments(final IDomainObject domainObject) {
        // checking if the document for the given business entity
        // object has already been uploaded
        final List<IDocumentAttributes> documentAttributesFound = this.loadAttachments(domainObject);

        if (!documentAttributesFound.isEmpty()) {
            for (final IDocumentAttributes documentAttributes : documentAttributesFound) {
                // Documents are only marked deleted here, not removed.
                this.documentManagementFacadeService.markDeletedDocument(documentAttributes);
            }
        }
    }

    /**
     * Returns content disposition as attachment header value
     *
     * @param userAgent user agent of user's browser. Pass null if it's not known
     * @param filename file name
     * @return content disposition as attachment, encoded appropriately
     */
    public static String getAttachmentHeader(final String userAgent, final String filename) {
        final StringBuilder builder = new StringBuilder("attachment");

        // With a null or blank name, or if encoding fails, the result is just "attachment".
        if (StringUtil.notNullOrBlank(filename)) {
            try {
                final String encodedFileNameUTF8 = encode(filename, "UTF-8");
                final String encodedFileName;

                // The check ignores case and matches any agent string containing "safari". For
                // these agents the plain filename carries the raw UTF-8 bytes read as ISO-8859-1,
                // one char per byte, so a header written as ISO-8859-1 sends the original UTF-8
                // bytes.
                if (StringUtil.notNullOrBlank(userAgent) && userAgent.toLowerCase().contains("safari")) {
                    encodedFileName = new String(filename.getBytes("UTF-8"), "iso-8859-1");
                } else {
                    encodedFileName = encodedFileNameUTF8;
                }

                // Both forms are always sent: a quoted filename and the extended filename* in
                // charset''value notation, which holds the percent-encoded UTF-8 name.
                builder.append("; filename=\"").append(encodedFileName).append("\"").append("; filename*=").append("UTF-8")
                        .append("''").append(encodedFileNameUTF8);
            } catch (final UnsupportedEncodingException e) {
                // Should never happen
                Log.getLogger(AttachmentUtil.class).warn("UnsupportedEncodingException exception was raised", e);
            }
        }

        return builder.toString();
    }

    /**
     * Byte values, 0..255, that encode() writes unescaped. Everything else, including space, '%',
     * '"' and every byte above 127, is percent-escaped.
     */
    private static BitSet dontNeedEncoding;

    static {
        dontNeedEncoding = new BitSet(256);
        int i;
        for (i = 'a'; i <= 'z'; i++) {
            dontNeedEncoding.set(i);
        }
        for (i = 'A'; i <= 'Z'; i++) {
            dontNeedEncoding.set(i);
        }
        for (i = '0'; i <= '9'; i++) {
            dontNeedEncoding.set(i);
        }
        dontNeedEncoding.set('!');
        dontNeedEncoding.set('#');
        dontNeedEncoding.set('$');
        dontNeedEncoding.set('&');
        dontNeedEncoding.set('+');
        dontNeedEncoding.set('-');
        dontNeedEncoding.set('.');
        dontNeedEncoding.set('^');
        dontNeedEncoding.set('_');
        dontNeedEncoding.set('`');
        dontNeedEncoding.set('{');
        dontNeedEncoding.set('|');
        dontNeedEncoding.set('}');
        dontNeedEncoding.set('~');
    }

    // CPD-OFF
    private static String encode(final String fileName, final String encoding) throws UnsupportedEncodingException {
        final byte[] source = fileName.getBytes(encoding);
        final ByteArrayOutputStream bos = new ByteArrayOutputStream(source.length);

        // Each UTF-8 byte is either copied as is, when it is in dontNeedEncoding, or written as
        // "%" and two uppercase hex digits. For example "é" is the bytes C3 A9 and becomes
        // "%C3%A9".
        for (int i = 0; i < source.length; i++) {
            int b = source[i];
            // Java bytes are signed, so bytes from 0x80 up arrive negative. Adding 256 maps them
            // to 128..255, e.g. -61 becomes 195 (0xC3), so they can index the BitSet.
            if (b < 0) {
                b = 256 + b;
            }
            if (dontNeedEncoding.get(b)) {
                bos.write(b);
            } else {
                bos.write('%');
                bos.write(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
                bos.write(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
            }
        }

        // Every byte written is ASCII, either a listed character, '%' or a hex digit, so US-ASCII
        // decodes it exactly.
        return new String(bos.toByteArray(), "US-ASCII");
    }
    // CPD-ON
}

/*
 * Reads the header of a flat import file into a meta data holder and records where the data
 * begins. The header may open with a single label line starting with '!', or with service lines
 * that give version, encoding, type and external system as "key value". Header parsing stops at
 * the first blank line, at end of file, or at the first plain line before any service line. Except
 * when a '!' line holds no labels, DATA_OFFSET is set to the number of bytes before the data,
 * including a byte-order mark skipped when readBomSignature is set. The data source later skips
 * exactly those bytes.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.impl;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.config.DataFileType;
import com.dradenor.suite.modules.impexp.imp.datasource.IMetaDataHolder;
import com.dradenor.suite.modules.impexp.imp.datasource.filesource.IImpExpFileSource;
import com.dradenor.suite.modules.impexp.imp.domain.Import;
import com.dradenor.suite.modules.impexp.imp.util.UnicodeBomUtil;
import com.dradenor.suite.modules.impexp.util.ImpExpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * Reads import file header (meta data).
 * </p>
 * <p>
 * Supported file meta data formats
 * </p>
 * 
 * <pre>
 * 1. Service record definition block. 
 * 1.1 Supports file version, file encoding
 * Follow  to {@link FlatFileMetaDataResolver#SERVICE_LINE_PREFIX} for more details
 *  com.dradenor.suite.interface.Version 7.0.1
 * 	com.dradenor.suite.interface.Encoding windows-1251
 * 	com.dradenor.suite.interface.Version 7.1.1
 * 	com.dradenor.suite.interface.Encoding utf-8
 * 1.2 Supports import file label column , {@link FlatFileMetaDataResolver#SERVICE_LINE_CONTROL_MASK}: - is control symbol, means that the rest of the line contains labels for columns
 *  !ACCOUNT_CODE;STATEMENT_DATE	
 *     1	  10     20 		30	 		        40	
 *     0	  9 		9  	 0         0               9					
 *     0 	  1     1  	 0         0               0
 *     |     |     | 	        |              |
 *  TYPE_CODE  ACCOUNT_CODE STATEMENT_DATE NUMBER_A
 * 	  40  		50   	  60
 * 	  50        59        69
 *    0			 0			0
 *    1			 0			0
 *    | 		 |          |
 * 	AMOUNT_A   AMOUNT_B   CURRENCY_A
 * </pre>
 * 
 * 
 */
public class FlatFileMetaDataResolver extends BaseMetaDataResolver<Import> {

    private Logger log = Log.getLogger(FlatFileMetaDataResolver.class);
    /**
     * Description line prefix for import service parameters. Each service
     * parameter format: {@link #SERVICE_LINE_PREFIX} [service name]
     * [parameterValue]
     */
    public static final String SERVICE_LINE_PREFIX = "com.dradenor.suite.interface";
    /**
     * Version imported file format
     */
    public static final String SERVICE_LINE_VERSION = "com.dradenor.suite.interface.Version";
    /**
     * Encoding attribute value. Has the following format: <EncodingAttributeName>
     * <EncodingName>
     */
    public static final String SERVICE_LINE_ENCODING = "com.dradenor.suite.interface.Encoding";
    /**
     * Type metadata parameter name
     */
    public static final String SERVICE_LINE_TYPE = "com.dradenor.suite.interface.Type";
    /**
     * External system metadata parameter name
     */
    public static final String SERVICE_LINE_EXTERNAL_SYSTEM = "com.dradenor.suite.interface.ExternalSystem";
    /**
     * Import file meta data control mask. See example:
     * 
     * <pre>
     * !Statement_date;Account_num
     * </pre>
     */
    public static final String SERVICE_LINE_CONTROL_MASK = "!";
    /**
     * Import file meta data control mask Statement_date or header tokens
     * delimiter
     */
    public static final String SERVICE_LINE_CONTROL_MASK_DELIM = ";|,";

    @Autowired
    private ImpExpUtils impExpUtils;

    /**
     * When true, a leading byte-order mark is measured and skipped before the header is read.
     */
    boolean readBomSignature;

    @Override
    public boolean resolve(IMetaDataHolder metaDataHolder, Import importObject) {
        // True only when this resolver set the file type to FLAT; what the header contains does
        // not change the result.
        boolean resolved = false;
        IImpExpFileSource impExpFileSource = null;
        impExpFileSource = getImpExpFileSourceManager().getImpExpFileSource(
                importObject);
        // No file source for the import: nothing is read, false is returned and the holder is left
        // as it is.
        if (impExpFileSource == null) {
            return resolved;
        }
        // An existing file type is kept; the header is still parsed either way.
        if (metaDataHolder.getParameter(MetaDataConstants.META_PARAMETER_FILE_TYPE) == null) {
            metaDataHolder.setParameter(MetaDataConstants.META_PARAMETER_FILE_TYPE,
                    DataFileType.FLAT);

            resolved = true;
        }

        IOStreamWrapper ioStreamWrapper = null;
        InputStream inputStream;
        try {
            // Open the stream to read
            impExpFileSource.open();
            inputStream = impExpFileSource.getFileStream();

            ioStreamWrapper = new IOStreamWrapper(inputStream);
            if (readBomSignature) {// Checking for BOM Signature
                // getBOMLength reads from the stream, so the source is closed and reopened to
                // start again at byte 0, and the wrapper's counters are reset before skipping
                // exactly the mark. skipBytes sets the byte count to the skipped length, so every
                // offset below includes the mark.
                int dataOffsetBom = UnicodeBomUtil.getBOMLength(inputStream);
                impExpFileSource.close();
                impExpFileSource = getImpExpFileSourceManager().getImpExpFileSource(
                        importObject);
                impExpFileSource.open();
                inputStream = impExpFileSource.getFileStream();
                ioStreamWrapper.setInputStream(inputStream);

                if (dataOffsetBom != 0)
                    ioStreamWrapper.skipBytes(dataOffsetBom);
            }

            String line;
            boolean serviceLineStarted = false;

            while (true) {

                // Header lines are decoded with the platform default charset; the Encoding value
                // is only stored here, not applied to the header.
                line = ioStreamWrapper.readLine();

                // A line with no data bytes (CR alone counts as none) or end of file ends the
                // header, and the offset includes that line's terminator. For example,
                // "com.dradenor.suite.interface.Version 7.0.1" plus LF, then a blank LF line,
                // gives 42 + 1 + 1 = 44.
                if (ioStreamWrapper.getCurDataBytesRead() == 0 || line == null) {
                    metaDataHolder
                            .setParameter(MetaDataConstants.META_PARAMETER_DATA_OFFSET,
                                    ioStreamWrapper.getAllBytesRead());
                    break;
                }
                // Check if the line starts with a control mask
                if (!serviceLineStarted
                        && line.startsWith(SERVICE_LINE_CONTROL_MASK)) {

                    // The label line is recognised only before any service line. Any other first
                    // line either starts service parsing or ends the header, so in practice the
                    // label line must come first.
                    line = line.substring(1);

                    // Delimit content into columns
                    StringTokenizer st = new StringTokenizer(line,
                            SERVICE_LINE_CONTROL_MASK_DELIM);
                    // StringTokenizer treats each character of ";|," as a delimiter and drops
                    // empty tokens, so "!A;B,,C" gives A, B and C. A bare '!' leaves the loop
                    // without setting labels or an offset.
                    if (st.countTokens() < 1) {
                        // No label columns specified
                        log
                                .warn("There aren't any labels after '!' - symbol. First line will be processed as a data line.");
                        break;
                    }
                    // Process column names
                    List<String> labels = new ArrayList<String>();
                    while (st.hasMoreTokens()) {
                        // Labels are trimmed, so spaces around delimiters do not affect matching
                        // against column labels.
                        String columnLabel = st.nextToken().trim();
                        labels.add(columnLabel);
                    }
                    metaDataHolder.setParameter(
                            MetaDataConstants.META_PARAMETER_COLUMN_LABELS, labels);
                    // Data starts right after the label line: "!A;B" with LF gives offset 5, or 6
                    // with CRLF, since CR bytes are counted too.
                    metaDataHolder
                            .setParameter(MetaDataConstants.META_PARAMETER_DATA_OFFSET,
                                    ioStreamWrapper.getAllBytesRead());
                    break;
                }

                if (line.startsWith(SERVICE_LINE_PREFIX)) {
                    // Once a service line is seen, '!' lines and other plain lines no longer end
                    // the header; they are logged and skipped until a blank line or end of file.
                    serviceLineStarted = true;
                    // Keys are matched by prefix, and none of the four keys is a prefix of
                    // another, so the order of these checks does not matter.
                    if (line.startsWith(SERVICE_LINE_VERSION)) {
                        // The value is everything after the first space, trimmed. A known key with
                        // no space fails the whole resolve, with the offending line in the
                        // message.
                        int index = line.indexOf(" ");
                        if (index != -1) {
                            String subString = line.substring(
                                    index + 1)
                                    .trim();
                            metaDataHolder.setParameter(
                                    MetaDataConstants.META_PARAMETER_VERSION,
                                    subString);
                        } else {
                            throw new MetaDataParsingException(
                                    new TranslatableLabel(
                                            "exception.imp.validation.header.incorrect.line")
                                            .setSubstitutor(new SimpleSubstitutor(
                                                    new Object[] { line })));
                        }
                    } else if (line.startsWith(SERVICE_LINE_ENCODING)) {
                        int index = line.indexOf(" ");
                        if (index != -1) {
                            String subString = line.substring(
                                    index + 1)
                                    .trim();
                            metaDataHolder.setParameter(
                                    MetaDataConstants.META_PARAMETER_ENCODING,
                                    subString);
                        } else {
                            throw new MetaDataParsingException(
                                    new TranslatableLabel(
                                            "exception.imp.validation.header.incorrect.line")
                                            .setSubstitutor(new SimpleSubstitutor(
                                                    new Object[] { line })));
                        }
                    } else if (line.startsWith(SERVICE_LINE_TYPE)) {
                        // Import type metadata info: the value after the space
                        // separator
                        int index = line.indexOf(" ");
                        if (index != -1) {
                            String subString = line.substring(
                                    index + 1)
                                    .trim();
                            metaDataHolder.setParameter(
                                    MetaDataConstants.META_PARAMETER_TYPE,
                                    subString);
                        } else {
                            throw new MetaDataParsingException(
                                    new TranslatableLabel(
                                            "exception.imp.validation.header.incorrect.line")
                                            .setSubstitutor(new SimpleSubstitutor(
                                                    new Object[] { line })));
                        }
                    } else if (line.startsWith(SERVICE_LINE_EXTERNAL_SYSTEM)) {
                        // External system metadata info: the value after the
                        // space separator
                        int index = line.indexOf(" ");
                        if (index != -1) {
                            String subString = line.substring(
                                    index + 1)
                                    .trim();
                            metaDataHolder.setParameter(
                                    MetaDataConstants.META_PARAMETER_SYSTEM,
                                    subString);
                        } else {
                            throw new MetaDataParsingException(
                                    new TranslatableLabel(
                                            "exception.imp.validation.header.incorrect.line")
                                            .setSubstitutor(new SimpleSubstitutor(
                                                    new Object[] { line })));
                        }
                    } else {
                        // A prefixed line with an unknown key is logged and ignored rather than
                        // rejected.
                        log.warn("Ignoring service line0: " + line);
                    }
                } else if (serviceLineStarted) {
                    log.warn("Ignoring service line1: " + line);
                } else {
                    // The first plain line before any service line is data, so the offset is taken
                    // before it and the data source reads that line again. A file with no header
                    // therefore gives offset 0, or the mark length when one was skipped.
                    metaDataHolder
                            .setParameter(MetaDataConstants.META_PARAMETER_DATA_OFFSET,
                                    ioStreamWrapper.getAllBytesReadOld());
                    break;
                }
            }
        } catch (IOException e) {
            // Read errors become MetaDataParsingException; the finally block still closes the
            // source and the wrapper.
            throw new MetaDataParsingException(new TranslatableLabel(
                    "IO Error occurs"), e);
        } finally {
            try {
                // An IOException while closing is rethrown unchecked and replaces any exception
                // already propagating.
                if (impExpFileSource != null)
                    impExpFileSource.close();
                if (ioStreamWrapper != null) {
                    ioStreamWrapper.close();
                }

            } catch (IOException e1) {
                throw new RuntimeException(e1);
            }
        }

        return resolved;
    }

    public boolean isReadBomSignature() {
        return readBomSignature;
    }

    public void setReadBomSignature(boolean readBomSignature) {
        this.readBomSignature = readBomSignature;
    }

}

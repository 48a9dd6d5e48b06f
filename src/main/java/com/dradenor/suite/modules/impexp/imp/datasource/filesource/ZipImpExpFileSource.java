/*
 * Presents a zip attachment as an import source by extracting chosen entries to temporary files
 * and serving streams from those files. open reads the archive twice: once to list its entries and
 * pick the data and configuration entries, and once to unpack those two. The data entry is
 * mandatory, and checkState refuses every getter until it is recorded. The configuration entry is
 * optional, and its getters return null when it is absent. onInit separately unpacks the
 * attachment files, and close releases the streams of both sources and then deletes all extracted
 * files.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.filesource;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.util.FileUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.config.dynamic.IDynamicImportConfigurable;
import com.dradenor.suite.modules.impexp.imp.util.ZipFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.io.FilenameUtils;

public class ZipImpExpFileSource extends BaseImpExpFileSource implements IDynamicImportConfigurable {
    private static Logger log = Log.getLogger(ZipImpExpFileSource.class);

    public static final String DATA_FILE_PREFIX = "data";
    public static final String CONFIGURATION_FILE_PREFIX = "configuration";
    public static final String ATTACHMENTS_DIRECTORY_NAME = "attachments";

    /**
     * The wrapped source that supplies the raw archive bytes; it must be set before open or
     * onInit.
     */
    private AttachmentImpExpFileSource attachmentImpExpFileSource;
    /**
     * At most one unpacked entry per role, filled by open; close deletes each entry's temp file.
     */
    private Map<ZipFileSourceType, ZipFileSourceEntry> zipFilesMap = new HashMap<ZipFileSourceType, ZipFileSourceEntry>();
    /**
     * Stays null until onInit runs, so attachment lookups return null before that.
     */
    private Map<String, File> attachmentsMap = null;


    public void setAttachmentImpExpFileSource(AttachmentImpExpFileSource attachmentImpExpFileSource) {
        this.attachmentImpExpFileSource = attachmentImpExpFileSource;
    }

    @Override
    public void open() {

        if (attachmentImpExpFileSource == null) {
            throw new IllegalStateException("Zip file data source not initialized by attachment file source.");
        }

        InputStream tmpStream = null;
        try {
            attachmentImpExpFileSource.open();
            tmpStream = attachmentImpExpFileSource.getFileStream();
            List<String> listOfEntries = ZipFileUtils.getListOfEntries(tmpStream);
            tmpStream.close();

            if (CollectionUtils.isEmpty(listOfEntries)) {
                throw new ImpExpFileSourceException(new TranslatableLabel("exception.imp.init.stream.zip.empty"));
            }

            // This must run before the configuration name is resolved. When the zip name is known
            // it sorts listOfEntries in place, so the configuration search sees the sorted order.
            String dataEntryName = resolveDataEntryName(listOfEntries, attachmentImpExpFileSource.getFileName());
            String configurationEntryName = resolveConfigurationEntryName(listOfEntries);

            // The listing pass consumed the first stream, so a fresh one is fetched to unpack the
            // two chosen entries.
            tmpStream = attachmentImpExpFileSource.getFileStream();
            Map<String, ZipFileSourceEntry> stringZipFileSourceEntryMap = ZipFileUtils
                .unpackEntries(tmpStream, new String[] { dataEntryName, configurationEntryName });

            // A missing data entry aborts open, while a missing configuration entry is tolerated.
            // If both names resolve to the same entry, as in an archive holding only
            // configuration.xml, that entry is stored under both keys and ends up with type
            // CONFIGURATION.
            setZipFileInfo(stringZipFileSourceEntryMap, dataEntryName, ZipFileSourceType.DATA, true);
            setZipFileInfo(stringZipFileSourceEntryMap, configurationEntryName, ZipFileSourceType.CONFIGURATION, false);

            tmpStream.close();
        } catch (IOException e) {
            throw new ImpExpFileSourceException(new TranslatableLabel("exception.imp.open.stream.zip"), e);
        } finally {
            // Covers a stream left open when listing or unpacking throws.
            if (tmpStream != null) {
                try {
                    tmpStream.close();
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }

    }

    @Override
    public void onInit() {
        // Unpacks the archive's attachment files on demand, reopening the wrapped source to get a
        // new archive stream.
        attachmentsMap = getUnpackedAttachmentFileEntries();
    }

    @Override
    public File getUnpackedAttachmentFileByName (String fileName) {
        if (attachmentsMap == null) {
            return null;
        }

        // Uses an exact, case-sensitive match on the keys produced by unpacking; no match returns
        // null.
        for (Map.Entry<String, File> entry: attachmentsMap.entrySet()) {
            if (entry.getKey().equals(fileName)) {
                return entry.getValue();
            }
        }

        return null;
    }

    @Override
    public void close() {
        // Releases the wrapped archive streams first and then this source's streams, so the
        // extracted files are no longer held open when they are deleted.
        if (attachmentImpExpFileSource != null) {
            attachmentImpExpFileSource.close();
        }
        closeAllOpenStreams();
        deleteTempUnpackedFiles();
    }

    /**
     * Failures to delete are only logged, so one undeletable file does not stop the rest from
     * being removed.
     */
    private void deleteTempUnpackedFiles() {
        for (ZipFileSourceEntry zipFileSourceEntry : zipFilesMap.values()) {

            File unpackedFile = zipFileSourceEntry.getUnpackedFile();
            if (unpackedFile != null && unpackedFile.exists()) {
                if (!FileUtil.delete(unpackedFile)) {
                    log.error("Can't delete import zip source temporary file '" + unpackedFile.getPath() + "'");
                }
            }
        }
        if (attachmentsMap != null) {
            for (File unpackedFile : attachmentsMap.values()) {
                if (unpackedFile != null && unpackedFile.exists()) {
                    if (!FileUtil.delete(unpackedFile)) {
                        log.error("Can't delete import zip source temporary file '" + unpackedFile.getPath() + "'");
                    }
                }
            }
        }
    }

    /**
     * Picks the data entry. An entry whose base name exactly equals the archive's base name wins;
     * otherwise the first data-prefixed base name in sorted order; otherwise the first sorted
     * entry. Example: for orders.zip holding data2.csv, Orders.csv and configuration.xml, sorting
     * gives configuration, data2, Orders. Orders differs in case from orders, so it does not
     * match, and data2.csv is chosen. Returns null when the list is empty or the zip name is null.
     */
    private String resolveDataEntryName(List<String> entryNames, String zipFileName) {
        String dataFileName = null;

        if (CollectionUtils.isNotEmpty(entryNames) && zipFileName != null) {
            String zipFileNameWithoutExtension = FilenameUtils.getBaseName(zipFileName);

            // Sorts the caller's list in place, case-insensitively by base name, so directory
            // paths and extensions do not affect the order.
            Collections.sort(entryNames, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return String.CASE_INSENSITIVE_ORDER.compare(FilenameUtils.getBaseName(o1),
                        FilenameUtils.getBaseName(o2));
                }
            });

            String dataPrefixFileName = null;
            for (String entryName : entryNames) {
                if (entryName != null) {
                    String entryNameWithoutExtension = FilenameUtils.getBaseName(entryName);
                    if (entryNameWithoutExtension.equals(zipFileNameWithoutExtension)) {
                        // return file with same name as zip archive
                        return entryName;
                    }

                    // prefer file with 'data' prefix in name
                    if (dataPrefixFileName == null && entryNameWithoutExtension.startsWith(DATA_FILE_PREFIX)) {
                        dataPrefixFileName = entryName;
                    }
                }
            }

            // Falls back to the first sorted entry, so any non-empty archive yields some data
            // entry.
            dataFileName = dataPrefixFileName != null ? dataPrefixFileName : entryNames.get(0);

        }

        return dataFileName;
    }

    /**
     * Takes the first entry whose full name, path included, starts with configuration, so
     * cfg/configuration.xml is not found. Returns null when nothing matches.
     */
    private String resolveConfigurationEntryName(List<String> entryNames) {
        String configurationEntryName = null;

        if (CollectionUtils.isNotEmpty(entryNames)) {
            configurationEntryName = (String)CollectionUtils.find(entryNames, new Predicate() {
                public boolean evaluate(Object object) {
                    if (object instanceof String && ((String)object).startsWith(CONFIGURATION_FILE_PREFIX)) {
                        return true;
                    }
                    return false;
                }
            });
        }

        return configurationEntryName;
    }

    /**
     * Files the unpacked entry under its role and overrides its type. raiseExceptionIfNotFound
     * decides whether an entry missing from the unpacked map is fatal.
     */
    private void setZipFileInfo(Map<String, ZipFileSourceEntry> stringZipFileSourceEntryMap, String origFileName,
        ZipFileSourceType type, boolean raiseExceptionIfNotFound) {
        ZipFileSourceEntry zipFileSourceEntry = stringZipFileSourceEntryMap.get(origFileName);
        if (zipFileSourceEntry != null) {
            zipFileSourceEntry.setType(type);
            zipFilesMap.put(type, zipFileSourceEntry);
        } else if (raiseExceptionIfNotFound) {
            throw new ImpExpFileSourceException(new TranslatableLabel("exception.imp.init.stream.zip.notexist"));
        }
    }

    @Override
    public InputStream getFileStream() {
        return getFileStream(ZipFileSourceType.DATA);
    }

    @Override
    public InputStream getDynamicImportConfigurationStream() {
        return getFileStream(ZipFileSourceType.CONFIGURATION);
    }

    /**
     * Opens a new stream over the unpacked file on each call and registers it for close. Any type
     * other than DATA reads the configuration file, and the result is null when that file is
     * absent.
     */
    public InputStream getFileStream(ZipFileSourceType type) {
        checkState();
        FileInputStream unpackedZipFileStream = null;
        try {
            File unpackedFile = type == ZipFileSourceType.DATA ? getUnpackedDataFile() : getUnpackedConfigurationFile();
            if (unpackedFile != null) {
                unpackedZipFileStream = new FileInputStream(unpackedFile);
                addStream(unpackedZipFileStream);
            }
            return unpackedZipFileStream;
        } catch (FileNotFoundException e) {
            throw new ImpExpFileSourceException(new TranslatableLabel("exception.imp.zipds.data.file.stream.open"));
        }
    }

    @Override
    public String getFileName() {
        checkState();
        return zipFilesMap.get(ZipFileSourceType.DATA).getFileName();
    }

    @Override
    public Long getFileSize() {
        // Reports the size of the extracted data entry, not of the archive itself.
        checkState();
        return getUnpackedDataFile().length();
    }

    @Override
    public Date getUploadedDate() {
        checkState();
        // Entries carry no upload date of their own, so the archive's date is returned.
        return attachmentImpExpFileSource.getUploadedDate();
    }

    public String getConfigurationFileName() {
        checkState();
        ZipFileSourceEntry zipFileSourceEntry = zipFilesMap.get(ZipFileSourceType.CONFIGURATION);

        return zipFileSourceEntry != null ? zipFileSourceEntry.getFileName() : null;
    }

    private File getUnpackedDataFile() {
        return zipFilesMap.get(ZipFileSourceType.DATA).getUnpackedFile();
    }

    private File getUnpackedConfigurationFile() {
        ZipFileSourceEntry zipFileSourceEntry = zipFilesMap.get(ZipFileSourceType.CONFIGURATION);

        return zipFileSourceEntry != null ? zipFileSourceEntry.getUnpackedFile() : null;
    }

    /**
     * Uses its own archive stream and reopens the wrapped source, so it does not depend on open
     * having run.
     */
    private Map<String, File> getUnpackedAttachmentFileEntries() {

        if (attachmentImpExpFileSource == null) {
            throw new IllegalStateException("Zip file data source not initialized by attachment file source.");
        }

        InputStream tmpStream = null;
        try {
            attachmentImpExpFileSource.open();
            tmpStream = attachmentImpExpFileSource.getFileStream();
            Map<String, File> unpackAttachmentFiles = ZipFileUtils.unpackAttachmentFiles(tmpStream);
            tmpStream.close();
            return unpackAttachmentFiles;
        } catch (IOException e) {
            throw new ImpExpFileSourceException(new TranslatableLabel("exception.imp.open.stream.zip"), e);
        } finally {
            if (tmpStream != null) {
                try {
                    tmpStream.close();
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }

    }

    protected void checkState() {
        // The source is ready only after open has recorded a data entry; a wrapped source alone is
        // not enough.
        if (attachmentImpExpFileSource == null || !zipFilesMap.containsKey(ZipFileSourceType.DATA)) {
            throw new IllegalStateException("Zip file data source not properly initialized");
        }
    }

}

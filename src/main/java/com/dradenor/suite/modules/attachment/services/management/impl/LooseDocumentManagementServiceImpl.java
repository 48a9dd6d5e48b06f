/*
 * Manages loose documents, which are uploaded files kept in a loose-files directory on disk, each
 * with a LooseDocument row that is found by its token. A single upload goes straight to
 * storeDocument. A chunked upload builds a temp file in stages: initiatePartialDocument writes the
 * first chunk, continuePartialDocument appends later chunks in order, and completePartialDocument
 * checks the size, recovers the original file name from the token and passes the temp file to
 * storeDocument before deleting it. Extension, size-limit and antivirus checks guard both paths.
 * Lookup, soft deletion, hard deletion and uploader checks all go through findDoc, which needs
 * exactly one matching row.
 */
package com.dradenor.suite.modules.attachment.services.management.impl;

import static java.lang.String.format;

import com.melnenix.framework.security.antivirus.AntiVirusException;
import com.melnenix.framework.security.antivirus.AntiVirusFacade;
import com.melnenix.framework.security.antivirus.ScanResult;
import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.validation.validator.Validator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.attachment.domain.LooseDocument;
import com.dradenor.suite.modules.attachment.exception.DocumentValidationEmptyExtensionException;
import com.dradenor.suite.modules.attachment.exception.DocumentValidationWrongSizeException;
import com.dradenor.suite.modules.attachment.exception.WrongDocumentAccessException;
import com.dradenor.suite.modules.attachment.exception.WrongDocumentTokenException;
import com.dradenor.suite.modules.attachment.services.configuration.AttachmentsLimitations;
import com.dradenor.suite.modules.attachment.services.configuration.impl.AttachmentFileLimitsXMLConfigParser;
import com.dradenor.suite.modules.attachment.services.content.impl.FileDocumentContentLoadStoreServiceImpl;
import com.dradenor.suite.modules.attachment.services.management.LooseDocumentManagementService;
import com.dradenor.suite.modules.attachment.services.permission.IDocumentPermissionService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.wicket.util.io.IOUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.transaction.annotation.Transactional;

public class LooseDocumentManagementServiceImpl implements LooseDocumentManagementService {
    private static Logger logger = Log.getLogger(LooseDocumentManagementServiceImpl.class);
    /**
     * Prefix of stored file names, so a document with token "file-42" is stored as "f3pa-file-42"
     * in the loose directory.
     */
    public static final String F3PA_FILE_PREFIX = "f3pa-";
    /**
     * Prefix of temp files for chunked uploads, which sit in the loose tmp directory rather than
     * the loose directory.
     */
    public static final String F3PA_TMP_FILE_PREFIX = "f3patmp-";

    @Autowired
    @Qualifier("documentAttributesFactory")
    protected IDocumentAttributesFactory documentAttributesFactory;

    @Autowired
    @Qualifier("documentPermissionService")
    protected IDocumentPermissionService permissionService;

    @Operator(LooseDocument.class)
    protected Loader<LooseDocument> documentLoader;

    @Operator(LooseDocument.class)
    protected Persister<LooseDocument> documentPersister;

    @Operator(LooseDocument.class)
    protected Deleter<LooseDocument> documentDeleter;

    @Operator(LooseDocument.class)
    protected Validator documentValidator;

    @Operator(LooseDocument.class)
    protected Instantiator<LooseDocument> documentInstantiator;

    @Autowired
    protected FileDocumentContentLoadStoreServiceImpl fileDocumentContentLoadStoreService;

    @Autowired
    protected AntiVirusFacade antiVirusFacade;
    
    /**
     * This field is not autowired but set through the setter below.
     * getMaxAllowedFileSizeByExtension parses its configuration again on each call.
     */
    protected AttachmentFileLimitsXMLConfigParser attachmentFileLimitsXMLConfigParser;
    
    /**
     * The DAO is built directly for LooseDocument instead of being injected; findDoc, the
     * delete-flag query and the flushes all use it.
     */
    protected DAO<LooseDocument> dao = DAOImpl.createDAO(LooseDocument.class);

    /**
     * Starts a chunked upload: checks the file, writes the first chunk into a new tmp file
     * and returns the token under which further chunks are sent.
     * If writing fails, the tmp file for this token is removed.
     *
     * @return new token
     */
    @Override
    @Transactional
    public String initiatePartialDocument(String fileName, long totalSize, long startRange, long endRange,
                                          Resource resource) throws IOException {
        // Only the first chunk is scanned here, but the size limit is checked against the declared
        // totalSize, so an oversized upload is refused before any data is stored.
        doCommonFileChecks(fileName, totalSize, resource);
        createAllDirsIfRequired();
        File looseTmpDir = new File(fileDocumentContentLoadStoreService.getLooseTmpFilesPath());
        // Dashes are stripped from the UUID so that the token has exactly three dashes before the
        // file name, which completePartialDocument depends on. For example, a token of
        // "file-ab12-1700-my-report.pdf" gives back "my-report.pdf", dashes included.
        final String token = "file-" + UUID.randomUUID().toString().replace("-", "") + "-"
                + System.currentTimeMillis() + "-" + fileName;
        File tmpFile = resolveTmpFile(looseTmpDir, token);
        // A token clash would mean overwriting another upload's data, so it is refused rather than
        // appended to.
        if (tmpFile.exists()) {
            throw new InfrastructureException(
                    format("Wrong system state: already there is a tmp file with requested name %s " +
                            "(possible you wanted to call resume method)", tmpFile.getName()));
        }
        // The false flag truncates the file. If writing fails, writeResourceToFile deletes the
        // temp file and rethrows, so no token is ever returned for a half-written file.
        writeResourceToFile(resource, tmpFile, false);
        return token;
    }

    @Override
    @Transactional
    public String continuePartialDocument(String token, long totalSize, long startRange, long endRange,
                                          Resource resource) throws IOException {
        // Each chunk is scanned on its own; extension and size are checked only at the start and
        // at completion.
        checkAntivirus("partial file upload for token " + token, resource);
        createAllDirsIfRequired();
        File looseTmpDir = new File(fileDocumentContentLoadStoreService.getLooseTmpFilesPath());
        File tmpFile = resolveTmpFile(looseTmpDir, token);
        if (!tmpFile.exists()) {
            throw new InfrastructureException(
                    format("Wrong system state: tmp file with partially uploaded data doesn't exists for token %s " +
                            "(possible token is wrong or expired)", token));
        }
        // Chunks must arrive strictly in order. If 10240 bytes are stored so far, the next chunk
        // must have startRange 10240, and a repeated or skipped chunk is refused.
        if (tmpFile.length() != startRange) {
            throw new InfrastructureException(
                    format("Wrong system state: chunked upload must be applied in sequent order: " +
                            "current file size %d but incoming chunk starts at %d", tmpFile.length(), startRange));
        }
        try {
            InputStream in = null;
            RandomAccessFile raf = new RandomAccessFile(tmpFile, "rw");
            // Since startRange equals the current length, seeking there amounts to appending at
            // the end of the file.
            raf.seek(startRange);
            try {
                in = resource.getInputStream();
                byte[] buffer = new byte[10240];
                int count = 0;
                int n = 0;
                while (-1 != (n = in.read(buffer))) {
                    raf.write(buffer, 0, n);
                    count += n;
                }
            } finally {
                IOUtils.closeQuietly(in);
                try {
                    raf.close();
                } catch (IOException e) { }
            }
        } catch (IOException e) {
            // Any read or write error discards all data uploaded for this token, so the client
            // must start again with initiatePartialDocument.
            FileUtils.deleteQuietly(tmpFile);
            throw e;
        }
        return token;
    }

    @Override
    @Transactional(rollbackFor = IOException.class)
    public String completePartialDocument(String token, long totalSize) throws IOException {
        File looseTmpDir = new File(fileDocumentContentLoadStoreService.getLooseTmpFilesPath());
        File tmpFile = resolveTmpFile(looseTmpDir, token);
        // token is "file-<uuid>-<millis>-<fileName>", the file name follows the third '-'
        int posLastToken = nthOccurrence(token, "-", 3);
        // A token with fewer than three dashes has no file-name part.
        if (posLastToken == -1) {
            FileUtils.deleteQuietly(tmpFile);
            throw new InfrastructureException(
                    format("Wrong system state: file upload token has wrong format"));
        }
        // The accumulated length must match the size declared by the client; a mismatch discards
        // the temp file.
        if (tmpFile.length() != totalSize) {
            FileUtils.deleteQuietly(tmpFile);
            throw new InfrastructureException(
                    format("Wrong system state: uploaded file has wrong size"));
        }
        String fileName = token.substring(posLastToken + 1);
        doCommonFileChecks(fileName, tmpFile.length(), new FileSystemResource(tmpFile));
        try {
            // The document is stored under a new "file-<id>" token, and that token, not the upload
            // token, is returned.
            String newToken = storeDocument(fileName, tmpFile.length(), new FileSystemResource(tmpFile));
            return newToken;
        } finally {
            // The temp file is removed whether storing succeeds or fails.
            FileUtils.deleteQuietly(tmpFile);
        }
    }

    @Override
    @Transactional
    public ResumableUploadState getResumableUploadState(String token) throws IOException {
        ResumableUploadState r = new ResumableUploadState();
        createAllDirsIfRequired();
        File looseTmpDir = new File(fileDocumentContentLoadStoreService.getLooseTmpFilesPath());
        File tmpFile = resolveTmpFile(looseTmpDir, token);
        if (!tmpFile.exists()) {
            throw new InfrastructureException(
                    format("Wrong system state: tmp file with partially uploaded data doesn't exists for token %s " +
                            "(possible token is wrong or expired)", token));
        }
        // The current size is the offset at which the client must send its next chunk to
        // continuePartialDocument.
        r.setCurrentSize(tmpFile.length());
        return r;
    }

    @Override
    @Transactional(rollbackFor = IOException.class)
    public String storeDocument(String fileName, long size, Resource resource) throws IOException {
        doCommonFileChecks(fileName, size, resource);

        String extension = FilenameUtils.getExtension(fileName);
        // The instantiated document already carries an id, which becomes part of both the token
        // and the stored file name.
        LooseDocument doc = documentInstantiator.instantiate();
        String token = "file-" + String.valueOf(doc.getId());
        File looseDir = new File(fileDocumentContentLoadStoreService.getLooseFilesPath());
        createAllDirsIfRequired();
        File targetFile = new File(looseDir, F3PA_FILE_PREFIX + token);
        if (targetFile.exists()) {
            throw new InfrastructureException(
                    format("Wrong system state: already there is a file with requested name %s", targetFile.getName()));
        }

        doc.setUploaderAccount(CurrentUser.get());
        doc.getContentData().setExtension(extension);
        doc.getContentData().setFilename(fileName);
        doc.getContentData().setSize(size);
        doc.setToken(token);
        doc.setStoredFileName(targetFile.getName());

        FileOutputStream fout = null;
        InputStream in = null;
        try {
            // The row is persisted and flushed before any bytes are written, so a database failure
            // leaves no file on disk.
            documentPersister.persist(doc);
            dao.flush();
            try {
                fout = new FileOutputStream(targetFile);
                in = resource.getInputStream();
                IOUtils.copy(in, fout);
            } finally {
                IOUtils.closeQuietly(in);
                IOUtils.closeQuietly(fout);
            }
        } catch (IOException e) {
            // If copying fails, the partial file is removed and the IOException is rethrown;
            // rollbackFor = IOException rolls back the row persisted above as well.
            FileUtils.deleteQuietly(targetFile);
            throw e;
        }
        return token;
    }

    @Transactional
    @Override
    public Resource readByToken(String token) throws WrongDocumentTokenException, WrongDocumentAccessException, IOException {
        // Neither the access rights nor the delete flag are checked here; canAccessFile is the
        // method that checks them.
        LooseDocument doc = findDoc(token);
        File looseDir = new File(fileDocumentContentLoadStoreService.getLooseFilesPath());
        File file = new File(looseDir, doc.getStoredFileName());
        return new FileSystemResource(file);
    }

    @Override
    public LooseDocument getDocumentByToken(String token) throws WrongDocumentTokenException {
        return findDoc(token);
    }

    @Override
    public void markAsDeletedByToken(String token) throws WrongDocumentTokenException {
        LooseDocument doc = findDoc(token);
        // This only changes the loaded entity; no persist call is made here.
        // getAllDocumentsMarkedAsDeleted later finds flagged documents, and deleteByToken removes
        // them.
        doc.setDeleteFlag(true);
    }

    @Transactional
    @Override
    public List<LooseDocument> getAllDocumentsMarkedAsDeleted() {
        return dao.findByCriteria(DetachedCriteria.forClass(LooseDocument.class).add(Restrictions.eq("deleteFlag", true)));
    }

    @Override
    @Transactional
    public void deleteByToken(String token) throws WrongDocumentTokenException, IOException {
        LooseDocument doc = findDoc(token);
        // The row is deleted and flushed before the file, so if the database delete fails, the
        // file remains. deleteQuietly raises no error when the file is already gone.
        documentDeleter.delete(doc);
        dao.flush();
        File looseDir = new File(fileDocumentContentLoadStoreService.getLooseFilesPath());
        File file = new File(looseDir, doc.getStoredFileName());
        FileUtils.deleteQuietly(file);
    }

    @Override
    @Transactional
    public void canAccessFile(String token, Account account) throws WrongDocumentTokenException {
        LooseDocument doc = findDoc(token);
        // A null account skips the uploader check. The delete-flag check below still applies.
        if (account != null && !account.equals(doc.getUploaderAccount())) {
            throw new WrongDocumentAccessException(new TranslatableLabel("exception.attachment.wrong.access.not.uploader"));
        }
        if (doc.isDeleteFlag()) {
            throw new WrongDocumentAccessException(new TranslatableLabel("exception.attachment.wrong.access.marked.as.deleted"));
        }
    }

    @Transactional
    private LooseDocument findDoc(String token) {
        DetachedCriteria criteria = DetachedCriteria.forClass(LooseDocument.class);
        criteria.add(Restrictions.eq("token", token));
        List<LooseDocument> docs = dao.findByCriteria(criteria);
        // Zero matches, and more than one match, are both reported as a wrong token.
        if (docs.size() != 1) {
            throw new WrongDocumentTokenException(new TranslatableLabel("exception.attachment.wrong.token"));
        }
        LooseDocument doc = docs.get(0);
        return doc;
    }

    private File resolveTmpFile(File looseTmpDir, String token) throws IOException {
        // The token becomes part of a file name. The canonical parent must be exactly the tmp
        // directory, so a token containing "../" or a path separator, which would resolve
        // somewhere else, is refused.
        File tmpFile = new File(looseTmpDir, F3PA_TMP_FILE_PREFIX + token);
        File parent = tmpFile.getCanonicalFile().getParentFile();
        if (parent == null || !parent.equals(looseTmpDir.getCanonicalFile())) {
            throw new InfrastructureException(
                    format("Wrong system state: file upload token has wrong format"));
        }
        return tmpFile;
    }

    @Transactional
    private void createAllDirsIfRequired() throws IOException {
        File looseDir = new File(fileDocumentContentLoadStoreService.getLooseFilesPath());
        // forceMkdir also creates missing parent directories and does nothing when the directory
        // already exists. It throws an IOException when a regular file is in the way.
        FileUtils.forceMkdir(looseDir);
        File looseTmpDir = new File(fileDocumentContentLoadStoreService.getLooseTmpFilesPath());
        FileUtils.forceMkdir(looseTmpDir);
    }

    @Transactional
    private void doCommonFileChecks(String fileName, long size, Resource resource) {
        // FilenameUtils.getExtension returns the text after the last dot, so "archive.tar.gz"
        // gives "gz", and "README" or "name." gives an empty extension, which is refused.
        String extension = FilenameUtils.getExtension(fileName);
        if (StringUtils.isBlank(extension)) {
            throw new DocumentValidationEmptyExtensionException();
        }

        Long limit = getMaxAllowedFileSizeByExtension(extension.toLowerCase());
        // The limit is inclusive: with a limit of 1000, a size of 1000 passes and a size of 1001
        // fails. A null limit means no size limit applies.
        if (null != limit && limit < size) {
            throw new DocumentValidationWrongSizeException(new SimpleSubstitutor(limit));
        }

        checkAntivirus(fileName, resource);
    }

    /**
     * This is just a helper method for {@link #completePartialDocument(String, long)} method.
     * @return position of the n-th occurrence of the substring in the string, or -1 if there are fewer occurrences
     */
    @Transactional
    private int nthOccurrence(String str, String subStr, int n) {
        // Trace for n = 3 on "file-abc-123-x.txt": the first dash is at 4, the loop finds dashes
        // at 8 and then 12, n reaches 0 and 12 is returned. The search stops early once pos
        // becomes -1.
        int pos = str.indexOf(subStr);
        while (--n > 0 && pos != -1)
            pos = str.indexOf(subStr,pos + subStr.length());
        return pos;
    }

    @Transactional
    private void writeResourceToFile(Resource resource, File tmpFile, boolean append) throws IOException {
        FileOutputStream fout = null;
        InputStream in = null;
        try {
            try {
                // The append flag selects between appending and truncating.
                // initiatePartialDocument always passes false.
                fout = new FileOutputStream(tmpFile, append);
                in = resource.getInputStream();
                IOUtils.copy(in, fout);
            } finally {
                IOUtils.closeQuietly(in);
                IOUtils.closeQuietly(fout);
            }
        } catch (IOException e) {
            FileUtils.deleteQuietly(tmpFile);
            throw e;
        }
    }

    @Transactional
    private void checkAntivirus(String fileName, Resource resource) throws BusinessException {
        // When the scanner cannot be reached, the upload is refused rather than stored unscanned.
        if (!antiVirusFacade.ping()) {
            throw new BusinessException(new TranslatableLabel("exception.attachment.upload.scan.ping"));
        }
        InputStream scanInputStream = null;
        try {
            scanInputStream = resource.getInputStream();
            // A new input stream is opened from the resource just for the scan, so for a
            // FileSystemResource the file can be read again later for storing.
            ScanResult scanResult = antiVirusFacade.scan(scanInputStream);
            if (!scanResult.isClean()) {
                throw new BusinessException(new TranslatableLabel("exception.attachment.upload.scan.infected"));
            }
        } catch (AntiVirusException e) {
            throw new BusinessException(new TranslatableLabel("exception.attachment.upload.scan.other"));
        } catch (IOException e) {
            // A failure to open or read the resource is reported with the empty-upload label.
            throw new BusinessException(new TranslatableLabel("exception.attachment.upload.empty"));
        } finally {
            try {
                if (scanInputStream != null) {
                    scanInputStream.close();
                }
            } catch (IOException e) {
                throw new BusinessException(new TranslatableLabel("exception.attachment.upload.empty"));
            }
        }
    }

    @Transactional
    public Long getMaxAllowedFileSizeByExtension(String fileExtension) {
        AttachmentsLimitations config = attachmentFileLimitsXMLConfigParser.parseAttachmentsConfig();
        Long allowedSize;
        // A per-extension entry takes precedence, looked up in lower case; without one, the global
        // attachment maximum applies. For example, a "PDF" extension uses the "pdf" entry if one
        // exists, and falls back to the global maximum otherwise.
        if (null != fileExtension && (allowedSize = config.getMaxFileSizeForExtensionMap().get(fileExtension.toLowerCase())) != null) {
            return allowedSize;
        } else if (config.getMaxAttachmentSize() != null) {
            return config.getMaxAttachmentSize();
        }
        // Null is returned when neither limit is configured, and doCommonFileChecks treats that as
        // unlimited.
        return null;
    }

    public void setAttachmentFileLimitsXMLConfigParser(AttachmentFileLimitsXMLConfigParser attachmentFileLimitsXMLConfigParser) {
        this.attachmentFileLimitsXMLConfigParser = attachmentFileLimitsXMLConfigParser;
    }

    public AttachmentFileLimitsXMLConfigParser getAttachmentFileLimitsXMLConfigParser() {
        return attachmentFileLimitsXMLConfigParser;
    }
}

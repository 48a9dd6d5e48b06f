/*
 * Stores uploaded document content as files under the store policy's data path and tracks each
 * stored file with a FileDocumentContent record keyed by the document id. storeDocumentContent
 * chooses, by saving policy, whether to copy the upload into the document's folder or a
 * per-session temporary folder, or to copy an already stored file, and then persists the record
 * unless only content is saved. loadContentByDocument and deleteDocumentContent look up the first
 * record for the document and rebuild the file path from getStorePath plus the stored unique
 * filename. The folder layout must therefore be the same at load or delete time as it was at store
 * time. Deleting removes the record at once and hands back a callback that removes the file later.
 */
package com.dradenor.suite.modules.attachment.services.content.impl;

import com.google.common.io.Files;
import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.FileUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.domain.components.FileDocumentContent;
import com.dradenor.suite.modules.attachment.model.UploadedContent;
import com.dradenor.suite.modules.attachment.model.UploadedFileContent;
import com.dradenor.suite.modules.attachment.policy.FileStoreStrategy;
import com.dradenor.suite.modules.attachment.services.content.IContentCallback;
import com.dradenor.suite.modules.attachment.services.naming.INamingService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;

/**
 *
 * File based Document storage
 */
public class FileDocumentContentLoadStoreServiceImpl extends AbstractDocumentContentLoadStoreServiceImpl<FileStoreStrategy> {

    /**
     * Turns a directory path into the full path of a new file inside it; Spring requires it to be
     * set before the bean is used.
     */
    INamingService fileNamingService;
    /**
     * DAO for the FileDocumentContent records; queries filter on the DOID property, which holds
     * the document id.
     */
    DAO<FileDocumentContent> dao;
    private final Logger logger = Log.getLogger(FileDocumentContentLoadStoreServiceImpl.class);

    public FileDocumentContentLoadStoreServiceImpl() {

        dao = DAOImpl.createDAO(FileDocumentContent.class);
    }

    @Required
    public void setFileNamingService(INamingService fileNamingService) {
        this.fileNamingService = fileNamingService;
    }

    /**
     * returns the root directory where session files will be stored until
     * document is created
     */
    @Override
    public String getTemporarySessionPath() {
        // Resolves to dataPath/sestmp/sessionId, so each session gets its own folder; for example,
        // data path /data and session abc give /data/sestmp/abc.
        return (new File(storePolicy.getDataPath() + File.separator + TEMPORARY_SUBDIR, CurrentUser.getSessionId()).getAbsolutePath());
    }

    /**
     * returns the root directory where loose files will be stored
     */
    @Override
    public String getLooseFilesPath() {
        return (new File(storePolicy.getDataPath(), LOOSE_SUBDIR)).getAbsolutePath();
    }

    /**
     * returns the root directory where loose files will be stored temporarily
     */
    @Override
    public String getLooseTmpFilesPath() {
        // Nested under the loose root; for example, /data gives /data/LOOSE/tmp.
        return (new File(getLooseFilesPath(), LOOSE_TMPSUBDIR).getAbsolutePath());
    }

    @Override
    public UploadedFileContent loadContentByDocument(Document document) throws IOException {

        // Only the first matching record is used; any further records for the same document are
        // ignored.
        List<FileDocumentContent> contentList = dao.loadByCriteria(dao.getDetachedCriteria()
                .add(Restrictions.eq("DOID", document.getId())));
        if (!contentList.isEmpty() && contentList.get(0) != null) {
            // The folder is recomputed from the current policy and the document reference, so the
            // file is found only if the catalogue mode and data path match those used when
            // storing.
            File file = new File(getStorePath(document), contentList.get(0).getUniqueFilename());
            // check for existency
            if (!file.exists()) {
                // A record whose file has vanished is reported with the same label as a missing
                // record.
                throw new BusinessException(new TranslatableLabel("exception.attachment.file.notexists"));
            }
            return (new UploadedFileContent(file.getAbsolutePath()));
        } else {
            throw new BusinessException(new TranslatableLabel("exception.attachment.file.notexists"));
        }
    }

    /**
     * SAVE_ALL and SAVE_CONTENT_ONLY need an input source and copy it into a new file, and
     * SAVE_CONTENT_ONLY writes it to the session folder without persisting a record;
     * SAVE_WITHOUT_CONTENT instead copies the file named by the upload's stored filename into the
     * document folder and persists a record; any other policy takes the copy and record branches.
     */
    @Override
    public IContentCallback storeDocumentContent(Document document, UploadedContent uploadedContent) {
        // validate input
        if ((uploadedContent.getSavingPolicy().equals(UploadedContent.SAVING_POLICY.SAVE_ALL)
                || uploadedContent.getSavingPolicy().equals(UploadedContent.SAVING_POLICY.SAVE_CONTENT_ONLY))
                && uploadedContent.getInputSource() == null) {
            // we are nothing to store without content
            throw new BusinessException(new TranslatableLabel("exception.attachment.upload.empty"));
        }

        // Holds the upload's earlier stored filename, which is the copy source for
        // SAVE_WITHOUT_CONTENT; uploads that are not UploadedFileContent have no such source.
        String storedFilename = (uploadedContent instanceof UploadedFileContent) ? ((UploadedFileContent) uploadedContent).getStoredFilename() : "";

        // Every policy except SAVE_WITHOUT_CONTENT writes bytes from the input source into a new
        // file.
        if (!uploadedContent.getSavingPolicy().equals(UploadedContent.SAVING_POLICY.SAVE_WITHOUT_CONTENT)) {
            // content should be store
            // define the subfolder path where the file will initially store     
            File storePath = getStorePath(document);

            // Content-only saves are redirected to the session folder, which is created if
            // missing; getStorePath has already run, so its data-path checks and folder creation
            // still apply.
            if (uploadedContent.getSavingPolicy().equals(UploadedContent.SAVING_POLICY.SAVE_CONTENT_ONLY)) {
                // store to temporal storage
                storePath = new File(this.getTemporarySessionPath());
                if (!storePath.exists()) {
                    storePath.mkdirs();
                }
            }

            // Create file pointers
            FileOutputStream output = null;
            InputStream input = null;
            File fileTmp = null;

            try {
                // Create file
                fileTmp = new File(fileNamingService.buildFullFilename(storePath.getAbsolutePath()));
                if (!fileTmp.exists()) {
                    // create the file if necessary
                    fileTmp.createNewFile();
                }
                output = new FileOutputStream(fileTmp);
                input = new FileInputStream(uploadedContent.getInputSource());
                // Copy the bits from input stream to output stream
                byte[] buf = new byte[4096];
                int bytesRead;

                // Copies in 4096-byte chunks; read returns -1 at end of stream, and the last chunk
                // may be short, which is why only bytesRead bytes are written.
                while ((bytesRead = input.read(buf)) != -1) {
                    output.write(buf, 0, bytesRead);
                }
            } catch (Exception e) {
                // On any failure, a partly written file is scheduled for removal and the error is
                // rethrown as a business exception that keeps the cause.
                if (fileTmp != null) {
                    FileUtil.deleteOnExit(fileTmp);
                }
                throw new BusinessException(new TranslatableLabel("exception.attachment.content.iostore"), e);
            } finally {
                // A failure to close the input is ignored, while a failure to close the output is
                // rethrown as a RuntimeException.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException esi) {
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException eso) {
                        throw new RuntimeException(eso);
                    }
                }
            }
            // assign stored filename
            storedFilename = (fileTmp != null) ? fileTmp.getAbsolutePath() : null;
        } else {
            // move from another place
            // checking source file first
            File storedFile = new File(storedFilename);
            // If the source file does not exist, nothing is copied and storedFilename keeps the
            // old name, so checkFile below raises the error.
            if (storedFile.exists()) {
                // copy to new file name
                File dest = new File(fileNamingService.buildFullFilename(getStorePath(document).getAbsolutePath()));
                try {
                    // Copies the bytes to the new name and leaves the source in place, so the
                    // record points at the copy.
                    Files.copy(storedFile, dest);
                    storedFilename = dest.getAbsolutePath();
                } catch (IOException ex) {
                    throw new InfrastructureException(new TranslatableLabel("exception.attachment.content.iostore"));
                }
            }
        }

        // Content-only saves persist no record; their file sits in the session folder, not where
        // load would look.
        if (!uploadedContent.getSavingPolicy().equals(UploadedContent.SAVING_POLICY.SAVE_CONTENT_ONLY)) {
            // persist the file
            FileDocumentContent content = new FileDocumentContent();
            content.setDOID(document.getId());
            File file = new File(storedFilename);
            checkFile(file); // check file existency
            // Only the bare file name is persisted, because load and delete rebuild the folder
            // with getStorePath, the same folder used above for SAVE_ALL and for the copy.
            content.setUniqueFilename(file.getName());
            logger.debug("Storing file {} as {} for dmitem={},{}", new Object[]{storedFilename, content.getUniqueFilename(), document.getDynamicReference().getDomainObjectClassName(), document.getDynamicReference().getDomainObjectId().toString()});
            dao.persist(content);
        }

        // assign stored filename to uploadedContent
        if (uploadedContent instanceof UploadedFileContent) {
            ((UploadedFileContent) uploadedContent).setStoredFilename(storedFilename);
        }
        // Storing leaves no deferred work, so a no-op callback is returned.
        return (new FakeContentCallbackImpl());
    }

    /**
     * Requires an existing regular file; a missing path or a directory raises an
     * InfrastructureException.
     */
    private void checkFile(File file) throws InfrastructureException {
        if (file.exists() && file.isFile()) {
            return;
        } else {
            throw new InfrastructureException(new TranslatableLabel("exception.attachment.content.iostore"));
        }
    }

    /**
     * Validates the configured data path, then picks a subfolder by catalogue mode and creates it
     * if needed; for example, class com.x.Invoice with id 42 under /data gives /data/INVOICE for
     * FOLDER_PER_ENTITY, /data/INVOICE/42 for FOLDER_PER_ENTITY_OBJECT, and /data for ONE_FOLDER.
     */
    private File getStorePath(Document document) {
        if ((storePolicy.getDataPath() == null) || storePolicy.getDataPath().length() == 0) {
            // nothing can be stored
            throw new InfrastructureException(new TranslatableLabel("exception.attachment.datapath.notexists"));
        }

        File dataPath = new File(storePolicy.getDataPath());
        if (!dataPath.exists()) {
            // configuration not found
            throw new InfrastructureException(new TranslatableLabel("exception.attachment.datapath.notexists"));
        }
        if (!dataPath.isDirectory()) {
            // configured path is not a directory
            throw new InfrastructureException(new TranslatableLabel("exception.attachment.datapath.isnotdir"));
        }
        File storePath = dataPath;
        // Any other mode falls to default and keeps the data path itself; a class name with no dot
        // is used whole, upper-cased.
        switch (storePolicy.getCatalogizeStore()) {
            case FOLDER_PER_ENTITY:
                storePath = new File(dataPath, document.getDynamicReference().getDomainObjectClassName().substring(document.getDynamicReference().getDomainObjectClassName().lastIndexOf(".") + 1).toUpperCase());
                break;
            case FOLDER_PER_ENTITY_OBJECT:
                storePath = new File(new File(dataPath, document.getDynamicReference().getDomainObjectClassName().substring(document.getDynamicReference().getDomainObjectClassName().lastIndexOf(".") + 1).toUpperCase()), document.getDynamicReference().getDomainObjectId().toString());
                break;
            case ONE_FOLDER:
                storePath = dataPath;
                break;
            default:
                // nothing to do
                break;
        }
        // create the path if necessary
        if (!storePath.exists()) {
            storePath.mkdirs();
        }
        return (storePath);
    }

    @Override
    public IContentCallback deleteDocumentContent(Document document) {
        List<FileDocumentContent> contentList = dao.loadByCriteria(dao.getDetachedCriteria()
                .add(Restrictions.eq("DOID", document.getId())));
        if (!contentList.isEmpty() && contentList.get(0) != null) {
            // The record is deleted now, but the file only when the returned callback runs, which
            // the interface says happens after the transaction completes; if the callback is never
            // run, the file stays on disk.
            FileDocumentContent documentContent = contentList.get(0);
            File file = new File(getStorePath(document), documentContent.getUniqueFilename());
            logger.debug("pend delete file {} with delete record {}, {}", new Object[]{file.getName(), document.getDynamicReference().getDomainObjectClassName(), document.getDynamicReference().getDomainObjectId()});

            // delete db record
            dao.delete(documentContent);
            // postpone file delete
            return new IContentCallback() {
                @Override
                public void execute() {
                    logger.debug("delete file {} directly from path {}", file.getName(), file.getAbsolutePath());
                    FileUtil.delete(file);
                }
            };
        } else {
            // Unlike load, a record whose file is already gone is still deleted; only a missing
            // record fails here.
            throw new BusinessException(new TranslatableLabel("exception.attachment.file.notexists"));
        }
    }
}

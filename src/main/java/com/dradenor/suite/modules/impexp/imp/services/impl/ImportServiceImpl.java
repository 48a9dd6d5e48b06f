/*
 * Runs an Import through its life cycle: prepare, move to the check or store queue, and stop. Each
 * step runs a named command through an executor made for that import, and failures are recorded on
 * the import via saveError instead of being thrown. The file entry point builds a new Import from
 * an uploaded file. It persists the import, attaches the file, reloads it, opens the file source
 * to resolve the import definition and name, then prepares it and moves it to the store queue.
 * Failures there are rethrown as ImpExpException. In every case the source file is deleted unless
 * testMode is set, and the file source is closed.
 */
package com.dradenor.suite.modules.impexp.imp.services.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.FileUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.services.InternalAccountService;
import com.dradenor.suite.modules.impexp.exception.ImpExpException;
import com.dradenor.suite.modules.impexp.exception.ImportDefinitionException;
import com.dradenor.suite.modules.impexp.exception.ImportJobException;
import com.dradenor.suite.modules.impexp.imp.command.ImportCommandExecutor;
import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.ImportCommandTypeUtil;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinition;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinitionManager;
import com.dradenor.suite.modules.impexp.imp.config.ImportSettings;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportMetaData;
import com.dradenor.suite.modules.impexp.imp.datasource.filesource.IImpExpFileSource;
import com.dradenor.suite.modules.impexp.imp.datasource.filesource.ImpExpFileSourceManager;
import com.dradenor.suite.modules.impexp.imp.datasource.impl.MetaDataFactory;
import com.dradenor.suite.modules.impexp.imp.domain.ExternalSystem;
import com.dradenor.suite.modules.impexp.imp.domain.Import;
import com.dradenor.suite.modules.impexp.imp.domain.ImportProcessJobType;
import com.dradenor.suite.modules.impexp.imp.domain.ImportStatus;
import com.dradenor.suite.modules.impexp.imp.queue.ImportQueueManager;
import com.dradenor.suite.modules.impexp.imp.services.IExternalSystemService;
import com.dradenor.suite.modules.impexp.imp.services.IImportService;
import com.dradenor.suite.modules.impexp.util.ImpExpAttachmentUtils;
import com.dradenor.suite.modules.impexp.util.ImpExpUtils;

import java.io.File;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

public class ImportServiceImpl extends BaseImpExpServiceImpl<Import> implements IImportService {
    private Logger log = Log.getLogger(ImportServiceImpl.class);
    
    private ImportQueueManager importQueueManager;

    @Autowired
    @Qualifier("internalAccountService")
    private InternalAccountService internalAccountService;

    @Autowired
    private ImpExpAttachmentUtils impExpAttachmentUtils;
    
    @Autowired
    private ImpExpFileSourceManager impExpFileSourceManager;
    
    @Autowired
    @Qualifier("impMetaDataFactory")
    private MetaDataFactory impMetaDataFactory;
    
    @Autowired
    @Qualifier("importDefinitionManager")
    private ImportDefinitionManager importDefinitionManager;
    
    @Autowired
    @Qualifier("impExpUtils")
    private ImpExpUtils impExpUtils;

    @Autowired(required = false)
    @Qualifier("extSystemService")
    private IExternalSystemService extSystemService;
    
    @Operator(Import.class)
    Loader<Import> importLoader;
    
    /**
     * setter
     *
     * @param importQueueManager
     */
    public void setImportQueueManager(ImportQueueManager importQueueManager) {
        this.importQueueManager = importQueueManager;
    }

    @Override
    public void prepare(Import imp) {
        log.debug("ImportServiceImpl.method.prepare for import \'" + imp.getId() + "\'");

        try {
            saveDetachedObjectState(imp);

            ImportCommandExecutor ce = getCommandExecutorFactory().createCommandExecutor(imp);
            ce.execute(ImportCommandTypeUtil.cmdTypeFromName("SAVE"));
        } catch (Exception e) {
            // The exception is recorded on the import and not rethrown, so callers cannot tell
            // from this call whether the SAVE command succeeded.
            saveError(imp, e, true);
        }
    }

    @Override
    public void moveToCheckQueue(Import imp) {
        log.debug("ImportServiceImpl.method.moveToCheckQueue for import \'" + imp.getId()+"\'");

        try {
            saveDetachedObjectState(imp);
            
            // moveToQueue catches its own command failures, so this catch mainly covers
            // saveDetachedObjectState.
            moveToQueue(imp, ImportCommandTypeUtil.cmdTypeFromName("MOVE_TO_CHECK_QUEUE"), ImportProcessJobType.CHECK);
        } catch (Exception e) {
            saveError(imp, e, true);
        }
    }

    @Override
    public void moveToStoreQueue(Import imp) {
        log.debug("ImportServiceImpl.method.moveToStoreQueue for import \'"+imp.getId()+"\'");

        try {
            saveDetachedObjectState(imp);

            moveToQueue(imp, ImportCommandTypeUtil.cmdTypeFromName("MOVE_TO_STORE_QUEUE"), ImportProcessJobType.STORE);
        } catch (Exception e) {
            saveError(imp, e, true);
        }
    }


    @Override
    public Import moveToStoreQueue(File fileToImport,String fileName,String creatorLogin,boolean oneThreadProcess) throws ImpExpException
    {
      // Despite the name, this entry point also creates, stores and prepares the Import before
      // queueing it. It returns the reloaded object.
      return processFile(fileToImport,fileName,creatorLogin,oneThreadProcess);
    }

    private Import processFile(File fileToImport,String fileName,String creatorLogin,boolean oneThreadProcess) throws ImpExpException
    {
        Import imp = null;
        IImpExpFileSource impExpFileSource = null;
        
        try
        {
          // createImport persists the import, so it already has an id when the attachment is added
          // and when it is reloaded below.
          imp = createImport(creatorLogin);

          addAttachment(imp,fileName,fileToImport);
          imp = importLoader.load(imp.getId());
    
          impExpFileSource = impExpFileSourceManager.getImpExpFileSource(imp);
          if(impExpFileSource==null)
            throw new ImportJobException(new TranslatableLabel("Can't resolve file source",false));
          // Opened before updateImportDefintion, which reads the upload date and file name from
          // the source; the finally block closes it.
          impExpFileSource.open();
          updateImportDefintion(imp,impExpFileSource);
          
          // prepare and moveToStoreQueue record their own failures instead of throwing, so the
          // success log below and the return still happen when either command failed.
          prepare(imp);

          // The flag is set on the reloaded object after preparation, so moveToStoreQueue saves it
          // before running the queue command.
          imp.setOneThreadProcess(oneThreadProcess);
          moveToStoreQueue(imp);
          
          log.info("File \'"+fileToImport.getName()+"\' moved into store queue with import id \'"+imp.getId()+"\'");
        }
        catch(Exception ex)
        {
          log.error("Exception during process import file", ex);
          // An ImpExpException has its message stored on the import and is then rethrown
          // unchanged. A failure while saving that message is only logged, so it never hides the
          // first error. Any other exception is wrapped in a new ImpExpException.
          if(ex instanceof ImpExpException)
          {
            try
            {
              String errMsg = ex.getMessage();
              if(imp!=null)
                imp.setErrorMessage(errMsg);
              update(imp);
            }
            catch(Exception e)
            {
              log.error("Exception during import exception save",ex);
            }
            throw (ImpExpException)ex;
          }
          throw new ImpExpException(ex);
        }
        finally
        {
          try
          {
            // Only a false result from FileUtil.delete is warned about; an exception from the
            // delete is logged and swallowed, so cleanup never replaces the exception being
            // thrown.
            if(!testMode && !FileUtil.delete(fileToImport))
              log.warn("Can't delete file: "+fileToImport.getAbsolutePath());
          }
          catch(Exception e)
          {
            log.error("Exception during deleting import file \'"+fileToImport.toString()+"\'");
          }
          if(impExpFileSource!=null)
            impExpFileSource.close();
        }
        return imp;
    }
    
    private Import createImport(String creatorLogin)
    {
      Import imp = new Import();
      // A fresh import starts with status NONE, zero record counts and no manual flag. The change
      // date is the same Date object as the create date.
      imp.setStatus(ImportStatus.NONE);
      imp.setImportSettings(new ImportSettings());
      imp.setManualFlag(false);
      imp.setProcessedRecords(0l);
      imp.setTotalRecords(0l);
      imp.setCreateDate(new Date());
      imp.setChangeDate(imp.getCreateDate());

      InternalAccount importCreator = null;
      // An empty or null login leaves the account null without querying; otherwise the account is
      // whatever findByLogin returns.
      if(StringUtils.isNotEmpty(creatorLogin))
        importCreator = internalAccountService.findByLogin(creatorLogin);
      imp.setAccount(importCreator);
      
      // Persisting here gives the import the id that later goes into the attachment and the
      // automatic name.
      persistOrUpdate(imp);

      return imp;  

    }
    
    private void addAttachment(Import imp,String fileName, File fileToImport)
    {
      impExpAttachmentUtils.addAttachment(imp, fileName, fileToImport.getPath());
    }
    
    private void updateImportDefintion(Import imp,IImpExpFileSource impExpFileSource)
    {
      String errMsg = "Cant resolve import definition.";
      
      IImportMetaData importMetaData = null;
      ImportDefinition importDefinition = null;
      // Errors from metadata or definition lookup are only logged here; the null check below turns
      // any such failure into an ImportDefinitionException carrying the same message.
      try
      {
        importMetaData = impMetaDataFactory.resolveMetaData(imp);
        importDefinition = importDefinitionManager.getImportDefinition(importMetaData,true);
      }
      catch(Exception ex)
      {
        log.error(errMsg,ex);
      }
      
      if(importDefinition == null)
        throw new ImportDefinitionException(new TranslatableLabel(errMsg,false));
      
      impExpUtils.updateImportDefinitionsFields(imp, importDefinition);

      // CREATED is set only after a definition was found; if none is found the import keeps status
      // NONE.
      imp.setStatus(ImportStatus.CREATED);
      imp.setUploadDate(impExpFileSource.getUploadedDate());
      imp.setFileName(impExpFileSource.getFileName());
      // Built from the definition type and the id, for example definition type T and id 17 give
      // "Automatic_T_17".
      imp.setName("Automatic_"+imp.getDefinitionType()+"_"+imp.getId());

      //External system
      String extSysCode = importMetaData!=null ? importMetaData.getExtSystemId() : null;
      // The external system is optional. A missing service leaves it unset, and an unknown code is
      // logged and stored as null. Neither case stops the import.
      if(StringUtils.isNotEmpty(extSysCode))
      {
        if(extSystemService==null)
          log.error("External system service not found");
        else
        {
          ExternalSystem extSys = (ExternalSystem) extSystemService.findByCode(extSysCode);
          if(extSys==null)
            log.error("External system not found for code '"+extSysCode+"'");
          imp.setExternalSystem(extSys);
        }
      }

    }
    

    private void moveToQueue(Import imp, ImpExpCommandType commandType, ImportProcessJobType jobType) {
        log.debug("ImportServiceImpl.method.moveToQueue for import \'"+imp.getId()+"\'");

        try {
            // Same pattern as the public steps: the command failure is saved on the import and not
            // propagated to the caller.
            ImportCommandExecutor ce = getCommandExecutorFactory().createCommandExecutor(imp);
            ce.execute(commandType);
        } catch (Exception e) {
            saveError(imp, e, true);
        }
    }

    @Override
    @Transactional
    protected void saveErrorInTransaction(Import imp, Throwable ex) {
        this.log.error("Import exception", ex);
        // A null or empty exception message is replaced by getEmptyErrorMsg, so the stored error
        // message is never blank.
        imp.setErrorMessage(StringUtils.isEmpty(ex.getMessage()) ? getEmptyErrorMsg() : ex.getMessage());
        update(imp);
    }

    @Override
    @Transactional
    protected void saveErrorInTransaction(Import imp, String errorMsg) {
        this.log.error("Import exception errorMsg", errorMsg);
        // Same fallback as above for a blank message passed directly.
        imp.setErrorMessage(StringUtils.isEmpty(errorMsg) ? getEmptyErrorMsg() : errorMsg);
        update(imp);
    }

    @Override
    public void stop(Import imp) {
        log.debug("ImportServiceImpl.method.stop for import \'"+imp.getId()+"\'");
        try {
            ImportCommandExecutor ce = getCommandExecutorFactory().createCommandExecutor(imp);
            // Stopping is just another command; its failure is recorded on the import like the
            // other steps.
            ce.execute(ImportCommandTypeUtil.cmdTypeFromName("STOP"));
        } catch (Exception e) {
            saveError(imp, e, true);
        }
    }
}

/*
 * Removes files from attachment storage that no database row still refers to, plus stale temporary
 * files and workflow leftovers. executeInternal copies the configurer's settings into fields that
 * the helper methods read. It walks each file store's data path through processDirectory, which
 * recurses by catalogize strategy and selects names matching the filename pattern whose embedded
 * timestamp is older than daysBack days. Those names are checked in batches by processList against
 * FileDocumentContent. Next, deleteUnusedLooseFiles checks the loose directory against
 * LooseDocument rows and clears the loose tmp directory by age, and
 * deleteUnusedIncompleteWorkflowTasks then drops old and already processed incomplete workflow
 * objects.
 */
package com.dradenor.suite.modules.attachment.services.backend.scheduler;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.security.servlet.session.SessionRegistryImpl;
import com.dradenor.suite.kernel.services.IncompleteWorkflowObjectService;
import com.dradenor.suite.kernel.util.FileUtil;
import com.dradenor.suite.kernel.workflow.domain.IncompleteWorkflowObject;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.domain.LooseDocument;
import com.dradenor.suite.modules.attachment.domain.components.FileDocumentContent;
import com.dradenor.suite.modules.attachment.policy.FileStoreStrategy;
import com.dradenor.suite.modules.attachment.services.content.impl.FileDocumentContentLoadStoreServiceImpl;
import com.dradenor.suite.modules.attachment.services.management.LooseDocumentManagementService;
import com.dradenor.suite.modules.scheduler.domain.SystemJob;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.ListUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * On scheduled job, deletes in storage attachments not anymore present in DB
 * or scheduled for delete. Deletes files older of "daysBack" days compared to
 * today
 * 
 */
public class UnusedFilesDeleteJob extends SystemJob {
	// Global objects
	Logger log = Log.getLogger(UnusedFilesDeleteJob.class);

	/**
	 * Used to tell whether a sestmp subfolder still belongs to a live session: a null lookup means
	 * the session is gone.
	 */
	@Autowired
	private SessionRegistryImpl sessionRegistry;
	@Autowired
	protected LooseDocumentManagementService looseDocumentManagementService;

	@Autowired private FileDocumentContentLoadStoreServiceImpl fileDocumentContentLoadStoreService;
	@Autowired private IncompleteWorkflowObjectService incompleteWorkflowObjectService;
	
	// Configurable members
	int daysBack;
	/**
	 * Filled from the configurer at the start of each run; the filename filter and the batching in
	 * processDirectory and processLooseFiles read these fields, not the configurer.
	 */
	Pattern filenamePattern;
	int sectionSize;
	int looseFilesTmpStaleMin;
	int incompleteWorflowObjectsStaleMin;

	@Override
	public void executeInternal(IJobParametersConfigurer parametersConfigurer) {

		UnusedFilesDeleteJobParametersConfigurer configurer = (UnusedFilesDeleteJobParametersConfigurer) parametersConfigurer;
		this.daysBack = configurer.getDaysBack();
		this.sectionSize = configurer.getSectionSize();
		this.filenamePattern = configurer.getFilenamePattern();
		this.looseFilesTmpStaleMin = configurer.getLooseFilesTmpStaleMin();

		for (FileStoreStrategy fss : configurer.getFileStoreStrategyList()) {
			final String datapath = fss.getDataPath();

			// These asserts run only when the JVM has assertions enabled. Without them, a null
			// path fails in the File constructor, and a missing directory gives null listings that
			// processDirectory treats as nothing to do.
			assert datapath != null;

			File datapathDir = new File(datapath);

			assert datapathDir.exists();
			assert datapathDir.isDirectory();

			processDirectory(datapathDir, fss.getCatalogizeStore(), 0);
		}
		
		deleteUnusedLooseFiles();
		
		// Delete unused incomplete workflow objects
		this.incompleteWorflowObjectsStaleMin = configurer.getIncompleteWorflowObjectsStaleMin();
		// incompleteWorflowObjectsStaleMin is assigned only on the line above, so this call must
		// stay after it.
		deleteUnusedIncompleteWorkflowTasks();
	}

	private void deleteUnusedIncompleteWorkflowTasks() {
		final Calendar cc = Calendar.getInstance();
		// Tasks older than now minus the configured minutes are removed; with the default of 1440,
		// that is anything created more than a day ago.
		cc.add(Calendar.MINUTE, (-1) * incompleteWorflowObjectsStaleMin);
		Collection<IncompleteWorkflowObject> objects = this.incompleteWorkflowObjectService.findTasksOlderThan(cc.getTime());
		log.info(String.format("found %d stale requests on workflow object creation", objects.size()));
		if (!CollectionUtils.isEmpty(objects)) {
			for (IncompleteWorkflowObject object : objects) {
				this.incompleteWorkflowObjectService.deleteTask(object.getUuid());
			}
			log.info(String.format("deleted %d stale requests on workflow object creation", objects.size()));
		}
		
		// A second, independent pass deletes tasks already processed, whatever their age.
		objects = this.incompleteWorkflowObjectService.findTasksAlreadyProcessed();
		log.info(String.format("found %d already used requests on workflow object creation", objects.size()));
		if (!CollectionUtils.isEmpty(objects)) {
			for (IncompleteWorkflowObject object : objects) {
				this.incompleteWorkflowObjectService.deleteTask(object.getUuid());
			}
			log.info(String.format("deleted %d already used requests on workflow object creation", objects.size()));
		}
	}

	private void deleteUnusedLooseFiles() {
		final File looseSubDir = new File(
				fileDocumentContentLoadStoreService.getLooseFilesPath());
		
		// A missing loose directory is skipped silently, and only names with the literal prefix
		// below are considered, so other files there are never touched.
		if (looseSubDir.exists() && looseSubDir.isDirectory()) {
			String[] looseFiles = looseSubDir.list();
			if (looseFiles!=null && looseFiles.length>0) {
				processLooseFiles(
						Lists.newArrayList(
								Iterables.filter(
										Arrays.asList(looseFiles), 
										new Predicate<String>() {
											@Override
											public boolean apply(String input) {
												return input.startsWith("f3pa-");
											}
										}
								)
						)
				, looseSubDir);
			}
		}
		
		final File looseSubDirTmp = new File(
				fileDocumentContentLoadStoreService.getLooseTmpFilesPath());
		
		// The tmp directory is filtered by its own prefix and judged by age instead of by a
		// database lookup.
		if (looseSubDirTmp.exists() && looseSubDirTmp.isDirectory()) {
			String[] looseTmpFiles = looseSubDirTmp.list();
			if (looseTmpFiles!=null && looseTmpFiles.length>0) {
				processLooseTmpFiles(
						Lists.newArrayList(
								Iterables.filter(
										Arrays.asList(looseTmpFiles), 
										new Predicate<String>() {
											@Override
											public boolean apply(String input) {
												return input.startsWith("f3patmp-");
											}
										}
								)
						)
				, looseSubDirTmp);
			}
		}
	}

	private void processDirectory(
			final File directory,
			final FileStoreStrategy.STORE_CATALOGIZE storeCatalogize,
			final int level) {

		// Only the top level of FOLDER_PER_ENTITY, or the top two levels of
		// FOLDER_PER_ENTITY_OBJECT, recurse into subfolders; recursive calls pass the next level,
		// so deeper folders are never scanned.
		if (storeCatalogize
				.equals(FileStoreStrategy.STORE_CATALOGIZE.FOLDER_PER_ENTITY)
				&& level == 0
				|| storeCatalogize
						.equals(FileStoreStrategy.STORE_CATALOGIZE.FOLDER_PER_ENTITY_OBJECT)
				&& level <= 1) {

			// Subfolders are recursed before this directory's own files are examined.
			File[] dirs = directory.listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					// The ternary binds after the &&, so any non-directory, and any directory
					// under FOLDER_PER_ENTITY, is accepted; only directories inside an entity folder
					// under FOLDER_PER_ENTITY_OBJECT must have all-digit names.
					return file.isDirectory()
							&& storeCatalogize.equals(
									FileStoreStrategy.STORE_CATALOGIZE.FOLDER_PER_ENTITY_OBJECT)
							&& level == 1
							? file.getName().matches("[0-9]*") : true;
				}
			});
			// A failed listing returns from the whole call, so this directory's own files and its
			// sestmp folder are skipped too.
			if (dirs == null)
				return;

			for (File dir : dirs) {
				processDirectory(dir, storeCatalogize, level + 1);
			}
		}

		// Recall daysBack days
		final long millisPast = daysBack * 1000L * 60L * 60L * 24L;

		// Filter files to process if they are older than daysBack days
		String[] filenames = directory.list(new FilenameFilter() {
			@Override
			public boolean accept(File file, String s) {
				if (!filenamePattern.matcher(s).matches()) {
					return false;
				}
				// The timestamp starts after the two-character prefix and runs to the next hyphen
				// or the end; for example, f-1234567890123-3 yields 1234567890123, which is then
				// compared with now minus the daysBack window.
				final String millis = s.substring(2, (s.indexOf("-", 2) > -1) ? s
						.indexOf("-", 2) : s.length());
				if (Long.parseLong(millis) < (System.currentTimeMillis() - millisPast)) {
					return true;
				} else {
					return false;
				}
			}
		});
		if (filenames == null)
			return;

		int count = 1;
		// Names are processed in batches of sectionSize: with 250 names and a size of 100 the
		// slices are 0–100, 100–200 and 200–250, which keeps each IN list bounded.
		for (int i = 0; i < filenames.length; i = i + sectionSize) {
			count++;
			int lastIndex = ((i + sectionSize) >= filenames.length) ? filenames.length
					: i + sectionSize;
			processList(
					Arrays.asList(Arrays.copyOfRange(filenames, i, lastIndex)),
					directory, storeCatalogize);
		}
		
		// This runs once per store root, after that root's files and subfolders.
		if (level==0) {
			// Process also the /sestmp subfolder 
			// Note that filenames in /sestmp are not milliseconds based, 
			// they instead are the session id,
			// so the filter used on filenames cannot be applied in this case 
			File tmpSubDir = new File(directory, "sestmp");
			if (tmpSubDir.exists() && tmpSubDir.isDirectory()) {
				File[] sessionFiles = tmpSubDir.listFiles();
				
				for (File sessionDir : sessionFiles) {
					// Verify if the session is no longer valid
					if (sessionRegistry.getSessionInformation(sessionDir.getName())==null) {
						if ( sessionDir.isDirectory()) {
							// check if dir is empty or older than one day
							if ((sessionDir.list()).length==0 || sessionDir.lastModified()<(System.currentTimeMillis()-(60*60*24*1000))) {
								FileUtil.delete(sessionDir);	
							}
						}						
					}
				}
			}
		}
	}

	private void processLooseTmpFiles(List<String> filenamesList, File dir) {
		if (filenamesList.isEmpty())
			return;

		// Group 2 is the creation time in ms, so f3patmp-file-ab-1000-x gives 1000; names that do
		// not match are left untouched.
		final Pattern p = Pattern.compile("^f3patmp-file-(\\w+)-(\\d+)-(.*)");

		for (String fileName : filenamesList) {

			try {
				Matcher m = p.matcher(fileName);
				if (m.matches()) {
					long createdAt = Long.parseLong(m.group(2));
					
					// With the default of 720 minutes the limit is 43,200,000 ms, so a tmp file
					// older than twelve hours is deleted.
					if ((System.currentTimeMillis() - createdAt) > (60 * 1000L * looseFilesTmpStaleMin)) {
						// Stale tmp file!
						log.debug(
								"Delete stale tmp file {} because of scheduler",
								fileName);
						FileUtil.delete(new File(dir, fileName));
					}
					
				}
				
			} catch (Exception e) {
				// Any failure, including a digit group too large for a long, is logged and the
				// loop moves on to the next name.
				log.warn("Unable to delete file :: " + fileName, e);
			}
		}
			
		

	}

	private void processLooseFiles(List<String> filenamesList, File dir) {
		if (filenamesList.isEmpty())
			return;

		final DAO<LooseDocument> dao = DAOImpl.createDAO(LooseDocument.class);

		// Each slice of up to sectionSize names becomes one query returning which of them have a
		// LooseDocument row with that storedFileName.
		List<List<String>> segments = Lists.partition(filenamesList,
				sectionSize);
		for (List<String> segment : segments) {
			DetachedCriteria crit = DetachedCriteria.forClass(LooseDocument.class)
					.add(AdvancedRestrictions.in("storedFileName", segment))
					.setProjection(Projections.property("storedFileName"));
			
			final List<String> existingInDbFileNames = dao
					.findByCriteria(crit);
			
			// When every name in the segment comes back, there is nothing to delete and the list
			// difference is skipped.
			if (existingInDbFileNames.size()==segment.size()) {
				// all files of this segment are in database...
				continue;
			}

				
			// ListUtils.removeAll keeps the segment's names that are absent from the query result,
			// that is, files on disk with no LooseDocument row.
			for (Object filename : ListUtils
					.removeAll(segment, existingInDbFileNames)) {

				try {
					log.debug("Delete file {} because of scheduler", filename);
					FileUtil.delete(new File(dir, (String) filename));
				} catch (Exception e) {
					log.warn("Unable to delete file :: " + filename, e);
				}

			}

		}
	}

	/**
	 * Deletes from dir every name in one batch that the query does not return; the query's
	 * conditions depend on the catalogize strategy.
	 */
	private void processList(List<String> filenamesList, File dir,
			FileStoreStrategy.STORE_CATALOGIZE storeCatalogize) {
		if (filenamesList.isEmpty())
			return;
		DAO<FileDocumentContent> dao = DAOImpl
				.createDAO(FileDocumentContent.class);

		DetachedCriteria criteria = null;

		// CATALOGIZE FOLDER STRATEGIES are evaluated,
		// then files without a matching document content are deleted
		
		if (storeCatalogize
				.equals(FileStoreStrategy.STORE_CATALOGIZE.FOLDER_PER_ENTITY)) {
			// Under FOLDER_PER_ENTITY, a file is kept only if its content row belongs to a
			// Document whose referenced class name ends with this folder's name, compared
			// case-insensitively; for example, a folder named invoice matches a class name ending
			// in Invoice.
			criteria = DetachedCriteria
					.forClass(Document.class, "document")
					.add(Restrictions
							.like("dynamicReference.domainObjectClassName",
									dir.getName(), MatchMode.END).ignoreCase())
					.add(Restrictions.eqProperty(
							"document.id",
							"fdc.DOID"))
					.setProjection(Projections.id());
		} else if (storeCatalogize
				.equals(FileStoreStrategy.STORE_CATALOGIZE.FOLDER_PER_ENTITY_OBJECT)) {
			// Under FOLDER_PER_ENTITY_OBJECT the parent folder names the entity type and the
			// folder itself the id of the owning object; files elsewhere are left alone.
			if (!dir.getName().matches("[0-9]+")) {
				return;
			}
			// Here a file needs a Document whose class name ends with the parent folder's name and
			// whose referenced object id equals this folder's number.
			String type = dir.getParentFile().getName();
			criteria = DetachedCriteria
					.forClass(Document.class, "document")
					.add(Restrictions
							.like("dynamicReference.domainObjectClassName",
									type, MatchMode.END).ignoreCase())
					.add(Restrictions.eq("dynamicReference.domainObjectId", Long.valueOf(dir.getName())))
					.add(Restrictions.eqProperty(
							"document.id",
							"fdc.DOID"))
					.setProjection(Projections.id());
		}

		// The outer query selects content rows whose uniqueFilename is in the batch, aliased fdc
		// so that the subquery's fdc.DOID refers to the outer row.
		DetachedCriteria findCriteria = DetachedCriteria
				.forClass(FileDocumentContent.class, "fdc")
				.add(AdvancedRestrictions.in(
						"uniqueFilename",
						filenamesList))
				.setProjection(
						Projections
								.property("uniqueFilename"));

		// For any other strategy no subquery is added, so a file is kept as long as a content row
		// with its name exists.
		if (criteria != null) {

			findCriteria.add(Subqueries.exists(criteria));
		}

	
		
		List<String> fdcList = dao
				.findByCriteria(findCriteria);

		if (fdcList.size() == filenamesList.size())
			return;

		for (Object filename : ListUtils.removeAll(filenamesList, fdcList)) {
			try {
				log.debug("Delete file {} because of scheduler", filename);
				FileUtil.delete(new File(dir, (String) filename));
			} catch (Exception e) {
				log.warn("Unable to delete file :: " + filename, e);
			}
		}
	}
}

/*
 * Carries UnusedFilesDeleteJob's settings and their defaults: the file stores to scan, the age
 * threshold in days, the batch size, the filename pattern, and two staleness windows in minutes.
 */
package com.dradenor.suite.modules.attachment.services.backend.scheduler;

import com.dradenor.suite.modules.attachment.policy.FileStoreStrategy;
import com.dradenor.suite.modules.scheduler.domain.configuration.BaseJobParametersConfigurer;

import java.util.List;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Required;

public class UnusedFilesDeleteJobParametersConfigurer extends
		BaseJobParametersConfigurer {

	/**
	 * 720 minutes, twelve hours, which is also the fallback when the tmp staleness is zero or
	 * below.
	 */
	private static final int DEFAULT_TIMEOUT = 12*60;

	List<FileStoreStrategy> fileStoreStrategyList;

	int daysBack = 10;

	int sectionSize = 100;

    /**
     * The job reads the characters from index 2 up to the next hyphen as a millisecond timestamp,
     * so a replacement pattern must only accept names where that span is all digits.
     */
    Pattern filenamePattern = Pattern.compile("f-[0-9]{13}[-[0-9]*]?");
    
    int looseFilesTmpStaleMin = DEFAULT_TIMEOUT;
    
    /**
     * 1440 minutes, one day; unlike the tmp window, its getter returns the value as set, even when
     * it is zero or negative.
     */
    int incompleteWorflowObjectsStaleMin = 24 * 60;

	public List<FileStoreStrategy> getFileStoreStrategyList() {
		return fileStoreStrategyList;
	}

	/**
	 * Declares this property mandatory for Spring's required-property check, since the job
	 * iterates over the list with no null guard.
	 */
	@Required
	public void setFileStoreStrategyList(
			List<FileStoreStrategy> fileStoreStrategyList) {
		this.fileStoreStrategyList = fileStoreStrategyList;
	}

	public int getDaysBack() {
		return daysBack;
	}

	public void setDaysBack(int daysBack) {
		this.daysBack = daysBack;
	}

	public int getSectionSize() {
		return sectionSize;
	}

	public void setSectionSize(int sectionSize) {
		this.sectionSize = sectionSize;
	}

	public Pattern getFilenamePattern() {
		return filenamePattern;
	}

	public void setFilenamePattern(Pattern filenamePattern) {
		this.filenamePattern = filenamePattern;
	}

	public int getLooseFilesTmpStaleMin() {
		return looseFilesTmpStaleMin<=0 ? DEFAULT_TIMEOUT : looseFilesTmpStaleMin;
	}

	public void setLooseFilesTmpStaleMin(int looseFilesTmpStaleMin) {
		this.looseFilesTmpStaleMin = looseFilesTmpStaleMin;
	}

	public int getIncompleteWorflowObjectsStaleMin() {
		return incompleteWorflowObjectsStaleMin;
	}

	public void setIncompleteWorflowObjectsStaleMin(int incompleteWorflowObjectsStaleMin) {
		this.incompleteWorflowObjectsStaleMin = incompleteWorflowObjectsStaleMin;
	}
}

/*
 * Uploaded content that adds a stored file name to the fields of UploadedContent.
 */
package com.dradenor.suite.modules.attachment.model;

public class UploadedFileContent extends UploadedContent
{
	private String storedFilename;

	public UploadedFileContent(String inputSource)
	{
		super(inputSource);
	}

	/**
	 * Sets the policy, FILE as source type and the stored name, leaving the input source null. The
	 * other constructor instead leaves storedFilename null.
	 */
	public UploadedFileContent(SAVING_POLICY savingPolicy, String storedFilename)
	{
		super(savingPolicy, SOURCE_TYPE.FILE);
		this.storedFilename = storedFilename;
	}

	public String getStoredFilename()
	{
		return storedFilename;
	}

	public void setStoredFilename(String storedFilename)
	{
		this.storedFilename = storedFilename;
	}
}

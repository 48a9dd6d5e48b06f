/*
 * Abstract holder for uploaded content: a saving policy, a source type and an input source string.
 * Each of the two usable constructors fills a different subset of these.
 */
package com.dradenor.suite.modules.attachment.model;

public abstract class UploadedContent
{
	public enum SAVING_POLICY {
		SAVE_CONTENT_ONLY, SAVE_WITHOUT_CONTENT, SAVE_ALL
	};

	protected enum SOURCE_TYPE {
		FILE
	};

	/**
	 * These defaults stay in force unless the protected constructor or a setter replaces them, so
	 * content built from an input source starts as SAVE_ALL and FILE.
	 */
	private SAVING_POLICY savingPolicy = SAVING_POLICY.SAVE_ALL;
	private SOURCE_TYPE sourceType = SOURCE_TYPE.FILE;
	private String inputSource;

	/**
	 * Private, so subclasses must call one of the other two constructors.
	 */
	private UploadedContent()
	{
	}

	public UploadedContent(String inputSource)
	{
		this.inputSource = inputSource;
	}

	/**
	 * Leaves inputSource null, so getInputSource returns null for content built this way.
	 */
	protected UploadedContent(SAVING_POLICY saving_policy, SOURCE_TYPE source_type)
	{
		this.savingPolicy = saving_policy;
		this.sourceType = source_type;
	}

	public SOURCE_TYPE getSourceType()
	{
		return sourceType;
	}

	public String getInputSource()
	{
		return inputSource;
	}

	public void setSourceType(SOURCE_TYPE sourceType)
	{
		this.sourceType = sourceType;
	}

	public SAVING_POLICY getSavingPolicy()
	{
		return savingPolicy;
	}

	public void setSavingPolicy(SAVING_POLICY savingPolicy)
	{
		this.savingPolicy = savingPolicy;
	}

}

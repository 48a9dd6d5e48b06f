/*
 * Lists the states an upload token can pass through, from not started to deleted.
 */
package com.dradenor.suite.modules.attachment.fileupload;

/**
 * States of a file upload identified by a token.
 */
public enum FILE_UPLOAD_PROGRESS_STATE {
	NOT_STARTED_YET, IN_PROGRESS, COMPLETED, CANCELED, FAILED, DELETED
}

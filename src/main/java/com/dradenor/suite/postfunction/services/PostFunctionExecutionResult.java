package com.dradenor.suite.postfunction.services;

/**
 * The Post Function Execution Result.
 * This result should be used via {@link PostFunctionExecutionResultLogger}
 */
public abstract class PostFunctionExecutionResult {

    /** The message. */
    private String message;

    /** The Post Function Execution Result Code. */
    private PostFunctionExecutionResultCode postFunctionExecutionResultCode = PostFunctionExecutionResultCode.FAILED;

    /** The original exception. */
    private Throwable originalException;

    /**
     * Gets the message.
     *
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the message.
     *
     * @param message the new message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Gets the {@link PostFunctionExecutionResultCode}.
     *
     * @return the post function execution result code
     */
    public PostFunctionExecutionResultCode getPostFunctionExecutionResultCode() {
        return postFunctionExecutionResultCode;
    }

    /**
     * Sets the {@link PostFunctionExecutionResultCode}.
     *
     * @param postFunctionExecutionResultCode the new post function execution result code
     */
    public void setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode postFunctionExecutionResultCode) {
        this.postFunctionExecutionResultCode = postFunctionExecutionResultCode;
    }

    /**
     * Gets the original {@link Throwable}.
     *
     * @return the original exception
     */
    public Throwable getOriginalException() {
        return originalException;
    }

    /**
     * Sets the original exception.
     *
     * @param originalException the new original exception
     */
    public void setOriginalException(Throwable originalException) {
        this.originalException = originalException;
    }
}

/*
 * Groups three redirect targets for the registration, one each for finish, abort and error; any of
 * them may be null.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

public class RedirectInfoDto {

	private RedirectDto finish;

	private RedirectDto abort;

	private RedirectDto error;

	public RedirectDto getFinish() {
		return finish;
	}

	public void setFinish(RedirectDto finish) {
		this.finish = finish;
	}

	public RedirectDto getAbort() {
		return abort;
	}

	public void setAbort(RedirectDto abort) {
		this.abort = abort;
	}

	public RedirectDto getError() {
		return error;
	}

	public void setError(RedirectDto error) {
		this.error = error;
	}

}

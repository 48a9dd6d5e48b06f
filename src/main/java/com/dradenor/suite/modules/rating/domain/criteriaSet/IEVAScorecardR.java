/*
 * Minimal contract exposing a readable and writable Long identifier.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

public interface IEVAScorecardR {

	public Long getId();

	public void setId(Long id);

}

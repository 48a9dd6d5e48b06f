package com.dradenor.suite.modules.qlf.domain.process.contribution.answer;

/**
 * Marker interface
 */
public interface ISpecificValidationAndSaveAnswer {
}

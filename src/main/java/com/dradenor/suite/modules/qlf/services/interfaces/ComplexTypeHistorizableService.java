package com.dradenor.suite.modules.qlf.services.interfaces;

import com.dradenor.suite.kernel.services.IHistorizableService;
import com.dradenor.suite.modules.qlf.domain.question.ComplexType;

/**
 * Historizable complex type service should implement Historizable functionality
 */
public interface ComplexTypeHistorizableService extends IHistorizableService<ComplexType> {
}

/*
 * Service contract for external systems that adds a findAll listing of every ExternalSystem to
 * what CodeFinder declares.
 */
package com.dradenor.suite.modules.impexp.imp.services;

import com.dradenor.suite.kernel.services.CodeFinder;
import com.dradenor.suite.modules.impexp.imp.domain.ExternalSystem;

import java.util.List;

public interface IExternalSystemService extends CodeFinder {

    /**
     * Find all external systems
     * @return
     */
    List<ExternalSystem> findAll();
}

/*
 * Extends the generic hard fact generator service for RIS generators with queries that link hard
 * fact types, process types and templates, plus a check of whether a template is in use.
 */
package com.dradenor.suite.modules.ris.business.hardfact;

import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.services.IHardFactGeneratorService;
import com.dradenor.suite.modules.ris.domain.generator.HardFactGenerator;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.process.Type;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Service providing operations related to hard factgenerators for RIS module.
 *
 */
public interface IRiskHardFactGeneratorService extends IHardFactGeneratorService<HardFactGenerator> {

    List<HardFactType> findHFTypesForType (@Nullable final Type type);

    List<Template> findTemplatesForHFType (@Nullable final HardFactType hfType);

    boolean isTemplateUsed (final Template template);
}

package com.dradenor.suite.modules.meacontrolling.report.analysis;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.services.impl.MctMeasureService;
import com.dradenor.suite.modules.meacontrolling.services.impl.MctProjectServiceImpl;
import com.dradenor.suite.modules.report.analysis.AbstractReportAnalysis;
import com.dradenor.suite.modules.report.definition.IReportDefinition;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Abstract супер-класс для анализатора отчетов в модуле для Measure.
 * Определяет общие поля для наследуемых классов.
 */
public abstract class AbstractMctReportAnalysis<M extends IReportDefinition>
        extends AbstractReportAnalysis<M> {

    /**
     * Загрузчик для Project
     */
    @Operator(MctProject.class)
    protected Loader projectLoader;
    /**
     * Сервис для работы с Project
     */
    @Autowired
    protected MctProjectServiceImpl projectService;

    /**
     * Загрузчик для Measure
     */
    @Operator(MctMeasure.class)
    protected Loader measureLoader;
    /**
     * Сервис для работы с Measure
     */
    @Autowired
    protected MctMeasureService measureService;

}

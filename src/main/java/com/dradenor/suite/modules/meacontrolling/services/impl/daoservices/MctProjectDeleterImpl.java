/*
 * Deletes MctProject entities through the generic entity deleter, choosing for each project
 * between a mark-delete and a real removal. A project is marked while it still has measures or is
 * used in reports or follow-up. Otherwise processDelete empties each milestone's measure set,
 * saves the milestone and then passes the project to the base deletion. At the end of construction
 * each instance asks the Spring bean configurer aspect to inject its dependencies.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl.daoservices;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.impl.BasicEntityDeleterImpl;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestone;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.services.MctProjectService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.aspectj.AbstractDependencyInjectionAspect;
import org.springframework.beans.factory.aspectj.AnnotationBeanConfigurerAspect;

@Configurable
public class MctProjectDeleterImpl extends BasicEntityDeleterImpl<MctProject> {

    @Autowired
    protected MctProjectService mctProjectService;

    @Operator(MctProject.class)
    Loader mctProjectLoader;

    /**
     * Describes this class's constructor as a join point, is shared by all instances and is
     * assigned in the static block, so it is ready before the first constructor call.
     */
    private static JoinPoint.StaticPart initializationPoint;

    static {
        initJoinPoints();
    }

    public MctProjectDeleterImpl(Class domainObjectClass) {
        super(domainObjectClass);
        // внедрение зависимостей Spring для @Configurable после создания объекта
        JoinPoint point = Factory.makeJP(initializationPoint, this, this, domainObjectClass);
        // The join point carries this instance and the constructor argument, and the configurer
        // aspect's after-returning advice runs for this object only when both guard tests pass.
        if (!AnnotationBeanConfigurerAspect.ajc$if$bb0(((Object) this).getClass().getAnnotation(Configurable.class))
                && AbstractDependencyInjectionAspect.ajc$if$6f1(point)) {
            ((AbstractDependencyInjectionAspect) AnnotationBeanConfigurerAspect.aspectOf())
                    .ajc$afterReturning$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$2$1ea6722c(this);
        }
    }

    @Override
    protected boolean isMarkDelete(MctProject target) {
        // True when any one of the three checks holds: with no measures, no report use and one
        // follow-up use, the bracketed conjunction is false, so the project is marked.
        return !(mctProjectService.getMeasures(target).isEmpty() 
                && mctProjectService.isUsedInReports(target)==false 
                && mctProjectService.isUsedInFollowup(target)==false);
    }

    @Override
    protected void processDelete(MctProject target) {
        //загружаем сначала вехи с измерениями, потом чистим связи
        ((MctProjectLoaderImpl) mctProjectLoader)
                .loadMctProjectMilestonesAndMeasures(target);
        // The cast above throws ClassCastException if the injected loader is of another Loader
        // type; this loop relies on milestones and their measures having just been loaded.
        for (MctMilestone milestone : target.getMilestones()) {
            milestone.getMeasures().clear();
            // Saving each emptied milestone lets the removal of its measure links reach the store
            // before the base deletion runs.
            mctProjectService.saveOrUpdate(milestone);
        }
        super.processDelete(target);
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MctProjectDeleterImpl.java", MctProjectDeleterImpl.class);
        initializationPoint = factory.makeSJP("initialization",
                factory.makeConstructorSig("1",
                "com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctProjectDeleterImpl",
                "java.lang.Class", "domainObjectClass", ""), 39);
    }

}

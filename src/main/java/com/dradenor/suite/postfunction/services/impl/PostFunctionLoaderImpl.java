/*
 * Loads the PostFunction records linked to a template, optionally narrowed to one workflow event
 * name, and finds the live object link between a post-function and a source object. Each public
 * loadPostFunctions overload hands its query to the Spring transaction aspect as a closure, and
 * the closure calls back into a static query method with the loader. The constructor runs Spring's
 * configurer aspect directly to inject the existence checker. The static join point descriptions
 * built at class load feed both the constructor and the transaction calls.
 */
package com.dradenor.suite.postfunction.services.impl;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.kernel.validation.validator.ExistNotMarkedAsDeletedObjectChecker;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionObjectLink;
import com.dradenor.suite.postfunction.services.IPostFunctionWorkflowEvent;

import java.util.Collection;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.aspectj.AbstractDependencyInjectionAspect;
import org.springframework.beans.factory.aspectj.AnnotationBeanConfigurerAspect;
import org.springframework.beans.factory.aspectj.ConfigurableObject;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Подключаем загрузчик объекта конкретного типа.
 */
@Configurable
public class PostFunctionLoaderImpl extends DOLoaderImpl<PostFunction> implements ConfigurableObject {

    /**
     * Filled by the configurer aspect during construction, not by a container; loadObjectLink
     * calls it for each candidate link, so injection must have happened first.
     */
    @Autowired
    ExistNotMarkedAsDeletedObjectChecker existNotMarkedAsDeletedObjectValidator;

    public PostFunctionLoaderImpl(final Class domainObjectClass) {

        super(domainObjectClass);
        // Внедрение зависимостей Spring для @Configurable-объекта.
        final JoinPoint constructorJoinPoint = Factory.makeJP(constructorStaticPart, this, this, domainObjectClass);
        final JoinPoint configurableInitJoinPoint = Factory.makeJP(configurableInitStaticPart, this, this);
        // When ajc$if$bb0 accepts the @Configurable annotation, injection runs through the before
        // advice, and both branches below are skipped because each requires ajc$if$bb0 to be
        // false.
        if (((Object) this).getClass().isAnnotationPresent(Configurable.class)
            && AnnotationBeanConfigurerAspect.ajc$if$bb0(((Object) this).getClass().getAnnotation(Configurable.class))) {
            AnnotationBeanConfigurerAspect.aspectOf()
                .ajc$before$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$1$e854fa65(this);
        }
        // Otherwise the after-returning injection is tried for the ConfigurableObject
        // initialization join point, guarded by ajc$if$6f1.
        if (((Object) this).getClass().isAnnotationPresent(Configurable.class)
            && !AnnotationBeanConfigurerAspect.ajc$if$bb0(((Object) this).getClass().getAnnotation(Configurable.class))
            && AbstractDependencyInjectionAspect.ajc$if$6f1(configurableInitJoinPoint)) {
            AnnotationBeanConfigurerAspect.aspectOf()
                .ajc$afterReturning$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$2$1ea6722c(this);
        }
        // The same injection is offered for this constructor's own join point; unlike the branches
        // above, this one does not check isAnnotationPresent first.
        if (!AnnotationBeanConfigurerAspect.ajc$if$bb0(((Object) this).getClass().getAnnotation(Configurable.class))
            && AbstractDependencyInjectionAspect.ajc$if$6f1(constructorJoinPoint)) {
            AnnotationBeanConfigurerAspect.aspectOf()
                .ajc$afterReturning$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$2$1ea6722c(this);
        }
    }

    /**
     * Загружаем все связанные постфункции для шаблона.
     *
     * @param idClassPair ссылка на объект.
     * @return коллекцию постфункций.
     */
    @SuppressWarnings("unchecked")
    @Transactional(readOnly = true)
    public Collection<PostFunction> loadPostFunctions(final IdClassPair idClassPair) {

        // Выполнение в транзакции через аспект.
        AbstractTransactionAspect transactionAspect = AnnotationTransactionAspect.aspectOf();
        // The aspect resolves the read-only settings through the method named in
        // loadByTemplateStaticPart, then calls the closure's run, which queries via
        // loadPostFunctionsByTemplate; idClassPair sits at state index 1, as run expects.
        return (Collection<PostFunction>) transactionAspect
            .ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new PostFunctionLoaderImpl$LoadByTemplateClosure(new Object[]{this, idClassPair}),
                loadByTemplateStaticPart);
    }

    /**
     * Загружаем все связанные постфункции для шаблона и определенного потока задач.
     *
     * @param idClassPair        ссылка на объект.
     * @param workflowEvent      поток задач.
     * @return коллекцию постфункций.
     */
    @SuppressWarnings("unchecked")
    @Transactional(readOnly = true)
    public Collection<PostFunction> loadPostFunctions(final IdClassPair idClassPair,
        final IPostFunctionWorkflowEvent workflowEvent) {

        AbstractTransactionAspect transactionAspect = AnnotationTransactionAspect.aspectOf();
        // Same flow as the single-argument overload, but the static part names the two-argument
        // signature and the closure state holds idClassPair at index 1 and workflowEvent at index
        // 2.
        return (Collection<PostFunction>) transactionAspect
            .ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new PostFunctionLoaderImpl$LoadByTemplateAndEventClosure(new Object[]{this, idClassPair, workflowEvent}),
                loadByTemplateAndEventStaticPart);
    }

    /**
     * Returns the first link from the source object to the post-function whose target class loads
     * and whose target the checker reports as existing and not marked deleted, or null when none
     * does; if the first link's class name no longer resolves and the second's target is live, the
     * second is returned.
     */
    public PostFunctionObjectLink loadObjectLink(final PostFunction postFunction, final IdClassPair source) {

        DetachedCriteria criteria = DetachedCriteria.forClass(PostFunctionObjectLink.class);
        // The source is matched by id plus Class.getName, so stored class names must be in that
        // fully qualified form.
        criteria.add(Restrictions.eq("source.domainObjectId", source.getId()));
        criteria.add(Restrictions.eq("source.domainObjectClassName", source.getClazz().getName()));
        criteria.add(Restrictions.eq("postFunction", postFunction));

        // No ordering is set, so the order the DAO returns decides which link wins when several
        // qualify.
        for (PostFunctionObjectLink postFunctionObjectLink : (Collection<PostFunctionObjectLink>) getDAO().findByCriteria(criteria)) {
            try {
                // A class name that cannot be loaded throws ClassNotFoundException, which is
                // swallowed so the loop moves on to the next link.
                Class targetClass = Class.forName(postFunctionObjectLink.getTarget().getDomainObjectClassName());
                if (existNotMarkedAsDeletedObjectValidator.isExist(new IdClassPair(
                    postFunctionObjectLink.getTarget().getDomainObjectId(), targetClass))) {

                    return postFunctionObjectLink;
                }
            } catch (ClassNotFoundException ignore) {
            }
        }

        return null;
    }

    /**
     * Загружаем все связанные постфункции для шаблона.
     *
     * @param loader      Ссылка на объект.
     * @param idClassPair ссылка на ссылку на шаблон.
     * @return коллекцию постфункций.
     */
    static final Collection loadPostFunctionsByTemplate(PostFunctionLoaderImpl loader, IdClassPair idClassPair) {

        // Static so the closure can pass the loader explicitly; reached through loadPostFunctions,
        // it runs inside the aspect's read-only transaction.
        DetachedCriteria criteria = DetachedCriteria.forClass(PostFunction.class);
        criteria.add(Restrictions.eq("template.domainObjectId", idClassPair.getId()));
        criteria.add(Restrictions.eq("template.domainObjectClassName", idClassPair.getClazz().getName()));
        // Collapses repeated rows for the same PostFunction into one result.
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

        return loader.getDAO().findByCriteria(criteria);
    }

    /**
     * Загружаем все связанные постфункции для шаблона и определенного потока задач.
     *
     * @param idClassPair   Ссылка на ссылку на шаблон.
     * @param workflowEvent поток.
     * @return коллекцию постфункций.
     */
    static final Collection loadPostFunctionsByTemplateAndEvent(final PostFunctionLoaderImpl loader,
        final IdClassPair idClassPair, final IPostFunctionWorkflowEvent workflowEvent) {

        DetachedCriteria criteria = DetachedCriteria.forClass(PostFunction.class);
        criteria.add(Restrictions.eq("template.domainObjectId", idClassPair.getId()));
        criteria.add(Restrictions.eq("template.domainObjectClassName", idClassPair.getClazz().getName()));
        // The event is compared by its name string, so a null workflowEvent throws
        // NullPointerException before any query runs.
        criteria.add(Restrictions.eq("workflowEvent", workflowEvent.getName()));
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

        return loader.getDAO().findByCriteria(criteria);
    }

    private static void initStaticParts() {
        Factory factory = new Factory("PostFunctionLoaderImpl.java", PostFunctionLoaderImpl.class);
        configurableInitStaticPart = factory.makeSJP("initialization", factory.makeConstructorSig("1", "org.springframework.beans.factory.aspectj.ConfigurableObject", "", "", ""), 38);
        loadByTemplateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "loadPostFunctions", "com.dradenor.suite.postfunction.services.impl.PostFunctionLoaderImpl", "com.dradenor.suite.kernel.object.IdClassPair", "idClassPair", "", "java.util.Collection"), 43);
        loadByTemplateAndEventStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "loadPostFunctions", "com.dradenor.suite.postfunction.services.impl.PostFunctionLoaderImpl", "com.dradenor.suite.kernel.object.IdClassPair:com.dradenor.suite.postfunction.services.IPostFunctionWorkflowEvent", "idClassPair:workflowEvent", "", "java.util.Collection"), 52);
        constructorStaticPart = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.dradenor.suite.postfunction.services.impl.PostFunctionLoaderImpl", "java.lang.Class", "domainObjectClass", ""), 38);
    }

    /**
     * Used only by the constructor's second injection branch.
     */
    private static JoinPoint.StaticPart configurableInitStaticPart;

    /**
     * Passed to the transaction aspect by the one-argument loadPostFunctions.
     */
    private static JoinPoint.StaticPart loadByTemplateStaticPart;

    /**
     * Passed to the transaction aspect by the two-argument loadPostFunctions.
     */
    private static JoinPoint.StaticPart loadByTemplateAndEventStaticPart;

    /**
     * Guards the constructor's last injection branch.
     */
    private static JoinPoint.StaticPart constructorStaticPart;

    static {
        // Runs once at class load, so these parts are set before any constructor or
        // loadPostFunctions call reads them.
        PostFunctionLoaderImpl.initStaticParts();
    }

}

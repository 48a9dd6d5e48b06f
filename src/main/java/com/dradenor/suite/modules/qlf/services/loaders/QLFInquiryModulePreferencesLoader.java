/*
 * Finds the id of the spontaneous-registration template in the QLF module preferences of the
 * anonymous account. The class is @Configurable, so its constructor runs Spring's
 * dependency-injection aspect on the new instance, and that is how anonymousAccountConfigurer gets
 * its value. The static join-point parts the constructor reads are built in the static
 * initializer, before any instance exists. Queries go through the dao inherited from DOLoaderImpl.
 */
package com.dradenor.suite.modules.qlf.services.loaders;

import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.security.configuration.IAccountConfigurer;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.qlf.domain.definition.QLFModulePreferences;

import java.util.List;

import javax.annotation.Resource;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.JoinPoint.StaticPart;
import org.aspectj.runtime.reflect.Factory;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.aspectj.AbstractDependencyInjectionAspect;
import org.springframework.beans.factory.aspectj.AnnotationBeanConfigurerAspect;
import org.springframework.beans.factory.aspectj.ConfigurableObject;

@Configurable
public class QLFInquiryModulePreferencesLoader extends DOLoaderImpl<QLFModulePreferences> implements ConfigurableObject {


    /**
     * Injected by name through the configurable aspect, not by the constructor.
     * getRegistrationTemplateIdForAnonymous dereferences it, so calling that method before
     * injection throws a NullPointerException.
     */
    @Resource(name = "anonymousAccountConfigurer")
    private IAccountConfigurer anonymousAccountConfigurer;
    /**
     * Static join-point descriptions: tjp_0 for the ConfigurableObject initialization and tjp_1
     * for this class's constructor that takes a Class. ajc$preClinit sets both once.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        // Must finish before any constructor runs, because the constructor passes both static
        // parts to Factory.makeJP.
        ajc$preClinit();
    }

    public QLFInquiryModulePreferencesLoader(Class domainObjectClass) {
        super(domainObjectClass);
        // woven Spring @Configurable dependency injection
        JoinPoint loaderInitialization = Factory.makeJP(ajc$tjp_1, this, this, domainObjectClass);
        JoinPoint configurableInitialization = Factory.makeJP(ajc$tjp_0, this, this);
        // Before-initialization injection, taken only when the class carries @Configurable and
        // ajc$if$bb0 accepts that annotation.
        if (this != null && this.getClass().isAnnotationPresent(Configurable.class)
                && AnnotationBeanConfigurerAspect.ajc$if$bb0(this.getClass()
                .getAnnotation(Configurable.class))) {
            ((AbstractDependencyInjectionAspect) AnnotationBeanConfigurerAspect.aspectOf())
                    .ajc$before$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$1$e854fa65(this);
        }
        // After-returning injection for the ConfigurableObject initialization. It runs when
        // @Configurable is present, ajc$if$bb0 rejects the annotation and ajc$if$6f1 accepts the
        // join point, so it never runs together with the branch above.
        if (this != null && this.getClass().isAnnotationPresent(Configurable.class) && (this == null
                || !this.getClass().isAnnotationPresent(Configurable.class)
                || !AnnotationBeanConfigurerAspect.ajc$if$bb0(this.getClass()
                .getAnnotation(Configurable.class)))
                && AbstractDependencyInjectionAspect.ajc$if$6f1(configurableInitialization)) {
            ((AbstractDependencyInjectionAspect) AnnotationBeanConfigurerAspect.aspectOf())
                    .ajc$afterReturning$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$2$1ea6722c(this);
        }
        // The same after-returning injection, here checked against this constructor's own join
        // point.
        if (!AnnotationBeanConfigurerAspect.ajc$if$bb0(this.getClass().getAnnotation(Configurable.class))
                && AbstractDependencyInjectionAspect.ajc$if$6f1(loaderInitialization)) {
            ((AbstractDependencyInjectionAspect) AnnotationBeanConfigurerAspect.aspectOf())
                    .ajc$afterReturning$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$2$1ea6722c(this);
        }
    }


    public Long getRegistrationTemplateIdForAnonymous() {

        // Builds a subquery of Account ids filtered by the anonymous login. It then limits
        // preferences to that account through an equality subquery and projects only the joined
        // template's id. The = comparison expects the subquery to yield at most one id.
        DetachedCriteria qlfPreferencesCriteria = DetachedCriteria.forClass(QLFModulePreferences.class);
        DetachedCriteria accountCriteria = DetachedCriteria.forClass(Account.class);
        accountCriteria.add(AdvancedRestrictions.eq("login", anonymousAccountConfigurer.getUserName()));
        accountCriteria.setProjection(Projections.property("id"));

        qlfPreferencesCriteria.createCriteria("account");
        qlfPreferencesCriteria.add(Subqueries.propertyEq("account.id", accountCriteria));
        qlfPreferencesCriteria.createCriteria("spontaneousRegistrationTemplate");
        qlfPreferencesCriteria.setProjection(Projections.property("spontaneousRegistrationTemplate.id"));
        qlfPreferencesCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

        List prefs = dao.findByCriteria(qlfPreferencesCriteria);
        // No ordering is set, so when several ids come back, which one is returned is not fixed.
        // An empty result gives null rather than an exception.
        return prefs.isEmpty() ? null : (Long) prefs.iterator().next();
    }

    /**
     * Creates the two initialization static parts from a Factory bound to this class. They
     * describe constructor signatures only and hold no instance state.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("QLFInquiryModulePreferencesLoader.java", QLFInquiryModulePreferencesLoader.class);
        ajc$tjp_0 = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "org.springframework.beans.factory.aspectj.ConfigurableObject", "", "",
                ""), 38);
        ajc$tjp_1 = factory.makeSJP("initialization",
                factory.makeConstructorSig("1",
                "com.dradenor.suite.modules.qlf.services.loaders.QLFInquiryModulePreferencesLoader", "java.lang.Class",
                "domainObjectClass", ""), 38);
    }
}

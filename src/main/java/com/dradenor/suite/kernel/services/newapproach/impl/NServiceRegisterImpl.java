package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.common.App;
import com.dradenor.suite.common.notification.ICrossApplicationsEventBus;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.modules.IServiceConfigurer;
import com.dradenor.suite.kernel.services.DependencyManager;
import com.dradenor.suite.kernel.services.newapproach.ApplicationEventBusAware;
import com.dradenor.suite.kernel.services.newapproach.DependencyManagerAware;
import com.dradenor.suite.kernel.services.newapproach.DependencyService;
import com.dradenor.suite.kernel.services.newapproach.IOperator;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegisterAware;
import com.dradenor.suite.kernel.transfer.object.IReference;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Required;

public class NServiceRegisterImpl implements NServiceRegister {

    private App app;
    @Resource
    @Qualifier("dependencyManager")
    private DependencyManager dependencyManager;
    @Autowired
    private ICrossApplicationsEventBus eventBus;

    private Map<Class, Map<Class, Class>> registeredServicesHolder = new HashMap();

    private Map<Class, Map<Class, Object>> instantiatedServicesHolder = new HashMap();

    /**
     * The configurers are read from the application context, so setApp must have run before init.
     */
    public void init() {
        final Collection<IServiceConfigurer> serviceConfigurers =
                app.getContext().getBeansOfType(IServiceConfigurer.class).values();

        for (IServiceConfigurer curServiceConfigurer : serviceConfigurers) {
            Map<Class, Map<Class, Class>> services = curServiceConfigurer.getServicesForDomainObjects();
            if (services != null) {
                // Во всех доменных объектах, зарегистрированных конфигуратором
                // должен быть сервис DependencyService
                // (если там нет, то добавляем его дефолтную реализацию)
                for (Map.Entry<Class, Map<Class, Class>> curDomainObjectEntry : services.entrySet()) {
                    Map<Class, Class> curServices = curDomainObjectEntry.getValue();
                    // Every domain class a configurer registers gets a DependencyService; the
                    // default implementation is added only where none is registered. This changes
                    // the configurer's own map.
                    if (! curServices.containsKey(DependencyService.class)) {
                        curServices.put(DependencyService.class, DependencyServiceImpl.class);
                    }
                }
                // putAll replaces a domain class's whole service map, so when two configurers
                // register the same class, the one processed later wins.
                registeredServicesHolder.putAll(services);
            }
        }
    }

    @Required
    public void setApp(final App app) {
        assert app != null;
        this.app = app;
    }

    @Override
    public Collection<Class> getRegisteredDomainObjectClasses() {
        return registeredServicesHolder.keySet();
    }

    @Override
    public synchronized <T extends IOperator> T getService(
            final Class<? extends IReference> domainObjectClass,
            final Class<T> serviceInterfaceClass) {
        assert domainObjectClass != null;
        assert serviceInterfaceClass != null;

        // Services are cached per requested domain class and interface, so each pair is
        // instantiated at most once. The maps are plain HashMaps guarded by this method's lock.
        Map<Class, Object> instantiatedServices = instantiatedServicesHolder.get(domainObjectClass);
        if (instantiatedServices != null) {
            Object resultService = instantiatedServices.get(serviceInterfaceClass);
            if (resultService != null) {
                return (T) resultService;
            }
        }
        // The lookup starts at the requested class itself; the original class is carried along so
        // the service is built for it, not for the ancestor where the registration was found.
        T resultService = instantiateService(domainObjectClass, domainObjectClass, serviceInterfaceClass);
        if (instantiatedServices == null) {
            instantiatedServices = new HashMap();
            instantiatedServicesHolder.put(domainObjectClass, instantiatedServices);
        }
        // A null result (no service found) is also stored; because the cache treats null as a
        // miss, the search is repeated on every later call.
        instantiatedServices.put(serviceInterfaceClass, resultService);
        return resultService;
    }

    /**
     * Реализует поиск класса сервиса, который соответствует переданным в параметрах
     * <tt>domainObjectClass</tt> и <tt>serviceInterfaceClass</tt>. Представляет из себя рекурсивный поиск
     * по регистрационной таблице сервисов (<tt>registeredServicesHolder</tt>) вверх по всем предкам
     * <tt>domainObjectClass</tt> до класса <tt>Object</tt>. Как только у предка найден зарегистрированный
     * сервис с типом <tt>serviceInterfaceClass</tt>, сервис инстанцируется и возвращается. Если сервис
     * не найден, возвращается <tt>null</tt>.
     *
     *
     * @param originalDomainObjectClass класс доменного объекта, для
     * которого запрашивается сервис (передаётся без изменений
     * на все уровни рекурсии)
     * @param domainObjectClass класс текущего предка,
     * начиная с домена, для которого запрошен сервис
     * @param serviceInterfaceClass класс интерфейса сервиса
     * @param <T> тип сервиса (наследник <tt>IOperator</tt>)
     * @return инстанс сервиса
     */
    protected <T extends IOperator> T instantiateService(
            final Class<? extends IReference> originalDomainObjectClass,
            final Class<? extends IReference> domainObjectClass,
            final Class<T> serviceInterfaceClass) {
        assert domainObjectClass != null;
        assert serviceInterfaceClass != null;
        Map<Class, Class> registeredServices = getRegisteredServices(domainObjectClass);
        // getRegisteredServices has already climbed the hierarchy; a null here means nothing was
        // registered up to DomainObject or Object.
        if (registeredServices == null) {
            // дошли до Object - сервис не найден
            if (domainObjectClass.equals(Object.class)) {
                return null;
            }
            // иначе рекурсивно ищем в предках
            return instantiateService(
                    originalDomainObjectClass, (Class<? extends IReference>)domainObjectClass.getSuperclass(), serviceInterfaceClass);
        } else {
            Class serviceClass = registeredServices.get(serviceInterfaceClass);
            // Если не определен класс сервиса, то рекурсивно ищем дальше
            if (serviceClass == null) {
                // A registration exists at this level but not for this interface, so the search
                // continues with the superclass. Object has no superclass, so the climb stops
                // there.
                if (domainObjectClass.equals(Object.class)) {
                    return null;
                }
                return instantiateService(
                    originalDomainObjectClass, (Class<? extends IReference>)domainObjectClass.getSuperclass(), serviceInterfaceClass);
            } else {
                try {
                    T service = null;
                    try {
                        // сначала пробуем конструктор с параметром - классом доменного объекта
                        service = instantiateOperatorUsingDOClassParamConstructor(originalDomainObjectClass, serviceClass);
                    } catch (NoSuchMethodException e) {
                        // такого конструктора нет - используем конструктор по умолчанию
                        service = instantiateOperatorUsingDefaultConstructor(serviceClass);
                    } catch (InstantiationException e) {
                        service = instantiateOperatorUsingDefaultConstructor(serviceClass);
                    } catch (IllegalAccessException e) {
                        service = instantiateOperatorUsingDefaultConstructor(serviceClass);
                    }
                    // Внедряем зависимости в сервис
                    if (service instanceof NServiceRegisterAware) {
                        ((NServiceRegisterAware)service).setNServiceRegister(this);
                    }
                    if (service instanceof ApplicationEventBusAware) {
                        ((ApplicationEventBusAware)service).setApplicationEventBus(eventBus);
                    }
                    if (service instanceof DependencyManagerAware) {
                        ((DependencyManagerAware)service).setDependencyManager(dependencyManager);
                    }
                    return service;
                } catch (Exception e) {
                    // Checked reflection failures, including InvocationTargetException and a
                    // missing no-argument constructor, are wrapped unchecked.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private <T extends IOperator> T instantiateOperatorUsingDOClassParamConstructor(
            final Class<? extends IReference> originalDomainObjectClass,
            final Class serviceClass) throws NoSuchMethodException, InstantiationException, IllegalAccessException,
                                                        InvocationTargetException {
        Constructor constructor = serviceClass.getConstructor(Class.class);
        return (T) constructor.newInstance(originalDomainObjectClass);
    }

    private <T extends IOperator> T instantiateOperatorUsingDefaultConstructor(
            final Class serviceClass) throws NoSuchMethodException, InstantiationException, IllegalAccessException,
                                                        InvocationTargetException {
        Constructor constructor = serviceClass.getConstructor();
        return (T) constructor.newInstance();
    }

    protected Map<Class, Class> getRegisteredServices(final Class<? extends IReference> domainObjectClass) {
        // Only an exact key match counts at each level; the climb stops at DomainObject or Object
        // even when nothing is found, so services registered above DomainObject are reached only
        // through the climb in instantiateService.
        Map<Class, Class> registeredServices = registeredServicesHolder.get(domainObjectClass);
        // Если ничего не нашли и мы ниже уровня <tt>DomainObject</tt>, то поднимаемся выше
        if (registeredServices == null && !domainObjectClass.equals(DomainObject.class) &&
            // на случай, если в иерархии нет <tt>DomainObject</tt>
            !domainObjectClass.equals(Object.class)) {
            return getRegisteredServices((Class<? extends IReference>) domainObjectClass.getSuperclass());
        }
        return registeredServices;
    }
}

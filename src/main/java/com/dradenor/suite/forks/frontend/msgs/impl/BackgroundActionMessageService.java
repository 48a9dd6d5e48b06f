/*
 * Spring component that supplies the current user's background messages. It reads the last status
 * notifications for CurrentUser and maps each one to a message through a factory chosen per
 * status: a named bean if one is given, otherwise a class name, otherwise the injected default
 * factory. Unread messages are passed through the completed-message decorator, so running the
 * command of a completed unread message first marks its fork as read and then runs the message's
 * own command. The unread count is delegated to the same notification service.
 */
package com.dradenor.suite.forks.frontend.msgs.impl;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.dradenor.suite.forks.api.ForkOperationStatus;
import com.dradenor.suite.forks.frontend.msgs.CompletedBackgroundActionMessageDecoratorBuilder;
import com.dradenor.suite.forks.internal.services.IForkStatusNotificationService;
import com.dradenor.suite.forks.msgs.IBackgroundActionMessageService;
import com.dradenor.suite.forks.obj.INotificationMessageBuilderFactory;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.view.model.mainframe.components.messages.IBackgroundActionMessage;

import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class BackgroundActionMessageService implements IBackgroundActionMessageService, ApplicationContextAware {
  
  private IForkStatusNotificationService forkStatusNotificationService;
  
  /**
   * Fallback factory used whenever a status names no usable bean or class.
   */
  private INotificationMessageBuilderFactory<IBackgroundActionMessage> defaultNotificationMessageBuilderFactory;
  
  /**
   * Set by Spring through setApplicationContext and used to look up factory beans by name.
   */
  private ApplicationContext applicationContext;
  
  private Logger log = Log.getLogger(BackgroundActionMessageService.class);
  
  @Autowired
  public void setForkStatusNotificationService(IForkStatusNotificationService forkStatusNotificationService) {
    this.forkStatusNotificationService = forkStatusNotificationService;
  }
  
  @Autowired
  @Qualifier("defaultNotificationMessageBuilderFactory")
  public void setDefaultNotificationMessageBuilderFactory(INotificationMessageBuilderFactory defaultNotificationMessageBuilderFactory) {
    this.defaultNotificationMessageBuilderFactory = defaultNotificationMessageBuilderFactory;
  }
  
  @Override
  public List<IBackgroundActionMessage> getBackgroundActionMessages() {
    // Lists.transform returns a lazy view, so the function runs each time an element is read:
    // factories are resolved and new messages and commands are built on every access, while the
    // notification list is fetched only once per call.
    return Lists.transform(forkStatusNotificationService.getLastStatusNotifications(CurrentUser.get()),
	      new Function<ForkOperationStatus, IBackgroundActionMessage>() {
          @Override
          public IBackgroundActionMessage apply(ForkOperationStatus input) {
            Optional<INotificationMessageBuilderFactory> factory = Optional.absent();
          
            // a factory bean name takes precedence over a factory class name
            if(StringUtil.notNullOrBlank(input.getMessageFactoryBean())) {
              try {
                // getBean with a required type throws BeansException when the bean is missing or
                // has the wrong type; the handler below then falls back to the default factory.
                factory = Optional.fromNullable(
                    applicationContext.getBean(input.getMessageFactoryBean(), INotificationMessageBuilderFactory.class)
                );
              } catch(BeansException be) {
                factory = Optional.absent();
                log.warn("Bean for build Background message does not exist or cannot be instantiated: {}", input.getMessageFactoryBean());
              }
            } else if(StringUtil.notNullOrBlank(input.getMessageFactoryClassName())) {
              try {
                final Class<?> messageFactoryClass = Class.forName(input.getMessageFactoryClassName());
                // A class that does not implement the factory interface leaves the factory absent
                // without any warning; newInstance needs an accessible no-argument constructor.
                if(INotificationMessageBuilderFactory.class.isAssignableFrom(messageFactoryClass)) {
                  factory = Optional.of((INotificationMessageBuilderFactory)messageFactoryClass.newInstance());
                }
              } catch(ClassNotFoundException | InstantiationException | IllegalAccessException iae) {
                factory = Optional.absent();
                log.warn("Class for build Background message does not exist or cannot be instantiated: {}", input.getMessageFactoryClassName());
              }
            }
          
            // A factory is created for every status, and the result of its builder is cast to
            // IBackgroundActionMessage.
            final IBackgroundActionMessage originMessage = (IBackgroundActionMessage) factory.or(defaultNotificationMessageBuilderFactory).createBuilder().buildMessage(input);
            
            // Read messages get no mark-as-read behaviour; a null isRead counts as unread.
            if(input.isRead() != null && input.isRead()) {
	            return originMessage;
            }
            // The decorator builder wraps only completed messages, so unread messages still
            // running keep their own command unchanged.
            return new CompletedBackgroundActionMessageDecoratorBuilder()
		            .setActionExecutable(
		                new MarkAsReadCommand(forkStatusNotificationService, input.getIdentity())
		            )
		            .buildMessage(originMessage);
          }
      }
    );
  }

  @Override
  public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
    this.applicationContext = applicationContext;
  }
  
  @Override
  public Integer getUnreadMessagesCount() {
    return forkStatusNotificationService.countUnreadNotifications(CurrentUser.get());
  }
}

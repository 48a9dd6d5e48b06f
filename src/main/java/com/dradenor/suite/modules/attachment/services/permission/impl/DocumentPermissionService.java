/*
 * Decides view, edit, delete and create rights on documents through an intermediate object. At
 * startup injectOuterReferences collects every IDocumentPermissionCheckCallback bean from the
 * Spring context, and initialize then groups them by supported domain class. When the intermediate
 * object's class has callbacks, an action is allowed if any one of them allows it; otherwise the
 * decision falls back to PermissionService levels for the current principal. injectOuterReferences
 * must run before initialize, which builds the map only once and only after the context is set.
 */
package com.dradenor.suite.modules.attachment.services.permission.impl;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemInitializer;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemReferenceInjector;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.attachment.services.permission.IDocumentPermissionCheckCallback;
import com.dradenor.suite.modules.attachment.services.permission.IDocumentPermissionService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public final class DocumentPermissionService implements IDocumentPermissionService,
        ApplicationContextAware, ISubsystemInitializer, ISubsystemReferenceInjector {

    /**
     * Used only for the fallback checks when no callback is registered for the intermediate
     * object's class.
     */
    PermissionService permissionService;


	private ApplicationContext applicationContext;
	/**
	 * Stays null until initialize has run, and while null every check uses the PermissionService
	 * fallback.
	 */
	private Map<Class<? extends IDomainObject>, Set<IDocumentPermissionCheckCallback>> permissionCheckCallbacksMap;
	/**
	 * Bean name to callback, as returned by getBeansOfType.
	 */
	private Map<String, IDocumentPermissionCheckCallback> permissionCheckCallbackBeansMap;

	/**
	 * Maps each action to its callback method, so checkPermissionsViaCallbacks runs one loop for
	 * all four actions; CREATE ignores the document id.
	 */
	private enum PermissionAction {

		EDIT {
			@SuppressWarnings("unchecked")
			@Override
			protected boolean check(IDocumentPermissionCheckCallback documentPermissionCheckCallback, Long docId,
					IdClassPair intermediateObject) {
				return documentPermissionCheckCallback.canEditDocument(docId, intermediateObject);
			}
		},
		DELETE {
			@SuppressWarnings("unchecked")
			@Override
			protected boolean check(IDocumentPermissionCheckCallback documentPermissionCheckCallback, Long docId,
					IdClassPair intermediateObject) {
				return documentPermissionCheckCallback.canDeleteDocument(docId, intermediateObject);
			}
		},
		CREATE {
			@SuppressWarnings("unchecked")
			@Override
			protected boolean check(IDocumentPermissionCheckCallback documentPermissionCheckCallback, Long docId,
					IdClassPair intermediateObject) {
				return documentPermissionCheckCallback.canCreateDocument(intermediateObject);
			}
		},
		VIEW {
			@SuppressWarnings("unchecked")
			@Override
			protected boolean check(IDocumentPermissionCheckCallback documentPermissionCheckCallback, Long docId,
					IdClassPair intermediateObject) {
				return documentPermissionCheckCallback.canViewDocument(docId, intermediateObject);
			}
		};

		/*
		 * Returns true if action is authorized and false otherwise
		 */
		protected abstract boolean check(IDocumentPermissionCheckCallback documentPermissionCheckCallback, Long docId,
				IdClassPair intermediateObject);
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}



	@Override
	public void initialize() throws Exception {

		// Without a context no map is built, and a second call keeps the existing map.
		if (applicationContext == null || permissionCheckCallbacksMap != null) {
			return;
		}

		permissionCheckCallbacksMap = new HashMap<Class<? extends IDomainObject>, Set<IDocumentPermissionCheckCallback>>();
		for (IDocumentPermissionCheckCallback permissionCheckCallback : permissionCheckCallbackBeansMap.values()) {
			// Callbacks A and B both supporting class X end up in one set under key X.
			if (permissionCheckCallbacksMap.containsKey(permissionCheckCallback.getSupportedDomainObjectClass())) {

				permissionCheckCallbacksMap.get(permissionCheckCallback.getSupportedDomainObjectClass()).add(
						permissionCheckCallback);
			} else {
				Set<IDocumentPermissionCheckCallback> permissionCheckCallbacks = new HashSet<IDocumentPermissionCheckCallback>();
				permissionCheckCallbacks.add(permissionCheckCallback);
				permissionCheckCallbacksMap.put(permissionCheckCallback.getSupportedDomainObjectClass(),
						permissionCheckCallbacks);
			}
		}

	}

    public void setPermissionService(PermissionService permissionService) {
        this.permissionService = permissionService;
    }

    @Override
    public boolean canViewDocument(Long docId, IdClassPair intermediateObject) {
        // check that user is authorized for intermediate object
        if (permissionCheckCallbacksMap != null
                && permissionCheckCallbacksMap.containsKey(intermediateObject.getClazz()))
            return checkPermissionsViaCallbacks(docId, intermediateObject, PermissionAction.VIEW);

        // Fallback viewing requires the VIEWALL level on the intermediate object.
        return permissionService.isAuthorizedFor(CurrentUser.getPrincipal(), PermissionLevel.VIEWALL, intermediateObject);
    }

    @Override
    public boolean canEditDocument(Long docId, IdClassPair intermediateObject) {
        // check that user is authorized for intermediate object
        if (permissionCheckCallbacksMap != null
                && permissionCheckCallbacksMap.containsKey(intermediateObject.getClazz()))
            return checkPermissionsViaCallbacks(docId, intermediateObject, PermissionAction.EDIT);
       // Fallback editing is allowed with either the EDIT or the PARTICIPATETASK level.
       if (!permissionService.isAuthorizedFor(CurrentUser.getPrincipal(),
               PermissionLevel.EDIT, intermediateObject) &&
               !permissionService.isAuthorizedFor(CurrentUser.getPrincipal(),
                       PermissionLevel.PARTICIPATETASK, intermediateObject))
           return false;
        return true;
    }

    @Override
    public boolean canDeleteDocument(Long docId, IdClassPair intermediateObject) {
        // check that user is authorized for intermediate object
        if (permissionCheckCallbacksMap != null
                && permissionCheckCallbacksMap.containsKey(intermediateObject.getClazz()))
            return checkPermissionsViaCallbacks(docId, intermediateObject, PermissionAction.DELETE);
        // Fallback deletion is allowed with any one of EDIT, PARTICIPATETASK or DELETE.
        if (!permissionService.isAuthorizedFor(CurrentUser.getPrincipal(),
                PermissionLevel.EDIT, intermediateObject) &&
                !permissionService.isAuthorizedFor(CurrentUser.getPrincipal(),
                        PermissionLevel.PARTICIPATETASK, intermediateObject) &&
                !permissionService.isAuthorizedFor(CurrentUser.getPrincipal(),
                        PermissionLevel.DELETE, intermediateObject))
            return false;
        return true;
    }

    /**
     * Passes a null document id to the callbacks; the fallback requires EDIT or PARTICIPATETASK,
     * as for editing.
     */
    @Override
    public boolean canCreateDocument(IdClassPair intermediateObject) {
        // check that user is authorized for intermediate object
        if (permissionCheckCallbacksMap != null
                && permissionCheckCallbacksMap.containsKey(intermediateObject.getClazz()))
            return checkPermissionsViaCallbacks(null, intermediateObject, PermissionAction.CREATE);
        if (!permissionService.isAuthorizedFor(CurrentUser.getPrincipal(),
                PermissionLevel.EDIT, intermediateObject) &&
                !permissionService.isAuthorizedFor(CurrentUser.getPrincipal(),
                        PermissionLevel.PARTICIPATETASK, intermediateObject))
            return false;
        return true;
    }

    private boolean checkPermissionsViaCallbacks(Long docId, IdClassPair intermediateObject,
            PermissionAction permissionAction) {

		// Lookup is by exact class, so only callbacks registered for that very class are used;
		// callers have already checked that the key exists.
		Set<IDocumentPermissionCheckCallback> permissionCheckCallbacks = permissionCheckCallbacksMap
				.get(intermediateObject.getClazz());
		for (IDocumentPermissionCheckCallback permissionCheckCallback : permissionCheckCallbacks) {
			// The first callback that allows the action ends the loop with true.
			if (permissionAction.check(permissionCheckCallback, docId, intermediateObject)) {
				return true;
			}
		}

		// When every callback denies, the answer is false and the PermissionService fallback is
		// not consulted.
		return false;
	}

    @Override
    public void injectInnerReferences() {
    }

    @Override
    public void injectOuterReferences() {
        // Fills the bean map that initialize reads, which is why this must run first.
        permissionCheckCallbackBeansMap = applicationContext
                .getBeansOfType(IDocumentPermissionCheckCallback.class);
    }

}

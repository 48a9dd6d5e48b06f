/*
 * Plain holder describing one bulk action: the translation key for its label, the service that
 * performs it, the form it is offered on, and the permission levels required for each protected
 * object type. It has no logic; each getter returns exactly what its setter stored, nulls
 * included.
 */
package com.dradenor.suite.modules.ccc;

import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;
import com.dradenor.suite.modules.ccc.services.IBulkActionService;

import java.util.List;
import java.util.Map;

/**
 * Дескриптор массового действия.
 *
 */
public class BulkActionDescriptor {

    // ключ перевода для действия, которое выполняет данная задача
    private String actionTranslationKey;

    // Сервис массовых действий, отвечающий за выполнение действия
    private IBulkActionService bulkActionService;

    // имя формы, для которой доступно данное действие
    private String formPanelName;

    // уровень полномочий пользователя для данного массового действия
    private Map<ProtectedObjectType, List<PermissionLevel>> protectedObjectPermissionLevels;

    public String getActionTranslationKey() {
        return actionTranslationKey;
    }

    public void setActionTranslationKey(String actionTranslationKey) {
        this.actionTranslationKey = actionTranslationKey;
    }

    public IBulkActionService getBulkActionService() {
        return bulkActionService;
    }

    public void setBulkActionService(IBulkActionService bulkActionService) {
        this.bulkActionService = bulkActionService;
    }

    public String getFormPanelName() {
        return formPanelName;
    }

    public void setFormPanelName(String formPanelName) {
        this.formPanelName = formPanelName;
    }

    public Map<ProtectedObjectType, List<PermissionLevel>> getProtectedObjectPermissionLevels() {
        return protectedObjectPermissionLevels;
    }

    /**
     * The caller's map is kept as is, not copied, so later changes to it are seen through the
     * getter.
     */
    public void setProtectedObjectPermissionLevels(Map<ProtectedObjectType, List<PermissionLevel>> protectedObjectPermissionLevels) {
        this.protectedObjectPermissionLevels = protectedObjectPermissionLevels;
    }
}

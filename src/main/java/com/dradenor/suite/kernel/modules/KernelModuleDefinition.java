package com.dradenor.suite.kernel.modules;

import com.dradenor.suite.common.modules.ModuleDefinition;

/**
 * Kernel module definitions. For additional info @see ModuleDefinition
 * @see ModuleDefinition
 */
public class KernelModuleDefinition extends ModuleDefinition {
}

/*
 * A GroovyShell that clears its loaded classes after every parse and evaluation, so compiled
 * formula scripts do not build up in the shell's class loader across calls.
 */
package com.dradenor.suite.kernel.calculation;

import groovy.lang.Binding;
import groovy.lang.GroovyCodeSource;
import groovy.lang.GroovyShell;
import groovy.lang.Script;
import groovy.security.GroovyCodeSourcePermission;

import java.security.AccessController;
import java.security.PrivilegedAction;

import org.codehaus.groovy.control.CompilationFailedException;
import org.codehaus.groovy.control.CompilerConfiguration;

public class StatelessGroovyShell extends GroovyShell {

    public StatelessGroovyShell(CompilerConfiguration config) {
        super(config);
    }

    /**
     * Compiles the text under a generated script name, attaches the given binding to that script
     * alone and runs it. The shell's own binding is not used, so calls share no variables.
     */
    public Object evaluate(final String scriptText, final Binding binding) throws CompilationFailedException {
        try {
            final String codeBase = "/groovy/shell";
            final String fileName = generateScriptName();
            SecurityManager sm = System.getSecurityManager();
            // When a security manager is installed, the caller must hold permission for the code
            // base before the code source is created with privileges.
            if (sm != null) sm.checkPermission(new GroovyCodeSourcePermission(codeBase));

            GroovyCodeSource gcs = AccessController.doPrivileged(new PrivilegedAction<GroovyCodeSource>() {
                @Override
                public GroovyCodeSource run() {
                    return new GroovyCodeSource(scriptText, fileName, codeBase);
                }
            });

            Script script = parse(gcs);
            script.setBinding(binding);
            return script.run();
        } finally {
            resetLoadedClasses();
        }
    }

    @Override
    public Script parse(String scriptText, String fileName) throws CompilationFailedException {
        try {
            return super.parse(scriptText, fileName);
        } finally {
            resetLoadedClasses();
        }
    }
}

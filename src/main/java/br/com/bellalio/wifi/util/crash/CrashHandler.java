package br.com.bellalio.wifi.util.crash;

import android.os.DeadObjectException;

/**
 * Handler de exceções não tratadas que ignora DeadObjectException
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /** O handler padrão **/
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Construtor padrão
     */
    public CrashHandler() {
        // Captured once, here. Build this before installing it as the default handler, or it would
        // capture itself and call itself.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Verifica se o erro é do tipo DeadObjectException
     *
     * @param e Erro a ser verificado
     */
    private boolean isDeadObjectException(Throwable e) {
        return (e instanceof DeadObjectException);
    }

    /**
     * Ignora DeadObjectException e repassa os demais erros ao handler padrão
     *
     * @param thread Thread provida pelo Android
     * @param e Throwable obtida
     */
    @Override
    public void uncaughtException(Thread thread, Throwable e) {

        // instanceof also matches subclasses. Only the thrown object is tested, never its cause
        // chain.
        if (isDeadObjectException(e)) {
            // Returning skips the default handler for this type, so its usual handling of the
            // error never runs.
            return;
        }

        defaultHandler.uncaughtException(thread, e);
    }
}

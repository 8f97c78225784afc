/*
 * Dagger factory for ResultConfig. One instance is shared through a holder class, which the JVM
 * initializes on the first getInstance call, and every get builds a new ResultConfig.
 */
package result;

import dagger.internal.Factory;

public final class ResultFactory implements Factory<ResultConfig> {

    public static ResultFactory getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Each call builds a new ResultConfig.
     */
    public static ResultConfig createResult() {
        return new ResultConfig();
    }

    @Override
    public ResultConfig get() {
        return createResult();
    }

    private static final class SingletonHolder {
        private static final ResultFactory instance = new ResultFactory();
    }
}

package result;

import dagger.internal.Factory;

public final class ResultFactory implements Factory<ResultValue> {

    public static ResultFactory getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Each call builds a new ResultValue.
     */
    public static ResultValue createResult() {
        return new ResultValue();
    }

    @Override
    public ResultValue get() {
        return createResult();
    }

    /**
     * The holder class delays creating the single factory until getInstance is first called.
     */
    private static final class SingletonHolder {
        private static final ResultFactory instance = new ResultFactory();
    }
}

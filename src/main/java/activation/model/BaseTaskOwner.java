package activation.model;

/**
 * Base of the classes that run SDK tasks through TaskHelper.
 */
public abstract class BaseTaskOwner {
}

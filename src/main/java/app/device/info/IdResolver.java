package app.device.info;

public interface IdResolver {
    IdSnapshot getSnapshot();

    String getPrimaryId();
}

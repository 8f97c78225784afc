package app.device.check;

/**
 * A system property to read, with the values that give the device away; null when any value does.
 */
public final class CheckEntry {

    private final String command;
    private final String[] listedValues;

    public CheckEntry(String command, String[] listedValues) {
        this.command = command;
        this.listedValues = listedValues;
    }

    public String getCommand() {
        return command;
    }

    public String[] getListedValues() {
        return listedValues;
    }
}

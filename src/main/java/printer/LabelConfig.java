package printer;

/**
 * Label size and Bluetooth MAC address of the printer a label is sent to.
 */
public final class LabelConfig {
    public final int width;
    public final int height;
    public final String macAddress;

    /**
     * The fields are final, so a config is fixed once built, before it reaches the print thread.
     */
    public LabelConfig(int width, int height, String macAddress) {
        this.width = width;
        this.height = height;
        this.macAddress = macAddress;
    }
}

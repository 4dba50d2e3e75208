package app.dispatch;

public final class ImageMemoryCache  {
    // One eighth of the maximum heap, in kilobytes.
    public static final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
    public static ImageMemoryCache instance;
}

package processing.tomaware.armyflash;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

package alrinor.rufengda;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

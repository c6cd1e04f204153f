package client;

public final class ServiceConstants {
    public static final int value = 1;
}

package app.loader;

@Keep
public final class ReservedHolder {
}

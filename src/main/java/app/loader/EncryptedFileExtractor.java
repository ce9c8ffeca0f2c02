package app.loader;

public final class EncryptedFileExtractor {
}

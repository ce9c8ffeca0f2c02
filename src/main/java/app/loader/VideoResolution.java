package app.loader;

public enum VideoResolution {
    SLD,

    SD,

    MD,

    HD,

    SHD
}

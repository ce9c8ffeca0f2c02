// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.internal.client.SearchAdRequestParcel
// (no ad SDK is in the build): the fifteen fields SearchAdRequestParcelCreator reads and writes, under their
// names here, and the constructor it calls.
package com.google.android.gms.ads.internal.client;

public final class SearchAdRequestParcel {
    public final int \u02ca, \u02cb, \u02ce, \u02cf, \u141d, \u02bb, \u02bc, \u02bd, \u037a, \u02be, \u02c8, \u02c9;
    public final String \u03b9, \u02bf, \u02cc;

    public SearchAdRequestParcel(int f1, int f2, int f3, int f4, int f5, int f6, int f7, int f8, int f9,
            String f10, int f11, String f12, int f13, int f14, String f15) {
        \u02ca = f1; \u02cb = f2; \u02ce = f3; \u02cf = f4; \u141d = f5; \u02bb = f6; \u02bc = f7; \u02bd = f8; \u037a = f9;
        \u03b9 = f10; \u02be = f11; \u02bf = f12; \u02c8 = f13; \u02c9 = f14; \u02cc = f15;
    }
}

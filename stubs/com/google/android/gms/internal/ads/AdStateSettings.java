// Stand-in for an internal of Google Mobile Ads (settings handed to AdState), which can't be had here.
package com.google.android.gms.internal.ads;

/** Settings; they carry no members of their own here. */
public class AdStateSettings {
}

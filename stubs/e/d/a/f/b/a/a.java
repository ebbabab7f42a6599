/*
 * Stand-in for the YouTube player library's time formatter (decompiled name e.d.a.f.b.a.a).
 */
package e.d.a.f.b.a;

import java.util.Locale;

public class a {
    /** Formats seconds as m:ss. */
    public static String a(float seconds) {
        int whole = (int) seconds;
        return String.format(Locale.US, "%d:%02d", whole / 60, whole % 60);
    }
}

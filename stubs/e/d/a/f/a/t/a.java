/*
 * Stand-in for the YouTube player library's player options (decompiled name e.d.a.f.a.t.a) and
 * their builder: the stand-in player takes no options, so the builder only accepts its values.
 */
package e.d.a.f.a.t;

public class a {
    public static class a_2 {
        public a_2 a(int value) {
            return this;
        }

        public a_2 b(int value) {
            return this;
        }

        public a_2 c(int value) {
            return this;
        }

        public a_2 d(int value) {
            return this;
        }

        /** Builds the options. */
        public a a() {
            return new a();
        }
    }
}

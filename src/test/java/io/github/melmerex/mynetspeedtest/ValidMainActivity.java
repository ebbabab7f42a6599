/*
 * Forces isVersionValid to true so that tests get past the check.
 */
package io.github.melmerex.mynetspeedtest;

/** The main screen behind the expiry check: only tests start it this way. */
public class ValidMainActivity extends MainActivity {
    @Override
    boolean isVersionValid() {
        return true;
    }
}

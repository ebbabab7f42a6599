/*
 * Holds one finished test's max speed, average speed and data used as preformatted strings; Gson
 * stores lists of these, and toString joins the three with spaces.
 */
package io.github.melmerex.mynetspeedtest;

class HistoryEntry {
    private String maxSpeed, avgSpeed, usage;

    public HistoryEntry(String ms, String as, String us) {
        maxSpeed = ms;
        avgSpeed = as;
        usage = us;
    }

    @Override
    public String toString() {
        return ""
                + maxSpeed
                + " "
                + avgSpeed
                + " "
                + usage;
    }
}

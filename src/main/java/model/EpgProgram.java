/*
 * A plain mutable holder for one EPG entry's text, with no checks.
 */
package model;

/** One programme; start and end are XMLTV times "yyyyMMddHHmmss +zzzz". */
public final class EpgProgram {
    public String start;
    public String end;
    public String title;
    public String description;
}

package com.calsato.events;

/**
 * Settings shared by every screen.
 */
public class Global {
    /** The server's base address; each request appends its route and parameters. */
    public static String url = "http://localhost:8000/index.php?r=";
}

package com.welsalio.sqlite.xray.google.fbs;

/**
 * Flag of the debug server's guard: flipped by BaseServer, read by AcceptThread.
 */
public class Table {
    public static boolean e;
}

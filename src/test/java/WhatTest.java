/*
 * Checks that What.main prints text containing both expected substrings, by capturing System.out
 * in a buffer for the call.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class WhatTest {

    @Test
    void mainPrintsTheBuildIdentification() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            What.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("@(#)CXC1725037/25 R13Z"), printed.toString());
        assertTrue(printed.toString().contains(" nex jvm "), printed.toString());
    }
}

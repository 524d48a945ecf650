/*
 * Writes each message to logcat under the TowingDriverLog tag, then appends it to a file in the
 * java.io.tmpdir folder, opening and closing that file on every call.
 */
package com.ixnolix.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends to towing_driver_log.txt in the app's temporary folder.
 */
public class TowingDriverLog {

    public static void writeToLog(String text) {
        Log.d("TowingDriverLog", text);
        try (FileWriter writer = new FileWriter(new File(System.getProperty("java.io.tmpdir"), "towing_driver_log.txt"), true)) {
            // No newline is added, so successive messages run together in the file.
            writer.write(text);
        } catch (IOException e) {
            // A failed file write only prints the stack trace. The logcat line has already gone
            // out.
            e.printStackTrace();
        }
    }
}

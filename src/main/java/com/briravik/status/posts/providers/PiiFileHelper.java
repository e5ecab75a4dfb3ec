package com.briravik.status.posts.providers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the database backup.
 */
public class PiiFileHelper {

    /**
     * Copies the bytes of from into to, replacing what to held.
     */
    public static void copyFile(File from, File to) throws IOException {
        InputStream input = new FileInputStream(from);
        try {
            OutputStream output = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = input.read(buffer)) != -1) {
                    output.write(buffer, 0, length);
                }
            } finally {
                output.close();
            }
        } finally {
            input.close();
        }
    }
}

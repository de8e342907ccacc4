/*
 * Reads a whole file into a byte array, or writes a byte array to a path, closing each stream in
 * finally even when an error occurs.
 */
package org.quadenex.divinedrive.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    public static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        // The buffer is sized from File.length(). A length above Integer.MAX_VALUE does not fit
        // the int cast, and a missing file gives length 0 before the open below throws.
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        return data;
    }

    public static void saveFile(byte[] data, String path) throws IOException {
        // Creates the file, or truncates an existing one before writing.
        FileOutputStream out = new FileOutputStream(path);
        try {
            out.write(data);
            out.flush();
        } finally {
            out.close();
        }
    }
}

/*
 * Writes and reads whole UTF-8 text files by name in the external storage root. Failure is
 * reported as false or null instead of an exception. The directory is looked up again on every
 * call.
 */
package com.mitaria.common;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Text files in the root of external storage.
 */
public class FileStorage
{
    /**
     * @return true when the text was written
     */
    public static boolean write(String name, String text)
    {
        try
        {
            // With no open options, Files.write creates the file or truncates an existing one
            // before writing.
            Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
            return true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @return the file's text, or null when it is missing or cannot be read
     */
    public static String read(String name)
    {
        try
        {
            return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            // A missing file ends here too, so callers cannot tell it apart from a read error.
            return null;
        }
    }

    private static File file(String name)
    {
        return new File(Environment.getExternalStorageDirectory(), name);
    }
}

package com.mitaria.dict.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

/**
 * @class DatabaseHelper
 * Wrapper for sqlite database
 * @description opens or copies default database to local databases directory
 */
public class DatabaseHelper extends SQLiteOpenHelper
{


    // path to the android dictionary database file, in the directory SQLiteOpenHelper uses
    private final String databasePath;
    private Context context;


    /**
     * default database
     */
    public DatabaseHelper(Context context)
    {
        // Version 1 with empty onCreate and onUpgrade: the schema and rows come only from the
        // copied file, and a version change never replaces it.
        super(context, "dict_en_sv.db", null, 1);
        this.context = context;
        databasePath = context.getDatabasePath(getDatabaseName()).getPath();
    }


    @Override
    public void onCreate(SQLiteDatabase db)
    {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    /**
     * Get database instance
     * @throws SQLException
     */
    public SQLiteDatabase openDatabase() throws SQLException
    {
        try
        {
            ensureDatabase();
        }
        catch (IOException e)
        {
            // Failures surface as Error rather than SQLException, so callers catching SQLException
            // will not see them.
            throw new Error("Unable to create database");
        }

        // Opens the copied file read-only, so no query can modify it.
        return SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * Creates a default empty database on the device, copy data from default packaged database if necessary.
     */
    public void ensureDatabase() throws IOException
    {
        if (!databaseExists())
        {
            // Creates the databases directory and an empty file at that path first, so the
            // FileOutputStream in copyDatabase has a directory to write into.
            getReadableDatabase();
            try
            {
                copyDatabase();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // Removes the empty or partial file, so that the next start copies again.
                context.deleteDatabase(getDatabaseName());
                // Copy failures become Error, so this method's declared IOException never comes
                // from the copy.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Check if the database already exists
     */
    private boolean databaseExists()
    {
        SQLiteDatabase checkDB = null;
        try
        {
            // Opening fails with SQLiteException when the file is missing or unreadable; that is
            // taken to mean "not copied yet".
            checkDB = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
        }
        catch (SQLiteException e)
        {
            // Do nothing here
        }
        if (checkDB != null)
        {
            checkDB.close();
        }
        return checkDB != null;
    }

    /**
     * Copies the database from the local assets-folder to the just created empty database in the system folder, from where it can be accessed.
     */
    private void copyDatabase() throws IOException
    {
        // Open the local db as the input stream
        InputStream inputStream = context.getAssets().open("dict_en_sv.db.zip.jpg");
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(inputStream));
        try
        {
            // Every zip entry is written to the same path, so with several entries only the last
            // remains.
            while (zis.getNextEntry() != null)
            {
                byte[] buffer = new byte[16384];
                OutputStream output = new FileOutputStream(databasePath);
                try
                {
                    int size = 0;
                    // read returns -1 at the end of each entry, which ends the inner loop.
                    while ((size = zis.read(buffer)) > 0)
                    {
                        output.write(buffer, 0, size);
                    }
                    output.flush();
                }
                finally
                {
                    output.close();
                }
                zis.closeEntry();
            }
        }
        finally
        {
            zis.close();
            inputStream.close();
        }
    }

}

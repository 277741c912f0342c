package edu.ucla.loni.ccb.applications.renamer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ModifyFiles
{
    /**
    * copies a file to a new location, creating missing parent directories.
    * @param originalFilePath originalFilePath
    * @param copiedFilePath copiedFilePath
    * @throws java.io.IOException IOException
    */
    public static void copyFile(final String originalFilePath, final String
                                copiedFilePath)
        throws java.io.IOException
    {
        final int bufSize = 1024;
        File file = new File(copiedFilePath);
        String parent = file.getParent();
        // A bare file name has no parent, so nothing needs creating.
        if(parent != null)
        {
            // make sure parent directory does exist.
            // Otherwise, create it
            File parentDir = new File(parent);
            if(!parentDir.exists())
            {
                // The result of mkdirs is not checked. If creation fails, the FileOutputStream
                // below throws FileNotFoundException.
                parentDir.mkdirs();
            }
        }
        BufferedInputStream in = new BufferedInputStream(
                new FileInputStream(originalFilePath), bufSize);
        BufferedOutputStream out = new BufferedOutputStream(
                new FileOutputStream(copiedFilePath), bufSize);
        // length first sizes the 32-byte chunk buffer and is then reused to hold the byte count of
        // each read.
        int length = 32;
        byte[] ch = new byte[length];
        // read returns -1 only at end of file. A short read writes just the bytes it returned.
        while((length = in.read(ch)) != -1)
        {
            out.write(ch, 0, length);
        }
        out.flush();
        in.close();
        out.close();
    }

    /**
    * rename a file to a new location preserving the file date.
    * @param currentPath Current path to the file
    * @param newPath New path
    * @param createDir whether to create the directories if they don't already exist
    * @throws java.io.IOException IOException
    */
     public static void renameFiles(final String currentPath, final String
                                    newPath, final boolean createDir)
            throws java.io.IOException
    {
       // Null and empty paths are rejected with the same message.
       if(currentPath==null || currentPath.equals(""))
        {
            throw new IOException("The file name is null.");
        }
        File currentFile = new File(currentPath);
        if(!currentFile.exists())
        {
            throw new java.io.IOException("Nonexistent file: " + currentFile);
        }
        if (!currentFile.canRead())
        {
            throw new java.io.IOException("Cannot read file: " + currentFile);
        }
        File newFilePath = new File(newPath);
        // Making the path absolute guarantees that getParent is non-null even for a bare name such
        // as "a.txt".
        newFilePath = new File(newFilePath.getAbsolutePath());
        File newDir = new File(newFilePath.getParent());
        // An existing directory only needs write permission. Anything else is either created or
        // rejected, depending on createDir.
        if(newDir.exists() && newDir.isDirectory())
        {
            if(!newDir.canWrite())
            {
                throw new java.io.IOException("Cannot write in the directory: " + newDir);
            }
        }
        else
        {
            if(createDir) // create the directory
            {
                newDir.mkdirs();
            }
            else    // throw exception
            {
                throw new java.io.IOException("Directory \""
                        + newFilePath.getParent()
                            + "\" doesn't exist.");
            }
        }
        File newFile = new File(newFilePath.getAbsolutePath());
        // File.renameTo reports failure by returning false, for example when moving across file
        // systems, so that result is turned into an IOException here.
        if(!currentFile.renameTo(newFile))
        {
            throw new IOException("Fail to rename file " + currentPath);
        }
    }

    /**
     * rename a file to a new location preserving the file date.
     * @param currentPath Current path to the file
     * @param newPath New path
     * @throws java.io.IOException IOException
     */
    public static void renameFiles(final String currentPath, final String newPath)
            throws java.io.IOException
    {
       // By default, missing target directories are an error.
       renameFiles(currentPath, newPath, false);
    }

     /**
    * rename a file to a new location preserving the file date.
    * @param currentPath Current path to the file
    * @param newPath New path
    * @param createDir whether to create the directories if they don't already exist
    * @throws java.io.IOException IOException
    */
     public static void renameFiles(final File currentPath, final File
                                    newPath, final boolean createDir)
            throws java.io.IOException
    {
       // Only an empty path is rejected here; a null File fails on the first getPath call.
       if(currentPath.getPath()==null || currentPath.getPath().equals(""))
        {
            throw new IOException("The file name is null.");
        }
        if(!currentPath.exists())
        {
            throw new java.io.IOException("Nonexistent file " + currentPath);
        }
        if (!currentPath.canRead())
        {
            throw new java.io.IOException("Cannot read file " + currentPath);
        }
        // As in the String overload, an absolute path keeps getParent non-null.
        File newFilePath = new File(newPath.getAbsolutePath());
        File newDir = new File(newFilePath.getParent());
        if(newDir.exists() && newDir.isDirectory())
        {
            if(!newDir.canWrite())
            {
                throw new java.io.IOException("Cannot write in the direactory " + newDir);
            }
        }
        else
        {
            if(createDir) // create the directory
            {
                newDir.mkdirs();
            }
            else    // throw exception
            {
                throw new java.io.IOException("Parent directory " + newDir.getPath() + " doesn't exist.");
            }
        }
        if(!currentPath.renameTo(newFilePath))
        {
            throw new IOException("Fail to rename file " + currentPath);
        }
    }

    /**
     * rename a file to a new location preserving the file date.
     * @param currentPath Current path to the file
     * @param newPath New path
     * @throws java.io.IOException IOException
     */
    public static void renameFiles(final File currentPath, final File newPath)
            throws java.io.IOException
    {
       // By default, missing target directories are an error.
       renameFiles(currentPath, newPath, false);
    }

}

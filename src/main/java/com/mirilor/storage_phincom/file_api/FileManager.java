package com.mirilor.storage_phincom.file_api;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FileManager {
    /**
     * volatile lets the unsynchronized first check in sharedInstance see a fully constructed
     * instance. Without it, the double-checked locking below could hand out a partly built object.
     */
    private static volatile FileManager uniqueInstance = null;
    /**
     * There is one flag per FileManager, so copyCancel stops every running CopyThread, and each
     * new copy() clears a pending cancel.
     */
    private volatile boolean isCopyCancel = false;

    private FileManagerDelegate delegate = null;
    public void setDelegate(FileManagerDelegate delegate) {
        this.delegate = delegate;
    }
    public FileManagerDelegate getDelegate() {
        return this.delegate;
    }

    private FileManager() { }

    //region sharedInstance-singleton pattern

    /**
     * This class is implemented the singleton pattern.<br />
     * Use "sharedInstance" method.
     *
     * @return FileManager
     */
    public static FileManager sharedInstance() {
        if(uniqueInstance==null) {
            synchronized (FileManager.class) {
                if(uniqueInstance==null) {
                    uniqueInstance = new FileManager();
                }
            }
        }

        return uniqueInstance;
    }

    //endregion

    /**
     * All root directory(storage list).<br />
     * No children on android directory structure.
     *
     * @return List<File> file system roots.
     */
    public List<File> getRootDirectories() { return Arrays.asList(File.listRoots()); }

    /**
     * Make directories.<br />
     * If a directory does not exist, create directories along--
     * with all up-directories in non-existing directory.
     *
     * @param    directoryPath    Directory path.
     * @return    boolean    Success whether to create directory.
     */
    public boolean mkdirs(String directoryPath) throws IOException {
        boolean flag = false;
        if(directoryPath == null) return flag;

        File f = new File(directoryPath);
        // An existing path counts as success even when it is a regular file. A null path returns
        // false.
        if(f.exists())
            flag = true;
        else
            flag = f.mkdirs();

        return flag;
    }

    /**
     * Remove file/directory.<br />
     * If path is directory, remove directory recursively.<br />
     * Caution!!) If the file is deleted, it is unrecoverable.<br />
     *
     * @param    srcPath    A file/directory path for remove.
     * @return    boolean    Success whether delete file or directory.
     */
    public boolean removeFile(String srcPath) {
        boolean flag = false;
        if(srcPath == null) return flag;

        File src = new File(srcPath);
        // A null or missing path returns false. Directories go through removeDirectory.
        if(src.exists())
            flag =  src.isDirectory() ? removeDirectory(src) : src.delete();

        return flag;
    }
    private boolean removeDirectory(File src) {
        boolean flag = false;
        if(!src.exists()) return flag;

        // listFiles gives null when the directory can't be listed. Then nothing is deleted and
        // false is returned.
        File[] fileList = src.listFiles();
        if(fileList != null) {
            for(File f : fileList) {
                // Child delete results are ignored. The returned value is only whether src itself
                // was removed, and that fails while any child remains.
                if(f.isDirectory())
                    removeDirectory(f);
                else
                    f.delete();
            }

            flag = src.delete();
        }

        return flag;
    }

    //region Copy/Cancel
    /**
     * Copy file or directory to path.<br />
     * This method runs on a thread.
     *
     * @param    srcPaths    A source file path.
     * @param    dstPath    A destination path.
     * @param    deleteAfterCopy    delete after copy completed
     */
    public void copy(ArrayList<String> srcPaths, String dstPath, boolean deleteAfterCopy) {
        // Invalid arguments are reported synchronously on the caller's thread. Every other
        // callback comes from the CopyThread.
        if(srcPaths == null || dstPath == null) {
            if(delegate != null)
                delegate.copyDidfail(this, "InvalidParameterException");

            return;
        }

        this.isCopyCancel = false;
        CopyThread copyThread = new CopyThread(srcPaths, dstPath, deleteAfterCopy);
        copyThread.start();
    }

    public void copyCancel() {
        this.isCopyCancel = true;
    }

    private class CopyThread extends Thread {
        private static final int COPY_BUFFER_SIZE = 40*1024;    //40kb

        private ArrayList<String> srcPaths = null;
        private String srcPath = null;
        private String dstRootPath = null;
        private int totalCopyFileCount = 0;
        private int currentCopyFileIndex = 0;
        private float copyProgress = 0.0F;
        private boolean deleteAfterCopy = false;

        private long totalBytes = 0;
        private long copyBytes = 0;

        private ArrayList<HashMap<String,String>> copyQueue = null;
        private ArrayList<File> dstDirectories = new ArrayList<>();

        private FileManager fileManager = null;

        public CopyThread(ArrayList<String> srcPaths, String dstPath, boolean deleteAfterCopy) {
            this.srcPaths = srcPaths;
            this.dstRootPath = dstPath;
            this.deleteAfterCopy = deleteAfterCopy;

            this.totalCopyFileCount = 0;
            this.currentCopyFileIndex = 0;
            this.copyProgress = 0;

            this.copyQueue = new ArrayList<>();

            this.fileManager = FileManager.this;
        }

        @Override
        public void run() {
            prepareCopy();

            //disk space validation
            File dstRoot = new File(dstRootPath);
            // getFreeSpace returns 0 for a path that doesn't exist, so prepareCopy must create
            // dstRootPath first. Free space must be strictly greater than the summed source size.
            if(dstRoot.getFreeSpace() > totalBytes) {
                // Sub-folders are made once the walk is done, so that empty ones arrive too.
                for(File dir : dstDirectories) dir.mkdirs();
                for(HashMap<String,String> fileInfo : copyQueue) {
                    // Cancel is checked here between files and inside copy() between chunks. A
                    // file cancelled midway keeps the bytes already written.
                    if(fileManager.isCopyCancel) break;

                    currentCopyFileIndex++;
                    // A file that fails ends the copy: its failure is reported and no source is
                    // removed.
                    if(!copy(fileInfo.get("srcPath"), fileInfo.get("dstPath"))) return;
                }

                if(fileManager.isCopyCancel) {
                    if(fileManager.delegate != null) {
                        fileManager.delegate.copyDidfail(fileManager, "CopyInterruptException");
                    }

                    return;
                }

                // Sources are removed only after the whole queue ran without a cancel.
                if(deleteAfterCopy) {
                    for(String srcPath : srcPaths)
                        fileManager.removeFile(srcPath);
                }

                if(fileManager.delegate != null) {
                    fileManager.delegate.copyDidSuccess(fileManager);
                }
            } else {
                if(fileManager.delegate != null) {
                    fileManager.delegate.copyDidfail(fileManager, "NotEnoughDiskSpaceException");
                }
            }
        }

        private void prepareCopy() {
            try {
                //if root of destination does not exist, create dirs.
                fileManager.mkdirs(dstRootPath);

                for(String sPath : srcPaths) {
                    // prepareFile reads this field to build relative paths, so it must point at
                    // the current top-level source before descending.
                    srcPath = sPath;

                    File src = new File(srcPath);
                    Log.d("copy", "src file: " + srcPath);
                    Log.d("copy", "dst file: " + dstRootPath + src.getName());
                    if (src.isDirectory()) {
                        File dst = new File(dstRootPath, src.getName());
                        if (!dst.exists())
                            dst.mkdirs();

                        prepareDirectory(src, dst);
                    } else
                        prepareFile(src);
                }
            } catch (IOException e) {
                if(fileManager.delegate != null) {
                    fileManager.delegate.copyDidfail(fileManager, e.getMessage());
                    return;
                }
            }

            totalCopyFileCount = copyQueue.size();
        }

        //region Copy Sub-routines
        private void prepareDirectory(File src, File dst) {
            File[] fileList = src.listFiles();
            if(fileList != null) {
                for(File f : fileList) {
                    if(f.isDirectory()) {
                        dstDirectories.add(new File(dst, f.getName()));
                        prepareDirectory(f, new File(dst, f.getName()));
                    } else
                        prepareFile(f);
                }
            }
        }
        private void prepareFile(File file) {
            File src = new File(srcPath);
            // This is the top-level source name plus the part of the absolute path after srcPath,
            // so srcPath must occur in that path. E.g. srcPath "/sdcard/A" with file
            // "/sdcard/A/b/c.txt" gives "A//b/c.txt". A single file "/sdcard/x.txt" gives
            // "x.txt/", with a trailing separator.
            String relativePath =
                    src.getName() + File.separator
                            + file.getAbsolutePath().substring(
                            file.getAbsolutePath().indexOf(srcPath) + srcPath.length(),
                            file.getAbsolutePath().length());
            String dstPath = dstRootPath + File.separator + relativePath;

            HashMap<String,String> fileInfo = new HashMap<String,String>();
            fileInfo.put("srcPath", file.getAbsolutePath());
            fileInfo.put("dstPath", dstPath);

            copyQueue.add(fileInfo);

            // This is the size at preparation time. It is used both for the disk space check and
            // as the progress denominator.
            totalBytes += file.length();
        }
        private boolean copy(String srcPath, String dstPath) {
            try {
                //If a directory does not exist, create directories along--
                //with all up-directories in non-existing directory.
                String dstDirPath = dstPath;
                // Strips trailing separators, which single-file sources produce, so the parent
                // directory is found. E.g. "/dst/x.txt/" gives parent "/dst".
                for(; dstDirPath.endsWith(File.separator) ;dstDirPath = dstDirPath.substring(0, dstDirPath.length() - 1));
                String dstRootDirectoryPath = dstPath.substring(0, dstDirPath.lastIndexOf(File.separator));
                fileManager.mkdirs(dstRootDirectoryPath);
            } catch(Exception e) {
                if(fileManager.delegate != null) {
                    fileManager.delegate.copyDidfail(fileManager, e.getMessage());
                    return false;
                }
            }

            FileChannel in = null;
            FileChannel out = null;
            try {
                in = new RandomAccessFile(srcPath, "r").getChannel();
                out = new RandomAccessFile(dstPath, "rw").getChannel();

                long p = 0, len = 0;
                int count = 0;

                while(p < in.size() && !fileManager.isCopyCancel) {
                    // Chunks are at most 40960 bytes. A 100000-byte file goes as 40960, 40960 and
                    // 18080.
                    len = (in.size() - p < COPY_BUFFER_SIZE) ? in.size() - p : COPY_BUFFER_SIZE;
                    in.transferTo(p, len, out);
                    p += len;

                    copyBytes += len;
                    // Percent, rounded down to one decimal. E.g. 1234567 of 10000000 bytes gives
                    // 123.4567, then 123, then 12.3.
                    copyProgress = ((int)(((double)copyBytes / (double)totalBytes) * 1000)/10.0F);
                    // Progress is sent every fifth chunk (about 200 KB) and once more after each
                    // file.
                    if(++count % 5 == 0 && fileManager.delegate != null) {
                        fileManager.delegate.copyProgress(fileManager, totalCopyFileCount, currentCopyFileIndex, copyProgress);
                        count = 0;
                    }
                }
                // Cuts off what a longer file at the target held before.
                out.truncate(p);

                //report progress once this file is done or the copy was cancelled
                if(fileManager.delegate != null)
                    fileManager.delegate.copyProgress(fileManager, totalCopyFileCount, currentCopyFileIndex, copyProgress);
            } catch(Exception e) {
                // The failed file's partial destination is removed, only where this copy opened it.
                if(out != null) fileManager.removeFile(dstPath);

                if(fileManager.delegate != null) {
                    fileManager.delegate.copyDidfail(fileManager, e.getMessage());
                }
                return false;
            } finally {
                try {
                    if(in != null) {
                        in.close();
                    }

                    if(out != null) {
                        out.close();
                    }
                } catch(Exception e) {
                }
            }
            return true;
        }

        //endregion Copy Sub-routines
    }

    //endregion Copy/Cancel
}

/*
 * Saves the stack trace of every uncaught exception to a private app file, and on a later launch
 * offers to email the saved traces. init wraps the previous default handler in a CrashHandler.
 * uncaughtException writes the trace, dumps the heap for an OutOfMemoryError in a debuggable
 * build, and then hands the exception to the wrapped handler. launchEmailDialogIfCrashed finds the
 * saved files by their suffix and shows a dialog. Both answers delete the files, and "Yes!" first
 * sends their text in a send intent.
 */
package com.xtremelabs.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Debug;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * writeToFile names files with this suffix, and launchEmailDialogIfCrashed selects files by
	 * it. The match is a substring test, so any private file whose name contains the suffix is
	 * treated as a crash report.
	 */
	private static final String FILE_EXTENSION = ".stacktrace";
	
	/**
	 * This is the default handler that was in place before init. Every crash is passed to it after
	 * the trace is saved.
	 */
	private Thread.UncaughtExceptionHandler mHandler;
    private Context mContext;

    /**
     * dumpLock guards increments of dumpCount, because several threads can crash at the same time.
     */
    private Object dumpLock = new Object();
    
    /**
     * Numbers the heap dumps within this process: the first dump uses 0 and the next uses 1.
     */
    private int dumpCount = 0;
    
    public CrashHandler(Context context, Thread.UncaughtExceptionHandler handler) {
    	mContext = context;
        mHandler = handler;
    }
    
    /**
     * Calling init twice does not wrap a second time, so a crash writes its trace only once. The
     * handler keeps the application context, not the context passed in.
     */
    public static void init(Context context) {
    	Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    	
    	if (!(previousHandler instanceof CrashHandler)) {
	        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context.getApplicationContext(), previousHandler));
    	}
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Renders the full stack trace into a string. Closing the PrintWriter flushes it into the
        // StringWriter.
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        ex.printStackTrace(printWriter);
        printWriter.close();
        writeToFile(result.toString());
        
        // The exact class is compared, so a subclass of OutOfMemoryError does not trigger a dump.
        if (DebugUtil.getInstance(mContext).isDebuggable() && ex.getClass().equals(OutOfMemoryError.class)) {
            try {
            	String dumpName;
            	
            	synchronized (dumpLock) {
            		dumpName = String.format("/sdcard/dump_%d.hprof", dumpCount++);
            	}
            	
            	// Logs the memory statistics before the dump, so they appear first in the log.
            	DebugUtil.dumpMemoryInfo();
            	
            	Logger.e("Out of Memory error: Dumping hprof file to " + dumpName);
				Debug.dumpHprofData(dumpName);
				Logger.e("Out of Memory error: finished dumping hprof to file " + dumpName);
			} catch (IOException e) {
				Logger.ex("Error dumping hprof file", e);
			}
        }
        
        // Forwarding comes last, so the previous handler runs only after the trace is on disk.
        mHandler.uncaughtException(thread, ex);
    }
    
    private void writeToFile(String stacktrace) {  
        FileOutputStream outputStream = null; 
         
        try {   
            // The file name is the current time in milliseconds plus the suffix, for example
            // "12345.stacktrace". Any exception is printed and swallowed, so uncaughtException
            // still forwards the crash.
            outputStream = mContext.openFileOutput(System.currentTimeMillis()+FILE_EXTENSION, Context.MODE_PRIVATE);
            outputStream.write(stacktrace.getBytes());
            outputStream.flush();    
        } catch (Exception e) {
            e.printStackTrace();    
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) { }
            }
        }   
    }
    
    public static void launchEmailDialogIfCrashed(final Activity activity, final int appNameStringResourceId, final int emailAddressStringResourceId) {
        String[] files;
        
        // Lists this app's private files, the same store that openFileOutput writes to.
        files = activity.fileList();
        if (files == null || files.length == 0) {
            return;
        }
        
        final ArrayList<String> stackTraces = new ArrayList<String>();
        for (String file : files) {
            if (file.indexOf(FILE_EXTENSION) != -1) {
                stackTraces.add(file);
            }
        }
        
        if (stackTraces.size() == 0) return;
        
        // If the crash reports exist, then show the dialog that asks how to proceed
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);         
        dialogBuilder.setTitle("Report crash?");
        // launchEmail reads every file into memory before deleteStackTraces removes them, so this
        // order of the two calls is required.
        dialogBuilder.setPositiveButton("Yes!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                launchEmail(activity, stackTraces, appNameStringResourceId, emailAddressStringResourceId);
                deleteStackTraces(activity, stackTraces);
            }
        });
        
        // Declining still deletes the files, so the dialog does not appear again for the same
        // crashes.
        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteStackTraces(activity, stackTraces);
            }
        });
        
        AlertDialog dialog = dialogBuilder.create();
        dialog.setOwnerActivity(activity);
        dialog.show();
    }
    
    private static void deleteStackTraces(Context context, List<String> stackTraces) {
        for (String file : stackTraces) {
            context.deleteFile(file);
        }
    }
    
    private static void launchEmail(Context context, List<String> stackTraces, int appNameStringResourceId, int emailAddressStringResourceId) {
        FileInputStream fis;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        
        // Each file is preceded by three newlines as a separator. A file that fails to open or
        // read is skipped, but its separator stays.
        for (String file : stackTraces) {
            fis = null;
            try {
                bos.write(new String("\n\n\n").getBytes());
                fis =  context.openFileInput(file);
                byte[] buffer = new byte[1024];
                int readCount;
                
                while ((readCount = fis.read(buffer)) != -1) {
                    bos.write(buffer, 0, readCount);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) { }
                }
            }
        }
        
        // Now actually assemble the email (as a text email) and send the intent for opening the actual email client
        
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        // The bytes are decoded with the platform default charset, the same charset that getBytes
        // used when writing.
        intent.putExtra(android.content.Intent.EXTRA_TEXT, new String(bos.toByteArray()));
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(appNameStringResourceId) + " Crash");
        
        intent.setType("message/rfc822");
        
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{context.getString(emailAddressStringResourceId)});
        // Shows a chooser, so the user picks the app that sends the message.
        context.startActivity(Intent.createChooser(intent, "Title:"));
        
        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Gathers static helpers for moving files and sharing them from the app: copying from assets,
 * plain files or content URIs into local paths, reading and writing text, splitting path strings,
 * and launching email, share and cloud choosers. The copy and write methods report status as 0 or
 * -1 (copyUriToFile uses a Message instead) and close their streams through closeQuietly in
 * finally blocks, so failures are logged rather than thrown. copyUriToFile hands its result to
 * scanMediaFiles. shareFileToCloud gets its MIME type and chooser from IntentUtil. Every
 * FileProvider URI is built with the same authority string, which must match the provider the app
 * declares.
 */
package app.bowling.util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.norritec.mybowling.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Holds no fields and only static methods, so calls share no state and can be made in any order.
 */
public class FileUtil
{

    //------------------------------------------------------------------------------
// Function copyAssetToFile
// Function:  Copy from asset file to another "normal file".
// Return: 0=Success
//         -1=error
//----------------------------------------------------------------------------
    public static int copyAssetToFile(Context context, String src, String dst)
    {
        InputStream in = null;
        OutputStream out = null;
        int return_value=0;

        // Data moves in 1024-byte chunks, so an asset of any size is copied without being loaded
        // whole into memory.
        byte[] buffer = new byte[1024];
        int read;

        // An empty source or destination name is rejected before any stream is opened.
        if((src.length()==0 || dst.length()==0))
        {
            return -1;
        }

        try
        {
            in = context.getAssets ().open ( src );
            File fo=new File ( dst );
            out=new FileOutputStream ( fo );
            // read returns -1 at end of stream; with a non-empty buffer it does not return 0, so
            // the loop runs until the asset is fully read.
            while((read = in.read(buffer)) >0)
            {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            // The finally block still runs after this return and calls closeQuietly on both
            // streams.
            return 0;
        }
        catch ( FileNotFoundException e )
        {
            e.printStackTrace();
            return_value=-1;
        }
        catch ( IOException e )
        {
            e.printStackTrace();
            return_value=-1;
        }
        finally
        {
            // These run on both the success and failure paths, so a stream opened before an
            // exception is still closed; closeQuietly ignores nulls, covering a stream that was
            // never opened.
            closeQuietly( in );
            closeQuietly( out );
        }

        return return_value;
    } //end of copy_asset_to_file

    //----------------------------------------------------------------
// copy_file
//----------------------------------------------------------------
  public static int copyFile(File src_file , File dst_file )
  {
      InputStream in = null;
      OutputStream out = null;
      int return_value=0;
      byte[] buffer = new byte[1024];
      int read;

      try
      {
          in = new FileInputStream( src_file );
          // FileOutputStream creates dst_file or truncates it, so an existing destination is
          // overwritten, not appended to.
          out = new FileOutputStream( dst_file );

          while((read = in.read(buffer)) >0)
          {
              out.write(buffer, 0, read);
          }
          in.close();
          out.close();
      }
      catch ( FileNotFoundException e )
      {
          e.printStackTrace();
          return_value=-1;
      }
      catch ( IOException e )
      {
          e.printStackTrace();
          return_value=-1;
      }
      finally
      {
          closeQuietly( in );
          closeQuietly( out );
      }

      // Stays 0 unless one of the catches set it to -1, so the result matches copyAssetToFile's 0
      // / -1 convention.
      return return_value;
  } //end of copyFile

    /**
     * Shared cleanup for all the copy and write methods: a null argument is ignored and a close
     * failure is only printed, so a cleanup error never replaces the caller's result.
     */
    public static void closeQuietly( Closeable c )
    {
        if ( c == null )
        {
            return;
        }
        try
        {
            c.close();
        }
        catch ( IOException e )
        {
            e.printStackTrace();
        }
    }


    //------------------------------------------------------------------------------
// Function copyToClipboard
// Function:  Copy string content to clipboard
//----------------------------------------------------------------------------
    @SuppressLint("NewApi")
    public static void copyToClipboard(Context ctx, String text)
    {
        // ClipboardManager and ClipData in this package exist only from this API level; on older
        // devices the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            // "Name" is only the clip's label; the text is what paste will deliver.
            ClipData clip = ClipData.newPlainText("Name",text);
            clipboard.setPrimaryClip(clip);
        }
    }


    //------------------------------------------------------------------------------
// Function copyUriToFile
// Function:  Use "Content URI" to copy file to destination file.
// Return: handler message
//             msg.arg1 = 1: success
//                        0 : fail.
//             msg.obj = error message (String) if success=0.
//----------------------------------------------------------------------------
    public static Message copyUriToFile(Context context, Uri uri, String fullPath)
    {
        byte[] tmpBuf = new byte[4096];
        Message m = new Message();
        boolean bSuccess = false;
        String strErrMsg = null;

        // Create a file.
        File destFile = new File(fullPath);
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try
        {
            // Open a specific media item using ParcelFileDescriptor.
            ContentResolver resolver = context.getContentResolver();
            // Opened read-only; a missing or inaccessible URI throws FileNotFoundException, which
            // is caught below and turned into an arg1 of 0.
            parcelFileDescriptor = resolver.openFileDescriptor(uri, "r");

            // Create the source and destination streams.
            fis = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
            bis = new BufferedInputStream(fis);
            // The destination is created or truncated here, before any bytes are read.
            fos = new FileOutputStream(destFile);
            bos = new BufferedOutputStream(fos);

            // Copy the data from the source stream to the destination stream.
            int len = 0;
            boolean bStop = false;

            destFile.createNewFile();

            while (!bStop)
            {
                len = bis.read(tmpBuf);
                // A read of -1 (end of stream) ends the copy.
                if (len <= 0)
                {
                    bStop = true;
                    break;
                }
                // Write bytes to the destination.
                bos.write(tmpBuf, 0, len);
            }

            // Clean up resources.
            bis.close();
            fis.close();
            parcelFileDescriptor.close();
            // Closing bos flushes its buffered bytes into fos, so bos must close before fos or the
            // last partial buffer would be lost.
            bos.close();
            fos.close();
            // Set only after every close succeeded, so a failed flush on close is also reported as
            // a failure.
            bSuccess = true;
        } catch (FileNotFoundException fne)
        {
            bSuccess = false;
            if (fne.getMessage() != null)
            {
                Log.e("bowlapp" , "Error = " + fne.getMessage());
                // If the exception has no message, strErrMsg stays null and the returned Message
                // carries a null obj even though arg1 is 0.
                strErrMsg = fne.getMessage();
            }
        } catch (IOException ioe)
        {
            bSuccess = false;
            if (ioe.getMessage() != null)
            {
                Log.e("bowlapp" , "Error = " + ioe.getMessage());
                strErrMsg = ioe.getMessage();
            }
        } finally
        {
            closeQuietly(bis);
            closeQuietly(fis);
            closeQuietly(parcelFileDescriptor);
            closeQuietly(bos);
            closeQuietly(fos);
        }
        // Both array slots hold the same path; the scan runs whether or not the copy succeeded.
        String sPath[] =new String[2];
        sPath[0]=fullPath;
        sPath[1]=fullPath;

        FileUtil.scanMediaFiles ( context , sPath );

        // Update the handler message.
        if (bSuccess)
        {
            // Callers test arg1: 1 means the file was fully written, 0 means obj may hold the
            // exception text.
            m.arg1 = 1;           // Successful operation.
        } else
        {
            m.arg1 = 0;
            m.obj = strErrMsg;
        }

        return m;

    } // end of copyUriToFile


    //-----------------------------------------------------------
// Public utility: get file extension, without dot
//-----------------------------------------------------------
    public static String getFileExtension ( String filepath )
    {
        // Splits at the last dot anywhere in the string: "/sdcard/a.b.jpg" gives "jpg"; with no
        // dot the result is "".
        int pos=filepath.lastIndexOf ( "." );

        return pos!=-1 ?   filepath.substring ( pos+1 ):"" ;
    }

    //-----------------------------------------------------------
// Public utility: get file name, without "/"
//-----------------------------------------------------------
    public static String getFileName ( String filepath )
    {
        // "/sdcard/game.db" gives "game.db"; a path without "/" gives "" rather than the input,
        // and a trailing "/" also gives "".
        int pos=filepath.lastIndexOf ( "/" );
        return pos!=-1 ?   filepath.substring ( pos+1 , filepath.length() ):"" ;
    }

    //----------------------------------------------------------
// get parent path
//----------------------------------------------------------
    public static String getParentPath(String file_path)
    {
        // "/sdcard/game.db" gives "/sdcard"; "/game.db" gives "" because the slash is at index 0,
        // and a path with no "/" also gives "".
        int pos=file_path.lastIndexOf ( "/" );
        return pos!=-1 ?   file_path.substring ( 0 , pos ):"" ;
    }

    //----------------------------------------------------------
// Function send_email
//----------------------------------------------------------
    public static void sendEmail(Context context, String[] receiver, String subject, String body)
    {
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle email; the
        // address list travels in EXTRA_EMAIL instead of in the URI.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra ( Intent.EXTRA_EMAIL , receiver );
        intent.putExtra ( Intent.EXTRA_SUBJECT , subject );
        intent.putExtra ( Intent.EXTRA_TEXT , body );
        intent.addFlags ( Intent.FLAG_GRANT_READ_URI_PERMISSION );

        try
        {
            context.startActivity(Intent.createChooser(intent, "Choose an email client from..."));

        } catch (android.content.ActivityNotFoundException ex)
        {
            // With no mail app installed, the launch failure becomes a toast instead of a crash.
            Toast.makeText(context, "No email client installed.", Toast.LENGTH_LONG).show();
        }

    }// end of send_email

    //----------------------------------------------------------
// Send email With Attachment
//----------------------------------------------------------
    public static void sendEmailWithAttachment(Context context, String[] receiver, String subject, String body, String attach_filepath) {
        // SEND carries the attachment; the SENDTO selector still limits the chooser to mail apps.
        Intent intent = new Intent ( Intent.ACTION_SEND );
        intent.setSelector ( new Intent ( Intent.ACTION_SENDTO , Uri.parse ( "mailto:" ) ) );
        intent.putExtra ( Intent.EXTRA_EMAIL , receiver );
        intent.putExtra ( Intent.EXTRA_SUBJECT , subject );
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this authority; that exception is not caught here.
        intent.putExtra ( Intent.EXTRA_STREAM , FileProvider.getUriForFile ( context ,
                "com.example.mybowling.myfileprovider" , new File ( attach_filepath ) ) );
        // Lets the receiving mail app read the content URI without holding storage permission
        // itself.
        intent.addFlags ( Intent.FLAG_GRANT_READ_URI_PERMISSION );

        try
        {
            context.startActivity(Intent.createChooser(intent, "Choose an email client from..."));

        } catch (android.content.ActivityNotFoundException ex)
        {
            Toast.makeText(context, "No email client installed.", Toast.LENGTH_LONG).show();
        }

    }


    //----------------------------------------------------------
// intent to share to any cloud app
//----------------------------------------------------------
    public static void shareFileToCloud(Context context, String fname_path)
    {
        Intent share = new Intent(Intent.ACTION_SEND);
        String mime  = IntentUtil.getMimeType ( fname_path );
        Log.v ( "bowlapp" , "mime of .db = " + mime );

        share.setType ( mime );

        File fileIn = new File ( fname_path);

        // use content provider to share the file
        Uri u = FileProvider.getUriForFile(context,
                "com.example.mybowling.myfileprovider", fileIn);


        share.putExtra(Intent.EXTRA_STREAM, u);
        share.addFlags ( Intent.FLAG_GRANT_READ_URI_PERMISSION );

        // Prioritize
        String[] priority =
                {
                        "com.dropbox.android",                  // dropbox
                        "com.google.android.apps.docs",         // google drive
                        "com.microsoft.skydrive",      // onedrive
                };

        // Exception to priority
        String[] exception =
                {
                        "com.any.package",
                        "net.other.package"};


        // If none of the priority packages are installed, IntentUtil returns a plain chooser for
        // share, so the user still sees every matching app.
        Intent chooserIntent = IntentUtil.createPrioritizedChooser(context,
                context.getString ( R.string.SEL_CLOUD ), share, exception, priority );

        context.startActivity(chooserIntent);

    }//end of  shareFileToCloud



    //---------------------------------------------------------
// public utility: share a single file using a dialog
//---------------------------------------------------------
    public static void shareFile(Context context, String fname_path)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri = FileProvider.getUriForFile(context, "com.example.mybowling.myfileprovider",
                new File(fname_path));
        intent.setDataAndType(uri, "*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags ( Intent.FLAG_GRANT_READ_URI_PERMISSION );
        context.startActivity(Intent.createChooser(intent, "Share file using"));

        return;
    }


    //---------------------------------------------------------
// Public utility: Share multiple files.
//---------------------------------------------------------
    public static void shareMultipleFiles(Context context, ArrayList <String> strFile)
    {
        // Every path becomes its own FileProvider URI, so every file must lie under the provider's
        // configured paths; an empty list still opens the chooser with no streams.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i <strFile.size() ; i++)
        {
            Uri uri = FileProvider.getUriForFile(context, "com.example.mybowling.myfileprovider",
                    new File(strFile.get(i) ));
            uris.add(uri);
        }

        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // The single flag covers every URI in the list.
        intent.addFlags ( Intent.FLAG_GRANT_READ_URI_PERMISSION );
        context.startActivity(Intent.createChooser(intent, "Share file using"));

    }

    //---------------------------------------------------------
// Scan files to reflect in computer
//---------------------------------------------------------
    public static void scanMediaFiles( Context context , String[] path )
    {
        // Passing null MIME types lets the scanner infer each type from the file extension; the
        // scan is asynchronous and the callback only logs, so callers are not told when it
        // finishes.
        MediaScannerConnection.scanFile(context, path ,
                null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("scanner", "scanned" + path + ":");
                        Log.i("scanner", "->uri=" + uri);
                    }
                });
    }

    //---------------------------------------------------------
// Check arraylist contains all string in str_list ignore case.
//---------------------------------------------------------
    public static boolean containsAllIgnoreCase(ArrayList <String> str_src, String [] str_list)
    {
        // Holds false for the early return taken when any wanted string is absent.
        boolean all_exist=false;

        // Each wanted string is searched in the whole source list: src ["A","b"] with list
        // ["a","B"] returns true, with ["a","c"] returns false at "c". An empty str_list returns
        // true.
        for (int i = 0; i < str_list.length ; i++)
        {
            boolean exist =false ;
            String str_to_find = str_list[i];
            for (int j = 0; j <str_src.size() ; j++)
            {
                if ( str_to_find.compareToIgnoreCase ( str_src.get(j) )==0)
                {
                    exist = true;
                }
            }

            if ( !exist)
            {
                return all_exist;
            }
        }

        return true;    //all string exist in str_src
    }


    //---------------------------------------------------------
// Get application version info
// Return version info like: "<app name> <version> (<manufacturer>_<model>, V<release>)"
//---------------------------------------------------------
    public static String getAppVersionInfo(Context ctx)
    {
        PackageInfo pInfo = null;
        String version="";
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String ReleaseVersion=Build.VERSION.RELEASE;

        try
        {
            // Flag 0 asks for basic package data only, which includes versionName.
            pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = pInfo.versionName;
        } catch ( PackageManager.NameNotFoundException e )
        {
            // If the lookup fails, version stays "" and the string is still built with an empty
            // version.
            Log.v ( "get version" , e.getMessage() );
        }
        // Gives for example "<app name> 2.1 (maker_model, V11)", joining the app label,
        // versionName and device build fields.
        return ctx.getString(R.string.app_name) + " "  + version +   " (" + manufacturer + "_" + model + ", V" + ReleaseVersion + ")" ;
    }

    //---------------------------------------------------------
// utility function: Check if asset file exists
//---------------------------------------------------------
     public static boolean assetExists( Context ctx , String filename )
     {
         AssetManager assetManager = ctx.getResources().getAssets();
         InputStream in = null;

         try
         {
             in = assetManager.open(filename);
             if (in != null)
             {
                 // Only the stream's existence is checked; it is closed at once without reading.
                 in.close();
                 return true;
             }
         } catch ( IOException e )
         {
             e.printStackTrace();
             return false;
         }
         return false;
     }



    //---------------------------------------------------
// Function: read over text file in assets
//---------------------------------------------------
    public static String readAssetAsString(Context ctx, String fname)
    {
        AssetManager am = ctx.getAssets();
        InputStream in;
        String return_str;

        try
        {
            in = am.open ( fname );
            // The asset is read to end of stream, then decoded as
            // UTF-8. Any IOException returns null.
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte [] buf = new byte[4096];
            int n;
            // Accumulates the whole asset in memory, so this suits small text assets only.
            while ( (n = in.read (buf)) != -1 )
            {
                bo.write (buf, 0, n);
            }
            byte [] b = bo.toByteArray ();
            in.close ();
            return_str = new String( b, StandardCharsets.UTF_8 );
        } catch ( IOException e )
        {
            return_str=null;
            e.printStackTrace ();
        }

        return return_str;
    }


    //----------------------------------------------------------------------------------------
// Function write_textfile
// Purpose : write text content to a file (UTF-8)
//         0 : success
//        -1 : error
//----------------------------------------------------------------------------------------
    public static int writeTextFile(Context ctx, String filepath, String content)
    {
        try
        {
             File data_file;
             FileOutputStream fos;
             OutputStreamWriter out = null;

             data_file =new File( filepath );
             // Creates the file if it is absent; the FileOutputStream below truncates any existing
             // content, so the file holds only the new text.
             data_file.createNewFile();

            fos =new FileOutputStream( data_file );
            try
            {
                // The writer encodes as UTF-8, matching readAssetAsString's decoding.
                out =new OutputStreamWriter( fos , "UTF-8" );
                out.append( content );
                // Closing the writer flushes its encoder buffer into fos; closing fos first could
                // drop the end of the text.
                out.close ();
                fos.close ();
            }
            finally
            {
                // Runs even when append or close throws, releasing both streams before the outer
                // catch turns the error into -1.
                closeQuietly( out );
                closeQuietly( fos );
            }
        }
        catch ( Exception e )
        {
            // Any exception, including one from the file creation step, is logged with its message
            // and reported as -1.
            Log.e ( "bowlapp" , "write_textfile: " + e.getMessage() );
            return -1;
        }
        return 0;
    }//end of write_textFile

}// end of class

package app.dhikr.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;

import com.team.illusion.hinselmuslim.DhikrActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a file into app-private storage, reporting progress, then plays it.
 */
public
class DownloadTask extends AsyncTask < String, Integer, String >
{
  public DhikrActivity activity;
  public String url;

  public
  DownloadTask ( DhikrActivity activity,
                 String group)
  {
    this.activity = activity;
  }

  @Override
  public String
  doInBackground ( String... params ) {
    // params[0] is also stored in url because onPostExecute uses it as the preferences key.
    url = params [ 0 ];
    String filename = "";
    URL parser;

    // extract the file name
    try {
      parser =  new URL ( url );
      String path = parser.getPath ();
      // Collects the characters after the last '/', e.g. "/audio/a.mp3" gives "a.mp3".
      int i = path.length () - 1;
      while ( path.charAt ( i ) != '/' ) {
        filename = path.charAt ( i ) + filename;
        i--;
      }
    } catch ( IOException e ) {
      // invalid URL, no file name
      return null;
    }

    try {
      // download the file
      URLConnection connection = parser.openConnection ();
      connection.connect ();

      // Used as the percentage base below; unknown (-1) when the server sends no length.
      int fileLength = connection.getContentLength ();

      // download the file
      try ( InputStream input = connection.getInputStream ();
            // MODE_PRIVATE overwrites any existing file of the same name.
            OutputStream output = activity.openFileOutput ( filename, Context.MODE_PRIVATE ) ) {

        // buffer for read and write file
        byte data [] = new byte [ 1024 ];
        int total = 0;
        int read;
        while ( ( read = input.read ( data ) ) != -1 ) {
          total += read;
          // Percent = total * 100 / length, e.g. 51200 of 102400 bytes gives 50.
          if ( fileLength > 0 )
            activity.runOnUiThread ( new ProgressUpdater (
                    activity,
                    (int) ( total * 100L / fileLength ) ) );

          // writing data
          output.write ( data, 0, read );
        }
        output.flush ();
      }
    } catch ( IOException e ) {
      // the download failed: no file name
      return null;
    }

    return filename;
  }

  @Override
  public void
  onPostExecute ( String result )
  {
    if ( result == null ) {
      // nothing was downloaded, so nothing is saved or played
      activity.downloadDialog.setVisibility ( View.INVISIBLE );
      return;
    }

    // save the file name
    SharedPreferences prefs = activity.getPreferences ( Context.MODE_PRIVATE );
    SharedPreferences.Editor editor = prefs.edit ();
    editor.putString ( url, result );
    editor.commit ();

    activity.downloadDialog.setVisibility ( View.INVISIBLE );
    activity.playAudio ( result );
  }
}

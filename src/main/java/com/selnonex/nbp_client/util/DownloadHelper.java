package com.selnonex.nbp_client.util;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.selnonex.nbp_client.providers.DownloadManagerHelper;
import com.selnonex.nbp_client.providers.DownloadQuery;

import java.lang.reflect.Method;

/**
 * Download Manager helper class
 *
 */
public final class DownloadHelper {
	 
    public static final Uri downloadsUri = Uri.parse("content://downloads/my_downloads");
   
    private static boolean reflectionInitialized = false;
    private static boolean reflectionFailed = false;
    private static Method setFlagsMethod = null;
    private static Method getFlagsMethod = null;
    private DownloadManagerHelper queryProvider;
    
	/**
	  * Default Constructor
	  *
	  * @param qp provider used to query the system's download manager
	  */
    public DownloadHelper(DownloadManagerHelper qp) {
        queryProvider = qp;
      }
    
    /**
      * This function get column string value from system table
      *
      * @param columnName target column's name
      * @param downloadId download id
      * @return  the target column's value for this download id
      */
    private String getColumnString(long downloadId, String columnName) {
        Cursor cursor = null;
        String ret = null;
        try {
          cursor = queryProvider.query((new DownloadQuery()).filterById(downloadId));
          if ((cursor != null) && (cursor.moveToFirst()))
            ret = cursor.getString(cursor.getColumnIndex(columnName));
        } finally {
          if (cursor != null)
            cursor.close();
        }
        return ret;
      }
      
      /**
      * This function gets column integer value from system table
      *
      * @param columnName target column's name
      * @param downloadId download id
      * @return  the target column's value for this download id, or -1 if not found
      */
      private int getColumnInt(long downloadId, String columnName) {
        DownloadQuery query = new DownloadQuery().filterById(downloadId);
        int ret = -1;Cursor cursor = null;
        try {
          cursor = queryProvider.query(query);
          if ((cursor != null) && (cursor.moveToFirst()))
            ret = cursor.getInt(cursor.getColumnIndex(columnName));
        } finally {
          if (cursor != null)
            cursor.close();
        }
        return ret;
      }
      
	 /**
	  * Download Id to Status
	  *
	  * @param downloadId download id
	  * @return the status column's value for this download id
	  */
    public final int getStatus(long downloadId) {
        return getColumnInt(downloadId, "status");
      }    
      
	 /**
	  * get the local file information of a downloaded item
	  *
	  * @param downloadId download id
	  * @return local file path of the downloaded item 
	  */
    public final String getLocalPath(long downloadId) {
        return getColumnString(downloadId, Build.VERSION.SDK_INT < 11 ? "local_uri" : "local_filename");
      }
}

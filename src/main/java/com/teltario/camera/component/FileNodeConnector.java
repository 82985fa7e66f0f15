/*
 * Reads a short text value from a file path: up to 12 bytes, ending at a newline. It splits the
 * text on '#' and parses each part as an int into a static array that is reused across calls. The
 * read buffer, the text buffer and the result array are shared by all calls, so the array handed
 * to one caller is overwritten by the next successful read.
 */
package com.teltario.camera.component;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class FileNodeConnector {
    /**
     * At most 12 bytes are read, so longer content is cut off.
     */
    private static byte[] readBuffer = new byte[12];
    private static StringBuffer textBuffer = new StringBuffer();
    private static int[] cachedValues = null;
    
    public static int[] readIntArray(String filePath, int[] defaultValues) {
        File file = new File(filePath);

        int[] returnValues = defaultValues;
        
        // The cache is sized to match the defaults. A change in length replaces it with a new
        // array of zeros.
        if (cachedValues == null)
        	cachedValues = new int[defaultValues.length];
        else if (cachedValues.length != defaultValues.length) {
        	cachedValues = null;
        	cachedValues = new int[defaultValues.length];
        }

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // A single read. bytesRead may be under 12, or -1 at end of file, in which case
            // nothing is copied.
            int bytesRead = inputStream.read(readBuffer);
            inputStream.close();
            
            int lengthCountNumber = 0;
            for (byte byteValue : readBuffer) {
                if (lengthCountNumber >= bytesRead) // only the bytes read this time count
                    break;
                if (byteValue == 10) // a newline ends the value
                    break;
                ++lengthCountNumber;
            }
            
            textBuffer.setLength(0);
            // Each byte becomes one char, which works for ASCII digits and '#'.
            for (int index = 0; index < lengthCountNumber; ++index) {
                textBuffer.append((char) readBuffer[index]);
            }
            
            // Example: the content "3#15\n" with two defaults splits into "3" and "15" and fills
            // the cache with [3, 15].
            String[] stringValues = textBuffer.toString().split("#");
            
            // Values are only parsed when the count matches, but the cache is returned either way.
            // A part that fails to parse keeps the value from the last call in its slot.
            if(stringValues.length == cachedValues.length){
	            for (int i = 0; i < cachedValues.length; i++) {
	                try {
	                	cachedValues[i] = Integer.parseInt(stringValues[i]);
	                } catch (NumberFormatException e) {
	                	Log.d("CameraApp", "FileNodeConnector, " + "getInt[]" + ", wrong format");
	                }
	            }
            }
            returnValues = cachedValues;
        } catch (Exception e) {
        	Log.d("CameraApp", "FileNodeConnector, " + "" + ", can not access file node or file node not exist");
            try{
            	if (inputStream != null)
            		inputStream.close();
            }catch (IOException closeException) {
            	Log.d("CameraApp", "FileNodeConnector, " + "" + ", fail to close file node");
			}
        }

        return returnValues;
    }
}

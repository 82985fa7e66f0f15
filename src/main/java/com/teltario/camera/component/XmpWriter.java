/*
 * Copies a JPEG file to a new path with an XMP APP1 segment inserted after its first segment, then
 * deletes the source file. It returns true on success; any exception is logged and gives false,
 * and the source is then left in place.
 */
package com.teltario.camera.component;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class XmpWriter {

    public static boolean writeXmpData(String origFile, String destFile, byte[] xmpData) {
        DataInputStream in_file = null;
        DataOutputStream out_datafile = null;
        try {

            String XMPStandarNameSpace = "http://ns.adobe.com/xap/1.0/";

            File input_file = new File(origFile);
            in_file = new DataInputStream( new FileInputStream(input_file) );
            File output_file = new File(destFile);
            if(output_file.exists()) {
                output_file.delete();
                output_file.createNewFile();
            }
            FileOutputStream out_file = new FileOutputStream(output_file);
            out_datafile = new DataOutputStream(out_file);

            // Copy SOI and the first segment marker to output
            byte [] MyBuf = new byte[1024];
            // The first four bytes are the start-of-image marker and the first segment's marker,
            // copied unchanged.
            in_file.read(MyBuf, 0, 4);
            out_datafile.write(MyBuf, 0, 4);

            // Copy the first segment, then insert the XMP block after it
            short shortStandardNameSpaceLen = (short)(XMPStandarNameSpace.length());
            // The segment length counts its own two length bytes but not the marker: a
            // 28-character namespace and 1000 bytes of XMP give 2 + 28 + 1 + 1000 = 1031.
            // writeShort keeps only the low 16 bits, so the field is right only for blocks up to
            // 65535 bytes.
            short XMPBlockSize = (short)(2 + shortStandardNameSpaceLen + 1 + xmpData.length); // 2 bytes for length, 1 byte for the nul character
            // The first segment's big-endian length includes its two length bytes; it is written
            // back as is, then 2 is taken off to get the payload size.
            int TempLength = in_file.readUnsignedShort();
            MyBuf[0] = (byte)(TempLength >> 8 & 0xFF);
            MyBuf[1] = (byte)(TempLength & 0xFF);
            out_datafile.write(MyBuf, 0, 2);
            TempLength -=2;
            // Grows the buffer when the payload exceeds 1024 bytes; the copy loop below then reads
            // in chunks of this new size.
            if (TempLength > MyBuf.length) {
                MyBuf = new byte[TempLength];
            }
            in_file.readFully(MyBuf, 0, TempLength);
            out_datafile.write(MyBuf, 0, TempLength);
            out_datafile.writeShort((short)0xFFE1);	// APP1 Marker
            out_datafile.writeShort(XMPBlockSize);
            out_datafile.write(XMPStandarNameSpace.getBytes(), 0, shortStandardNameSpaceLen);
            out_datafile.writeByte((byte)0);
            out_datafile.write(xmpData);

            // Write the rest of the original image to output
            int readlen = 0;
            // Everything after the first segment, including the image data, is copied byte for
            // byte.
            while((readlen = in_file.read(MyBuf)) != -1) {
                out_datafile.write(MyBuf, 0, readlen);
            }

            out_datafile.close();
            out_file.close();
            in_file.close();
            // Reached only when the whole copy succeeded, so the source is removed only then.
            input_file.delete();

        } catch (Exception e)
        {
            Log.e("CameraApp", "write XMP data Fail.");
            e.printStackTrace();
            return false;
        } finally {
            // Closes the streams on the failure path too.
            try {
                if (out_datafile != null) out_datafile.close();
            } catch (IOException ignored) { }
            try {
                if (in_file != null) in_file.close();
            } catch (IOException ignored) { }
        }
        return true;
    }

}

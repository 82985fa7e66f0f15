/*
 * Reads an XML file once, at construction, into a flat list of records made from the tag, the
 * "name" attribute and the text, then answers typed lookups from that list. The constructor opens
 * the file, runs the pull parser to the end of the document and closes the stream. getBoolean and
 * getInt then scan the records in order for an entry named "bool" or "integer" with the requested
 * name. After close(), both getters return the caller's default.
 */
package com.teltario.camera.feature;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CameraCustomizeFeatureParser {
    /**
     * Besides parsing, a non-null value marks the instance as open; both getters check it before
     * searching.
     */
    private XmlPullParser mParser = null;
    /**
     * Records are kept in document order and duplicates are not removed, so the first match wins
     * in each lookup.
     */
    private ArrayList<Nodes> mNodes = new ArrayList<CameraCustomizeFeatureParser.Nodes>();

    static class Nodes {
        String type = null;
        String name = null;
        String text = null;
    }

    public CameraCustomizeFeatureParser(Context context, String path)
            throws FileNotFoundException, XmlPullParserException {
        FileInputStream stream = null;
        if (path == null || context == null)
            throw new IllegalArgumentException();

        XmlPullParserFactory pullParserFactory = XmlPullParserFactory
                .newInstance();
        pullParserFactory.setNamespaceAware(true);
        // Opened outside the try, so a FileNotFoundException propagates and the finally block only
        // ever closes a stream that exists.
        stream = new FileInputStream(path);
        try {
            mParser = pullParserFactory.newPullParser();
            // A null encoding lets the parser detect the encoding itself.
            mParser.setInput(stream, null);
            parseAll();
        } finally {
            try {
                stream.close();
            } catch (Exception ex) {
            }
        }
    }

    // Records each element that is followed by text, keyed by its tag and "name" attribute.
    private void parseAll() {
        int eventType;
        // Holds the record for the latest start tag until a text event either adds it or discards
        // it.
        Nodes nodes = null;
        if (mParser != null) {
            try {
                eventType = mParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagStr = mParser.getName();
                        if (tagStr != null) {
                            // Each start tag replaces any pending record, so in <a><b>x</b></a>
                            // only b is recorded.
                            nodes = new Nodes();
                            nodes.type = tagStr;
                            int attrCount = mParser.getAttributeCount();
                            for (int loop = 0; loop < attrCount; loop++) {
                                String attrName = mParser.getAttributeName(loop);
                                String attrValue = mParser
                                        .getAttributeValue(loop);
                                if (attrName != null
                                        && attrName.equals("name")) {
                                    nodes.name = attrValue;
                                    // Only the first "name" attribute is used.
                                    break;
                                }
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // End tags do not clear the pending record, so whitespace text after an
                        // empty element such as <bool name="x"/> is attached to that element.
                        if (nodes != null) {
                            nodes.text = mParser.getText();
                            mNodes.add(nodes);
                        }
                        // Cleared so that later text, for example after the closing tag, is not
                        // recorded a second time.
                        nodes = null;
                        break;
                    }
                    // next() does not report comments or processing instructions; any exception
                    // ends the loop and keeps the records collected so far.
                    eventType = mParser.next();
                }
            } catch (Exception ex) {

            }
        }
    }

    public void close() {
        mParser = null;
        mNodes.clear();
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        if (mParser == null || name == null || mNodes == null
                || mNodes.size() <= 0)
            return defaultValue;
        try {
            Iterator<Nodes> iter = mNodes.iterator();
            while (iter.hasNext()) {
                Nodes nodes = (Nodes) iter.next();
                if (nodes.type != null && nodes.type.equals("bool")
                        && nodes.name != null && nodes.name.equals(name)) {
                    Log.v("CameraApp", "feature getBoolean text=" + nodes.text);
                    if (nodes.text != null)
                        defaultValue = Boolean.valueOf(nodes.text);
                    break;
                }
            }
        } catch (Exception ex) {
        }
        return defaultValue;
    }

    public int getInt(String name, int defaultValue) {
        if (mParser == null || name == null || mNodes == null
                || mNodes.size() <= 0)
            return defaultValue;
        try {
            Iterator<Nodes> iter = mNodes.iterator();
            while (iter.hasNext()) {
                Nodes nodes = (Nodes) iter.next();
                if (nodes.type != null && nodes.type.equals("integer")
                        && nodes.name != null && nodes.name.equals(name)) {
                    Log.v("CameraApp", "feature getInt text=" + nodes.text);
                    if (nodes.text != null)
                        defaultValue = Integer.valueOf(nodes.text);
                    break;
                }
            }
        } catch (Exception ex) {
        }
        return defaultValue;
    }
}

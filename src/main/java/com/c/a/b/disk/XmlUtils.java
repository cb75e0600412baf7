package com.c.a.b.disk;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes a storage map as XML and reads it back. The format is that of SharedPreferences files:
 * <pre>
 * &lt;map&gt;
 *     &lt;string name="k"&gt;v&lt;/string&gt;
 *     &lt;long name="k" value="1" /&gt;
 * &lt;/map&gt;
 * </pre>
 */
final class XmlUtils {

    private static final String ENCODING = "utf-8";

    private XmlUtils()
    {
    }

    /**
     * Writes the map to out (not closed here). Keys must be Strings and values String or Long; a
     * null value is left out, as the getters treat it as missing anyway. Anything else throws
     * XmlPullParserException.
     */
    static void writeMap(Map map, OutputStream out) throws XmlPullParserException, IOException
    {
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(out, ENCODING);
        serializer.startDocument(null, Boolean.TRUE);
        serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
        serializer.startTag(null, "map");
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry entry = (Map.Entry) iterator.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            if (!(key instanceof String))
            {
                throw new XmlPullParserException("writeMap: key is not a String: " + key);
            }
            if (value == null)
            {
                continue;
            }
            if (value instanceof String)
            {
                serializer.startTag(null, "string");
                serializer.attribute(null, "name", (String) key);
                serializer.text((String) value);
                serializer.endTag(null, "string");
            }
            else if (value instanceof Long)
            {
                serializer.startTag(null, "long");
                serializer.attribute(null, "name", (String) key);
                serializer.attribute(null, "value", value.toString());
                serializer.endTag(null, "long");
            }
            else
            {
                throw new XmlPullParserException("writeMap: unable to write value of " + key
                        + ": " + value.getClass().getName());
            }
        }
        serializer.endTag(null, "map");
        serializer.endDocument();
        out.flush();
    }

    /**
     * Reads a map written by writeMap from in (not closed here): String values for string tags,
     * Long values for long tags. An unknown tag, a missing name or a bad long value throws
     * XmlPullParserException.
     */
    static HashMap readMap(InputStream in) throws XmlPullParserException, IOException
    {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        HashMap map = new HashMap();
        boolean inMap = false;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                String tag = parser.getName();
                if (!inMap)
                {
                    if (!"map".equals(tag))
                    {
                        throw new XmlPullParserException("readMap: expected <map>, got <" + tag
                                + ">", parser, null);
                    }
                    inMap = true;
                }
                else
                {
                    String name = parser.getAttributeValue(null, "name");
                    if (name == null)
                    {
                        throw new XmlPullParserException("readMap: <" + tag + "> without name",
                                parser, null);
                    }
                    if ("string".equals(tag))
                    {
                        map.put(name, parser.nextText());
                    }
                    else if ("long".equals(tag))
                    {
                        String value = parser.getAttributeValue(null, "value");
                        try
                        {
                            map.put(name, Long.valueOf(value));
                        }
                        catch (NumberFormatException e)
                        {
                            throw new XmlPullParserException("readMap: bad long value of " + name
                                    + ": " + value, parser, e);
                        }
                    }
                    else
                    {
                        throw new XmlPullParserException("readMap: unknown tag <" + tag + ">",
                                parser, null);
                    }
                }
            }
            eventType = parser.next();
        }
        return map;
    }
}

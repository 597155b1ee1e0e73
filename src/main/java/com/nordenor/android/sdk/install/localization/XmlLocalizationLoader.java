package com.nordenor.android.sdk.install.localization;

import android.util.Xml;

import com.nordenor.android.sdk.util.AdLog;
import com.nordenor.android.sdk.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads locale-dependent string resources from XML.
 */
public class XmlLocalizationLoader {

    private static final String NAMESPACE = null;

    public static final String TAG = XmlLocalizationLoader.class.getSimpleName();

    /**
     * @return dictionary for current language
     */
    public Map<String, String> load() throws IOException, XmlPullParserException {
        return loadLocale(currentLocale());
    }

    /**
     * Get translation for some locale
     * @param locale locale to get translation for
     * @return strings translation as key-value dictionary
     */
    private Map<String, String> loadLocale(String locale) throws XmlPullParserException, IOException {
        // The stream is null only when neither the locale file nor default.xml exists, so callers
        // get an IOException instead of an empty map.
        InputStream inputStream = openLocaleStream(locale);
        if (inputStream == null) {
            throw new IOException("No resource for locale");
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespaces off, require and getAttributeValue match plain tag and attribute
            // names against the null NAMESPACE.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(inputStream, "utf-8");
            // Moves past the XML declaration and whitespace to the root start tag, which
            // parseResources requires.
            parser.nextTag();
            return parseResources(parser);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * @return current locale in format (example en_US)
     */
    private String currentLocale() {
        // Locale.toString joins language and country with an underscore, so en_US leads to a
        // lookup of en_US.xml.
        return Locale.getDefault().toString();
    }

    /**
     * Find translation resource file and open stream to get contents
     * @param locale locale name to open resource for
     * @return resource stream or null in case nothing was found
     */
    private InputStream openLocaleStream(String locale) {
        try {
            // A relative resource name resolves in this class's package directory. When the locale
            // file is missing, the lookup falls through to default.xml.
            return Util.checkNotNull(getClass().getResourceAsStream(locale + ".xml"), "Cannot find resource %s", locale);
        } catch (Throwable e) {
            //nothing bad, just switched to default locale
            AdLog.warn(getClass().getSimpleName(), e.getMessage(), e);
        }
        try {
            return Util.checkNotNull(getClass().getResourceAsStream("default.xml"), "Cannot find resource %s", "default");
        } catch (Throwable e) {
            //nothing good, cannot do anything else
            AdLog.warn(getClass().getSimpleName(), e.getMessage(), e);
        }
        return null;
    }

    /**
     * Reads the direct children of the resources element. Each string element becomes name to
     * text, and a repeated name keeps the last value. Any other element is skipped with all its
     * children.
     */
    private Map<String, String> parseResources(XmlPullParser parser) throws IOException, XmlPullParserException {

        Map<String, String> resources = new HashMap<String, String>();

        //	expect the root element <resources>
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "resources");

        //	read inner tags
        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String tag = parser.getName();

            if (tag.equals("string")) {
                String key = parser.getAttributeValue(NAMESPACE, "name");
                String element = readText(parser);
                resources.put(key, element);
            } else {
                skipElement(parser);
            }
        }

        return resources;
    }

    /**
     * An empty element gives "". After reading text, nextTag moves to the closing tag, so the
     * caller's next() goes on to the following sibling.
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String text = "";
        if (parser.next() == XmlPullParser.TEXT) {
            text = parser.getText();
            parser.nextTag();
        }
        return text;
    }

    private void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException {

        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }

        // Starts at 1 for the current start tag and stops after its matching end tag, so nested
        // children are consumed too.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                default:
                    break;
            }
        }
    }

}

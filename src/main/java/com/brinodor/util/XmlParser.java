/*
 * Runs a namespace-aware SAX parse of an input stream and feeds the events to a DefaultHandler
 * supplied by the caller. setInput and setHandler must be called before parse(). Results are
 * gathered by the handler, not returned, and parse errors propagate to the caller.
 */
package com.brinodor.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParser {
    private InputStream input;
    private DefaultHandler handler;

    /**
     * Synchronized on the instance, so parses sharing one XmlParser cannot interleave. A fresh
     * factory and reader are built on every call.
     */
    public synchronized void parse() throws IOException, ParserConfigurationException, SAXException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        SAXParser parser = factory.newSAXParser();
        XMLReader xmlReader = parser.getXMLReader();
        // Never resolve external entities
        xmlReader.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                // Every external entity, whatever its public or system ID, resolves to empty
                // input, so no DTD or entity is fetched from a file or the network.
                return new InputSource(new StringReader(""));
            }
        });
        xmlReader.setContentHandler(handler);
        xmlReader.parse(new InputSource(input));
    }

    public void setInput(InputStream input) {
        this.input = input;
    }

    public void setHandler(DefaultHandler handler) {
        this.handler = handler;
    }
}

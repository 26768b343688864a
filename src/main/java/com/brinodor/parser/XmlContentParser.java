/*
 * Collects the text of the image, text, url, email, urlfile and msisdn elements of a SAX-parsed
 * document into one Content object. startElement raises a flag when one of these elements opens,
 * and endElement lowers it. characters appends each text chunk to the field whose flag is raised.
 * Fields are appended to rather than set because a parser may deliver one element's text in
 * several chunks.
 */
package com.brinodor.parser;

import com.brinodor.model.Content;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XmlContentParser extends DefaultHandler {
    /**
     * Flags are tested in a fixed order: image, text, url, email, urlfile, msisdn. If two are
     * raised at once, as with a text element nested inside image, the chunks go to the first of
     * them in that order.
     */
    private boolean inImage, inText, inUrl, inEmail, inUrlFile, inMsisdn;
    private final String tagImage = "image",tagText = "text",tagUrl = "url",tagEmail = "email",tagUrlFile = "urlfile",tagMsisdn = "msisdn";
    /**
     * One Content lasts for the handler's lifetime, so reusing the handler on a second document
     * appends to the first document's values.
     */
    private Content content = new Content();
    // Content has no getters for these three, so their chunks are gathered here.
    private String email = "", urlFile = "", msisdn = "";
    public Content getContent(){
        return content;
    }

    @Override
    public void characters(char ch[], int start, int length) {
        String str = new String(ch, start, length);
        if (inImage){
            if(!str.equals(""))
                content.setImage(content.getImage()+str);
        }
        else if (inText){
            if(!str.equals(""))
                content.setText(content.getText()+str);
        }
        else if (inUrl){
            if(!str.equals(""))
                content.setUrl(content.getUrl()+str);
        }
        else if (inEmail){
            if(!str.equals(""))
                content.setEmail(email += str);
        }
        else if (inUrlFile){
            if(!str.equals(""))
                content.setUrlFile(urlFile += str);
        }
        else if (inMsisdn){
            if(!str.equals(""))
                content.setMsisdn(msisdn += str);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Tags are matched on localName only and case-sensitively; qName is ignored.
        if (localName.equals(tagImage))
            inImage = false;

        else if (localName.equals(tagText))
            inText = false;

        else if (localName.equals(tagUrl))
            inUrl = false;

        else if (localName.equals(tagEmail))
            inEmail = false;

        else if (localName.equals(tagUrlFile))
            inUrlFile = false;

        else if (localName.equals(tagMsisdn))
            inMsisdn = false;

    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) {

        // Unlisted elements raise no flag, so their text is dropped unless they sit inside a
        // listed element.
        if (localName.equals(tagImage))
            inImage = true;

        else if (localName.equals(tagText))
            inText = true;

        else if (localName.equals(tagUrl)) {
            inUrl = true;
        }
        else if (localName.equals(tagEmail))
            inEmail = true;

        else if (localName.equals(tagUrlFile))
            inUrlFile = true;

        else if (localName.equals(tagMsisdn))
            inMsisdn = true;
    }
}
